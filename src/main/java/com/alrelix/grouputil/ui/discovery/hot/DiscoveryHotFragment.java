/*
 * Shows a paged, pull-to-refresh list of recommended discovery items, with a search button, a
 * more-menu button and a network error banner. refreshData and onLoadMore set the isRefreshing,
 * isReloading and isLoadingMore flags and call requestData, which asks RecommendService for a page
 * starting at offset loadedCount, or for cached data when offline. The result arrives through
 * onRecommondInfoByTypeResult, which posts its work through handler, clears the flags, either
 * replaces or extends the adapter's rows while skipping ids already in loadedIds, and chooses
 * between the content, empty and error views. initState must create the adapter before
 * createAdapter hands it to the base class.
 */
package com.alrelix.grouputil.ui.discovery.hot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.discovery.hot.items.DiscItem;
import com.alrelix.grouputil.ui.discovery.listeners.CommItemClickListener;
import com.alrelix.grouputil.widget.basepopup.PopupHelper;
import com.alrelix.grouputil.widget.viewpager.fragment.MainTabsListViewFragment;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.discovery.IDiscoveryClient;
import com.alrelix.grouputil_core.discovery.RecommendService;
import com.alrelix.grouputil_core.discovery.entity.CommData;
import com.alrelix.grouputil_core.discovery.entity.CommItemInfo;
import com.alrelix.grouputil_core.search.ISearchClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.list.ListItemAdapter;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.MainHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现--热门Fragment
 *
 */
public class DiscoveryHotFragment extends MainTabsListViewFragment{
    private static final String TAG = DiscoveryHotFragment.class.getSimpleName();

    /**
     * Banner shown while there is no network; clicking it opens the main screen.
     */
    View networkErrView;
    /**
     * 搜索按钮布局
     */
    View searchBtnLayout;
    /**
     * 更多布局
     */
    View searchMoreLayout;
    /**
     * Count of items received since the last refresh, sent as the offset of the next page request;
     * it counts the whole page before duplicates are dropped, so a 10-item page with 2 known ids
     * still adds 10.
     */
    int loadedCount = 0;
    /**
     * A returned page with fewer items than this is taken to mean there is no further page.
     */
    int pageSize = 10;
    /**
     * True when the pending result should replace the list rather than extend it; refreshData sets
     * it and onLoadMore clears it.
     */
    boolean isReloading = false;
    /**
     * isRefreshing and isLoadingMore keep a refresh and a load-more from running at the same time;
     * both are cleared when a result or failure is handled.
     */
    boolean isRefreshing = false;
    boolean isLoadingMore = false;
    HotAdapter adapter;
    MainHandler handler = new MainHandler();
    //已加载的信息id，用于去重
    List<Long> loadedIds = new ArrayList<>();
    ListView listView;
    /**
     * While true, refreshData passes isCached true to requestData.
     */
    boolean isFirstLoad=true;

    /**
     * Given to each DiscItem; a click opens the group chat for the item's id.
     */
    private CommItemClickListener itemClickListener = new CommItemClickListener() {
        @Override
        public void onItemClick(CommItemInfo info) {
            //打开群聊界面
            ActivityNavigator.openGroupChat(getContext(),info.id,0,true);
        }
    };

    public static DiscoveryHotFragment newInstance(){
        return new DiscoveryHotFragment();
    }

    //获取发现信息回调
    @CoreMethod(targetClass = IDiscoveryClient.class)
    public void onRecommondInfoByTypeResult(final boolean success, final int errCode, final CommData data){
        // Invoked through CoreManager for IDiscoveryClient results; on success only type 1 data is
        // handled, and all list and view changes run as tasks posted to handler.
        Logger2.info(TAG,"onRecommondInfoByTypeResult %b",success);
        if (success){
            if(data.type == 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<CommItemInfo> list = data.result;
                        // An empty page clears isRefreshing and isLoadingMore, so further
                        // refresh and load more requests can still run.
                        if(list==null || list.size()==0){
                            isRefreshing = false;
                            isLoadingMore = false;
                            if (adapter.getCount() > 0) {
                                showContent(false,false);
                            } else {
                                showEmpty();
                            }
                            return;
                        }
                        // Advances the paging offset by the raw page size, duplicates included.
                        loadedCount += list.size();

                        // i starts at the current row count, so on load-more new rows are inserted
                        // one after another at the end in the order received; with 20 rows the
                        // first new item goes to 20, the next to 21.
                        int i = adapter.getCount();
                        // A reload drops all old rows and ids, so the first page replaces the list
                        // instead of being merged with it.
                        if (isReloading) {
                            isRefreshing = false;
                            adapter.clearItems();
                            loadedIds.clear();
                        } else {
                            isLoadingMore = false;
                        }
                        // Example: with pageSize 10, a page of 10 items gives hasNext true and a
                        // page of 7 gives false, which reaches the load-more footer through
                        // setLoadMoreComplete.
                        boolean hasNext=list.size()>=pageSize;
                        for(CommItemInfo item:list){
                            // Skips an id already in loadedIds, so an item returned on two pages
                            // is shown once.
                            if(loadedIds != null && loadedIds.contains(item.id)){
                                continue;
                            }
                            loadedIds.add(item.id);
                            DiscItem discItem = new DiscItem(getActivity(),0, item,itemClickListener);
                            if (isReloading) {
                                adapter.addItem(discItem);
                            } else {
                                adapter.insertItem(discItem, i++);
                            }
                        }

                        if (adapter.getCount() > 0) {
                            // showContent runs only after a reload; on load-more only the footer
                            // state is updated.
                            if (isReloading) {
                                showContent(false, true);
                            }
                            setLoadMoreComplete(false, hasNext);
                        }
                        else {
                            showEmpty();
                        }
                    }
                });
            }
        }else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isRefreshing = false;
                    isLoadingMore = false;
                    // Error code 1 is treated like an empty result and any other code shows the
                    // error view; rows already loaded stay visible in both cases.
                    if(errCode==1){
                        if (adapter.getCount() > 0) {
                            showContent(false,false);
                        } else {
                            showEmpty();
                        }
                    }else{
                        if (adapter.getCount() > 0) {
                            showContent(false,false);
                        } else {
                            showError();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_discovery_list;
    }

    @Override
    protected BaseAdapter createAdapter() {
        // Returns the adapter built in initState, so initState has to run before the base class
        // asks for it.
        return adapter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger2.debug("Fragment回收","DiscoveryHotFragment setUserVisibleHint %b",isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void loadData() {
        // When the tab is not visible only the refresh indicator is stopped and no request is
        // made.
        Logger2.debug(this,"lazyLoadData userVisibleHint:%b",getUserVisibleHint());
        //可见才刷新数据
        if (!getUserVisibleHint()) {
            stopRefresh();
        } else {
            refreshData();
        }

        if(isNetworkAvailable()) {
            setLoadDisabled(true);
        }
    }

    @Override
    protected int getEmptyImageRes() {
        return R.layout.no_data_layout;
    }

    @Override
    public void onDoubleSelected() {
        super.onDoubleSelected();
    }

    @Override
    public void onSameItemClick() {
        super.onSameItemClick();
        // A repeat tap on the tab stops the refresh indicator unless a refresh request is still
        // pending.
        if (!isRefreshing){
            stopRefresh();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug(TAG,"onResume");
        // Brings the error banner in line with the current network state each time the fragment
        // resumes.
        if(isNetworkAvailable()) {
            setNetworkErrVisibility(View.GONE);
        }else{
            setNetworkErrVisibility(View.VISIBLE);
        }
    }

    @Override
    public void change2NoConnection() {
        super.change2NoConnection();
        // Connection changes show or hide the banner directly.
        setNetworkErrVisibility(View.VISIBLE);
    }

    @Override
    public void noNetChangeConnect() {
        super.noNetChangeConnect();
        setNetworkErrVisibility(View.GONE);
    }

    @Override
    protected void initViews(View rootView) {
        networkErrView = rootView.findViewById(R.id.network_err);
        networkErrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openMain(getActivity());
            }
        });
        //搜索按钮事件
        searchBtnLayout = rootView.findViewById(R.id.search_btn_layout);
        searchBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen from this tab.
                ActivityNavigator.openSearch(getContext(),null,2);
            }
        });
        //更多按钮事件
        searchMoreLayout = rootView.findViewById(R.id.search_more_layout);
        searchMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the more menu anchored to the tapped view.
                PopupHelper.getInstance().showMoreMenu(v,getActivity());
            }
        });
        listView = getListView();
    }

    @Override
    protected void initState() {
        adapter = new HotAdapter();
    }

    @Override
    protected void onRefresh() {
        Logger2.debug(TAG,"onPullRefresh isRefreshing:%b,isLoadMoreing:%b",isRefreshing,isLoadingMore);

        // The indicator is ended after 5 seconds in every case, because refreshData may make no
        // request when one is already pending, and a pending request may not answer in time.
        refreshData();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                completeRefresh();
            }
        },5 * 1000);
    }

    @Override
    protected void onLoadMore() {
        Logger2.debug(TAG,"onPullLoad isRefreshing:%b,isLoadMoreing:%b",isRefreshing,isLoadingMore);
        // When checkNetToast returns false nothing is requested and no flag is changed.
        if (!checkNetToast()) {
            return;
        }
        // A load-more is ignored while any request is pending; clearing isReloading makes its
        // result append rather than replace.
        if(!isRefreshing && !isLoadingMore) {
            isReloading = false;
            isLoadingMore = true;
            Logger2.debug(TAG,"onPullLoad loadData");
            requestData(false,false);
        }
    }

    private class HotAdapter extends ListItemAdapter {
        @Override
        public int getViewTypeCount() {
            // Every row in this list uses a single view type.
            return 1;
        }
    }

    private void refreshData() {
        if(checkNetToast()){
            // A refresh while another request is pending is ignored.
            if (!isRefreshing && !isLoadingMore) {
                isRefreshing = true;
                isReloading = true;
                // Resetting the offset to 0 makes the request fetch the first page again.
                loadedCount = 0;
                //刷新搜索关键词
                CoreManager.notifyClients(ISearchClient.class,"onRefreshHotKeyResult");
                if(isFirstLoad){
                    Logger2.debug(TAG,"onPullRefreshLoadData isFirstLoadData == true loadData");
                    requestData(true,true);
                }else{
                    Logger2.debug(TAG,"onPullRefreshLoadData isFirstLoadData == false loadData");
                    requestData(true,false);
                }
            }
        }else{
            // Offline, the flags are left untouched and cached data is requested instead.
            Logger2.debug(TAG,"onPullRefreshLoadData no net loadData");
            requestData(true,true);
        }
    }

    /**
     *
     * @param refresh2Down 下拉刷新,获取最新数据
     * @param isCached 无网络时是否从缓存加载
     */
    private void requestData(boolean refresh2Down,boolean isCached) {
        // Offline with isCached false, nothing is requested at all.
        if(!isNetworkAvailable()){
            if(isCached){
                CoreManager.getCore(RecommendService.class).loadCachedRecommendInfo(
                        CoreManager.getCore(AccountStore.class).getAccountUid(),
                        1);
            }
        }else {
            // Asks for pageSize items starting at offset loadedCount; refresh2Down is passed
            // through unchanged.
            CoreManager.getCore(RecommendService.class).requestRecommendInfoByType(refresh2Down,
                    CoreManager.getCore(AccountStore.class).getAccountUid(), 2,
                    1, loadedCount, pageSize);
        }
    }

    private void setNetworkErrVisibility(int visible) {
        // networkErrView is only assigned in initViews; this check turns calls that come before
        // then into no-ops.
        if(networkErrView!=null){
            networkErrView.setVisibility(visible);
        }
    }

    /**
     * The lifecycle overrides from here on only log the callback name under TAG and then defer to
     * the base class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.debug(TAG,"onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.debug(TAG,"onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger2.debug(TAG,"onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        Logger2.debug(TAG,"onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger2.debug(TAG,"onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        Logger2.debug(TAG,"onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger2.debug(TAG,"onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger2.debug(TAG,"onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Logger2.debug(TAG,"onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Logger2.debug(TAG,"onDestroyView");
        super.onDestroyView();
    }
}
