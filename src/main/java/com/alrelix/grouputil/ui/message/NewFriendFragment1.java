package com.alrelix.grouputil.ui.message;

import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.BaseAdapter;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.message.items.GroupSystemMsgItem;
import com.alrelix.grouputil.ui.message.presenter.FriendSysMsgPresenter;
import com.alrelix.grouputil.ui.message.view.FriendSysMsgView;
import com.alrelix.grouputil.widget.dialog.ActionDialog;
import com.alrelix.grouputil.widget.viewpager.fragment.ListViewFragment;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.im.friend.FriendCoreClient;
import com.alrelix.grouputil_core.push.entity.ImUriEnum;
import com.alrelix.grouputil_core.systemmsg.entity.CommSystemMsgInfo;
import com.alrelix.grouputil_core.systemmsg.entity.GroupSystemMsgInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PBuddyChangeInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.list.ListItem;
import com.alrelix.grouputil_framework.list.ListItemAdapter;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.utils.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lists the friend system notices: friend requests (answered with agree or refuse), accepted
 * requests, ended friendships and refused requests. Rows are built on a TaskExecutor worker and
 * handed to the main looper through uiHandler; names and avatars missing from the cache are fetched
 * by the presenter and patched into the rows on screen. The second page of SystemMessageActivity.
 */
public class NewFriendFragment1 extends ListViewFragment implements FriendSysMsgView {
    public static final String TAG = NewFriendFragment1.class.getName();

    /**
     * The four messages uiHandler handles. The refresh kinds replace the list and end the refresh.
     * The load-more kinds append rows and end the footer.
     */
    private static final int TYPE_REFRESH_DATA = 0;
    private static final int TYPE_REFRESH_NO_DATA = 1;
    private static final int TYPE_LOADMORE_DATA = 2;
    private static final int TYPE_LOADMORE_NO_DATA = 3;

    ListItemAdapter adapter;
    FriendSysMsgPresenter presenter;
    /**
     * Rows waiting for the name and avatar of the user they are about.
     */
    CopyOnWriteArrayList<GroupSystemMsgInfo> pendingUserMsgs = new CopyOnWriteArrayList<>();
    /** key为msgId */
    volatile Map<Long, GroupSystemMsgItem> msgItemMap = new HashMap<>();
    /**
     * SystemMessageActivity turns load-more off while the other page is shown.
     */
    private boolean loadMoreEnabled = true;

    MainHandler uiHandler = new MainHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // This runs on the main looper, and worker threads reach the adapter only through
            // these messages. An empty TYPE_REFRESH_DATA page keeps the old rows but still ends
            // the refresh.
            switch (message.what) {
                case TYPE_REFRESH_DATA: {
                    List<ListItem> items = (List<ListItem>) message.obj;
                    if (items != null && items.size() > 0) {
                        adapter.setItems(items);
                    }
                    showListOrEmpty();
                    stopRefresh();
                    break;
                }
                case TYPE_REFRESH_NO_DATA:
                    showListOrEmpty();
                    stopRefresh();
                    break;
                case TYPE_LOADMORE_DATA: {
                    List<ListItem> items = (List<ListItem>) message.obj;
                    if (items != null && items.size() > 0) {
                        adapter.addItems(items);
                    }
                    // The second argument is true when a page arrived and false when none did, as
                    // in TYPE_LOADMORE_NO_DATA.
                    setLoadingComplete(false, true);
                    break;
                }
                case TYPE_LOADMORE_NO_DATA:
                    setLoadingComplete(false, false);
                    break;
                default:
                    break;
            }
        }
    };

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.fragment_systemmsg_list;
    }

    @Override
    protected void initViews(View rootView) {
    }

    @Override
    protected void initState() {
        // There is one view type because buildItems only ever makes GroupSystemMsgItem rows with
        // view type 0.
        adapter = new ListItemAdapter() {
            @Override
            public int getViewTypeCount() {
                return 1;
            }
        };
        presenter = new FriendSysMsgPresenter(this);
        presenter.attach(getActivity().getApplicationContext());
    }

    @Override
    protected BaseAdapter createAdapter() {
        return adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    protected void loadData() {
        queryFriendSysMsgs();
    }

    @Override
    protected void onRefresh() {
        queryFriendSysMsgs();
    }

    @Override
    protected void onLoadMore() {
        // With load-more off, the footer is ended at once and no page is requested.
        if (!loadMoreEnabled) {
            setLoadingComplete(false, true);
            return;
        }
        // The msgId of the last row is the cursor of the next page; -1 when there is none.
        long msgId = -1;
        int count = adapter.getCount();
        // Only a GroupSystemMsgItem carries a msgId. Any other last row leaves the cursor at -1.
        if (count > 0 && adapter.getItemAt(count - 1) instanceof GroupSystemMsgItem) {
            msgId = ((GroupSystemMsgItem) adapter.getItemAt(count - 1)).getData().getImPushMessage().getMsgId();
        }
        presenter.setReadState(false, msgId);
    }

    private void queryFriendSysMsgs() {
        // A refresh always starts with no cursor.
        presenter.setReadState(true, -1L);
        setLoadDisabled(true);
    }

    private void showListOrEmpty() {
        if (adapter.getCount() > 0) {
            attachAdapter();
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onRefreshMsgs(boolean success, final List<PushMessage2SystemMsg> messages, int allCount) {
        // A refresh drops the waiting rows and the msgId map before the new page is built.
        // Load-more keeps them, so earlier rows still take user updates.
        pendingUserMsgs.clear();
        msgItemMap.clear();
        if (messages != null && messages.size() > 0) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Rows are built, and their missing uids queued with addPendingUid, before the
                    // notices are deleted and loadData runs.
                    buildItems(messages, true);
                    // Friend notices are read once shown.
                    presenter.deleteMsgs(PushMessage2SystemMsg.TYPE_FRIEND);
                    presenter.loadData();
                }
            }, 0L);
        } else {
            // With no messages, the old rows stay and the list or empty view is shown.
            uiHandler.sendEmptyMessage(TYPE_REFRESH_NO_DATA);
        }
    }

    @Override
    public void onLoadMoreMsgs(boolean success, final List<PushMessage2SystemMsg> messages, int allCount) {
        if (messages != null && messages.size() > 0) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    buildItems(messages, false);
                    presenter.loadData();
                }
            }, 0L);
        } else {
            uiHandler.sendEmptyMessage(TYPE_LOADMORE_NO_DATA);
        }
    }

    @Override
    public void onRefreshFail(int type) {
        uiHandler.sendEmptyMessage(TYPE_REFRESH_NO_DATA);
    }

    @Override
    public void onLoadMoreFail(int crruentPage) {
        uiHandler.sendEmptyMessage(TYPE_LOADMORE_NO_DATA);
    }

    @Override
    public void onMsgDeleted(final long msgId) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only rows still in msgItemMap can be removed. The empty view appears when the
                // last row goes.
                GroupSystemMsgItem item = msgItemMap.get(msgId);
                if (item != null) {
                    adapter.removeItem(item);
                    if (adapter.getCount() <= 0) {
                        showEmptyView();
                    }
                }
            }
        });
    }

    @Override
    public void onAllMsgDeleted() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.clearItems();
                showEmptyView();
            }
        });
    }

    /**
     * Fills in the name and avatar of every waiting row whose user arrived.
     */
    @Override
    public void onFriendListLoaded(List<UserInfo> friendList) {
        if (friendList == null || friendList.isEmpty()) {
            return;
        }
        // CopyOnWriteArrayList lets rows be removed inside the loop while it goes on over its
        // snapshot. Every waiting row with a matching uid is patched, not only the first.
        for (final GroupSystemMsgInfo info : pendingUserMsgs) {
            for (final UserInfo user : friendList) {
                if (user != null && user.getUid() == info.getId()) {
                    final GroupSystemMsgItem item = msgItemMap.get(info.getImPushMessage().getMsgId());
                    pendingUserMsgs.remove(info);
                    if (item != null) {
                        // The row is patched on the main thread. redraw only touches the screen
                        // while the row is bound.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                item.updateTitleAndLogo(user.getNick(), user.getAvatar());
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onFriendAnswer(CommSystemMsgInfo systemMsgInfo, String op) {
        // The row is found by msgId. One no longer in msgItemMap is left unchanged.
        final GroupSystemMsgItem item = msgItemMap.get(systemMsgInfo.getImPushMessage().getMsgId());
        if (item != null) {
            final String text = op;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    item.updateItemUI(text);
                }
            });
        }
    }

    @Override
    public void onFriendAnswerFail() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                toast("操作失败，请重试！");
            }
        });
    }

    /**
     * Friend requests, accepted requests, ended friendships and refused requests become rows; any
     * other notice is skipped. One message is posted to uiHandler once the whole page is built.
     */
    private void buildItems(List<PushMessage2SystemMsg> messages, boolean isRefresh) {
        // A message is posted even when every notice was skipped. For a refresh, that empty list
        // keeps the old rows.
        List<ListItem> items = new ArrayList<>(messages.size());
        for (PushMessage2SystemMsg msg : messages) {
            String uri = msg.getUri();
            String text = null;
            if (ImUriEnum.ADD_BUDDY.getUri().equals(uri)) {
                text = "请求添加你为好友";
            } else if (ImUriEnum.BUDDY_CHANGE.getUri().equals(uri)) {
                PBuddyChangeInfo change = parseIds(msg);
                // Flag 2 reads as became friends. Any other flag, or data that cannot be read,
                // reads as friendship ended.
                text = change != null && change.flag == 2 ? "已成为你的好友" : "已解除好友关系";
                // ACTION_OP hides the agree and refuse buttons, so only friend requests keep them.
                msg.setOp(PushMessage2SystemMsg.ACTION_OP);
            } else if (ImUriEnum.DISAGREE_ADDBUDDY.getUri().equals(uri)) {
                text = "拒绝了你的好友请求";
                msg.setOp(PushMessage2SystemMsg.ACTION_OP);
            }
            if (text == null) {
                continue;
            }
            // Until the user arrives, the row's title is the uid as text and the logo is the
            // default one.
            long uid = otherUid(msg);
            UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfo(uid);
            GroupSystemMsgInfo info = new GroupSystemMsgInfo(new SpannableStringBuilder(text),
                    userInfo != null ? userInfo.getNick() : String.valueOf(uid),
                    userInfo != null ? userInfo.getAvatar() : null, 0, uid, msg);
            GroupSystemMsgItem item = new GroupSystemMsgItem(getContext(), 0, info, itemListener);
            msgItemMap.put(msg.getMsgId(), item);
            items.add(item);
            // Uids the presenter already reports as missing are not queued again, so their rows
            // keep the uid as title.
            if (userInfo == null && !presenter.isMissingUid(uid)) {
                presenter.addPendingUid(uid);
                pendingUserMsgs.add(info);
            }
        }
        // One message carries the whole page, so the adapter changes once per page.
        Message message = new Message();
        message.what = isRefresh ? TYPE_REFRESH_DATA : TYPE_LOADMORE_DATA;
        message.obj = items;
        uiHandler.sendMessage(message);
    }

    /**
     * The user a notice is about: of the two ids in its data, the one that is not this account;
     * without data, the sender of the push.
     */
    private long otherUid(PushMessage2SystemMsg msg) {
        // Example: with self 100, data uid 100 and bid 200 gives 200. A uid of 0, or one equal to
        // self, falls through to bid and then to the push sender.
        long self = CoreManager.getCore(AccountStore.class).getAccountUid();
        PBuddyChangeInfo ids = parseIds(msg);
        if (ids != null && ids.getUid() > 0 && ids.getUid() != self) {
            return ids.getUid();
        }
        if (ids != null && ids.getBid() > 0 && ids.getBid() != self) {
            return ids.getBid();
        }
        return msg.getUid();
    }

    /**
     * The two user ids a notice's data carries, or null when it has none or cannot be read.
     */
    private PBuddyChangeInfo parseIds(PushMessage2SystemMsg msg) {
        try {
            // Any RuntimeException while reading is logged and treated as no data.
            return JsonUtils.fromJson(msg.getData(), PBuddyChangeInfo.class);
        } catch (RuntimeException e) {
            Logger2.error(TAG, e);
            return null;
        }
    }

    private void answer(GroupSystemMsgInfo data, int agree, String op) {
        // An account uid of 0 stops the answer before anything is sent.
        if (CoreManager.getCore(AccountStore.class).getAccountUid() == 0) {
            toast("uid = 0 请检查是否已登录");
            return;
        }
        if (checkNetToast()) {
            PushMessage2SystemMsg msg = data.getImPushMessage();
            // The server, the friend core and the row all get the answer. The row is marked
            // answered at once, without waiting for a reply.
            presenter.answerFriend(msg.getUri(), msg.getMsgId(), op);
            CoreManager.getCore(FriendCoreClient.class).answerAddFriend(agree, data);
            onFriendAnswer(data, op);
        }
    }

    private final GroupSystemMsgItem.GroupSystemMsgAdapterCallback itemListener = new GroupSystemMsgItem.GroupSystemMsgAdapterCallback() {
        @Override
        public void onAgree(GroupSystemMsgInfo data) {
            // 1 means agree and 0 means refuse. The op text is what the row shows in place of the
            // buttons.
            answer(data, 1, "已同意");
        }

        @Override
        public void onRefuse(GroupSystemMsgInfo data) {
            answer(data, 0, "已拒绝");
        }

        @Override
        public void onContentClick(GroupSystemMsgInfo data) {
            // getUserInfo may return null for an uncached user, as buildItems also allows for.
            UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfo(data.getId());
            ActivityNavigator.openProfileInfo(getContext(), userInfo, false);
        }

        @Override
        public void onContentLongClick(final GroupSystemMsgInfo data) {
            ActionDialog deleteDialog = new ActionDialog("删除该通知", new ActionDialog.ActionListener() {
                @Override
                public void onAction() {
                    // The row goes away only once onMsgDeleted comes back with this msgId.
                    presenter.deleteMsg(data.getImPushMessage().getMsgId());
                }
            });
            List<ActionDialog> actions = new ArrayList<>(1);
            actions.add(deleteDialog);
            getDialogManager().showActionDialog(actions);
        }
    };
}
