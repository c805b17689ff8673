package com.alrelix.grouputil.widget.viewpager.widget;

import com.alrelix.grouputil.widget.viewpager.model.TabItemInfo;

/**
 * Tab strips over a ViewPager read each tab's text and colours from the pager's adapter when it
 * is a TabItemProvider (see common.PagerSlidingTabStrip).
 */
public class SlidingTabLayout {

    public interface TabItemProvider {
        /**
         * position is the adapter page index the tab stands for.
         */
        TabItemInfo getTabItem(int position);
    }
}
