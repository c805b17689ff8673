/*
 * Shows a group's resources in a two-column staggered grid under a header, with a button that
 * either opens the group chat or sends a join request. onCreate reads the intent extras and starts
 * loadGroupInfo on a worker thread. That task checks membership, asks the resource service for the
 * first page and requests group info, and the answers arrive in the client callbacks below. When
 * the screen is opened from a search, the first page is held until the searched resource's details
 * arrive; that resource is then placed first and highlighted. Paging and refresh only fetch once
 * isMyGroup is true, and pageNum is the page counter they share.
 */
package com.alrelix.grouputil.ui.group;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.chat.ImGroupChatActivity;
import com.alrelix.grouputil.ui.group.adapter.GroupResourceReviewAdapter;
import com.alrelix.grouputil.ui.group.adapter.ResourceReviewItemDecoration;
import com.alrelix.grouputil.ui.group.bean.ResourceTypeEnum;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil_core.file.download.bean.DownloadUrlInfo;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.GroupResourceService;
import com.alrelix.grouputil_core.group.clients.GetResourceInfoClient;
import com.alrelix.grouputil_core.group.clients.IGroupResourceClient;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.model.GroupResource;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.ResourceDirectory;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.codec.CollectionUtils;
import com.alrelix.grouputil_framework.utils.MainHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupResourceReviewActivity extends BaseActivity implements PullLoadMoreRecyclerView
        .OnPullLoadMoreListener, IGroupResourceClient {
    private static final String TAG = GroupResourceReviewActivity.class.getName();
    /**
     * Resource service, used for page loads through reloadGroupResources and for the searched
     * resource's details through getResourceInfo.
     */
    private GroupResourceService groupClient = CoreManager.getCore(GroupResourceService.class);
    /**
     * Member service, used here for the local group info and the group-info request; getGroupList
     * and joinGroup fetch their own core instance instead.
     */
    private GroupMemberService resourceClient = CoreManager.getCore(GroupMemberService.class);
    /**
     * Group whose resources are listed; 0 when the intent has no groupId.
     */
    private long groupId = 0;
    private long cursorId = -1;
    /**
     * Folder passed to every reloadGroupResources call; it is never changed, so each request uses
     * -1.
     */
    private long folderId = -1;
    /**
     * Page sent with each load: it starts at 1, onLoadMore adds one before requesting, and
     * resetResources puts it back to 1 on refresh.
     */
    private int pageNum = 1;
    /**
     * Resource looked up after a search-origin load and highlighted with setHighlight; -1 when
     * absent.
     */
    private long resId = -1;
    /**
     * Id handed to the adapter's setHighlightResId in onCreate; -1 when the intent has no
     * sourceId.
     */
    private long sourceId = -1;
    @BindView(R.id.pullLoadMoreRecyclerView)
    PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    @BindView(R.id.search_null_layout)
    View search_null_layout;
    @BindView(R.id.btn_join_group)
    Button btnJoinGroup;
    private RecyclerView recyclerView;
    private GroupResourceReviewAdapter adapter;
    /**
     * Written on the worker thread once getGroupList contains groupId; it gates paging and refresh
     * and decides whether the button opens the chat or sends a join request.
     */
    private boolean isMyGroup = false;
    /**
     * Set first from getGroupInfo in loadGroupInfo and then from requestGroupInfoSuc; it is passed
     * to the chat screen as it stands, null included.
     */
    GroupInfo groupInfo = null;
    private boolean isFromSearch;
    /**
     * First page held while the searched resource's details are fetched; requestGetResourceInfoSuc
     * acts only when it is non-null.
     */
    private GroupResource groupResource;
    /**
     * Posts work from the worker thread in loadGroupInfo back to the main thread, where views may
     * be touched.
     */
    MainHandler uiHandler = new MainHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_review);
        groupId = getIntent().getLongExtra("groupId", 0);
        isFromSearch = getIntent().getBooleanExtra("isFromSearch", false);
        sourceId = getIntent().getLongExtra("sourceId", -1);
        Logger2.info(TAG, "groupId:%d", groupId);
        // An applyGroup extra of 1 shows the same toast that addGroupSuc shows for join mode 0.
        if (getIntent().getIntExtra("applyGroup", 0) == 1) {
            postToast("您已经向该群提交入群申请");
        }
        // resId has to be sent as an int extra; when it is absent the default -1 is widened to a
        // long.
        resId = Long.valueOf(getIntent().getIntExtra("resId", -1) + "");
        recyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(true);
        // isMyGroup is still false at this point, so the refresh indicator starts off.
        mPullLoadMoreRecyclerView.setRefreshing(isMyGroup);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        adapter = new GroupResourceReviewAdapter(this);
        // The highlight id is set before the adapter gets any data, so the first page is drawn
        // with it.
        adapter.setHighlightResId(sourceId);
        mPullLoadMoreRecyclerView.setStaggeredGridLayout(2);
        // Spacing between grid cells: 10dp converted to pixels.
        recyclerView.addItemDecoration(new ResourceReviewItemDecoration(TitleBar.dpToPx(10)));
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        // Inflated with the RecyclerView as parent for layout params but not attached (false); the
        // adapter shows it as its header.
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_group_setting_title, recyclerView, false);
        adapter.setHeaderView(view);
        loadGroupInfo();
    }

    /**
     * Runs on TaskExecutor with no delay so the list, info and resource calls stay off the main
     * thread; every view change inside is posted through uiHandler.
     */
    private void loadGroupInfo() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<GroupInfo> list = CoreManager.getCore(GroupMemberService.class).getGroupList(getUid());
                // isMember walks the returned list, so getGroupList must not return null here.
                if (isMember(list)) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            btnJoinGroup.setText("进入群聊");
                            btnJoinGroup.setBackgroundResource(R.drawable.shape_add_group_resource_bg);
                        }
                    });
                    // Set after the button change is posted; onRefresh, onLoadMore and joinGroup
                    // read it later on the main thread.
                    isMyGroup = true;
                }
                // The first page is requested for members and non-members alike; the page comes
                // back through updateGroupResource.
                groupClient.reloadGroupResources(groupId, folderId, pageNum, ResourceTypeEnum.ALL.getId());
                // The locally returned info is shown at once if present, and the requestGroupInfo
                // call below may replace it when its answer arrives.
                groupInfo = resourceClient.getGroupInfo(groupId);
                if (groupInfo != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setGroupInfo(groupInfo);
                        }
                    });
                }
                // request code 123456 is answered in requestGroupInfoSuc
                resourceClient.requestGroupInfo(123456, groupId);
            }
        }, 0);
    }

    /**
     * The answer is handled in requestGetResourceInfoSuc, which does not compare the request code.
     */
    private void requestResourceInfo() {
        groupClient.getResourceInfo(12345678, resId);
    }

    @Override
    public void onRefresh() {
        Logger2.debug(this, "onRefresh");
        // Non-members get no reload; the pull indicator is still stopped so the spinner does not
        // hang.
        if (isMyGroup) {
            // The adapter is cleared and the page is reset to 1 before the reload, so refreshed
            // items are not appended to the old ones.
            resetResources();
            groupClient.reloadGroupResources(groupId, folderId, pageNum, ResourceTypeEnum.ALL.getId());
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    private void resetResources() {
        adapter.clearResources();
        pageNum = 1;
    }

    @Override
    public void onLoadMore() {
        // Example: after the first page (1), each scroll to the bottom asks for page 2, then 3,
        // and so on; non-members only get the indicator stopped.
        if (isMyGroup) {
            Logger2.debug(this, "onLoadMore");
            pageNum++;
            groupClient.reloadGroupResources(groupId, folderId, pageNum, ResourceTypeEnum.ALL.getId());
        }
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    @OnClick(R.id.btn_join_group)
    public void joinGroup() {
        // Members go straight to ImGroupChatActivity with targetId and groupInfo, and finish()
        // takes this screen off the stack.
        if (isMyGroup) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("targetId", groupId);
            map.put("groupInfo", groupInfo);
            ActivityNavigator.startActivityWithExtras(GroupResourceReviewActivity.this, ImGroupChatActivity.class, map);
            finish();
        } else {
            // request code 511153135 is answered in addGroupSuc
            CoreManager.getCore(GroupMemberService.class).joinGroup(511153135, groupId, "");
            Logger2.info(TAG, "joinGroup onClick...");
        }
    }

    @Override
    public void getResDownloadUrlSuc(int reqCode, DownloadUrlInfo info) {
    }

    @Override
    public void getResDownloadUrlFail(int reqCode, int stateCode, String erroMsg) {
    }

    @Override
    public void updateGroupResource(final GroupResource resource, long folderId, long pageCursor) {
        // Only pages whose cursor is -1 are handled; any other cursor is ignored.
        if (pageCursor == -1) {
            // Search-origin pages are not shown yet: they are stored and the searched resource's
            // details are requested first.
            if (isFromSearch) {
                groupResource = resource;
                requestResourceInfo();
            } else {
                // && binds before ||, so the toast shows for a null resource, or when folders are
                // null and the resource list is empty; a non-null folder list with no resources
                // gives no toast.
                if (resource == null || resource.getFolders() == null && resource.getLogicResources().size() == 0) {
                    toast("没数据，到底啦！");
                }
                if (resource == null) {
                    return;
                }
                // The page goes to the adapter on the calling thread, while the redraw and the
                // empty-view toggle below run on the main thread.
                adapter.addResources(resource.getLogicResources());
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        // The empty view follows this page's list only, not the total the adapter
                        // holds.
                        if (CollectionUtils.isNullOrEmpty(resource.getLogicResources())) {
                            search_null_layout.setVisibility(View.VISIBLE);
                        } else {
                            search_null_layout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    @CoreMethod(targetClass = GetResourceInfoClient.class)
    public void requestGetResourceInfoSuc(int code, final LogicResource resource) {
        // Acts only after a search-origin page was stored in updateGroupResource.
        if (null != groupResource) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    adapter.setHighlight(true, resId);
                    // The searched resource moves to the head of the stored page, and any other
                    // copy of it is dropped.
                    List list = placeResourceFirst(groupResource.getLogicResources(), resource);
                    if (CollectionUtils.isNullOrEmpty(list)) {
                        search_null_layout.setVisibility(View.VISIBLE);
                    } else {
                        search_null_layout.setVisibility(View.GONE);
                    }
                    adapter.addResources(list);
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @CoreMethod(targetClass = GetResourceInfoClient.class)
    public void requestGetResourceInfoFail(int requestId, int errorCode, String errorMsg) {
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupInfoSuc(int reqCode, final GroupInfo info) {
        // Only the answer to loadGroupInfo's request is taken. groupInfo is replaced even with
        // null, but the adapter is only updated with non-null info.
        if (reqCode == 123456) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    groupInfo = info;
                    if (info != null) {
                        adapter.setGroupInfo(info);
                    }
                }
            });
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void addGroupSuc(int requestCode, int groupMode, long groupId) {
        if (requestCode == 511153135) {
            // Modes 1 and 2 both open the chat and close this screen. They pass groupInfo, which
            // may still be null if it has not been loaded yet.
            if (groupMode == 1) {
                Map<String, Object> map = new HashMap<>();
                map.put("targetId", groupId);
                map.put("groupInfo", groupInfo);
                ActivityNavigator.startActivityWithExtras(GroupResourceReviewActivity.this, ImGroupChatActivity.class, map);
                finish();
            } else if (groupMode == 0) {
                // Join modes 0, -104 and -7 each only show a toast and keep this screen open; any
                // other mode does nothing.
                postToast("您已经向该群提交入群申请");
            } else if (groupMode == -104) {
                postToast("群成员已满");
            } else if (groupMode == -7) {
                postToast("入群申请被拒绝，24小时后方可重新申请");
            } else if (groupMode == 2) {
                Map<String, Object> map = new HashMap<>();
                map.put("targetId", groupId);
                map.put("groupInfo", groupInfo);
                ActivityNavigator.startActivityWithExtras(GroupResourceReviewActivity.this, ImGroupChatActivity.class, map);
                finish();
            }
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void addGroupFail() {
    }

    @Override
    public void updateGroupResourceFail(long l) {
    }

    @Override
    public void createGroupResourceDirectory(ResourceDirectory directory, long l) {
    }

    @Override
    public void deleteGroupResourceDirectory(long l) {
    }

    @Override
    public void moveGroupResourceDirectory(ResourceDirectory directory, long srcParentId, long dstParentId, long rootId) {
    }

    @Override
    public void renameGroupResourceDirectory(long dirGroupId, long id, String newName) {
    }

    /**
     * Linear scan matching gid against groupId; the list must be non-null, and an empty list gives
     * false.
     */
    private boolean isMember(List<GroupInfo> list) {
        Iterator<GroupInfo> it = list.iterator();
        while (it.hasNext()) {
            GroupInfo groupInfo = it.next();
            if (groupInfo.getGid() == groupId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stays false until the background check in loadGroupInfo finds groupId in the user's group
     * list.
     */
    public boolean getIsMyGroup() {
        return isMyGroup;
    }

    /**
     * Returns a new list with logicResource at the head and every entry sharing its resId removed.
     * Example: [A, B, C] with B gives [B, A, C], and with D not in the list gives [D, A, B, C]. A
     * null logicResource with a non-empty list returns the same list object unchanged, and an
     * empty list yields a one-element list holding logicResource.
     */
    private List<LogicResource> placeResourceFirst(List<LogicResource> list, LogicResource logicResource) {
        LinkedList<LogicResource> newList = new LinkedList<>();
        for (int i = 0; i < list.size(); i++) {
            if (logicResource == null)
                return list;
            // getResId() is compared with equals, so the searched resource's id must be non-null.
            if (logicResource.getResId().equals(list.get(i).getResId())) {
                continue;
            } else {
                newList.add(list.get(i));
            }
        }
        newList.addFirst(logicResource);
        return newList;
    }
}
