package com.alrelix.grouputil.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.MainTabFragment;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.message.adapter.MsgAdapter;
import com.alrelix.grouputil.widget.basepopup.PopupManager;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.ILoginSucClient;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.im.bean.RecentMessage;
import com.alrelix.grouputil_core.im.bean.SecretaryChecker;
import com.alrelix.grouputil_core.im.friend.FriendCoreClient;
import com.alrelix.grouputil_core.im.friend.client.IImFriendCoreClient;
import com.alrelix.grouputil_core.im.group.client.IImGroupMessageCoreClient;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.push.IPushClient;
import com.alrelix.grouputil_core.systemmsg.entity.PKickingGrpMembersInfo;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.MainHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.litepal.crud.callback.FindCallback;

public class NewRecentMessageFragment extends MainTabFragment {

    private static final String TAG = NewRecentMessageFragment.class.getSimpleName();
    private Context context;

    MsgAdapter messageAdapter;//消息适配器
    List<RecentMessage> recentMessages;

    RecentMessage selectedMessage;//当前选中消息

    RecyclerView recyclerView;
    View rootView;
    View emptyView;

    //titleBar
    TitleBar titleBar;
    TextView mainTitleView;
    TextView noNetView;

    /**
     * Written by the scroll listener on the main thread and read from core callbacks, hence
     * volatile; while true, refresh requests are dropped rather than queued.
     */
    private volatile boolean isScrolling = false;

    /**
     * Message 0 is the only signal used to push list changes to the screen; grpKickingMe posts it
     * and updateMessages dispatches it on the main thread after changing recentMessages.
     */
    MainHandler uiHandler = new MainHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A zero size skips the adapter notify but still refreshes the empty view, so
                    // clearing the list leaves stale rows shown while the empty view logic reads
                    // the adapter's count.
                    if (recentMessages.size() > 0) {
                        messageAdapter.notifyDataSetChanged();
                    }
                    updateEmptyView(messageAdapter);
                    hideStatus();
                    break;
            }
        }
    };


    public static NewRecentMessageFragment newInstance() {
        return new NewRecentMessageFragment();
    }

    public NewRecentMessageFragment() {
        recentMessages = new ArrayList<>();//数据存储
    }

    @Override
    public void onDoubleSelected() {

    }

    /**
     * 再次点击当前底部标签时刷新最近会话列表
     */
    @Override
    public void onSameItemClick() {
        super.onSameItemClick();
        refreshRecentChats();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_recent_message, container, false);
        context = getActivity();
        initRecyclerView(rootView);
        setupAdapter();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.debug(TAG, "onActivityCreated reqPullLastChatList");
        requestLastChatList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug(TAG,"onResume");
        if (isNetworkAvailable()) {
            setNoNetVisible(View.GONE);
        } else {
            setNoNetVisible(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires the list to be serializable; the ArrayList from the constructor is,
        // but a list handed in from elsewhere may not be.
        outState.putSerializable("save_state", (Serializable) recentMessages);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // The restored list replaces the field, so the adapter is rebuilt on it.
            recentMessages = (List<RecentMessage>) savedInstanceState.getSerializable("save_state");
            setupAdapter();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.debug(TAG,"setUserVisibleHint %b",isVisibleToUser);
        if (isVisibleToUser) {
            Logger2.debug(TAG,"setUserVisibleHint reqPullLastChatList");
        }
    }

    /**
     * 网络断开
     */
    @Override
    public void change2NoConnection() {
        super.change2NoConnection();
        Logger2.debug(TAG,"change2NoConnection");
        setNoNetVisible(View.VISIBLE);
    }

    /**
     * 网络恢复连接
     */
    @Override
    public void noNetChangeConnect() {
        super.noNetChangeConnect();
        Logger2.debug(TAG,"noNetChangeConnect");
        setNoNetVisible(View.GONE);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.im_listview);
        // The application context keeps the layout manager from holding the activity.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context.getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    isScrolling = true;
                }
            }
        });
        emptyView = view.findViewById(R.id.empty_data_view);

        initTitleBar(view);
    }

    /**
     * 初始化TitleBar
     */
    private void initTitleBar(View view) {

        titleBar = (TitleBar) view.findViewById(R.id.title_bar);

        View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_title, null);
        titleBar.setCustomTitle(titleView);

        mainTitleView = (TextView) titleBar.findViewById(R.id.main_title);
        mainTitleView.setText(R.string.message_str);

        noNetView = (TextView) titleBar.findViewById(R.id.no_net_view);

        titleBar.setRightVisible(View.VISIBLE);
        titleBar.addIconAction(new TitleBar.IconAction(R.drawable.chat_input_box_more_press) {
            @Override
            public void onClick(View v) {
                PopupManager.getInstance().showMoreMenu(v, getActivity());
            }
        });
    }

    /**
     * 设置titleBar是否有网状况
     *
     * @param visible
     */
    private void setNoNetVisible(int visible) {
        if (noNetView != null) {
            noNetView.setVisibility(visible);
        }
    }

    /**
     * 设置RecyclerView适配器
     */
    private void setupAdapter() {
        // The adapter shares the recentMessages list by reference, so every add, remove and sort
        // on that list changes what it shows once notified.
        messageAdapter = new MsgAdapter(context, recentMessages, messageItemListener);
        recyclerView.setAdapter(messageAdapter);
    }

    /**
     * 登录状态请求会话列表，否则显示未登录
     */
    private void requestLastChatList() {
        if (isLogined()) {
            hideStatus();
            Logger2.debug(TAG, "reqPullFriendsList");
            Logger2.debug("查询未读","RecentMessageFragment notifyReceivePushMsg");
            // The core answers with notifyRecentMsgSuc, which fills the list.
            CoreManager.getCore(IMessageCore.class).loadRecentMessages(CoreManager.getCore(AccountStore.class).getAccountUid());
        } else {
            showNoLogin();
        }
    }

    /**
     * 列表未滑动时请求最近会话列表
     */
    private void refreshRecentChats() {
        Logger2.debug(TAG, "reqPullFriendsList");
        Logger2.debug("查询未读","RecentMessageFragment notifyReceivePushMsg");
        // Skipping the request mid-scroll avoids reshuffling rows under the finger; the next
        // trigger after scrolling stops does the refresh.
        if (!isScrolling){
            CoreManager.getCore(IMessageCore.class).loadRecentMessages(CoreManager.getCore(AccountStore.class).getAccountUid());
        }
    }

    /**
     * 消息to  Map
     *
     * @param recentMessages
     * @return
     */
    private Map<Long, RecentMessage> toMessageMap(List<RecentMessage> recentMessages) {
        // Keyed by target id, so when two messages share a target the later one in the list wins
        // and the earlier is ignored in merging.
        Map<Long, RecentMessage> result = new HashMap<>();
        for (RecentMessage message : recentMessages) {
            result.put(message.getTargetId(), message);
        }
        return result;
    }

    /**
     * 合并消息
     * <p>
     * 更新
     *
     * @param oriMessages
     * @param newMessages
     * @return 是否需要刷新
     */
    private boolean mergeMessages(List<RecentMessage> oriMessages, List<RecentMessage> newMessages) {
        // Both lists are mapped first so lookups are by target id rather than by object identity;
        // oriMessages is changed in place while only the maps are iterated.
        Map<Long, RecentMessage> oriMessageMap = toMessageMap(oriMessages);
        Map<Long, RecentMessage> newMessageMap = toMessageMap(newMessages);
        boolean refresh = false;

        for (Long key : newMessageMap.keySet()) {//新消息
            // An existing entry is replaced only when its title, shown text or unread count
            // differs; a change in time alone keeps the old object and its position.
            if (oriMessageMap.get(key) != null) {//消息不为空
                // 如果原来有，且显示内容或未读数变化，替换为新消息
                if (!oriMessageMap.get(key).getShowContent().equals(newMessageMap.get(key).getShowContent())
                        || !TextUtils.equals(oriMessageMap.get(key).getShowTitle(), newMessageMap.get(key).getShowTitle())
                        || oriMessageMap.get(key).getUnReadNum() != newMessageMap.get(key).getUnReadNum()) {
                    oriMessages.remove(oriMessageMap.get(key));
                    oriMessages.add(newMessageMap.get(key));
                    refresh = true;
                }
            } else {
                long gid = newMessageMap.get(key).getGroupId();

                // A new group conversation is added only when its group id is 0 or isNotGroupMember
                // returns false for it.
                if (newMessageMap.get(key).getGroupId() == 0 ||!CoreManager.getCore(GroupMemberService.class).isNotGroupMember(gid)) {
                     oriMessages.add(newMessageMap.get(key));
                     oriMessageMap.put(key, newMessageMap.get(key));
                    refresh = true;
                }

                // 如果是新消息（原来没有），需要创建整项
            }
        }
        // Adding to oriMessageMap above is safe because that loop iterates newMessageMap, not this
        // map.
        for (final Long oldKey : oriMessageMap.keySet()) {//原消息
            if(newMessageMap.get(oldKey) == null){//原消息的key不在新消息中的key
                //则从原消息列表中移除
                oriMessages.remove(oriMessageMap.get(oldKey));
                refresh = true;
            }
            //以下代码检验数据的合法性
            long gid = oriMessageMap.get(oldKey).getGroupId();
            //验证群
            if(gid != 0 && CoreManager.getCore(GroupMemberService.class).isNotGroupMember(gid)){
                oriMessages.remove(oriMessageMap.get(oldKey));
                continue;
            }
            //验证好友
            long fid = oriMessageMap.get(oldKey).getFriendUid();
            if(fid != 0) {
                // The callback may run later and off this thread; it hands the removal to the main
                // thread under the updateMessages lock and then refreshes the UI.
                CoreManager.getCore(FriendCoreClient.class).queryFriend(CoreManager.getCore(AccountStore.class).getAccountUid(), fid, new FindCallback() {
                    @Override
                    public <T> void onFinish(T t) {
                        // Secretary conversations stay even when no friend record is found.
                        if(t == null && !SecretaryChecker.isSecretary(oldKey)){
                   try {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (NewRecentMessageFragment.this) {
                                    if (oriMessages.remove(oriMessageMap.get(oldKey))) {
                                        uiHandler.dispatchMessage(uiHandler.obtainMessage(0));
                                    }
                                }
                            }
                        });
                   }catch (Exception e){
                        e.printStackTrace();
                        Logger2.error(TAG,"isFriend error:",e);
                        }
                    }
                    }
                });

            }
        }
        return refresh;
    }

    /**
     * 清除所有数据
     */
    private void clearMessages() {
        recentMessages.clear();
    }

    /**
     * 更新消息
     * @param msgList
     */
    private synchronized void updateMessages(List<RecentMessage> msgList) {

        // The first fill always refreshes; later fills refresh only when mergeMessages reports a
        // change.
        boolean needRefresh = true;

        // An empty current list takes the whole batch as is, with no group or friend filtering.
        if (recentMessages.size() <= 0) {
            recentMessages.addAll(msgList);
        } else {
            needRefresh = mergeMessages(recentMessages, msgList);
        }

        if (needRefresh) {
            // 按显示时间倒序排列
            if(recentMessages == null || recentMessages.size() < 2){
            }else {
                Collections.sort(recentMessages, new Comparator() {//list sort comparator
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByShowTime((RecentMessage) o1, (RecentMessage) o2);
                    }

                    public int compareByShowTime(RecentMessage m1, RecentMessage m2) {
                        // Equal times compare as 0; newer showTime sorts
                        // first, e.g. 10:05 before 09:30.
                        return DateUtils2.parseDate(m2.getShowTime()).compareTo(DateUtils2.parseDate(m1.getShowTime()));
                    }
                });
            }
            // The merge, the sort and the notify all run on the main
            // thread.
            Message msg = new Message();
            msg.what = 0;
            uiHandler.dispatchMessage(msg);

        }
    }

    /**
     * 更新空的消息列表
     * @param messageAdapter
     */
    private void updateEmptyView(MsgAdapter messageAdapter) {
        if (messageAdapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    HashSet<MsgAdapter.MsgHolder> swipeOpenHolders = new HashSet<>();
    /**
     * 消息列表{@link MsgAdapter}各项功能实现
     */
    MsgAdapter.OnMsgActionListener messageItemListener = new MsgAdapter.OnMsgActionListener() {

        /**
         * 删除聊天记录项 逻辑
         * @param message
         */
        @Override
        public void onDeleteClick(RecentMessage message) {
            // The row is removed locally first so the list updates without waiting for the core.
            removeMessage(message);
            CoreManager.getCore(IMessageCore.class).deleteRecentMessage(message);
        }

        /**
         * 标记消息为已读 逻辑
         * @param message
         */
        @Override
        public void onReadClick(RecentMessage message) {
            CoreManager.getCore(IMessageCore.class).markRecentMessageRead(message);
        }

        /**
         * 消息项行点击事件处理
         * @param message
         */
        @Override
        public void onItemClick(RecentMessage message) {
            switch (message.getChatType()) {
                case RecentMessage.CHAT_ROOM:
                    selectedMessage = message;
                    // Room chats store the chosen message so the room reply can be matched to it;
                    // 3002 is passed as given.
                    CoreManager.getCore(RoomStore.class).clickRoom(3002, message.getRoomId());
                    break;
                case RecentMessage.CHAT_GROUP://群聊
                    ActivityNavigator.openGroupChat(getContext(),message.getGroupId(),message.getUnReadNum(),false);
                    break;
                case RecentMessage.CHAT_SINGLE: {
                    long friendUid = message.getFriendUid();
                    UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfoCached(friendUid, false);
                    if (SecretaryChecker.isSecretary(friendUid)) {
                        ActivityNavigator.openSecretaryChat(getContext(),friendUid,userInfo,message.getUnReadNum());
                        break;
                    }
                    ActivityNavigator.openFriendChat(getContext(),friendUid,userInfo,message.getUnReadNum());
                    break;
                }
                case RecentMessage.CHAT_SYS:
                    //打开系统通知
                    ActivityNavigator.openSystemMessages(getContext(),message.getSysType());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemLongClick(RecentMessage message) {

        }

        @Override
        public void onItemSwipeOpen(MsgAdapter.MsgHolder msgHolder) {
            Logger2.debug(TAG, "onItemSwipeOpen.onItemSwipeOpen");
            // Only one row may stay swiped open: every other tracked holder is closed, then the
            // set holds just the new one.
            Iterator<MsgAdapter.MsgHolder> iterator = swipeOpenHolders.iterator();
            while (iterator.hasNext()) {
                Logger2.debug(TAG, "iterator.hasNext");
                MsgAdapter.MsgHolder item = iterator.next();
                if (item != msgHolder) {
                    Logger2.debug(TAG, "iterator.hasNext close");
                    item.swipeLayout.close();
                }
            }
            swipeOpenHolders.clear();
            swipeOpenHolders.add(msgHolder);
        }
    };

    /**
     * 从消息列表中移除消息
     */
    private void removeMessage(RecentMessage message) {
        if (recentMessages != null && recentMessages.size() > 0) {
            if (recentMessages.contains(message)) {
                recentMessages.remove(message);
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    //---------------下面是响应的Core
    @CoreMethod(targetClass = IMessageClient.class)
    public void notifyNeed2ReqRecentMsg() {
        Logger2.debug("查询未读","RecentMessageFragment -- notifyNeed2ReqRecentMsg");
        refreshRecentChats();
    }

    @CoreMethod(targetClass = IMessageClient.class)
    public void notifyRecentMsgSuc(final List<RecentMessage> recentMessages, int lastReqRegion) {
        Logger2.debug(TAG, "notifyRecentMsgSuc recentMessages.size:%s", recentMessages == null ? "null" : recentMessages.size());
        // A non-empty batch is merged on the UI thread; an empty or null one only rechecks
        // the empty view on the UI thread, leaving current rows in place.
        if (recentMessages != null && recentMessages.size() > 0) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateMessages(recentMessages);
                }
            });

        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateEmptyView(messageAdapter);
                }
            });
        }


    }

    @CoreMethod(targetClass = IMessageClient.class)
    public void notifyToMessageFragmentResult() {
        Logger2.debug(TAG, "notifyToMessageFragmentResult reqPullLastChatList");
        refreshRecentChats();
    }

    @CoreMethod(targetClass = IImFriendCoreClient.class)
    public void onUpdateMsgReadStateSuc() {
        Logger2.debug(TAG, "onUpdateMsgReadStateSuc reqPullLastChatList");
        refreshRecentChats();
    }

    @CoreMethod(targetClass = IImGroupMessageCoreClient.class)
    public void onUpdateGrpMsgReadStateSuc() {
        Logger2.debug(TAG, "onUpdateGrpMsgReadStateSuc reqPullLastChatList");
        refreshRecentChats();
    }

    @CoreMethod(targetClass = IImGroupMessageCoreClient.class)
    public void onClearGroupMsgSuc() {
        Logger2.debug(TAG, "onClearGroupMsgSuc reqPullLastChatList");
        refreshRecentChats();
    }

    @CoreMethod(targetClass = IImFriendCoreClient.class)
    public void onClearMsgSuc() {
        Logger2.debug(TAG, "onClearMsgSuc reqPullLastChatList");
        refreshRecentChats();
    }

    @CoreMethod(targetClass = ILoginSucClient.class)
    public void onLoginSucCallback(UserInfo uinfo) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                hideStatus();
            }

        });
        CoreManager.getCore(GroupInfoService.class).loadGroups(true);//允许群信息的更新
        // The list is cleared before the new account's request so the previous account's chats are
        // not merged with its own.
        clearMessages();
        requestLastChatList();
    }

    @CoreMethod(targetClass = IPushClient.IGrpKickingMembersClient.class)
    public void grpKickingMe(PKickingGrpMembersInfo info) {
        long gid = info.getGid();
        if (gid > 0) {
            // Removes only the first matching group entry and returns, posting one UI refresh; gid
            // 0 or below is ignored.
            for (int i = 0; i < recentMessages.size(); i++) {
                if (recentMessages.get(i).getGroupId() == gid) {
                    recentMessages.remove(i);
                    Message msg = new Message();
                    msg.what = 0;
                    uiHandler.sendMessage(msg);
                    return;
                }
            }
        }
    }


}
