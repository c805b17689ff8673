/*
 * Shows one directory level of a group's shared resources in a pull-to-refresh list and keeps it
 * in step with service callbacks. onCreateView reads the node, type, group and role arguments,
 * wires the adapter and the host activity's edit listener, then requests page one. Pages are
 * requested from GroupResourceService, and results come back through the IGroupResourceClient
 * methods; those ignore other node ids, rebuild the resources list and favor states, and push them
 * into the adapter. Opening a folder replaces this fragment on the back stack with a new instance
 * for the child node.
 */
package com.alrelix.grouputil.ui.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.group.FileActivity;
import com.alrelix.grouputil.ui.group.MoveFileOperateActivity;
import com.alrelix.grouputil.ui.group.adapter.FileListAdapter;
import com.alrelix.grouputil.ui.group.bean.ResourceTypeEnum;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil.util.ResourceOpener;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.file.download.bean.DownloadUrlInfo;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.group.GroupResourceService;
import com.alrelix.grouputil_core.group.clients.IGroupResourceClient;
import com.alrelix.grouputil_core.im.model.FileTypeEnum;
import com.alrelix.grouputil_core.im.model.GroupResource;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.PhysicalFile;
import com.alrelix.grouputil_core.im.model.ResourceDirectory;
import com.alrelix.grouputil_core.im.model.ResourceInfo;
import com.alrelix.grouputil_core.profile.cache.FavorService;
import com.alrelix.grouputil_core.profile.api.IsFavorResInfo;
import com.alrelix.grouputil_core.profile.favor.IGroupResourceFavor;
import com.alrelix.grouputil_core.profile.favor.IGroupResoruceFavorClient;
import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_core.profile.model.FavorTypeEnum;
import com.alrelix.grouputil_core.utils.ThumbHelper;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListFragment extends BaseFragment implements FileListAdapter.FavorListener, IGroupResourceClient, IGroupResoruceFavorClient {
    PullLoadMoreRecyclerView pullLoadView;
    LinearLayout searchEntry;
    private RecyclerView recyclerView;
    private FileListAdapter adapter;
    /**
     * Favor state per node id, rebuilt from the favor service on each load and edited by the
     * folder create and delete callbacks.
     */
    private Map<Long, Integer> favorStates;
    private Long nodeId;
    private int fileType;
    private long groupId;
    private int role;
    RelativeLayout noDataContent = null;
    /**
     * The fragment's own copy of every loaded row; a refresh empties it, a load-more appends to
     * it, and the adapter is refilled from it after each change.
     */
    private List<ResourceInfo> resources = new ArrayList<ResourceInfo>();
    private Map<Integer, Boolean> checkedStates = new HashMap<>();

    private GroupResourceService groupResourceService = CoreManager.getCore(GroupResourceService.class);
    private FavorService favorService = CoreManager.getCore(FavorService.class);

    private IGroupResourceFavor favorTriggerClient = CoreManager.getCore(IGroupResourceFavor.class);
    private LoadingDialog loadingDialog = null;
    /**
     * Page last requested; refresh resets it to 1 and a failed load-more rolls it back by one.
     */
    private int pageIndex = 1;


    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_group_resource;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view from the base class call is ignored; the layout is inflated again here, and
        // this copy is the one returned and shown.
        View rootView = inflater.inflate(R.layout.fragment_group_resource, container, false);
        pullLoadView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.groupResourceRecyclerView);
        searchEntry = (LinearLayout) rootView.findViewById(R.id.search_group_res_entry);
        noDataContent = (RelativeLayout) rootView.findViewById(R.id.no_data_content);
        // initParams has to run first, because initDataView and the first refresh read role,
        // nodeId, fileType and groupId.
        initParams();
        initSearchView();
        initDataView();
        initEditWork();


        ((FileActivity) getActivity()).updateSimpleTitle();
        // Starts with the list shown and the search entry and empty view hidden until the first
        // result arrives.
        showContent();
        // Asks for page one; rows arrive later through updateGroupResource.
        refreshGroupResources();
        return rootView;
    }

    public void initSearchView() {
        searchEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openGroupResSearch(getBaseActivity(), fileType, groupId);
            }
        });
    }

    /**
     * The arguments bundle must be set before this runs; a missing key reads as 0, and fileType 0
     * equals the ALL type's id.
     */
    public void initParams() {
        Bundle bundle = getArguments();
        nodeId = bundle.getLong("nodeId");
        fileType = bundle.getInt("fileType");
        groupId = bundle.getLong("groupId");
        role = bundle.getInt("role");
    }

    /**
     * Paired with removeListener in onDestroyView, so the activity stops calling this listener
     * once the view is destroyed.
     */
    public void initEditWork() {
        ((FileActivity) getActivity()).addListener(editModeListener);
    }

    @Override
    public void onDestroyView() {
        ((FileActivity) getActivity()).removeListener(editModeListener);
        super.onDestroyView();
    }

    public void initDataView() {
        adapter = new FileListAdapter(getActivity(), FileListFragment.this);
        adapter.setRole(role);
        recyclerView = pullLoadView.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(false);
        pullLoadView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                refreshGroupResources();
            }

            @Override
            public void onLoadMore() {
                loadMoreGroupResources();
            }
        });
        pullLoadView.setFooterViewText("加载中...");
        pullLoadView.setAdapter(adapter);
        pullLoadView.setStaggeredGridLayout(1);
        adapter.setOperateListener(new FileListAdapter.OperateListener() {
            @Override
            public void onItemClick(Long nodeId, ResourceInfo resourceInfo) {
                if (resourceInfo == null) {
                    toast("触发事件失败（resourceInfo==null）");
                    return;
                }
                // Folders open by pushing a new fragment for the clicked node with the same type
                // and group, and back navigation pops it; all other rows go to ResourceOpener.
                if (resourceInfo.getType() == FileTypeEnum.FOLDER.getId()) {
                    FileListFragment fragment = new FileListFragment();
                    // The child fragment gets this fragment's "role".
                    Bundle bundle = new Bundle();
                    bundle.putInt("role", role);
                    // This nodeId is the clicked item's node passed to the callback, not the field
                    // of the current fragment.
                    bundle.putLong("nodeId", nodeId);
                    bundle.putInt("fileType", fileType);
                    bundle.putLong("groupId", groupId);
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack(FileListFragment.class.getName());
                    ft.replace(R.id.layout_fragment_container, fragment).commit();
                } else {
                    ResourceOpener.openResourceInfo(getBaseActivity(), resourceInfo);
                }
            }

            @Override
            public void onRename(Long nodeId, String resourceName) {
                // The field is the parent directory and the parameter is the renamed item; the
                // outcome comes back through renameGroupResourceDirectory.
                groupResourceService.renameDirectory(FileListFragment.this.nodeId, nodeId, resourceName);
            }
        });
    }


    /**
     * Wrapped in runOnUiThread so updateGroupResource can call it; showContent has no such wrapper
     * and is only called from onCreateView.
     */
    private void showNoData() {
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchEntry.setVisibility(View.GONE);
                pullLoadView.setVisibility(View.VISIBLE);
                noDataContent.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showContent() {
        searchEntry.setVisibility(View.GONE);
        pullLoadView.setVisibility(View.VISIBLE);
        noDataContent.setVisibility(View.GONE);
    }

    private void showSearchEntry() {
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchEntry.setVisibility(View.VISIBLE);
                pullLoadView.setVisibility(View.VISIBLE);
                noDataContent.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Setting the refresh flag before the request tells updateGroupResource to discard old rows
     * instead of appending.
     */
    public void refreshGroupResources() {
        pullLoadView.setIsRefresh(true);
        pageIndex = 1;
        loadGroupResources(pageIndex);
    }

    /**
     * The page is incremented before the request; if it fails, updateGroupResourceFail undoes it.
     * Example: a failed page 3 sets pageIndex back to 2, so the next pull asks for 3 again.
     */
    public void loadMoreGroupResources() {
        pullLoadView.setIsLoadMore(true);
        ++pageIndex;
        loadGroupResources(pageIndex);
    }

    /**
     * The ALL type goes through loadGroupResources, every other type through reloadGroupResources.
     */
    public void loadGroupResources(int pageIndex) {
        if (fileType == ResourceTypeEnum.ALL.getId()) {
            groupResourceService.loadGroupResources(groupId, nodeId, pageIndex, fileType);
        } else {
            groupResourceService.reloadGroupResources(groupId, nodeId, pageIndex, fileType);
        }
    }

    @Override
    public void getResDownloadUrlSuc(int i, DownloadUrlInfo downloadUrl) {

    }

    @Override
    public void getResDownloadUrlFail(int seq, int errCode, String errString) {

    }


    /**
     * Handles only results for this node, and only while a refresh or load-more is pending; a
     * result with neither flag set returns before anything is cleared.
     */
    @Override
    public void updateGroupResource(final GroupResource groupResource, long groupId, long nodeId) {
        if (this.nodeId == nodeId) {
            if (pullLoadView.isRefresh()) {
                resources.clear();
            } else if (!pullLoadView.isLoadMore()) {
                return;
            }
            adapter.clear();

            // A null resource, null file list or null folder list each count as zero items.
            int LogicResourceSize = 0;
            int folderSize = 0;
            if (groupResource != null) {
                if (groupResource.getLogicResources() != null) {
                    LogicResourceSize = groupResource.getLogicResources().size();
                }
                if (groupResource.getFolders() != null) {
                    folderSize = groupResource.getFolders().size();
                }
            }
            if (LogicResourceSize + folderSize < -1) {
                if (pullLoadView.isLoadMore()) {
                    toast("没数据，到底啦！");
                }
            } else {
                // Folders are added before files; each folder row has resource id 0, its directory
                // node id, an empty url and no thumbnail.
                if (folderSize > 0) {
                    for (ResourceDirectory directory : groupResource.getFolders()) {
                        ResourceInfo tmpResInfo = new ResourceInfo(0l, FileTypeEnum.FOLDER.getId(), 0, directory.getNodeId(), directory.getGroupId(), directory.getNodeName(), "", directory.getCreateTime(), null, 0);
                        tmpResInfo.setResourceCount(directory.getResourceCount());
                        resources.add(tmpResInfo);
                    }
                }

                // A null entry, a null physical file list or a null first physical file skips the
                // file with a log line; an empty physical file list keeps the row with the
                // resource name, no url and size 0.
                if (LogicResourceSize > 0) {
                    for (LogicResource logicResource : groupResource.getLogicResources()) {
                        if (logicResource == null) {
                            Logger2.i(this, "logicResource == null");
                            continue;
                        }
                        List<PhysicalFile> physicalFileList = logicResource.getPhysicalFiles();
                        if (physicalFileList == null) {
                            Logger2.i(this, "physicalFileList null or size ==0");
                            continue;
                        }

                        String url = null;
                        PhysicalFile physicalFile;
                        Long fileSize = 0L;
                        String fileName = logicResource.getResName();
                        if (physicalFileList != null && physicalFileList.size() > 0) {
                            physicalFile = physicalFileList.get(0);
                            if (physicalFile == null) {
                                Logger2.i(this, "physicalFile ==null");
                                continue;
                            }
                            url = physicalFile.getBs2Url();
                            // BT and magnet entries may carry several comma-separated urls; only the first is used
                            if (logicResource.getFileType() == UploadFileType.btVideo.getType() || logicResource.getFileType() == UploadFileType.magnet.getType()) {
                                if (url.contains(",")) {
                                    url = url.split(",")[0];
                                }
                            }
                            // When a physical file exists, its name and size replace the resource
                            // name and the default size of 0.
                            fileName = physicalFile.getFileName();
                            fileSize = physicalFile.getFileSize();
                        }

                        // File rows use the resource id as their node id too, so the node-id
                        // matching in the delete, rename and favor code compares against resource
                        // ids for files.
                        ResourceInfo tmpResInfo = new ResourceInfo(logicResource.getResId(), FileTypeEnum.FILE.getId(),
                                logicResource.getFileType(), logicResource.getResId(), logicResource.getGroupId(),
                                fileName, url,
                                logicResource.getCreateTime(),
                                ThumbHelper.getLogicResourceThumb(logicResource), logicResource.getBtTaskStatus());
                        tmpResInfo.setFileSize(fileSize);
                        resources.add(tmpResInfo);
                    }
                }

                // Favor states are recomputed over the whole list, not just the new page, and
                // replace the previous map.
                favorStates = favorService.getCollectedStates(resources);
                adapter.setData(resources, favorStates);
                // Only the notify is posted to the UI thread; the list and the adapter data are
                // changed on the calling thread.
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

            }
            // If the adapter holds any row, the search entry is shown; if it holds none, the empty
            // view is shown.
            if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                showSearchEntry();
            } else {
                showNoData();
            }

            // Ends the refresh or load-more state, so the next pull can start.
            pullLoadView.setPullLoadMoreCompleted();
        }
    }

    @Override
    public void updateGroupResourceFail(long nodId) {
        // Only a failed load-more for this node rolls back the page, but the pull state is
        // completed for any node id, unlike the success path.
        if (this.nodeId == nodId && pullLoadView.isLoadMore()) {
            --pageIndex;
        }
        pullLoadView.setPullLoadMoreCompleted();
    }

    public Long getNodeId() {
        return nodeId;
    }

    @Override
    public void createGroupResourceDirectory(ResourceDirectory directory, long nodeId) {
        if (this.nodeId == nodeId) {
            // The new folder is appended at the end with the current time as its creation time and
            // marked not collected, without reloading from the server.
            long current = System.currentTimeMillis();
            ResourceInfo tmpResInfo = new ResourceInfo(0l, FileTypeEnum.FOLDER.getId(),
                    0, directory.getNodeId(), directory.getGroupId(),
                    directory.getNodeName(), "", current, null, 0);
            resources.add(tmpResInfo);
            favorStates.put(tmpResInfo.getNodeId(), FavorTypeEnum.NOT_COLLECTED.getId());
            adapter.clear();
            adapter.setData(resources, favorStates);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deleteGroupResourceDirectory(long nodeId) {
        if (this.nodeId == nodeId) {
            // The removed rows come from the adapter's current selection, not from the callback,
            // so the selection must stay unchanged until this callback arrives.
            List<ResourceInfo> selectedResources = adapter.getSelectedResources();
            for (int j = 0; j < selectedResources.size(); j++) {
                for (int i = 0; i < resources.size(); i++) {
                    Long resourceNodeId = resources.get(i).getNodeId();
                    Long selectedNodeId = selectedResources.get(j).getNodeId();
                    // Compares Long values with equals rather than ==, so boxed ids outside the
                    // small-value cache still match, and a null id matches only null.
                    if (resourceNodeId == null ? selectedNodeId == null : resourceNodeId.equals(selectedNodeId)) {
                        favorStates.remove(resources.get(i).getNodeId());
                        resources.remove(i);
                    }
                }
            }
            adapter.clear();
            adapter.setData(resources, favorStates);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void moveGroupResourceDirectory(ResourceDirectory directory, long nodeId, long newNodeId, long directoryId) {

    }

    @Override
    public void renameGroupResourceDirectory(long nodeId, long targetNodeId, String newName) {
        if (this.nodeId == nodeId) {
            for (int i = 0; i < resources.size(); i++) {
                // The row's boxed node id is unboxed for comparison with the long target, and the
                // search stops at the first match.
                if (resources.get(i).getNodeId() == targetNodeId) {
                    resources.get(i).setResName(newName);
                    break;
                }
            }
            // Refills through the base class addAll rather than setData, so the favor map is not
            // passed again here.
            adapter.clear();
            adapter.addAll(resources);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTriggerFavor(long resId, int fileType, int isFavor, String resName) {
        // Sends this fragment's node id with the request, so the triggerFavor callback can be
        // matched back to this list.
        favorTriggerClient.favorResource(resId, fileType, isFavor, nodeId, resName);
    }

    @Override
    public void getFavorInfo(IsFavorResInfo isFavorResInfo) {

    }

    @Override
    public void getFavorInfoFail() {

    }

    @Override
    public void triggerFavor(FavorInfo resInfo, long nodeId, int position) {
        // Stores the favor locally only for results about this node: COLLECTED saves it, and any
        // other value deletes it at the given position.
        if (this.nodeId == nodeId) {
            if (resInfo.getFavor() == FavorTypeEnum.COLLECTED.getId()) {
                favorService.saveFavor(resInfo);
            } else {
                favorService.deleteFavor(resInfo, position);
            }
        }
    }


    @Override
    public void listFavor(List<FavorInfo> resInfoArr) {

    }

    /**
     * Registered with the host activity in initEditWork and removed in onDestroyView, so toolbar
     * edit actions reach this list while its view exists.
     */
    public FileActivity.FileOperateListener editModeListener = new FileActivity.FileOperateListener() {
        @Override
        public void onEditModeChanged(boolean isEditMode) {
            adapter.setMultiSelect(isEditMode);
        }

        @Override
        public void onAllChecked(boolean isAllChecked) {
            adapter.setAllChecked(isAllChecked);
        }

        @Override
        public void onCreateFolder(long modleId, long nodeId, String resName) {
            // The created folder comes back through createGroupResourceDirectory, which appends it
            // only when the node id matches this fragment.
            groupResourceService.createDirectory(modleId, nodeId, resName);
        }

        @Override
        public void onDeleteFile(long directoryId) {
            // Sends one delete per selected row and flags folders; the parent sent is this
            // fragment's nodeId, and directoryId is not used.
            List<ResourceInfo> selectedResources = adapter.getSelectedResources();
            for (int i = 0; i < selectedResources.size(); i++) {
                ResourceInfo resourceInfo = selectedResources.get(i);
                boolean isfolder = resourceInfo.getType() == FileTypeEnum.FOLDER.getId();
                groupResourceService.deleteDirectory(isfolder, nodeId, resourceInfo.getNodeId());
            }
        }

        @Override
        public void onMoveFile(long groupId) {
            // Cast to ArrayList so the selection can go into the Intent extras; any other List
            // type would throw ClassCastException.
            ArrayList<ResourceInfo> selectedResources = (ArrayList<ResourceInfo>) adapter.getSelectedResources();
            if (selectedResources.size() == 0) {
                toast("还没有选择任何项");
            } else if (selectedResources.size() == adapter.getItems().size() && nodeId == 0) {
                toast("不能移动所有文件");
            } else {
                Intent intent = new Intent(getActivity(), MoveFileOperateActivity.class);
                intent.putExtra("checkedList", selectedResources);
                intent.putExtra("parentNodeId", nodeId);
                // The move screen always gets the ALL type, whatever type filters this list.
                intent.putExtra("fileType", ResourceTypeEnum.ALL.getId());
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        }
    };
}
