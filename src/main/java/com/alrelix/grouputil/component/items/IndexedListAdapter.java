/*
 * Adapter that maps an index-scroller label to a list position using a section table whose keys
 * are positions and whose values are section characters.
 */
package com.alrelix.grouputil.component.items;

import android.util.SparseArray;

import com.alrelix.grouputil.widget.IndexScroller;
import com.alrelix.grouputil_framework.list.ListItemAdapter;

public class IndexedListAdapter extends ListItemAdapter implements IndexScroller.PositionProvider {

    public SparseArray<Character> sectionIndex;

    @Override
    public int positionOf(String seek) {
        if (null != sectionIndex && null != seek) {
            // The up-arrow label always jumps to the top.
            if ("↑".equals(seek)) {
                return 0;
            }

            Character c = seek.charAt(0);
            // Only the label's first character is matched; e.g. label "B" stored at key 12 returns
            // 12, and an unknown label returns -1.
            int index = sectionIndex.indexOfValue(c);
            return index < 0 ? -1 : sectionIndex.keyAt(index);
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }
}
