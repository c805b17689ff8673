package com.alrelix.grouputil.base;

/**
 * Base for the feed fragments, which inflate their own view.
 */
public abstract class NewBaseFragment extends BaseFragment {
}
