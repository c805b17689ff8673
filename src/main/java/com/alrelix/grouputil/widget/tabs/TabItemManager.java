/*
 * Forwards activate, update(count) and deactivate to the TabItemView at a given index of the list
 * passed to setItems, which is kept as the same reference.
 */
package com.alrelix.grouputil.widget.tabs;

import java.util.List;

public class TabItemManager {
    private List<TabItemView> items;

    public void setItems(List<TabItemView> items) {
        this.items = items;
    }

    public void activateItem(int index) {
        checkIndex(index);
        items.get(index).activate();
    }

    public void updateItem(int index, int count) {
        checkIndex(index);
        items.get(index).update(count);
    }

    public void deactivateItem(int index) {
        checkIndex(index);
        items.get(index).deactivate();
    }

    /**
     * Throws NullPointerException for an unset list and for an index outside 0..size-1.
     */
    private void checkIndex(int index) {
        if (items == null) {
            throw new NullPointerException("必须要TabItems非空");
        }
        if (index < 0 || index >= items.size()) {
            throw new NullPointerException("index 必须 >= 0 并且小于 tabItem个数");
        }
    }
}
