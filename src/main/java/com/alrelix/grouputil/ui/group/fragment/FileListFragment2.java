/*
 * Shows a paged list of one group's resources filtered by file type, and lets the user open,
 * download or delete entries while the list follows download progress. onCreateView reads the
 * arguments, builds the adapter and its listeners, then starts the first load. Pull-to-refresh and
 * load-more both end in loadGroupResources, which sends a time-based search under loadRequestKey.
 * The ListGroupResourcesClient callbacks ignore any other key, and deletes follow the same pattern
 * with deleteRequestKey. pageNo and lastUpdateTime are shared by both load paths, and a refresh
 * resets both before page 1 is requested.
 */
package com.alrelix.grouputil.ui.group.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.group.ResRepoActivity;
import com.alrelix.grouputil.ui.group.adapter.FileListAdapter2;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil.util.ResourceOpener;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.file.download.IDownloadClient;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.group.clients.DeleteFileOrDirClient;
import com.alrelix.grouputil_core.group.clients.ListGroupResourcesClient;
import com.alrelix.grouputil_core.group.GroupSearchService;
import com.alrelix.grouputil_core.im.model.ListGroupResources;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.ResourceDirectory;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.UuidUtils;

import java.util.List;

public class FileListFragment2 extends BaseFragment implements IDownloadClient, DeleteFileOrDirClient, ListGroupResourcesClient {

    PullLoadMoreRecyclerView resourceList;
    LinearLayout searchEntry;
    private int fileType;
    private long groupId;
    /**
     * Set from the arguments and passed to the adapter when it is built. Item clicks read it, and
     * -1 makes them show a join-group prompt instead of opening the resource. updateRole changes
     * only this field; the int already handed to the adapter stays as it was.
     */
    private int role;

    RelativeLayout noDataView = null;
    private RecyclerView recyclerView;
    private FileListAdapter2 adapter;
    private ResRepoActivity resRepoActivity;
    private GroupSearchService groupResourceClient = CoreManager.getCore(GroupSearchService.class);
    private DownloadCore downloadClient = CoreManager.getCore(DownloadCore.class);
    private AccountStore authClient = CoreManager.getCore(AccountStore.class);
    /**
     * Refresh resets this to 1, and load-more increments it before requesting. After a refresh and
     * two load-mores, the last request asks for page 3.
     */
    private int pageNo = 1;
    private int orderMode = 0;
    /**
     * A null value means no time cursor. After each non-empty result it holds the update time of
     * the last item returned, and it is sent with the next search. Refresh clears it again.
     */
    private Long lastUpdateTime = null;

    /**
     * Both keys are static, so they are generated once per class load and shared by every instance
     * of this fragment. The callbacks compare them with equals to pick out responses to this
     * class's requests.
     */
    public static final String loadRequestKey = UuidUtils.generateUuid();
    public static final String deleteRequestKey = UuidUtils.generateUuid();
    /**
     * Kept current by the scroll listener and read by refreshAdapterIfIdle, which skips full list
     * redraws while the list is moving.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_group_resource2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_group_resource2, container, false);
        resourceList = view.findViewById(R.id.groupResourceRecyclerView);
        searchEntry = view.findViewById(R.id.search_group_res_entry);
        noDataView = view.findViewById(R.id.no_data_content);
        initParams();
        initSearchView();
        initDataView();
        showListView();
        refreshGroupResources();
        return view;
    }

    public void initSearchView() {
        searchEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen for the same file type and group that this list shows.
                ActivityNavigator.openGroupResSearch(getBaseActivity(), FileListFragment2.this.fileType, groupId);
            }
        });
    }

    /**
     * Needs an arguments bundle; getArguments returning null would throw here. Bundle getInt and
     * getLong return 0 for a missing key, so a missing "mode" gives order mode 0.
     */
    public void initParams() {
        Bundle bundle = this.getArguments();
        this.fileType = bundle.getInt("fileType");
        this.groupId = bundle.getLong("groupId");
        this.role = bundle.getInt("role");
        orderMode = bundle.getInt("mode");
    }

    public void updateRole(int role) {
        this.role = role;
    }

    /**
     * Builds the adapter and wires its mission and item listeners, the pull listener and the
     * scroll listener. It must run after initParams.
     */
    public void initDataView() {
        recyclerView = this.resourceList.getRecyclerView();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The adapter receives role as it is at this moment.
        adapter = new FileListAdapter2(this.getContext(), role, recyclerView);
        adapter.setMissionListener(new FileListAdapter2.MissionActionListener() {
            @Override
            public void onPauseClick(LogicResource resource, int position, DownloadMission mission) {

                // Pause and resume act on the mission id. Restart below calls the same resume as
                // resume does, with a null third argument.
                downloadClient.pause(mission.getId());
            }

            @Override
            public void onResumeClick(LogicResource resource, int position, DownloadMission mission) {

                downloadClient.resume(FileListFragment2.this.getContext(), mission.getId(), null);
            }

            @Override
            public void onRestartClick(LogicResource resource, int position, DownloadMission mission) {
                downloadClient.resume(FileListFragment2.this.getContext(), mission.getId(), null);
            }
        });
        adapter.setItemListener(new FileListAdapter2.ItemEventListener() {
            @Override
            public void onItemClick(LogicResource resource, int position) {
                // A role of -1 triggers the prompt. Confirming asks the host activity to join the
                // group, but only if setResRepoActivity supplied one.
                if (role == -1) {

                    getDialogManager().showConfirmDialog("", getString(R.string.disable_see_res_not_member), getString(R.string.app_name), getString(R.string.cancel), new ConfirmDialog.ConfirmCallback2() {
                        @Override
                        public void onCancel() {

                            getDialogManager().dismissDialog();
                        }

                        @Override
                        public void onConfirm() {
                            if (resRepoActivity != null)
                                resRepoActivity.joinGroup(groupId);
                        }
                    });
                } else {
                    // Reports the open for the current account and group, then opens the resource.
                    ReportService.reportOpenResource(authClient.getAccountUid(), groupId);
                    ResourceOpener.openLogicResource(getBaseActivity(), resource);
                }
                //打开文件操作 等...
            }

            @Override
            public void onSourceClick(LogicResource resource, int position, long resId) {
            }

            @Override
            public void onDeleteClick(final LogicResource resource, int position, long resId) {
                // The progress dialog shown on confirm stays up until one of the delete callbacks
                // dismisses it.
                getBaseActivity().getDialogManager().showColoredConfirmDialog("确定删除此文件吗？", "确定", getResources().getColor(R.color.text_color_blue), "取消", getResources().getColor(R.color.black_color_transparent_30),
                        true, new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                //删除对应的resource
                                getBaseActivity().getDialogManager().showProgressDialog(FileListFragment2.this.getContext(), "删除中,请稍后...", false, false, null);
                                // Deletion is requested through deleteFileOrDir under
                                // deleteRequestKey. The progress dialog stays up until
                                // requestDeleteFileOrDirSuc or requestDeleteFileOrDirFail
                                // dismisses it.
                                groupResourceClient.deleteFileOrDir(deleteRequestKey, false, resource.getResId());
                            }
                        });
            }

            @Override
            public void onDownloadClick(LogicResource resource, int position, long resId) {
                //1 创建 下载任务 加入到任务数组中
                DownloadMission mission = DownloadMission.downloadPublicRes(resource.getResId(), true);
                // Starts a download for the resource id. This listener reacts only to errors, with
                // a toast. The list is redrawn through this class's IDownloadClient callbacks, not
                // through this listener.
                downloadClient.download(FileListFragment2.this.getContext(), mission, new DownloadMissionListener() {
                    @Override
                    public void onInit(DownloadMission mission) {

                    }

                    @Override
                    public void onStart(DownloadMission mission) {

                    }

                    @Override
                    public void onComplete(DownloadMission mission, String savePath) {

                    }

                    @Override
                    public void onError(DownloadMission mission, int errorCode, String msg) {
                        toast("下载失败，请重试");
                    }

                    @Override
                    public void onProcess(DownloadMission mission, float progress, long done, long total) {

                    }
                });
            }
        });

        recyclerView.setVerticalScrollBarEnabled(false);
        // Refresh restarts from page 1, and load-more requests the next page.
        resourceList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                refreshGroupResources();
            }

            @Override
            public void onLoadMore() {
                loadMoreGroupResources();
            }
        });
        resourceList.setFooterViewText("加载中...");
        resourceList.setAdapter(adapter);
        resourceList.setStaggeredGridLayout(1);
    }

    @Override
    public void requestDeleteFileOrDirSuc(final String requestKey, boolean isDeleteFolder, final long ResId, ResourceDirectory resourceDirectory) {
        if (requestKey.equals(FileListFragment2.deleteRequestKey)) {
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.removeResource(ResId);
                    if (adapter.getItems() == null || adapter.getItems().size() < 1) {
                        //列表没数据了 就显示默认界面
                        showNoDataView();
                    }
                    getBaseActivity().getDialogManager().dismissDialog();
                }
            });
        }
    }

    @Override
    public void requestDeleteFileOrDirFail(final String requestKey, boolean isDeleteFolder, long nodeId, int errCode, String errInfo) {
        if (requestKey.equals(FileListFragment2.deleteRequestKey)) {
            toast("删除失败，请稍后重试（" + errInfo + "）");
            getBaseActivity().getDialogManager().dismissDialog();
        }
    }

    /**
     * Stores the new mode, passes it to the adapter, and reloads from page 1 so the cursor matches
     * the new ordering.
     */
    public void responseOrderModeChanged(int mode) {
        orderMode = mode;
        adapter.setViewMode(orderMode);
        refreshGroupResources();
    }


    public void responseUpdate() {
        refreshGroupResources();
    }

    /**
     * The list stays visible and the no-data view is laid over it; the search entry is hidden.
     */
    private void showNoDataView() {
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchEntry.setVisibility(View.GONE);
                resourceList.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called from onCreateView on the main thread, so unlike its siblings it does not post to the
     * UI thread.
     */
    private void showListView() {
        searchEntry.setVisibility(View.GONE);
        resourceList.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * Used whenever the list has items, so the search entry appears only once data exists.
     */
    private void showSearchView() {
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchEntry.setVisibility(View.VISIBLE);
                resourceList.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The refresh flag set here tells the success callback to replace the items rather than append
     * to them. The adapter's view mode is also resynced before the request.
     */
    public void refreshGroupResources() {
        resourceList.setRefreshing(true);
        resourceList.setIsRefresh(true);
        adapter.setViewMode(orderMode);
        pageNo = 1;
        lastUpdateTime = null;
        loadGroupResources(pageNo);
    }

    /**
     * Sets the load-more flag so the success callback appends, then advances the page.
     */
    public void loadMoreGroupResources() {
        resourceList.setIsLoadMore(true);
        pageNo++;
        loadGroupResources(pageNo);
    }


    public void loadGroupResources(int pageNo) {
        // Sends groupId, fileType, the time cursor, the order mode, a fixed 0 and the page. The
        // result arrives in requestListGroupResourcesSuc or requestListGroupResourcesFail.
        groupResourceClient.searchResourcesByTime(loadRequestKey, groupId, fileType, lastUpdateTime, orderMode, 0, pageNo);
    }


    @Override
    public void requestListGroupResourcesSuc(String requestKey, ListGroupResources listGroupResources, int count, int extendCount) {
        if (requestKey.equals(loadRequestKey)) {
            List<LogicResource> searchResult = listGroupResources.getSearchResult();
            int i = adapter.getItems().size();
            if (searchResult != null && searchResult.size() > 0) {
                // The cursor advances to the last returned item's update time, so the next page
                // continues after it.
                lastUpdateTime = searchResult.get(searchResult.size() - 1).getUpdateTime();
                int addCount = searchResult.size();
                if (resourceList.isRefresh()) {
                    adapter.clear();
                    adapter.addAll(searchResult);
                    //更新文件类型的统计数量
                    resRepoActivity.updateFileTypesNum(listGroupResources.getExtendInfo(),
                            extendCount, listGroupResources.getNumber());

                } else if (resourceList.isLoadMore()) {
                    adapter.addAll(searchResult);
                    if (searchResult.size() < 1)
                        toast("没数据，到底啦！");

                }
            }
            // The view state is chosen from the adapter's total items, not from this page alone.
            if (adapter.getItems() == null || adapter.getItems().size() < 1) {
                showNoDataView();
            } else {
                showSearchView();
            }
            // Stopping the spinner and redrawing are posted to the UI thread because this callback
            // may arrive on another thread.
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resourceList.stopLoading();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void requestListGroupResourcesFail(String requestKey, int errCode, String errInfo) {

        // Shows a toast and stops the spinner; the items already shown are kept.
        if (requestKey.equals(loadRequestKey)) {
            toast("服务器淘气了，拉取数据失败");
            resourceList.stopLoading();
        }

    }

    /**
     * Returns this so a caller can chain the setter. The activity is used for joining the group
     * and for updating the file-type counts.
     */
    public FileListFragment2 setResRepoActivity(ResRepoActivity resRepoActivity) {
        this.resRepoActivity = resRepoActivity;
        return this;
    }

    /**
     * Posts to the UI thread and redraws the whole list only while scrolling is idle. An update
     * that arrives during a scroll is skipped, and the list catches up on the next update that
     * comes while idle.
     */
    private void refreshAdapterIfIdle(long resId) {
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onCompleted(DownloadMission mission) {
        refreshAdapterIfIdle(mission.getResId());
    }

    @Override
    public void onError(DownloadMission mission, String msg) {
        refreshAdapterIfIdle(mission.getResId());
    }

    @Override
    public void onPaused(DownloadMission mission) {
        refreshAdapterIfIdle(mission.getResId());
    }

    @Override
    public void onUiListSizeChange(SparseArray<DownloadMission> ui, DownloadMission mission) {
        refreshAdapterIfIdle(mission.getResId());
    }

    @Override
    public void onUiListBatchStatusChange() {

    }

    @Override
    public void onUiListItemStatusChange(DownloadMission mission) {
        refreshAdapterIfIdle(mission.getResId());
    }

    @Override
    public void onUiListItemProcessChange(DownloadMission mission, float alreadyDtsSize, long speed, long length) {
        refreshAdapterIfIdle(mission.getResId());
    }

}
