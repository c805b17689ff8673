/*
 * Shows one directory of a group's picture resources as a three-column pull-to-refresh grid with
 * paging, and acts on file operations from its host FileActivity. Pull-down and scroll-to-end set
 * pageNum and loadingMore, then ask GroupResourceService to reload. The results come back through
 * updateGroupResource, which turns logic resources into ResourceInfo items in resourceList and
 * refills the adapter. resourceList is the fragment's own copy of every loaded item, and the
 * adapter is cleared and refilled from it rather than appended to. Delete and move act on the
 * adapter's selected items, and the deleteGroupResourceDirectory callback prunes resourceList
 * afterwards.
 */
package com.alrelix.grouputil.ui.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.group.FileActivity;
import com.alrelix.grouputil.ui.group.MoveFileOperateActivity;
import com.alrelix.grouputil.ui.group.adapter.RecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.bean.ResourceTypeEnum;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil_core.file.download.bean.DownloadUrlInfo;
import com.alrelix.grouputil_core.group.clients.IGroupResourceClient;
import com.alrelix.grouputil_core.group.GroupResourceService;
import com.alrelix.grouputil_core.im.model.FileTypeEnum;
import com.alrelix.grouputil_core.im.model.GroupResource;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.ResourceDirectory;
import com.alrelix.grouputil_core.im.model.ResourceInfo;
import com.alrelix.grouputil_core.utils.ThumbHelper;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class PictureFragment extends BaseFragment implements FileActivity.FileOperateListener,PullLoadMoreRecyclerView.OnPullLoadMoreListener, IGroupResourceClient {
    @BindView(R.id.groupResourceRecyclerView)
    PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * One-based page number; loadResources sends it only while loadingMore is true and requests
     * page 1 otherwise.
     */
    private int pageNum = 1;
    /**
     * Holds items across pages while loading more, so the adapter can be rebuilt in full after
     * each response.
     */
    private List<ResourceInfo> resourceList = new ArrayList();
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    private Unbinder unbinder;
    LinearLayout searchEntry;
    View noDataView;
    /**
     * Directory id read from the arguments; callbacks naming any other directory are ignored by
     * comparing against it.
     */
    private long nodeId;
    private int fileType;
    private long groupId;
    private GroupResourceService groupResourceService;
    private boolean loadingMore;

    /**
     * The service is fetched once per instance from CoreManager and used for every load and delete
     * here.
     */
    public PictureFragment() {
        this.groupResourceService = CoreManager.getCore(GroupResourceService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_resource, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        noDataView = view.findViewById(R.id.no_data_content);
        noDataView.setVisibility(View.GONE);
        searchEntry = (LinearLayout) view.findViewById(R.id.search_group_res_entry);
        // Requires an arguments bundle; keys that are absent read as 0.
        Bundle args = this.getArguments();
        this.nodeId = args.getLong("nodeId");
        fileType = args.getInt("fileType");
        groupId = args.getLong("groupId");
        //view search entry
        searchEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openGroupResSearch(getBaseActivity(), fileType, groupId);
            }
        });
        return view;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_group_resource;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        this.recyclerView.setVerticalScrollBarEnabled(true);
        // The spinner shown before the first request is ended by setPullLoadMoreCompleted in
        // updateGroupResource.
        this.mPullLoadMoreRecyclerView.setRefreshing(true);
        this.mPullLoadMoreRecyclerView.setFooterViewText("loading");
        this.mPullLoadMoreRecyclerView.setGridLayout(3);//设置宫格 n*3
        this.mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        this.adapter = new RecyclerViewAdapter(this.getActivity());
        this.mPullLoadMoreRecyclerView.setAdapter(this.adapter);
        // The first load runs with loadingMore false, so page 1 is requested.
        this.loadResources();
        ((FileActivity)getActivity()).addListener(this);
    }

    private void loadResources() {
        // Example: after two onLoadMore calls pageNum is 3 and page 3 is requested; after
        // setRefresh the flag is false and page 1 is requested.
        if(this.loadingMore) {
            groupResourceService.reloadGroupResources(this.groupId, this.nodeId, this.pageNum, ResourceTypeEnum.PICTURE.getId());
        }else{
            groupResourceService.reloadGroupResources(this.groupId, this.nodeId, 1, ResourceTypeEnum.PICTURE.getId());
        }
    }

    public void clearData(){
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        Logger2.info(this, "onRefresh");
        this.setRefresh();
    }

    @Override
    public void onLoadMore() {
        Logger2.info(this, "onLoadMore");
        this.loadNextPage();
    }

    /**
     * Empties both the adapter and resourceList and resets paging before requesting page 1, so the
     * next response replaces the list instead of extending it.
     */
    public void setRefresh(){
        this.adapter.clear();
        this.pageNum = 1;
        this.loadingMore = false;
        this.resourceList.clear();
        this.loadResources();
    }

    private void loadNextPage(){
        this.pageNum = this.pageNum + 1;
        // The flag tells updateGroupResource to keep the items already in resourceList.
        this.loadingMore = true;
        this.loadResources();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    @Override
    public void getResDownloadUrlSuc(int reqId, DownloadUrlInfo downloadUrlInfo) {

    }

    @Override
    public void getResDownloadUrlFail(int reqId, int errorCode, String errorMsg) {

    }

    @Override
    public void updateGroupResource(final GroupResource groupResource, long groupId, long nodeId) {
        // Responses for other directories are dropped.
        if(this.nodeId == nodeId){
            this.adapter.clear();
            // On a refresh the old items are discarded; when loading more the new page is
            // appended. Example: page 1 with 5 pictures, then page 2 with 3, leaves 8 in
            // resourceList, and the adapter is cleared and given all 8.
            if(!this.loadingMore){
                this.resourceList.clear();
            }
            for(LogicResource logicResource: groupResource.getLogicResources()){
                // Logic resources with no physical files are skipped; for the rest the first
                // physical file supplies the file name and URL.
                if(logicResource.getPhysicalFiles().size()!=0){
                    ResourceInfo resourceInfo = new ResourceInfo(logicResource.getResId(), FileTypeEnum.FILE.getId(),  logicResource.getFileType(), logicResource.getResId(), logicResource.getGroupId(), logicResource.getPhysicalFiles().get(0).getFileName(),logicResource.getPhysicalFiles().get(0).getBs2Url(), logicResource.getCreateTime(), ThumbHelper.getLogicResourceThumb(logicResource), logicResource.getBtTaskStatus());
                    this.resourceList.add(resourceInfo);
                }
            }

            this.mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            this.adapter.addResources(this.resourceList);
            // The visibility changes and notifyDataSetChanged are posted with runOnUiThread; an
            // empty adapter hides the search entry and shows the no-data view.
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(adapter.getItemCount()<1){
                        searchEntry.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }else{
                        searchEntry.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public long getNodeId() {
        return nodeId;
    }

    @Override
    public void updateGroupResourceFail(long groupId) {

    }

    @Override
    public void createGroupResourceDirectory(ResourceDirectory resourceDirectory, long groupId) {
    }

    @Override
    public void deleteGroupResourceDirectory(long parentResId) {
        // Acts only when the parent is this directory, removing the adapter's currently selected
        // items from resourceList by matching node ids.
        if(this.nodeId == parentResId){
            List<ResourceInfo> deletedList = adapter.getSelectedResources();

            for(int i = 0 ; i<this.resourceList.size();i++){
                for(int j =0; j<deletedList.size(); j++){
                    if(this.resourceList.get(i).getNodeId()==deletedList.get(j).getNodeId()) {
                        this.resourceList.remove(i);
                        // Stepping i back after remove keeps the element that slid into position i
                        // from being skipped.
                        i--;
                        break;
                    }
                }
            }
            // Rebuilds the adapter from the pruned list.
            this.adapter.clear();
            this.adapter.addResources(this.resourceList);
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public void moveGroupResourceDirectory(ResourceDirectory toDirectory, long groupId, long nodeId, long targetParentId) {

    }

    @Override
    public void renameGroupResourceDirectory(long groupId, long nodeId, String newResName) {

    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // Edit mode is passed to the adapter so items can be selected for delete or move.
        this.adapter.setSelectionMode(editMode);
    }

    @Override
    public void onAllChecked(boolean checked) {

    }

    @Override
    public void onCreateFolder(long groudId, long parentNodeId, String newFolderName) {

    }

    @Override
    public void onDeleteFile(long groupId) {
        // Sends one delete request per selected item, flagging folders by their type; the list is
        // updated later in deleteGroupResourceDirectory.
        List<ResourceInfo> deletedList = this.adapter.getSelectedResources();
        for(int i =0;i<deletedList.size();i++){
            ResourceInfo resourceInfo = deletedList.get(i);
            boolean isFolder = resourceInfo.getType() == FileTypeEnum.FOLDER.getId()?true:false;
            this.groupResourceService.deleteDirectory(isFolder, this.nodeId, resourceInfo.getNodeId());
        }
    }

    @Override
    public void onMoveFile(long groudId) {
        // The selection is cast to ArrayList so it can go into the Intent extras; an empty
        // selection only shows a toast.
        ArrayList<ResourceInfo> deletedList = (ArrayList<ResourceInfo>) this.adapter.getSelectedResources();
        if(deletedList.size()==0){
            toast("还没有选择任何项");
            return;
        }
        Intent intent = new Intent(getActivity(), MoveFileOperateActivity.class);
        intent.putExtra("checkedList",deletedList);
        intent.putExtra("parentNodeId", this.nodeId);
        // The file type passed on is ResourceTypeEnum.ALL, not PICTURE.
        intent.putExtra("fileType", ResourceTypeEnum.ALL.getId());
        intent.putExtra("groupId", groudId);
        this.startActivity(intent);
    }

    public void onUploadModeChanged(boolean uploadMode) {

    }

    public RecyclerViewAdapter getAdapter(){
        return this.adapter;
    }
}
