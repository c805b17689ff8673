/*
 * Base fragment that fills a RefreshLoadMoreLayout's ListView, sets up its pull-down header, and
 * forwards pull and load-more gestures to the abstract onRefresh and onLoadMore. Loading needs
 * three conditions: the view is built, the page is visible to the user and loading is not
 * disabled. onCreateView and setUserVisibleHint both call tryLoadData, so whichever happens last
 * starts the first load. Subclasses supply views, state, data loading and optionally the adapter,
 * and report results through setLoadingComplete and stopRefresh.
 */
package com.alrelix.grouputil.widget.viewpager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.widget.RefreshHeaderView;
import com.alrelix.grouputil.widget.RefreshLoadMoreLayout;
import com.alrelix.grouputil.widget.viewpager.bounds.ViewBounds;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DisplayUtils;

/**
 * listView作为内容的fragment, 填充了listview,并且支持下拉和上拉加载更多
 */
public abstract class ListViewFragment extends BaseViewPagerFragment implements AdapterView.OnItemClickListener {

    RefreshLoadMoreLayout refreshLayout;
    View rootView;

    private ListView listView;

    private ViewBounds bounds = new ViewBounds();

    private boolean viewCreated = false;

    private boolean userVisible = false;

    /**
     * Set through setLoadDisabled; when true, tryLoadData does nothing.
     */
    private boolean loadDisabled = false;

    /**
     * The root view comes from the superclass layout, which must contain R.id.pullrefreshlistview.
     * initViews, initState and attachAdapter run before viewCreated is set, so the load started at
     * the end sees a ready list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        refreshLayout = (RefreshLoadMoreLayout) rootView.findViewById(R.id.pullrefreshlistview);
        listView = refreshLayout.getListView();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDividerHeight(0);
        RefreshHeaderView refreshHeaderView = new RefreshHeaderView(getActivity().getApplicationContext());
        refreshHeaderView.setPtr_pull_down(R.string.sys_pull_down);
        refreshHeaderView.setPtr_refresh_complete(R.string.sys_refresh_complete);
        refreshHeaderView.setPtr_refreshing(R.string.sys_refreshing);
        refreshHeaderView.setPtr_release_to_refresh(R.string.sys_release_to_refresh);
        refreshHeaderView.setShowRefreshTime(false);
        refreshLayout.setHeaderView(refreshHeaderView);
        refreshLayout.setRefreshLoadMoreListener(refreshListener);
        refreshLayout.setChildsFillScreenCanLoadMore(false);
        initViews(rootView);
        initState();
        attachAdapter();
        listView.setOnItemClickListener(this);
        viewCreated = true;
        tryLoadData();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            tryLoadData();
        } else {
            userVisible = false;
        }
    }

    /**
     * A page created while hidden waits for setUserVisibleHint(true); a page made visible before
     * its view exists waits for onCreateView.
     */
    protected void tryLoadData() {
        if (userVisible && viewCreated && !loadDisabled) {
            startRefresh();
            loadData();
        }
    }

    /**
     * Only startRefresh is added after the superclass handling; loadData is not called here.
     */
    @Override
    public void onReloadData() {
        super.onReloadData();
        startRefresh();
    }

    protected void showEmptyView() {
        refreshLayout.showEmptyViewWithResId(R.drawable.icon_no_sys_msg, R.string.no_sys_msg_str);
    }

    protected abstract void initViews(View rootView);

    /**
     * createAdapter returns null unless overridden, leaving the list without an adapter; the list
     * content is shown either way.
     */
    protected void attachAdapter() {
        listView.setAdapter(createAdapter());
        refreshLayout.showListContent();
    }

    protected BaseAdapter createAdapter() {
        return null;
    }

    public void setLoadDisabled(boolean loadDisabled) {
        this.loadDisabled = loadDisabled;
    }

    /**
     * The null check lets this run before onCreateView has set refreshLayout.
     */
    public void startRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefreshWithReset();
        }
    }

    /**
     * stopRefresh
     */
    public void stopRefresh() {
        // Also drops any pending stopRefreshRunnable on the layout, so it cannot stop a later
        // refresh.
        if (refreshLayout != null) {
            refreshLayout.stopRefresh();
            removeStopRefreshCallback();
        }
    }

    /**
     * The pending stopLoadMoreRunnable is removed only for a network result (fromCache false) with
     * no more data; e.g. (false, false) removes it, (true, false) keeps it.
     */
    public void setLoadingComplete(boolean fromCache, boolean hasMoreData) {
        if (!fromCache && !hasMoreData) {
            removeStopLoadMoreCallback();
        }
        if (refreshLayout != null) {
            refreshLayout.loadMoreFinish(fromCache, hasMoreData);
        }
    }

    public void removeStopLoadMoreCallback() {
        if (refreshLayout != null) {
            Logger2.log("ListViewFragment", "removeAutoStopLoadMoreUIRunnable");
            refreshLayout.removeCallbacks(stopLoadMoreRunnable);
        }
    }

    private Runnable stopRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            stopRefresh();
        }
    };
    /**
     * Reports the load as finished from the network with more data left; setLoadingComplete(false,
     * true) does not remove this runnable.
     */
    private Runnable stopLoadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.log("RefreshLoadMoreLayout", "autoStopLoadMoreUIRunnable");
            setLoadingComplete(false, true);
        }
    };

    public void removeStopRefreshCallback() {
        if (refreshLayout != null) {
            Logger2.log("ListViewFragment", "removeAutoStopRefreshUIRunnable");
            refreshLayout.removeCallbacks(stopRefreshRunnable);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Bridges the layout's callbacks to the abstract onRefresh and onLoadMore of the outer
     * fragment.
     */
    RefreshLoadMoreLayout.RefreshLoadMoreListener refreshListener = new RefreshLoadMoreLayout.RefreshLoadMoreListener() {

        @Override
        public void onRefresh() {
            ListViewFragment.this.onRefresh();
        }

        @Override
        public void onLoadMore() {
            ListViewFragment.this.onLoadMore();
        }
    };

    /**
     * Screen height minus 103 dp converted by DisplayUtils.dp2px; e.g. if that conversion gives
     * 309 on a 1920 px screen, the result is 1611.
     */
    public int getContentHeight() {
        return (int) (DisplayUtils.getScreenHeight(getActivity())
                - DisplayUtils.dp2px(103.0F, getActivity()));
    }

    protected abstract void loadData();

    protected abstract void initState();

    protected abstract void onRefresh();

    protected abstract void onLoadMore();
}
