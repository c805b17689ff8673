/*
 * Lists favorites either for the user, when the fragment has no arguments, or for one folder of a
 * group's resource tree, when nodeId, fileType and groupId are passed in, and supports
 * pull-to-refresh and load-more. loadData sends the request through PersonCollectionService, and
 * the results come back later through the @CoreMethod callbacks. Those callbacks fill
 * IndividualAdapter and switch between the list and the empty view. The page and loadingMore
 * fields are shared by the refresh and load-more handlers and by the callbacks, so a failed
 * load-more can step the page back. Clicking a folder pushes a new instance of this fragment,
 * carrying that folder's arguments, onto the back stack.
 */
package com.alrelix.grouputil.ui.profile.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.group.bean.ResourceTypeEnum;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil.ui.profile.ProfileCollectionActivityV1;
import com.alrelix.grouputil.ui.profile.adapter.IndividualAdapter;
import com.alrelix.grouputil.util.ResourceOpener;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.file.download.bean.DownloadUrlInfo;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.group.clients.IGroupResourceClient;
import com.alrelix.grouputil_core.im.model.FileTypeEnum;
import com.alrelix.grouputil_core.im.model.GroupResource;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.PhysicalFile;
import com.alrelix.grouputil_core.im.model.ResourceDirectory;
import com.alrelix.grouputil_core.person.IIndividualCollectionClient;
import com.alrelix.grouputil_core.person.PersonCollectionService;
import com.alrelix.grouputil_core.profile.cache.FavorService;
import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_core.profile.model.TargetInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CollectionListFragment extends BaseFragment implements PullLoadMoreRecyclerView.OnPullLoadMoreListener, IndividualAdapter.ItemActionListener {

    PullLoadMoreRecyclerView pullRecyclerView;
    private List<FavorInfo> favors;
    private RecyclerView recyclerView;
    private IndividualAdapter adapter;
    /**
     * The core service is obtained once per fragment instance and sends both the list requests and
     * the favor cancellations made here.
     */
    private PersonCollectionService favorClient = CoreManager.getCore(PersonCollectionService.class);
    /**
     * True while the pending request is a load-more. It decides whether a result replaces the
     * adapter rows or is appended to them, and whether a failure rolls page back.
     */
    private boolean loadingMore;
    /**
     * A 1-based page number. onRefresh resets it to 1, and onLoadMore increments it before sending
     * the request.
     */
    private int page = 1;
    /**
     * nodeId, fileType and groupId are copied from the arguments on every loadData call. nodeId
     * filters updateGroupResource, and groupId filters updateGroupResourceFail.
     */
    private long nodeId;
    private int fileType;
    private long groupId;
    /**
     * Null when the fragment was created without arguments, which makes loadData choose the
     * personal collection request.
     */
    private Bundle arguments;
    private BaseActivity baseActivity;
    private LoadingDialog dialog = null;

    /**
     * 宿主为 ProfileCollectionActivityV1 时，用于控制标题栏右侧按钮的显示
     *
     * @param baseActivity activity
     */
    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.activity_profile_collection_v1;
    }

    private View noDataView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_profile_collection, container, false);
        noDataView = view.findViewById(R.id.no_data_content);
        pullRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.recyclerView);
        // With this listener in place, onRefresh and onLoadMore drive every later load; the first
        // load is started from onViewCreated.
        pullRecyclerView.setOnPullLoadMoreListener(this);
        // Both the empty view and the list start hidden, and INVISIBLE keeps the list's layout
        // space, until the first result decides which of the two to show.
        showList();
        return view;
    }

    private void showList() {
        noDataView.setVisibility(View.GONE);
        pullRecyclerView.setVisibility(View.INVISIBLE);
    }

    private void showEmptyView() {
        // The change is posted to the UI thread so that the request callbacks can call this
        // method. The title bar's right button is hidden only when the host was set through
        // setBaseActivity and is a ProfileCollectionActivityV1.
        this.getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noDataView.setVisibility(View.VISIBLE);
                pullRecyclerView.setVisibility(View.GONE);
                if (baseActivity != null) {
                    if (baseActivity instanceof ProfileCollectionActivityV1)
                        ((ProfileCollectionActivityV1) baseActivity).getTitleBar().setRightVisible(View.GONE);
                }
            }
        });
    }

    private void hideEmptyView() {
        // Does the reverse of showEmptyView: it shows the list and, for a
        // ProfileCollectionActivityV1 host, the title bar's right button.
        this.getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noDataView.setVisibility(View.GONE);
                pullRecyclerView.setVisibility(View.VISIBLE);
                if (baseActivity != null) {
                    if (baseActivity instanceof ProfileCollectionActivityV1)
                        ((ProfileCollectionActivityV1) baseActivity).getTitleBar().setRightVisible(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initAdapter must run first because it reads the arguments that loadData uses to pick the
        // request mode; if the order were swapped, every instance would load the personal
        // collections.
        initAdapter();
        loadData();
    }

    private void initAdapter() {
        // The adapter starts out empty so that it exists before any callback tries to add rows to
        // it.
        favors = new ArrayList<>();
        adapter = new IndividualAdapter(getActivity());
        adapter.addAll(favors);
        adapter.notifyDataSetChanged();
        adapter.setListener(this);
        recyclerView = pullRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        arguments = getArguments();
    }

    private void loadData() {
        if (arguments == null) {
            if (loadingMore) {
                // A load more asks for the next page and appends it.
                favorClient.getCollections(page);
            } else {
                // A refresh always asks for page 1, whatever value page holds.
                favorClient.getCollections(1);
            }
        } else {
            nodeId = arguments.getLong("nodeId");
            fileType = arguments.getInt("fileType");
            groupId = arguments.getLong("groupId");
            if (loadingMore) {
                // Group mode pages the same way, with the request limited to one group, one folder
                // node and one file type filter.
                favorClient.getGroupResources(groupId, nodeId, fileType, page);
            } else {
                favorClient.getGroupResources(groupId, nodeId, fileType, 1);
            }
        }
    }


    @CoreMethod(targetClass = IIndividualCollectionClient.class)
    public void onGetCollectionsSuc(List<FavorInfo> favors) {
        // A null list is handled like an empty one: on a refresh it shows the empty view, and
        // during a load-more it changes nothing.
        if (favors == null) {
            this.favors = new ArrayList<>();
        } else {
            this.favors = favors;
        }
        if (loadingMore == false) {
            // A refresh replaces the rows, while a load-more keeps them and adds the new batch
            // below.
            adapter.clear();
        }
        if (this.favors != null && this.favors.size() > 0) {
            adapter.addAll(this.favors);
            this.getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            hideEmptyView();
            this.getBaseActivity().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (!loadingMore) {
            // An empty batch shows the empty view only on a refresh; during a load more the rows
            // already loaded stay visible.
            showEmptyView();
        }
        // The pull indicator is ended in every case, including when the batch is empty.
        pullRecyclerView.setPullLoadMoreCompleted();
    }

    @CoreMethod(targetClass = IIndividualCollectionClient.class)
    public void onGetCollectionsFail(String errMsg) {
        // Rolling the page back makes the next load-more ask for the same page again. For example,
        // if page 3 fails, page returns to 2, and the next load-more requests page 3 once more.
        if (loadingMore) {
            page--;
        }
        pullRecyclerView.setPullLoadMoreCompleted();
        ((BaseActivity) getActivity()).postToast("加载失败");
    }

    /**
     * 获取文件夹下的所有的资源（文件和文件夹）
     */
    @CoreMethod(targetClass = IGroupResourceClient.class)
    public void updateGroupResource(GroupResource groupResource, long code, long nodeId) {
        // Only the response for the folder this instance shows is used. A result for any other
        // node is ignored entirely, including the indicator reset.
        if (this.nodeId == nodeId) {
            // The batch is rebuilt from scratch as FavorInfo rows so that one adapter can show
            // both folders and files.
            favors = new ArrayList<>();
            List<LogicResource> logicResources = groupResource.getLogicResources(); //LogicResource是文件的资源
            List<ResourceDirectory> folders = groupResource.getFolders(); //ResourceDirectory是文件夹
            //首先展示文件夹
            if (folders != null) {
                // Folder rows use the node id both as target id and as TargetInfo node id, carry
                // the FOLDER type, and are placed before every file row.
                for (ResourceDirectory resourceDirectory : folders) {
                    FavorInfo model = new FavorInfo();
                    model.setTargetId(resourceDirectory.getNodeId());
                    model.setType(FileTypeEnum.FOLDER.getId());
                    model.setCreateTime(resourceDirectory.getCreateTime());

                    TargetInfo targetInfo = new TargetInfo();
                    targetInfo.setNodeId(resourceDirectory.getNodeId());
                    targetInfo.setNodeName(resourceDirectory.getNodeName());
                    targetInfo.setGroupId(resourceDirectory.getGroupId());

                    model.setTargetInfo(targetInfo);
                    favors.add(model);
                }
            }
            //展示文件
            for (LogicResource logicResource : logicResources) {
                // A null entry is logged and skipped, and the rest of the batch is still
                // processed.
                if (logicResource == null) {
                    Logger2.i(this, "logicResource == null");
                    continue;
                }
                FavorInfo model = new FavorInfo();
                model.setTargetId(logicResource.getResId());
                model.setType(FileTypeEnum.FILE.getId());
                model.setCreateTime(logicResource.getCreateTime());

                TargetInfo targetInfo = new TargetInfo();
                targetInfo.setResId(logicResource.getResId());
                targetInfo.setResName(logicResource.getResName());
                targetInfo.setFileType(logicResource.getFileType());
                targetInfo.setGroupId(logicResource.getGroupId());
                targetInfo.setBtTaskStatus(logicResource.getBtTaskStatus());

                List<PhysicalFile> physicalFiles = logicResource.getPhysicalFiles();
                // Only the first physical file is checked. If it is null, the continue drops the
                // whole resource, while a missing or empty list still adds the row without a file.
                if (physicalFiles != null && physicalFiles.size() != 0) {
                    PhysicalFile physicalFile = physicalFiles.get(0);
                    if (physicalFile == null) {
                        Logger2.i(this, "physicalFile ==null");
                        continue;
                    }
                    String bs2Url = physicalFile.getBs2Url();
                    // For BT and magnet types, the URL is cut down to its first comma-separated
                    // entry, so "u1,u2" becomes "u1". The result is written back into the
                    // response's PhysicalFile, and other types keep their URL as it was.
                    if (logicResource.getFileType() == UploadFileType.btVideo.getType() || logicResource.getFileType() == UploadFileType.magnet.getType()) { //BT、磁力是多url
                        if (bs2Url.contains(","))
                            bs2Url = bs2Url.split(",")[0];
                    }
                    physicalFile.setBs2Url(bs2Url);
                } else {
                    Logger2.i(this, "physicalFileList null or size ==0");
                }
                targetInfo.setPhysicalFile(physicalFiles);
                model.setTargetInfo(targetInfo);
                favors.add(model);
            }
            if (!loadingMore) {
                adapter.clear();
            }
            adapter.addAll(favors);
            // As in onGetCollectionsSuc, the empty view appears only on a refresh.
            if (favors.size() > 0) {
                hideEmptyView();
            } else if (!loadingMore) {
                showEmptyView();
            }
            this.getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            adapter.notifyDataSetChanged();
            pullRecyclerView.setPullLoadMoreCompleted();
        }
    }

    @CoreMethod(targetClass = IGroupResourceClient.class)
    public void updateGroupResourceFail(long groupId) {
        // Failures are matched by group id rather than node id, so a failure for this group rolls
        // back the page and ends the indicator here.
        if (this.groupId == groupId) {
            if (loadingMore) {
                page--;
            }
            pullRecyclerView.setPullLoadMoreCompleted();
            ((BaseActivity) getActivity()).postToast("加载失败");
        }
    }

    @CoreMethod(targetClass = IIndividualCollectionClient.class)
    public void onCancelFavorsSuc(int code, JSONObject result) {
        // Only code 200 counts as success, and any other code returns without a toast. The adapter
        // first drops the deleted rows, and then the local favor cache is updated from the
        // adapter's favor list.
        if (code == 200) {
            getAdapter().removeFavored();
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.postToast("删除成功");
            FavorService favorService = CoreManager.getCore(FavorService.class);
            favorService.deleteFavors(getAdapter().getFavorList());
        }
    }

    @CoreMethod(targetClass = IIndividualCollectionClient.class)
    public void onCancelFavorsFail(String json) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.postToast("删除失败");
    }

    @CoreMethod(targetClass = IGroupResourceClient.class)
    public void getResDownloadUrlSuc(int code, DownloadUrlInfo downloadUrlInfo) {
        // Only this one code value opens the video player with the returned URL, name and resource
        // id. The loading dialog is dismissed first when one has been set.
        if (code == 41032423) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            ActivityNavigator.openVideoPlayer(getContext(), downloadUrlInfo.getBs2Url(), downloadUrlInfo.getResName(),
                    -1, null, downloadUrlInfo.getResId());
        }
    }


    @CoreMethod(targetClass = IGroupResourceClient.class)
    public void getResDownloadUrlFail(int code, int errCode, String msg) {

    }


    @Override
    public void onResourceClick(Long nodeId, FavorInfo model) {
        TargetInfo targetInfo = model.getTargetInfo();
        ResourceOpener.openTargetInfo(getBaseActivity(), targetInfo);
    }

    @Override
    public void onFolderClick(Long nodeId, FavorInfo model) {
        // The child fragment receives the clicked node, the ALL type filter and the row's group,
        // and these arguments make it run in group mode.
        Bundle bundle = new Bundle();
        bundle.putLong("nodeId", nodeId);
        bundle.putInt("fileType", ResourceTypeEnum.ALL.getId());
        bundle.putLong("groupId", model.getTargetInfo().getGroupId());
        CollectionListFragment fragment = new CollectionListFragment();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Adding the transaction to the back stack lets Back return to this folder's fragment.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.layout_fragment_container, fragment).commit();
    }


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public IndividualAdapter getAdapter() {
        return this.adapter;
    }


    public void deleteSelectedFavors() {
        List<FavorInfo> list = getAdapter().getFavorList();
        // An empty selection only shows a hint. Otherwise each selected favor becomes a map of
        // targetId and type, so two selected rows are sent as one cancelFavors request holding two
        // maps.
        if (list != null && list.size() == 0) {
            toast("请先选择要删除的记录");
        } else {
            List<Map<String, Object>> favorParams = new ArrayList<>();
            for (FavorInfo model : list) {
                Map<String, Object> params = new HashMap<>();
                params.put("targetId", model.getTargetId());
                params.put("type", model.getType());
                favorParams.add(params);
            }
            favorClient.cancelFavors(favorParams);
        }
    }


    @Override
    public void onRefresh() {
        // A refresh returns to page 1 and clears loadingMore so that the callbacks replace the
        // rows instead of appending to them.
        loadingMore = false;
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadingMore = true;
        // Load more moves to the next page.
        page++;
        loadData();
    }

}
