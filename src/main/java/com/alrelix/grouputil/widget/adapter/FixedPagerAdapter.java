/*
 * Shows a fixed, ordered list of fragments in a ViewPager. The adapter keeps the list by
 * reference, so changes to it affect the pages. destroyItem does nothing, so pages leaving the
 * window are not removed by this adapter. instantiateItem returns null in place of throwing.
 */
package com.alrelix.grouputil.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * <p>
 * destroyItem 不销毁 Fragment；instantiateItem 出现异常时返回 null。
 * </p>
 */
public class FixedPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The pages, in order, as given to the constructor.
     */
    private List<Fragment> fragments;

    public FixedPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept as given, not copied.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws from List.get.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Skips the superclass's removal and state saving, so fragments already added stay in the
     * FragmentManager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = null;
        try {
            // Any exception the superclass throws is caught here, and the method then returns
            // null.
            fragment = (Fragment) super.instantiateItem(container, position);
        } catch (Exception e) {
        }
        return fragment;
    }
}
