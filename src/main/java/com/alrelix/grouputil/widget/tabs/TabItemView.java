package com.alrelix.grouputil.widget.tabs;

/**
 * A tab view TabItemManager drives: shown as current, shown as not current, or given a new
 * unread count.
 */
public interface TabItemView {
    void activate();

    /**
     * TabView hides its badge for 0 or less, shows "99+" above 99.
     */
    void update(int count);

    void deactivate();
}
