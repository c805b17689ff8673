/*
 * Supplies fragments to a view pager by position: 0 gives the video fragment, 1 the novel
 * fragment, 2 the picture fragment, and any other position gives null. The page total comes from
 * the count field.
 */
package com.alrelix.grouputil.ui.group.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.ui.group.fragment.NovelFragment;
import com.alrelix.grouputil.ui.group.fragment.PictureFragment;
import com.alrelix.grouputil.ui.group.fragment.VedioFragment;

@Deprecated
public class GroupPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Package-visible, so classes in this package can set the page total that getCount reports.
     */
    int count;

    protected GroupPagerAdapter() {
        super(null);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new VedioFragment();
                break;
            case 1:
                fragment = new NovelFragment();
                break;
            case 2:
                fragment = new PictureFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }
}
