/*
 * Lists one folder of a group's resources so that a folder can be picked, and opens a new instance
 * of itself for each subfolder tapped. onCreateView registers the fragment with CoreManager.
 * onViewCreated either reuses the cached resourceInfos or asks GroupResourceService for the folder
 * named by the nodeId argument. The answer arrives in updateGroupResource, which acts only when
 * its uuid equals this fragment's nodeId, and lists folders first, then files taken from each
 * resource's first physical file. When a move completes, moveGroupResourceDirectory reloads both
 * folders involved, announces completion and closes the host activity.
 */
package com.alrelix.grouputil.ui.group.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.group.MoveFileOperateActivity;
import com.alrelix.grouputil.ui.group.adapter.FileListAdapter;
import com.alrelix.grouputil.ui.group.adapter.MoveFileListAdapter;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.file.download.bean.DownloadUrlInfo;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.group.clients.GroupResourceOperateNotifyClient;
import com.alrelix.grouputil_core.group.clients.IGroupResourceClient;
import com.alrelix.grouputil_core.group.GroupResourceService;
import com.alrelix.grouputil_core.im.model.FileTypeEnum;
import com.alrelix.grouputil_core.im.model.GroupResource;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.PhysicalFile;
import com.alrelix.grouputil_core.im.model.ResourceDirectory;
import com.alrelix.grouputil_core.im.model.ResourceInfo;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表
 */
public class MoveFileListFragment extends BaseFragment implements FileListAdapter.FavorListener, MoveFileListAdapter.OnItemClickListener, IGroupResourceClient {

    PullLoadMoreRecyclerView resourceList;
    private RecyclerView recyclerView;
    private MoveFileListAdapter adapter;
    /**
     * Read from the arguments by loadNodeResources. It is compared with the ids in incoming
     * callbacks so that only events for the folder shown here are handled.
     */
    private Long nodeId;
    private long groupId;
    private GroupResourceService groupResourceManager = CoreManager.getCore(GroupResourceService.class);
    /**
     * Survives while the view is destroyed on the back stack. When the user returns, onViewCreated
     * shows these items again without a new request.
     */
    private List<ResourceInfo> resourceInfos = new ArrayList<>();
    /**
     * Never changed in this class. It is only passed to the reloads made after a move.
     */
    private int pageNo = 1;
    private int fileType;
    private LoadingDialog loadingDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_group_resource, container, false);
        resourceList = view.findViewById(R.id.groupResourceRecyclerView);
        // Registers this fragment so the resource callbacks below reach it.
        CoreManager.addClient(this);
        return view;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_group_resource;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = resourceList.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(true);
        adapter = new MoveFileListAdapter(BasicConfig.INSTANCE.getAppContext());
        resourceList.setAdapter(adapter);
        resourceList.setStaggeredGridLayout(1);
        adapter.setListener(this);
        // An empty cache means a first visit, so a load is requested. Otherwise the cached items
        // are shown at once.
        if (resourceInfos.size() <= 0)
            loadNodeResources();
        else {
            resourceList.stopLoading();
            adapter.clear();
            adapter.addAll(resourceInfos);
        }
    }

    private void loadNodeResources() {
        Bundle bundle = getArguments();
        nodeId = bundle.getLong("nodeId");
        fileType = bundle.getInt("fileType");
        groupId = bundle.getLong("groupId");
        // Always requests page 1 of the folder. Missing argument keys read as 0.
        groupResourceManager.loadGroupResources(groupId,nodeId, 1, fileType);
    }

    @Override
    public void onItemClick(final Long ResId, final ResourceInfo resourceInfo) {

        if (resourceInfo.getType() == FileTypeEnum.FOLDER.getId()) {
            MoveFileListFragment fileListFragment = new MoveFileListFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("nodeId", ResId);
            bundle.putInt("fileType", fileType);
            bundle.putLong("groupId", groupId);
            fileListFragment.setArguments(bundle);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.addToBackStack(null);
            ft.replace(R.id.layout_fragment_container, fileListFragment).commit();
        } else {
            ToastUtils.show(getActivity(), "只有文件夹才可点击");
            return;
        }
    }

    @Override
    public void getResDownloadUrlSuc(int requestKey, DownloadUrlInfo ossUrl) {
        if (requestKey == 410161348) {
            loadingDialog.dismiss();
            ActivityNavigator.openVideoPlayer(this.getContext(), ossUrl.getBs2Url(),
                    ossUrl.getResName(),
                    -1, null, ossUrl.getResId());
        }
    }

    @Override
    public void getResDownloadUrlFail(int requestKey, int errCode, String errInfo) {
        if (requestKey == 410161348) {
            loadingDialog.dismiss();
            toast("打开失败：" + errInfo + errCode);
        }

    }

    @Override
    public void onTriggerFavor(long groupId, int favorType, int price, String tag) {
    }

    @Override
    public void updateGroupResource(GroupResource groupResource, long nodeId, long uuid) {
        if (this.nodeId == uuid) {
            resourceInfos.clear();
            List<LogicResource> logicResources = groupResource.getLogicResources();
            List<ResourceDirectory> folderList = groupResource.getFolders();
            for (ResourceDirectory folders : folderList) {
                ResourceInfo resourceInfo = new ResourceInfo(0L, FileTypeEnum.FOLDER.getId()
                        , 0, folders.getNodeId(), folders.getGroupId(), folders.getNodeName(), "", folders.getCreateTime(), null, 0);
                resourceInfos.add(resourceInfo);
            }
            // A file is skipped when the resource is null, has no physical files, or its first
            // physical file is null.
            for (LogicResource resource : logicResources) {
                if (resource == null) {
                    Logger2.i(this, "logicResource == null");
                    continue;
                }
                List<PhysicalFile> phyList = resource.getPhysicalFiles();
                if (phyList == null || phyList.size() == 0) {
                    Logger2.i(this, "physicalFileList null or size ==0");
                    continue;
                }
                String logicResName = resource.getResName();
                String name = logicResName;
                String url = null;
                Long fileSize = 0L;
                if (phyList.size() > 0) {
                    PhysicalFile physicalFile = phyList.get(0);
                    if (physicalFile == null) {
                        Logger2.i(this, "physicalFile ==null");
                        continue;
                    }
                    url = physicalFile.getBs2Url();
                    // For these two upload types, only the text before the first comma is kept as
                    // the url, so "a,b" becomes "a".
                    if ((resource.getFileType() == UploadFileType.btVideo.getType() ||
                            resource.getFileType() == UploadFileType.magnet.getType()) && url.contains(",")) //判断是否是磁力链接的任务
                        url = url.split(",")[0]; //解析出bsurl
                    // The name and size come from the first physical file, not from the resource
                    // name.
                    name = physicalFile.getFileName();
                    fileSize = physicalFile.getFileSize();
                }
                // The resource id is passed both as id and as node id, and the url is passed
                // twice.
                ResourceInfo resourceInfo = new ResourceInfo(resource.getResId(), FileTypeEnum.FILE.getId()
                        , resource.getFileType(), resource.getResId(), resource.getGroupId(),
                        name, url, resource.getCreateTime(), url, resource.getBtTaskStatus());
                resourceInfo.setFileSize(fileSize);
                resourceInfos.add(resourceInfo);
            }
            // Replaces the adapter's contents with the rebuilt list.
            resourceList.stopLoading();
            adapter.clear();
            adapter.addAll(resourceInfos);
        }
    }

    @Override
    public void updateGroupResourceFail(long nodeId) {

    }

    public Long getNodeId() {
        return nodeId;
    }

    @Override
    public void createGroupResourceDirectory(ResourceDirectory directory, long parentNodeId) {
        // Appends the new folder to the adapter, not to the resourceInfos cache, and only when its
        // parent is the folder shown here.
        if (nodeId == parentNodeId) {
            List<ResourceInfo>resourceInfo=new ArrayList<>();
            resourceInfo.add(new ResourceInfo(0L, FileTypeEnum.FOLDER.getId()
                    , 0, directory.getNodeId(), directory.getGroupId(), directory.getNodeName(), ""
                    , directory.getCreateTime(), null, 0));
            adapter.addAll(resourceInfo);
        }
    }

    @Override
    public void deleteGroupResourceDirectory(long nodeId) {

    }

    @Override
    public void moveGroupResourceDirectory(ResourceDirectory resourceDirectory, long parentNodeId, long nodeId, long newNodeId) {
        groupResourceManager.loadGroupResources(groupId,newNodeId, pageNo, fileType);
        groupResourceManager.loadGroupResources(groupId,nodeId, pageNo, fileType);
        List<ResourceInfo>resourceInfo=new ArrayList<>();
        resourceInfo.add(new ResourceInfo(0L, FileTypeEnum.FOLDER.getId()
        , 0, resourceDirectory.getNodeId(), resourceDirectory.getGroupId(), resourceDirectory.getNodeName(), ""
                , resourceDirectory.getCreateTime(), null, 0));
        adapter.addAll(resourceInfo);
        GroupResourceOperateNotifyClient.defaultClient.notifyMoveOperateCompleted(1000,true);//请求移动完成
        ((MoveFileOperateActivity)getActivity()).finish();
    }

    @Override
    public void renameGroupResourceDirectory(long parentNodeId, long nodeId, String nodeName) {

    }

    public void onCreateFolder(long groupId, long nodeId, String nodeName) {
        // The created folder comes back through createGroupResourceDirectory.
        groupResourceManager.createDirectory(groupId, nodeId, nodeName);
    }


}
