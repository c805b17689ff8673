/*
 * Base fragment for a main tab page: it inflates a subclass layout holding a PtrClassicFrameLayout
 * around a LoadMoreListViewContainer and ListView, wires pull-to-refresh to onRefresh and the
 * load-more footer to onLoadMore, and swaps the list's adapter between the subclass adapter and
 * placeholder adapters. The first load runs from tryLoadData once the view is built, the
 * visibility hint is true and loading is not disabled. Subclasses report results with showContent,
 * showEmpty or showError; each ends the refresh and load-more states through posted runnables.
 */
package com.alrelix.grouputil.widget.viewpager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.MainTabFragment;
import com.alrelix.grouputil.widget.LoadMoreFooterView;
import com.alrelix.grouputil.widget.RefreshHeaderView;
import com.alrelix.grouputil.widget.adapter.NetworkErrorAdapter;
import com.alrelix.grouputil.widget.adapter.RetryAdapter;
import com.alrelix.grouputil.widget.adapter.ServerBusyAdapter;
import com.alrelix.grouputil_framework.log.Logger2;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 带listview的, 并且有下拉刷新和上拉加载的fragment
 */
public abstract class MainTabsListViewFragment extends MainTabFragment implements AdapterView.OnItemClickListener {
    private View rootView;

    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;

    /**
     * Set at the end of onCreateView; tryLoadData refuses to load before that.
     */
    private boolean initialized = false;

    private boolean userVisible = false;

    private boolean loadDisabled = false;

    /**
     * Holds -1 until setPosition is called.
     */
    private int position = -1;

    /**
     * Public flag set by onSelected and cleared by onUnSelected.
     */
    public boolean selected = false;

    /**
     * Placeholder installed by showEmpty when the subclass adapter has no rows.
     */
    RetryAdapter emptyAdapter;

    NetworkErrorAdapter loadingAdapter;

    /**
     * Placeholder installed by showError when the subclass adapter has no rows.
     */
    ServerBusyAdapter errorAdapter;

    /**
     * The host activity, saved before initViews so subclasses can use it there.
     */
    Context context;

    /**
     * Inflates a fresh root on every call, so every view reference and adapter below is rebuilt;
     * the layout must contain load_more_list_view_container, load_more_list_view_ptr_frame and
     * android.R.id.list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log(this, "onCreateView rootView == null");
        rootView = inflater.inflate(getLayoutId(), container, false);

        loadMoreContainer = (LoadMoreListViewContainer) rootView.findViewById(R.id.load_more_list_view_container);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.load_more_list_view_ptr_frame);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        RefreshHeaderView refreshHeaderView = new RefreshHeaderView(getActivity().getApplicationContext());
        refreshHeaderView.setPtr_pull_down(R.string.disc_pull_down);
        refreshHeaderView.setPtr_refresh_complete(R.string.disc_refresh_complete);
        refreshHeaderView.setPtr_refreshing(R.string.disc_refreshing);
        refreshHeaderView.setPtr_release_to_refresh(R.string.disc_release_to_refresh);
        refreshHeaderView.setShowRefreshTime(false);

        refreshLayout.setHeaderView(refreshHeaderView);
        // Registers the header with the frame as a UI handler too, so it follows the pull states.
        refreshLayout.addPtrUIHandler(refreshHeaderView);

        // A refresh keeps its loading state for at least 500 ms.
        refreshLayout.setLoadingMinTime(500);
        refreshLayout.setEnabledNextPtrAtOnce(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the ListView instead of the content view passed in, so a pull starts only
                // when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });

        // A blank 20 dp list header; as a ListView header it counts as row 0 in the positions
        // passed to onItemClick.
        final View frontView = new View(getActivity());
        frontView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                in.srain.cube.util.LocalDisplay.dp2px(20.0F)));
        listView.addHeaderView(frontView);


        final LoadMoreFooterView mLoadFooterView = new LoadMoreFooterView(getActivity());
        SpannableStringBuilder footString = new SpannableStringBuilder(getResources().getString(
                R.string.disc_load_more_loaded_no_more));
        // Colors the last three characters of the no-more text; e.g. a 10-character string gets
        // characters 7 to 9 colored. The string needs at least three characters, or the start
        // index goes negative.
        footString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_19bbf1)), footString.length() - 3,
                footString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mLoadFooterView.setLoaded_no_more_str(footString);

        // The footer starts hidden.
        mLoadFooterView.setVisibility(View.GONE);
        mLoadFooterView.setVisibility(View.GONE);
        // A tap on the footer scrolls the list back to the first row and then runs stopRefresh; a
        // long tap only logs.
        mLoadFooterView.setOnFootViewClickListener(new LoadMoreFooterView.FootViewClickListener() {
            @Override
            public void onFootViewClick(View v) {
                Logger2.log(this, "onFootViewClickListener onClick");
                listView.smoothScrollToPosition(0);
                stopRefresh();
            }

            @Override
            public void onFootViewLongClick(View v) {
                Logger2.log(this, "onFootViewClickListener onLongClick");
            }
        });
        // The footer is both the view and the UI handler that shows load-more states.
        loadMoreContainer.setLoadMoreView(mLoadFooterView);
        loadMoreContainer.setLoadMoreUIHandler(mLoadFooterView);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer frame) {
                Logger2.log(this, "onLoadMore");
                MainTabsListViewFragment.this.onLoadMore();
            }
        });
        context = getActivity();
        // initViews and initState run before the placeholder adapters and the first showContent,
        // so subclass state is ready when createAdapter is first called.
        initViews(rootView);
        initState();
        // All three placeholder adapters show getEmptyImageRes and call stopRefresh when clicked.
        emptyAdapter = new RetryAdapter(getActivity(), getEmptyImageRes(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRefresh();
            }
        });

        loadingAdapter = new NetworkErrorAdapter(getActivity(), getEmptyImageRes(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRefresh();
            }
        });

        errorAdapter = new ServerBusyAdapter(getActivity(), getEmptyImageRes(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRefresh();
            }
        });
        // Installs the subclass adapter with fromCache false and hasMore true, so load-more stays
        // available until a result says otherwise.
        showContent(false, true);

        listView.setOnItemClickListener(this);
        initialized = true;
        // Runs only after initialized is true, so a visible page loads as soon as its view exists.
        tryLoadData();
        // Inflating with attachToRoot false normally leaves no parent; if one exists the root is
        // detached, since a view that already has a parent cannot be added to another.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
            Logger2.log(this, "onCreateView parent != null");
            parent.removeView(rootView);
        } else {
            Logger2.log(this, "onCreateView parent == null");
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.log(this, "setUserVisibleHint:%b", isVisibleToUser);
        // Only the true case loads; a hidden page just records the flag.
        if (isVisibleToUser) {
            userVisible = true;
            tryLoadData();
        } else {
            userVisible = false;
        }
    }

    @Override
    public void onReloadData() {
        super.onReloadData();
        // Reloading goes through stopRefresh rather than calling loadData directly.
        stopRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onSelected(int index) {
        selected = true;
    }

    @Override
    public void onUnSelected(int index) {
        selected = false;
    }

    @Override
    public void onPageScrollComplete(int index) {

    }

    @Override
    public void onRestore() {

    }

    @Override
    public void onDoubleSelected() {

    }

    @Override
    public void onSameItemClick() {

    }

    /**
     * Reads getUserVisibleHint rather than the userVisible field, and starts no refresh before
     * loadData.
     */
    protected void tryLoadData() {
        if (getUserVisibleHint() && initialized && !loadDisabled) {
            loadData();
        }
    }

    /**
     * createAdapter is called again and must return a non-null adapter here. The placeholder
     * replaces the list only when that adapter has no rows; either way the refresh ends and
     * load-more is marked cached with no more data (true, false). The list's layout params must be
     * LinearLayout.LayoutParams or null.
     */
    protected void showEmpty() {
        if (createAdapter().getCount() <= 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
            if (null == params) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            listView.setLayoutParams(params);
            listView.setAdapter(emptyAdapter);
        }
        completeRefresh();
        setLoadMoreComplete(true, false);
    }

    /**
     * Same flow as showEmpty, with errorAdapter as the placeholder.
     */
    protected void showError() {
        if (createAdapter().getCount() <= 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
            if (null == params) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            listView.setLayoutParams(params);
            listView.setAdapter(errorAdapter);
        }
        completeRefresh();
        setLoadMoreComplete(true, false);
    }



    /**
     * Always reinstalls createAdapter's result, replacing any placeholder, then ends the refresh
     * and passes both flags on to load-more.
     */
    protected void showContent(boolean fromCaceh, boolean hasMore) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        if (null == params) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        listView.setLayoutParams(params);
        listView.setAdapter(createAdapter());
        completeRefresh();
        setLoadMoreComplete(fromCaceh, hasMore);;
    }







    public void setLoadDisabled(boolean loadDisabled) {
        this.loadDisabled = loadDisabled;
    }

    /**
     * stopRefresh
     */
    public void stopRefresh() {
        // Waits 150 ms before calling the frame's autoRefresh(false), so quick taps are not applied
        // at once.
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh(false);
                }
            }, 150);
        }
    }

    /**
     * A 0 ms delay queues refreshComplete behind work already posted to the UI thread, so it runs
     * after the current call returns.
     */
    public void completeRefresh() {
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.refreshComplete();
                }
            }, 0);
        }
    }

    /**
     * Posted so loadMoreFinish runs on the container's thread after current work; the flags are
     * final so the anonymous Runnable can capture them.
     */
    public void setLoadMoreComplete(final boolean fromCache, final boolean hasMore) {
        if (null != loadMoreContainer) {
            loadMoreContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreContainer.loadMoreFinish(fromCache, hasMore);
                }
            });
        }
    }

    public ListView getListView() {
        return listView;
    }

    public abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    /**
     * Returns null unless overridden; showContent then sets a null adapter.
     */
    protected BaseAdapter createAdapter() {
        return null;
    }

    protected abstract void loadData();

    protected abstract int getEmptyImageRes();

    protected abstract void initState();

    protected abstract void onRefresh();

    protected abstract void onLoadMore();

}
