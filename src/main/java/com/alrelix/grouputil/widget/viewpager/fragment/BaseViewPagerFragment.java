package com.alrelix.grouputil.widget.viewpager.fragment;

import com.alrelix.grouputil.base.BaseFragment;

/**
 * A page of a ViewPager; the pager's layout is getRootLayoutId(), inflated by BaseFragment.
 */
public abstract class BaseViewPagerFragment extends BaseFragment {
}
