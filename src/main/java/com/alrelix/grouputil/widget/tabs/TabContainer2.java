/*
 * Keeps one selected TabItem: selectTab calls select on the new item and unselect on the previous
 * one. setTabItems must run first; it and setInitialIndex unselect every non-null item, then
 * select the start index.
 */
package com.alrelix.grouputil.widget.tabs;

import com.alrelix.grouputil_framework.log.Logger2;

import java.util.Arrays;
import java.util.List;

/**
 * TabContainer
 */
public class TabContainer2 {
    private List<TabItem> items;
    private int initialIndex = 0;
    private int currentIndex;

    public TabContainer2 setInitialIndex(int initialIndex) {
        checkIndex(initialIndex);
        this.initialIndex = initialIndex;
        attachItems();
        selectTab(this.initialIndex);
        return this;
    }

    /**
     * E.g. with currentIndex 0, selectTab(2) selects item 2, unselects item 0 and sets
     * currentIndex to 2; selectTab(0) only re-selects item 0.
     */
    public TabContainer2 selectTab(int index) {
        checkIndex(index);
        items.get(index).select();
        Logger2.log("TabContainer", "before selectTab index :%d, currentIndex:%d",index, currentIndex);
        if (index != currentIndex) {
            items.get(currentIndex).unselect();
            currentIndex = index;
        }
        Logger2.log("TabContainer", "after selectTab index :%d, currentIndex:%d",index, currentIndex);
        return this;
    }

    public TabContainer2 setTabItems(TabItem[] tabItems) {
        this.items = Arrays.asList(tabItems);
        attachItems();
        selectTab(initialIndex);
        return this;
    }

    /**
     * Throws NullPointerException both when no list is set and when index is outside 0..size-1.
     */
    private void checkIndex(int index) {
        if (items == null) {
            throw new NullPointerException("必须要先设置TabItems");
        }
        if (index < 0 || index >= items.size()) {
            throw new NullPointerException("index 必须 >= 0 并且小于tabItem个数");
        }
    }

    private void attachItems() {
        for (TabItem tab : items) {
            if (tab != null) {
                tab.unselect();
            }
        }
    }
}
