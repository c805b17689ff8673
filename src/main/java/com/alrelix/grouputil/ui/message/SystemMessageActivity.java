package com.alrelix.grouputil.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.PagerSlidingTabStrip;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.widget.viewpager.model.TabItemInfo;
import com.alrelix.grouputil.widget.viewpager.tab.TabSelectionListener;
import com.alrelix.grouputil.widget.viewpager.tab.TabView;
import com.alrelix.grouputil.widget.viewpager.fragment.ListViewFragment;
import com.alrelix.grouputil.widget.viewpager.widget.SlidingTabLayout;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_core.systemmsg.SystemMsgManager;
import com.alrelix.grouputil_core.systemmsg.client.ISystemMsgClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知 页面
 *
 */
public class SystemMessageActivity extends BaseActivity implements TabSelectionListener {
    private static final String TAG = SystemMessageActivity.class.getSimpleName();

    /**
     * Index 0 is the group tab badge and index 1 the new friends tab badge, matching the pager
     * order.
     */
    int[] tabBadgeVisibility = {View.INVISIBLE, View.INVISIBLE};

    //titleBar
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    //tabs
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    //viewPager
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    FragmentManager fragmentManager;
    ViewPagerAdapter pagerAdapter;

    boolean initialTabHandled = false;
    /**
     * Defaults to 1 when the intent carries no "first_select_tab_id" extra.
     */
    private int firstSelectedTab = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        handleIntent(getIntent());
        initViews();
    }

    @Override
    protected void onDestroy() {
        Logger2.debug("查询未读","SystemMessageActivity--- notifyReceivePushMsg");
        CoreManager.getCore(SystemMsgManager.class).hasUnReadSystemOrIm();
        // Drops this screen's notifyToMessageFragmentResult listener before the activity goes
        // away.
        CoreManager.unregisterListener(IMessageClient.class,"notifyToMessageFragmentResult");
        super.onDestroy();
    }

    /**
     * 初始化标题栏、标签和ViewPager
     */
    private void initViews() {
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitle(R.string.inform_msg_sys_str);

        tabs.setIndicatorHeight(4);
        tabs.setTextSize((int) getResources().getDimension(R.dimen.font_15));
        tabs.setBadgeVisibility(tabBadgeVisibility);

        fragmentManager = getSupportFragmentManager();
        // onPageShown fires from instantiateItem of page 1; initialTabHandled makes the tab choice
        // and badge clearing happen only on the first call.
        pagerAdapter = new ViewPagerAdapter(fragmentManager, new PageShownListener() {
            @Override
            public void onPageShown() {
                if (!initialTabHandled) {
                    initialTabHandled = true;
                    // A first tab of 0 moves to page 1 and clears its badge; any other value
                    // clears the group badge instead.
                    if (firstSelectedTab == 0) {
                        viewpager.setCurrentItem(1);
                        tabBadgeVisibility[1] = View.INVISIBLE;
                    } else {
                        tabBadgeVisibility[0] = View.INVISIBLE;
                    }
                    refreshTabBadges();
                }
            }
        });
        viewpager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewpager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger2.debug(TAG, "onPageSelected:%d, viewPagerAdapter:%b", position, pagerAdapter == null);
                switch (position) {
                    case 0:
                        // getFragments holds only pages already built through getItem, so the
                        // lookup can return null and is checked.
                        NewFriendFragment1 tempFragment = (NewFriendFragment1) pagerAdapter.getFragments().get(1);
                        if (tempFragment != null) {
                            tempFragment.setLoadMoreEnabled(false);
                        }
                        NewGroupFragment1 fragment0 = (NewGroupFragment1) pagerAdapter.getFragments().get(0);
                        break;
                    case 1:
                        tempFragment = (NewFriendFragment1) pagerAdapter.getFragments().get(1);
                        if (tempFragment != null) {
                            tempFragment.setLoadMoreEnabled(true);
                        }
                        NewGroupFragment1 fragment0_1 = (NewGroupFragment1) pagerAdapter.getFragments().get(0);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // Reads from getIntent() rather than the passed intent, so both must be the same for
            // the null check to mean anything.
            firstSelectedTab = getIntent().getIntExtra("first_select_tab_id", 1);
        }

        // Both queries answer through notifyHasUnReadGrpSys and notifyHasUnReadFriSys, which set
        // the tab badges.
        CoreManager.getCore(SystemMsgManager.class).hasUnReadFriendSystemMsg();
        CoreManager.getCore(SystemMsgManager.class).hasUnReadGroupSystemMsg();

    }

    /**
     * 刷新标签红点
     */
    private void refreshTabBadges() {
        tabs.setBadgeVisibility(tabBadgeVisibility);
    }

    @Override
    public void onItemSelected(TabView bar, int position) {

    }

    @Override
    public void onItemDeselected(TabView bar, int position) {

    }

    /**
     * 第二页实例化时回调
     */
    public interface PageShownListener {
        void onPageShown();
    }

    /**
     * 系统通知标签页适配器
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter implements
            SlidingTabLayout.TabItemProvider {
        private final String[] titles = {"群组", "新朋友"};

        private List<TabItemInfo> tabItems;
        private int pageCount = 2;//页面数量

        PageShownListener pageListener;

        public ViewPagerAdapter(FragmentManager fm,
                                PageShownListener pageListener) {
            super(fm);
            this.pageListener = pageListener;

            // Filled in getItem, so a fragment restored by the FragmentManager without getItem
            // being called is absent from it.
            mFragments = new SparseArrayCompat<>();

            tabItems = new ArrayList<TabItemInfo>(pageCount);
            tabItems.add(new TabItemInfo(titles[0], 0, 0, R.color.text_color_main_title, R.color.primary));
            tabItems.add(new TabItemInfo(titles[1], 0, 0, R.color.text_color_main_title, R.color.primary));

        }

        @Override
        public Fragment getItem(int position) {
            ListViewFragment fragment = null;
            switch (position) {
                case 0:
                    fragment= new NewGroupFragment1();
                    break;
                case 1:
                    fragment = new NewFriendFragment1();
                    break;
                default:
                    break;
            }
            // A position outside 0 and 1 stores and returns null.
            mFragments.put(position, fragment);
            return fragment;//取出符合当前position的fragment
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        private SparseArrayCompat<Fragment> mFragments;
        public SparseArrayCompat<Fragment> getFragments() {
            return mFragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            // Called each time page 1 is attached, not only once; the listener guards against
            // repeats.
            if (position == 1) {
                if (pageListener != null) {
                    pageListener.onPageShown();//进入新朋友页触发
                }
            }
            Logger2.info("SystemMessageActivity", "instantiateItem position:%d", position);
            return object;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            Logger2.info("SystemMessageActivity", "finishUpdate");
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public TabItemInfo getTabItem(int position) {
            return tabItems.get(position);
        }

    }


    // ================core事件======================================
    @CoreMethod(targetClass = ISystemMsgClient.class)
    public void notifyHasUnReadGrpSys(boolean hasUnRead) {
        Logger2.debug(TAG, "notifyHasUnReadGrpSys:%b", hasUnRead);
        if (hasUnRead) {
            tabBadgeVisibility[0] = View.VISIBLE;
        } else {
            tabBadgeVisibility[0] = View.INVISIBLE;
        }
        tabs.setBadgeVisibility(tabBadgeVisibility);
    }

    @CoreMethod(targetClass = ISystemMsgClient.class)
    public void notifyHasUnReadFriSys(boolean hasUnRead) {
        Logger2.debug(TAG, "notifyHasUnReadFriSys:%b", hasUnRead);
        if (hasUnRead) {
            tabBadgeVisibility[1] = View.VISIBLE;
        } else {
            tabBadgeVisibility[1] = View.INVISIBLE;
        }
        tabs.setBadgeVisibility(tabBadgeVisibility);
    }
}
