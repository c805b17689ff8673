/*
 * Shows a group's picture resources as a three-column grid with pull-to-refresh and paging, fed by
 * GroupSearchService. refreshGroupResources and loadMoreGroupResources mark the
 * PullLoadMoreRecyclerView as refreshing or loading more, set pageIndex and call
 * loadGroupResources. The result arrives in requestListGroupResourcesSuc or
 * requestListGroupResourcesFail, which read those flags to replace the adapter contents, append to
 * them, or roll the page back. Callbacks are matched on the class-wide LIST_TAG and DELETE_TAG
 * strings. Tapping a picture opens it unless role is -1, in which case a dialog offers to join the
 * group through the ResRepoActivity given to setResRepoActivity.
 */
package com.alrelix.grouputil.ui.group.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.group.ResRepoActivity;
import com.alrelix.grouputil.ui.group.adapter.GroupPictureResAdapter2;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil.util.ResourceOpener;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.GroupSearchService;
import com.alrelix.grouputil_core.group.clients.DeleteFileOrDirClient;
import com.alrelix.grouputil_core.group.clients.ListGroupResourcesClient;
import com.alrelix.grouputil_core.im.model.ListGroupResources;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.ResourceDirectory;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.UuidUtils;

import java.util.List;

public class PictureFragment2 extends BaseFragment implements DeleteFileOrDirClient, ListGroupResourcesClient {

    /**
     * Generated once when the class loads, so every instance shares the same two tags; callbacks
     * carrying any other tag are ignored.
     */
    public static final String LIST_TAG = UuidUtils.generateUuid();
    public static final String DELETE_TAG = UuidUtils.generateUuid();
    PullLoadMoreRecyclerView pullLoadMoreView;
    private RecyclerView recyclerView;
    private GroupPictureResAdapter2 adapter;
    LinearLayout searchEntry;
    //无数据提示view
    RelativeLayout noDataView = null;
    private ResRepoActivity resRepoActivity;
    private GroupSearchService groupSearchService = CoreManager.getCore(GroupSearchService.class);
    private AccountStore accountStore = CoreManager.getCore(AccountStore.class);
    private int fileType;
    private long groupId;
    //用来判断该用户是否是合法的群成员
    private int role;
    /**
     * One-based page last requested.
     */
    private int pageIndex = 1;
    /**
     * Sort mode passed to the search; set from the "mode" argument and by
     * responseOrderModeChanged.
     */
    private int orderMode = 0;


    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_group_resource2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_group_resource2, container, false);
        pullLoadMoreView = (PullLoadMoreRecyclerView) view.findViewById(R.id.groupResourceRecyclerView);
        searchEntry = (LinearLayout)view.findViewById(R.id.search_group_res_entry);
        noDataView = (RelativeLayout) view.findViewById(R.id.no_data_content);
        // initParams must run before initDataView, because the adapter is built with role.
        initParams();
        initSearchView();
        initDataView();
        hideEmptyState();
        // The first load starts here; its success path calls resRepoActivity, so
        // setResRepoActivity must have been called before that response arrives.
        refreshGroupResources();
        return view;
    }


    public void initSearchView(){
        searchEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openGroupResSearch(getBaseActivity(), fileType, groupId);
            }
        });
    }

    public void initParams(){
        // Requires an arguments bundle; absent keys read as 0, so a missing role gives 0, not -1.
        Bundle args = this.getArguments();
        this.fileType = args.getInt("fileType");
        this.groupId = args.getLong("groupId");
        this.role = args.getInt("role");
        orderMode = args.getInt("mode");
    }

    /**
     * Changes only the field read by the click listener; the adapter keeps the role passed to its
     * constructor.
     */
    public void updateRole(int role){
        this.role = role;
    }


    public void initDataView(){
        recyclerView = pullLoadMoreView.getRecyclerView();
        adapter = new GroupPictureResAdapter2(getContext(), role, recyclerView);
        adapter.setCallback(new GroupPictureResAdapter2.PictureCallback() {
        });
        adapter.setClickListener(new GroupPictureResAdapter2.OnPictureClickListener() {
            @Override
            public void onPictureClick(LogicResource lr, int position) {
                // A role of -1 blocks opening; confirming the dialog asks resRepoActivity to join
                // the group, and does nothing if no activity was set.
                if(role==-1){
                    getDialogManager()
                            .showOkCancelDialog("",
                                    getString(R.string.disable_see_res_not_member),
                                    getString(R.string.app_name),
                                    getString(R.string.cancel),
                                    new ConfirmDialog.ConfirmCallback2() {
                                        @Override
                                        public void onCancel() {
                                            getDialogManager().dismissDialog();
                                        }

                                        @Override
                                        public void onConfirm() {
                                            if(resRepoActivity != null) {
                                                resRepoActivity.joinGroup(groupId);
                                            }
                                        }
                                    });
                }else{
                    // Members report the action with their account uid before the resource is
                    // opened.
                    ReportService.reportGroupAction(accountStore.getAccountUid(), groupId);
                    ResourceOpener.openLogicResource(getBaseActivity(), lr);
                }
            }
        });
        recyclerView.setVerticalScrollBarEnabled(false);
        pullLoadMoreView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                refreshGroupResources();
            }
            @Override
            public void onLoadMore() {
                loadMoreGroupResources();
            }
        });
        pullLoadMoreView.setGridLayout(3);//设置宫格 n*3
        pullLoadMoreView.setFooterViewText("加载中...");
        pullLoadMoreView.setAdapter(adapter);
    }

    @Override
    public void requestDeleteFileOrDirSuc(String uuid, boolean isFolder, long resId, ResourceDirectory info) {
        // Only deletes issued under DELETE_TAG are handled here.
        if(uuid.equals(DELETE_TAG)){
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // resId is read from the enclosing parameter, so it must stay effectively
                    // final.
                    adapter.removeResource(resId);
                    // The empty state appears once the last item is removed; the dialog is
                    // dismissed either way.
                    if(adapter.getItems() == null || (adapter.getItems()!=null && adapter.getItems().size()<1)) {
                        showEmptyState();
                    }
                    getBaseActivity().getDialogManager().dismissDialog();
                }
            });
        }
    }

    @Override
    public void requestDeleteFileOrDirFail(String uuid, boolean isFolder, long resId, int errorCode, String errorMsg) {
        if(uuid.equals(DELETE_TAG)){
            toast("删除失败，请稍后重试（"+errorMsg+"）");
            getBaseActivity().getDialogManager().dismissDialog();
        }
    }

    public void responseOrderModeChanged(int mode){
        // The new mode also becomes the adapter's selected position, then the list is reloaded
        // from page 1.
        this.orderMode = mode;
        adapter.setSelectedPosition(orderMode);
        //重新加载数据
        refreshGroupResources();
    }

    /**
     * searchEntry stays hidden in all three view states of this class; only noDataView changes
     * between them.
     */
    private void showEmptyState(){
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchEntry.setVisibility(View.GONE);
                pullLoadMoreView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs directly rather than through runOnUiThread, since it is called from onCreateView.
     */
    private void hideEmptyState(){
        searchEntry.setVisibility(View.GONE);
        pullLoadMoreView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    private void showListState(){
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchEntry.setVisibility(View.GONE);
                pullLoadMoreView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 刷新
     */
    public void refreshGroupResources() {
        pullLoadMoreView.setRefreshing(true);
        // setIsRefresh tells requestListGroupResourcesSuc to replace the adapter contents instead
        // of appending.
        pullLoadMoreView.setIsRefresh(true);
        pageIndex = 1;
        loadGroupResources(pageIndex);
    }

    /**
     * 加载下一页
     */
    public void loadMoreGroupResources() {
        pullLoadMoreView.setIsLoadMore(true);
        // pageIndex is raised before the request and is rolled back if the request fails.
        pageIndex++;
        loadGroupResources(pageIndex);
    }

    /**
     * 加载群资源
     */
    public void loadGroupResources(int pageIndex) {
        // Every page request uses LIST_TAG, so refresh and load-more responses reach the same
        // callback and are told apart by the view's refresh and load-more flags.
        groupSearchService.searchResourcesByTime(LIST_TAG, groupId, fileType, null, orderMode, 0, pageIndex);
    }

    /**
     * 数据加载成功
     */
    @Override
    public void requestListGroupResourcesSuc(String tag, ListGroupResources listGroupResources, int totalCount, int pageSize) {
        if(tag.equals(LIST_TAG)){
            List<LogicResource> lrs = listGroupResources.getSearchResult();
            int preCount = adapter.getItems().size();
            // A null result leaves the adapter untouched, but the list or empty state is still
            // chosen from what it already holds.
            if (lrs != null) {
                int itemCount = lrs.size();
                // A refresh replaces the items and hands the extend info, page size and number to
                // resRepoActivity; a load more appends, and an empty page shows a toast. Example:
                // a refresh of 30 items then a load more of 0 keeps 30 and shows the toast.
                if(pullLoadMoreView.isRefresh()){
                    adapter.clear();
                    adapter.addAll(lrs);
                    resRepoActivity.updateFileTypesNum(listGroupResources.getExtendInfo(),pageSize,listGroupResources.getNumber());
                }else if(pullLoadMoreView.isLoadMore()){
                    adapter.addAll(lrs);
                    if(lrs.size()<1){
                        toast("没数据，到底啦！");
                    }
                }
            }
            if(adapter.getItems()!=null && adapter.getItems().size()>0){
                showListState();
            }else{
                showEmptyState();
            }
            // setPullLoadMoreCompleted and notifyDataSetChanged run on the UI thread after the
            // adapter has been changed.
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pullLoadMoreView.setPullLoadMoreCompleted();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void requestListGroupResourcesFail(String tag, int errorCode, String errorMsg) {
        if(tag.equals(LIST_TAG)) {
            toast("服务器淘气了，拉取数据失败");
            // Example: a load more that raised pageIndex from 2 to 3 and failed sets it back to 2,
            // so the next attempt asks for page 3 again.
            if(pullLoadMoreView.isLoadMore()){
                pageIndex--;
            }
            // Ends the spinner or footer for both a failed refresh and a failed load more.
            pullLoadMoreView.setPullLoadMoreCompleted();
        }
    }


    /**
     * Returns this so the call can be chained when the fragment is created.
     */
    public PictureFragment2 setResRepoActivity(ResRepoActivity activity){
        this.resRepoActivity = activity;
        return this;
    }

    public void responseUpdate(){
        refreshGroupResources();
    }

}
