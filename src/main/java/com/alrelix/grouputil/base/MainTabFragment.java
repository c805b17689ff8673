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
}
