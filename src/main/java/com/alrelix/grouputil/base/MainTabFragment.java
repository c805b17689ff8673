package com.alrelix.grouputil.base;

/**
 * A fragment shown as one of MainActivity's four tabs; MainActivity forwards tab events to it.
 */
public abstract class MainTabFragment extends BaseFragment {

    /**
     * The tab was chosen from another tab.
     */
    public void onSelected(int tabIndex) {
    }

    /**
     * The tab was tapped again while already shown.
     */
    public void onSameItemClick() {
    }

    /**
     * The tab was tapped twice in quick succession.
     */
    public void onDoubleSelected() {
    }

    /**
     * Another tab was chosen.
     */
    public void onUnSelected(int tabIndex) {
    }

    /**
     * The fragment's index among the tabs.
     */
    public void setPosition(int position) {
    }

    /**
     * A swipe to the tab at index has settled.
     */
    public void onPageScrollComplete(int index) {
    }

    /**
     * The fragment was brought back after its state was saved.
     */
    public void onRestore() {
    }
}
