package com.alrelix.grouputil.ui.message;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.message.items.GroupSystemMsgItem;
import com.alrelix.grouputil.ui.message.presenter.GroupSysMsgPresenter;
import com.alrelix.grouputil.ui.message.view.GroupSysMsgView;
import com.alrelix.grouputil.widget.adapter.EmptyViewAdapter;
import com.alrelix.grouputil.widget.dialog.ActionDialog;
import com.alrelix.grouputil.widget.viewpager.fragment.ListViewFragment;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.push.entity.ImUriEnum;
import com.alrelix.grouputil_core.systemmsg.entity.AgreeOrRefuseJoinGrpInfo;
import com.alrelix.grouputil_core.systemmsg.entity.GroupSystemMsgInfo;
import com.alrelix.grouputil_core.systemmsg.entity.InviteInfo;
import com.alrelix.grouputil_core.systemmsg.entity.JoinGrpNoCheckInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PAddGrpManagersInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PDelGrpManagersInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PDisbandedGrpInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PJoinGrpCheckInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PKickingGrpMembersInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PQuitGroupInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PTransferGrpInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.list.ListItemAdapter;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.MainHandler;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the GroupSysMsgView for GroupSysMsgPresenter: presenter callbacks arrive through the
 * overridden view methods, and row actions flow back to the presenter or GroupMemberService
 * through itemListener.
 */
public class NewGroupFragment1 extends ListViewFragment implements GroupSysMsgView {
	public static final String TAG = NewGroupFragment1.class.getName();
	/**
	 * what codes for uiHandler. The two REFRESH codes decide between the list and the empty view,
	 * and the two LOADMORE codes end a page load.
	 */
	private static final int TYPE_REFRESH_DATA = 0;
	private static final int TYPE_REFRESH_NO_DATA = 1;
	private static final int TYPE_LOADMORE_DATA = 2;
	private static final int TYPE_LOADMORE_NO_DATA = 3;
	EmptyViewAdapter noDataAdapter;
	MsgAdapter2 adapter;
	GroupSysMsgPresenter presenter;
	/**
	 * Infos whose title and avatar wait on user info. Builders add to it on the worker thread
	 * while updateUserItems iterates it, and the copy-on-write list lets that iteration run over a
	 * snapshot.
	 */
	CopyOnWriteArrayList<GroupSystemMsgInfo> pendingUserMsgs;
	CopyOnWriteArrayList<GroupSystemMsgInfo> pendingGroupMsgs;
	Activity activity;
	Context context;
	/**
	 * Static and recreated by every constructor call. buildActionItem rebinds its listener to the
	 * long-pressed message each time before it is shown.
	 */
	private static com.alrelix.grouputil.widget.dialog.ActionDialog deleteDialog;
	//消息文本着色
	ForegroundColorSpan primarySpan;
	ForegroundColorSpan accentSpan;
	ForegroundColorSpan unselectSpan;
	ForegroundColorSpan userSpan;
	/**
	 * Cached account uid filled lazily by getSelfUid; 0 means not read yet.
	 */
	long selfUid;
	/** key为msgId*/
	volatile Map<Long, GroupSystemMsgInfo> msgInfoMap = new HashMap<Long, GroupSystemMsgInfo>();
	/** key为msgId*/
	volatile Map<Long, GroupSystemMsgItem> msgItemMap = new HashMap<Long, GroupSystemMsgItem>();

	/**
	 * Runs on the main looper, so every adapter change and view switch happens on the UI thread
	 * even though rows are built on a TaskExecutor thread.
	 */
	MainHandler uiHandler = new MainHandler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			// A null or empty list leaves the current items in place. The list or the empty view
			// is then chosen only from the adapter count after that step.
			case TYPE_REFRESH_DATA: {
				Logger2.info(TAG, "safeDispatchHandler TYPE_REFRESH_DATA");
				List items = (List) message.obj;
				if (items != null && items.size() > 0) {
					adapter.setItems(items);
				}
				if (adapter.getCount() > 0) {
					attachAdapter();
				} else {
					showEmptyView();
				}
				// The refresh indicator is stopped in both refresh outcomes, success or not.
				stopRefresh();
				break;
			}
			// Sent for empty refresh results and for refresh failures: existing rows stay and only
			// the view choice is remade.
			case TYPE_REFRESH_NO_DATA:
				if (adapter.getCount() > 0) {
					attachAdapter();
				} else {
					showEmptyView();
				}
				stopRefresh();
				break;
			// Appends rather than replaces. The second flag passed to setLoadingComplete is true
			// here and false in TYPE_LOADMORE_NO_DATA, and these two cases are the only load-more
			// completions.
			case TYPE_LOADMORE_DATA: {
				Logger2.info(TAG, "safeDispatchHandler TYPE_LOADMORE_DATA");
				List items = (List) message.obj;
				if (items != null && items.size() > 0) {
					adapter.addItems(items);
				}
				removeStopLoadMoreCallback();
				setLoadingComplete(false, true);
				break;
			}
			case TYPE_LOADMORE_NO_DATA:
				Logger2.info("RefreshLoadMoreLayout", "TYPE_LOADMORE_NO_DATA");
				setLoadingComplete(false, false);
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Each new instance starts with empty pending queues and also replaces the static deleteDialog
	 * shared by all instances.
	 */
	public NewGroupFragment1() {
		pendingUserMsgs = new CopyOnWriteArrayList<GroupSystemMsgInfo>();
		pendingGroupMsgs = new CopyOnWriteArrayList<GroupSystemMsgInfo>();
		deleteDialog = new ActionDialog("删除该通知", null);
	}

	@Override
	protected void loadData() {
		queryGroupSysMsgs();
	}

	@Override
	protected void initViews(View rootView) {
		primarySpan = new ForegroundColorSpan(getResources().getColor(R.color.primary));
		accentSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_5));
		unselectSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color_btn_unselect_text));
		userSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color_user_span));
		this.activity = getActivity();
		this.context = getActivity();
		this.noDataAdapter = new EmptyViewAdapter(getActivity(), R.layout.sys_msg_no_data,
				getContentHeight(), null);
	}

	@Override
	protected void initState() {
		this.adapter = new MsgAdapter2();
		this.presenter = new GroupSysMsgPresenter(this);
		this.presenter.attach(getActivity().getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.presenter.detach();
	}

	@Override
	protected void onRefresh() {
		queryGroupSysMsgs();
	}

	@Override
	protected void onLoadMore() {
		queryLoadMoreGroupSysMsgs();
	}

	@Override
	protected BaseAdapter createAdapter() {
		return this.adapter;
	}

	@Override
	protected int getRootLayoutId() {
		return R.layout.fragment_systemmsg_list;
	}

	@Override
	public void onRefreshMsgs(boolean result, final List<PushMessage2SystemMsg> messages, int statusCode) {
		pendingUserMsgs.clear();
		pendingGroupMsgs.clear();
		msgInfoMap.clear();
		msgItemMap.clear();
		Logger2.info(TAG,"onRefreshDataCallback notifySystemMsgResult messages size : %s",
		        messages == null ? "null" : messages.size()+"");
		if (messages != null && messages.size() > 0) {
	        TaskExecutor.getInstance().execute(new Runnable() {
	            @Override
	            public void run() {
	                // Order matters: buildItems fills the pending queues and posts the rows, and
	                // only afterwards are the presenter's user and group loads started, so their
	                // replies find the queued infos.
	                buildItems(messages, true);//刷新
	                // Calls presenter.deleteMsgs with TYPE_GROUP after each refresh build; load
	                // more does not make this call.
	                loadLocalGroupMsgs();
	                processPendingUsers();
	                processPendingGroups();
	            }
	        }, 0l);
		} else {
			uiHandler.sendEmptyMessage(TYPE_REFRESH_NO_DATA);
		}
	}

	@Override
	public void onLoadMoreMsgs(boolean result, final List<PushMessage2SystemMsg> messages, int statusCode) {
		Logger2.info(TAG,"onLoadMoreDataCallback notifySystemMsgResult messages size : %s",
        messages == null ? "null" : messages.size()+"");
		if (messages != null && messages.size() > 0) {
			TaskExecutor.getInstance().execute(new Runnable() {
	            @Override
	            public void run() {
	                buildItems(messages, false);//加载更多
	                processPendingUsers();
	                processPendingGroups();
	            }
	        }, 0l);
		} else {
			uiHandler.sendEmptyMessage(TYPE_LOADMORE_NO_DATA);
		}
	}

	@Override
	public void onRefreshFail(int statusCode) {
		Logger2.info(TAG,"onRefreshDataErrorCallback code:%d", statusCode);
		uiHandler.sendEmptyMessage(TYPE_REFRESH_NO_DATA);
	}

	@Override
	public void onLoadMoreFail(int statusCode) {
		Logger2.info(TAG,"onLoadMoreErrorCallback code:%d", statusCode);
		uiHandler.sendEmptyMessage(TYPE_LOADMORE_NO_DATA);
	}

	/**
	 * 更新用户信息
	 */
	@Override
    public void onFriendListLoaded(List<UserInfo> userInfos) {
		Logger2.info(TAG,"updateAdapterByUserInfos");
		updateUserItems(userInfos);
    }

	@Override
    public void onJoinGroupAnswer(GroupSystemMsgInfo sysInfo, String extMsg) {
		changeItemState(sysInfo, extMsg);
		Logger2.info(TAG,"notifyJoinGroupAnswer : ext_msg :%s", extMsg);
    }

	@Override
    public void onJoinGroupFail() {
		Logger2.info(TAG,"requestCheckJoinGrpFail");
		uiHandler.post(new Runnable() {
			public void run() {
				toast("操作失败，请重试！");
			}
		});
    }
	
	/**
	 * 更新群组信息
	 */
	@Override
    public void onGroupInfoLoaded(List<GroupInfo> groupInfos) {
		Logger2.info(TAG,"updateAdapterByGroupInfos");
		updateGroupItems(groupInfos);
    }

	@Override
	public void onAllMsgDeleted() {
		// 清空adapter
		adapter.clearItems();
		showEmptyView();
	}

	@Override
	public void onMsgDeleted(long msgId) {
		if (msgItemMap != null && msgItemMap.size() > 0) {
			GroupSystemMsgItem item = msgItemMap.get(msgId);
			if (item != null) {
				adapter.removeItem(item);
				if (adapter.getCount() <= 0) {
					showEmptyView();
				}
			}
		}
	}
	
	private long getSelfUid() {
		// A stored value of 0 or less counts as unread, so the account uid is fetched again on
		// every call until it is positive.
		return selfUid > 0 ? selfUid : (selfUid = CoreManager.getCore(AccountStore.class).getAccountUid());
	}
	
	/**
	 * A refresh asks the presenter with flag true and anchor -1, while load more passes false and
	 * the msgId of the last row.
	 */
	private void queryGroupSysMsgs() {
		Log.d(TAG, "NewGroupFragment queryGroupSysMsgs");
		this.presenter.setReadState(true, -1l);
		setLoadDisabled(true);
	}

	private void queryLoadMoreGroupSysMsgs() {
		Log.d(TAG, "NewGroupFragment queryLoadMoreGroupSysMsgs");
		long msgId = -1;
		// Example: with 3 rows whose last msgId is 905 the call is setReadState(false, 905); an
		// empty adapter or a last row of another type keeps -1.
		int count = adapter.getCount();
		if (count > 0) {
			if (adapter.getItemAt(count-1) instanceof GroupSystemMsgItem) {
				msgId = ((GroupSystemMsgItem)adapter.getItemAt(count-1)).getData().getImPushMessage().getMsgId();
			}
		}
		this.presenter.setReadState(false, msgId);
		setLoadDisabled(true);
	}
	private void loadLocalGroupMsgs() {
		this.presenter.deleteMsgs(PushMessage2SystemMsg.TYPE_GROUP);
	}

	/**
	 * Only enqueues the uid with the presenter; the request runs when processPendingUsers calls
	 * presenter.loadData.
	 */
	private void fetchUserInfo(long uid) {
		this.presenter.addPendingFriend(uid);
	}
	private void fetchGroupInfo(long gid) {
		this.presenter.addPendingGroup(gid);
	}

	/**
	 * True unless the presenter reports the group as missing, so ids already known to be missing
	 * are not queued again.
	 */
	private boolean shouldFetchGroup(long groupId) {
		return !this.presenter.isMissingGroup(groupId);
	}

	private boolean shouldFetchUser(long uid) {
		return !this.presenter.isMissingFriend(uid);
	}
	
	/**
	 * Starts the presenter's loads for the ids queued through fetchUserInfo; replies come back
	 * through onFriendListLoaded.
	 */
	private void processPendingUsers() {
		this.presenter.loadData();
	}

	private void processPendingGroups() {
		this.presenter.requestGroupInfos();
	}

	/**
	 * Runs on a TaskExecutor thread. Each message is matched against the known uris and a match
	 * hands it to one builder that appends exactly one row, so rows keep the order of the
	 * messages. A message with any other uri produces no row; for example 3 messages of which one
	 * has an unknown uri give 2 rows.
	 */
	private void buildItems(List<PushMessage2SystemMsg> messages, boolean isRefresh) {
        List<com.alrelix.grouputil_framework.list.ListItem> items = new ArrayList<com.alrelix.grouputil_framework.list.ListItem>(messages.size());
		for (PushMessage2SystemMsg msg : messages) {
			String uri = msg.getUri();
			Logger2.info(TAG, "Message msgId:%d", msg.getMsgId());
			/**
			 * 邀请入群
			 */
			if (ImUriEnum.INVITE_JOIN_GRP.getUri().equals(uri)) {
				buildInviteJoinMsg(msg, items);
			}
			/**
			 * 申请入群审核
			 */
			else if (ImUriEnum.JOIN_GRP_CHECK.getUri().equals(uri)) {// uid申请加入群gid
				buildJoinGrpCheckMsg(msg, items);		
			}
			/**
			 * 群解散
			 */
			else if (ImUriEnum.GrpDisbanded.getUri().equals(uri)) {
				buildGrpDisbandedMsg(msg, items);								
			}
			/**
			 * 群主转让
			 */
			else if (ImUriEnum.GrpTransfer.getUri().equals(uri)) {
				buildGrpTransferMsg(msg, items);
			}
			/**
			 * 添加群管理员
			 */
			else if (ImUriEnum.GRP_ADD_MANAGERS.getUri().equals(uri)) {
				buildAddManagersMsg(msg, items);			
			}
			/**
			 * 撤销群管理员
			 */
			else if (ImUriEnum.GRP_DEL_MANAGERS.getUri().equals(uri)) {
				buildDelManagersMsg(msg, items);
			}
			/**
			 * 踢除群成员
			 */
			else if (ImUriEnum.GRP_KICKING_MEMBERS.getUri().equals(uri)) {
				buildKickingMembersMsg(msg, items);
			}
			/**
			 * 同意入群申请
			 */
			else if (ImUriEnum.AGREE_JOIN_GRP_CHECK.getUri().equals(uri)) {
				buildAgreeJoinMsg(msg, items);
			}
			/**
			 * 拒绝入群申请
			 */
			else if (ImUriEnum.DISAGREE_JOIN_GRP_CHECK.getUri().equals(uri)) {
				buildDisagreeJoinMsg(msg, items);
			}
			/**
			 * 群组操作：不需要验证
			 */
			else if (ImUriEnum.JOIN_GRP_NO_CHECK.getUri().equals(uri)) {
				buildJoinNoCheckMsg(msg, items);
			}
			/**
			 * 退群通知
			 */
			else if (ImUriEnum.GRP_QUIT.getUri().equals(uri)) {
				buildQuitGroupMsg(msg, items);
			}
		}
		// Sent even when no row was built: an empty refresh list then falls through to the
		// adapter-count check, and an empty load-more list appends nothing.
		Message msg = new Message();
		if (isRefresh) {
			msg.what = TYPE_REFRESH_DATA;
		} else {
			msg.what = TYPE_LOADMORE_DATA;
		}
		msg.obj = items;
		uiHandler.sendMessage(msg);
	}

	/**
	 * The lookup by msgId only gates the update. The fields are changed on the passed data object,
	 * and the presenter's answerFriend call is made only when that msgId was registered.
	 */
	private void changeItemState(final GroupSystemMsgInfo data, final String ext_text) {
		final long msgId = data.getImPushMessage().getMsgId();
		GroupSystemMsgInfo item = msgInfoMap.get(msgId);
		if (item != null) {
			Logger2.info(TAG, "changeItemState before data.getImPushMessage().getOp:%d; ext_text :%s",
					data.getImPushMessage().getOp(), data.getImPushMessage().getExt_msg());
			data.getImPushMessage().setOp(PushMessage2SystemMsg.ACTION_OP);
			data.getImPushMessage().setExt_msg(ext_text);
			Logger2.info(TAG, "changeItemState  after data.getImPushMessage().getOp:%d; ext_text : %s",
					data.getImPushMessage().getOp(), data.getImPushMessage().getExt_msg());
			this.presenter.answerFriend(data.getImPushMessage().getUri(), data.getImPushMessage().getMsgId(), ext_text);
		}
		// The row is looked up independently of the info, and its update is posted so the view
		// change runs on the main thread.
		final GroupSystemMsgItem msgItem = msgItemMap.get(msgId);
		if (msgItem != null)
			uiHandler.post(new Runnable() {
				public void run() {
					msgItem.updateItemUI(ext_text);
				}
			});
	}

	/**
	 * 更新用户昵称和头像
	 * @param userInfos 返回的用户信息
	 */
	private void updateUserItems(List<UserInfo> userInfos) {
		// Returns at once when either side is empty, so a reply that arrives after a refresh has
		// cleared the queue patches nothing.
		if (userInfos == null || userInfos.size() == 0 || pendingUserMsgs == null || pendingUserMsgs.size() == 0) {
			return;
		}
		// Each waiting row is patched with the user whose uid is its own target id. View changes
		// run on uiHandler.
		for (final GroupSystemMsgInfo msg : pendingUserMsgs) {
			// Every queued info is checked against every user, so one user whose uid is the target
			// of several rows patches all of them.
			for (final UserInfo user : userInfos) {
				if (user != null && user.getUid() == msg.getId()) {
					final GroupSystemMsgItem item = msgItemMap.get(msg.getImPushMessage().getMsgId());
					if (item != null)
						uiHandler.post(new Runnable() {
							public void run() {
								item.updateTitleAndLogo(user.getNick(), user.getAvatar());
							}
						});
				}
			}
		}
	}

	/**
	 * 更新群名称和群头像
	 */
	private void updateGroupItems(List<GroupInfo> groupInfos) {
		// Same matching as updateUserItems, by gid against the info id; only group-target infos
		// are put in pendingGroupMsgs.
		if (groupInfos == null || groupInfos.size() == 0 || pendingGroupMsgs == null || pendingGroupMsgs.size() == 0) {
			return;
		}
		for (final GroupSystemMsgInfo msg : pendingGroupMsgs) {
			for (final GroupInfo group : groupInfos) {
				if (group != null && group.getGid() == msg.getId()) {
					final GroupSystemMsgItem item = msgItemMap.get(msg.getImPushMessage().getMsgId());
					if (item != null)
						uiHandler.post(new Runnable() {
							public void run() {
								item.updateTitleAndLogo(group.getGrp_name(), group.getLogo());
							}
						});
				}
			}
		}
	}

	/**
	 * 邀请入群
	 */
	private void buildInviteJoinMsg(PushMessage2SystemMsg msg, List<com.alrelix.grouputil_framework.list.ListItem> items) {
		// The row targets the group (type 1), with "群通知" as the title when the group is not
		// cached. Both uids are fetched if missing, but only the group wait puts the row in a
		// queue.
		InviteInfo data = JsonUtils.fromJson(msg.getData(), InviteInfo.class);
		msg.setOp(PushMessage2SystemMsg.ACTION_OP);
		SpannableStringBuilder sb = new SpannableStringBuilder();
		UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfo(data.getUid());//邀请人
		GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(data.getGid());//群
		UserInfo toUserInfo = CoreManager.getCore(UserInfoManager.class).getUserInfo(data.getTo_uid());//被邀请人
		if (userInfo == null) {
			fetchUserInfo(data.getUid());
			Logger2.info(TAG, "INVITE_JOIN_GRP userInfo is null");
		}
		if (toUserInfo == null) {
			fetchUserInfo(data.getTo_uid());
			Logger2.info(TAG, "INVITE_JOIN_GRP toUserInfo is null");
		}
		// Compares against the account uid read directly each time, not the cached selfUid; a
		// match gives the text written for the invited user, otherwise a third party's invitation
		// is shown.
		if (CoreManager.getCore(AccountStore.class).getAccountUid() == data.getTo_uid()) {
			sb.append(userInfo != null ? "" + userInfo.getNick() : String.valueOf(data.getUid()))
				.append("已把你拉进")
				.append(groupInfo != null ? "" + groupInfo.getGrp_name() : String.valueOf(data.getGid()));
		} else {
			sb.append(userInfo != null ? userInfo.getNick() : String.valueOf(data.getUid()))
				.append("邀请")
				.append(toUserInfo != null ? "" + toUserInfo.getNick() : String.valueOf(data.getTo_uid()))
				.append("加入")
				.append(groupInfo != null ? "" + groupInfo.getGrp_name() : String.valueOf(data.getGid()));
		}
		GroupSystemMsgInfo info = createSystemMsgInfo(sb, groupInfo != null ? groupInfo.getGrp_name() : "群通知",
				groupInfo != null ? groupInfo.getLogo() : null, 1, data.getGid(), msg);
		GroupSystemMsgItem item = createItem(info, msg.getMsgId());
		items.add(item);
		// A row is queued for patching unless the presenter reports the group as missing, in
		// which case the row keeps its fallback title.
		if (groupInfo == null && shouldFetchGroup(data.getGid())) {
			Logger2.info(TAG, "INVITE_JOIN_GRP groupInfo is null");
			fetchGroupInfo(data.getGid());
			pendingGroupMsgs.add(info);
		}
	}
	
	/**
	 * 申请入群审核
	 */
	private void buildJoinGrpCheckMsg(PushMessage2SystemMsg msg, List<com.alrelix.grouputil_framework.list.ListItem> items) {
		// Unlike most builders this one leaves the message's op as received. The agree type picks
		// the target: AGREE_TYPE shows the applicant user (type 0) and the other type shows the
		// group (type 1).
		PJoinGrpCheckInfo data = JsonUtils.fromJson(msg.getData(), PJoinGrpCheckInfo.class);
		UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfo(data.getUid());
		UserInfo toUserInfo = CoreManager.getCore(UserInfoManager.class).getUserInfo(data.getInvite_uid());
		GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(data.getGid());
		if (toUserInfo == null) {
			fetchUserInfo(data.getInvite_uid());
		}
		
		if (data.getAgree_type() == PJoinGrpCheckInfo.AGREE_TYPE) {
			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append("申请加入");
			// Covers exactly the four characters of "申请加入"; the group name or gid appended next
			// stays uncolored.
			sb.setSpan(unselectSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sb.append(groupInfo != null ? "" + groupInfo.getGrp_name() : String.valueOf(data.getGid()));
			GroupSystemMsgInfo info = createSystemMsgInfo(sb, userInfo != null ? userInfo.getNick() : String.valueOf(data.getUid()),
					userInfo != null ? userInfo.getAvatar() : null, 0, data.getUid(), msg);
			GroupSystemMsgItem item = createItem(info, msg.getMsgId());
			items.add(item);
			if (userInfo == null && shouldFetchUser(data.getUid())) {
				Logger2.info(TAG, "JOIN_GRP_CHECK userInfo is null");
				fetchUserInfo(data.getUid());
				pendingUserMsgs.add(info);
			}
		} else {
			SpannableStringBuilder sb = new SpannableStringBuilder();
			// This text ends with the raw gid even when the group is cached; the group name
			// appears only as the title.
			sb.append(toUserInfo != null ? "" + toUserInfo.getNick() : String.valueOf(data.getInvite_uid()))
				.append("邀请")
				.append(userInfo != null ? "" + userInfo.getNick() : String.valueOf(data.getUid()))
				.append("加入")
				.append(String.valueOf(data.getGid()));
			GroupSystemMsgInfo info = createSystemMsgInfo(sb, groupInfo != null ? "" + groupInfo.getGrp_name() : String.valueOf(data.getGid()),
					groupInfo != null ? groupInfo.getLogo() : null, 1, data.getGid(), msg);
			GroupSystemMsgItem item = createItem(info, msg.getMsgId());
			items.add(item);
			if (groupInfo == null && shouldFetchGroup(data.getGid())) {
				Logger2.info(TAG, "JOIN_GRP_CHECK groupInfo is null");
				fetchGroupInfo(data.getGid());
				pendingGroupMsgs.add(info);
			}
		}
	}

	/**
	 * 群解散通知
	 */
	private void buildGrpDisbandedMsg(PushMessage2SystemMsg msg, List<com.alrelix.grouputil_framework.list.ListItem> items) {
		// The row targets the group (type 1); the acting user's nickname falls back to the uid.
		PDisbandedGrpInfo data = JsonUtils.fromJson(msg.getData().toString(), PDisbandedGrpInfo.class);
		msg.setOp(PushMessage2SystemMsg.ACTION_OP);
		UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfo(data.getUid());
		GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(data.getGid());
		if (userInfo == null) {
			Logger2.info(TAG, "GrpDisbanded userInfo is null %d", data.getUid());
			fetchUserInfo(data.getUid());
		}
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(userInfo != null ? "" + userInfo.getNick() : String.valueOf(data.getUid()))
			.append("解散了群聊");
		GroupSystemMsgInfo info = createSystemMsgInfo(sb, groupInfo != null ? groupInfo.getGrp_name() : String.valueOf(data.getGid()),
				groupInfo != null ? groupInfo.getLogo() : null, 1, data.getGid(), msg);
		GroupSystemMsgItem item = createItem(info, msg.getMsgId());
		items.add(item);
		if (groupInfo == null && shouldFetchGroup(data.getGid())) {
			Logger2.info(TAG, "GrpDisbanded groupInfo is null %d", data.getGid());
			fetchGroupInfo(data.getGid());
			pendingGroupMsgs.add(info);
		}
	}
	
	/**
	 * 群主转让通知
	 */
	private void buildGrpTransferMsg(PushMessage2SystemMsg msg, List<com.alrelix.grouputil_framework.list.ListItem> items) {
    	// Four texts are possible: you became owner by transfer, you became owner because the
    	// owner quit, you transferred the group, or another member became owner. In any branch a
    	// type other than 0 or 1 leaves the text empty, and the targeted nickname always falls
    	// back to the uid.
    	PTransferGrpInfo data = JsonUtils.fromJson(msg.getData().toString(), PTransferGrpInfo.class);
		msg.setOp(PushMessage2SystemMsg.ACTION_OP);
		//原群主
		UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfo(data.getUid());
		//新群主
		UserInfo toUserInfo = CoreManager.getCore(UserInfoManager.class).getUserInfo(data.getTouid());
		GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(data.getGid());
		if (userInfo == null) {
			Logger2.info(TAG, "GrpTransfer oldUserInfo is null %d", data.getUid());
			fetchUserInfo(data.getUid());
		}
		if (toUserInfo == null) {
			Logger2.info(TAG, "GrpTransfer newUserInfo is null %d", data.getTouid());
			fetchUserInfo(data.getTouid());
		}
		SpannableStringBuilder sb = new SpannableStringBuilder();
		// Example: with selfUid 7, touid 7 and type 1 the text reads "群主退出群聊，你已成为群主"; with uid 7
		// and touid 9 it reads "你已把群转让给" followed by the nickname of 9 or "9".
		if (getSelfUid() == data.getTouid()) {
			if (data.getType() == 0) {//群主转让给你群员
				sb.append("群主转让，你已成为群主");
			} else if (data.getType() == 1) {//群主退出群聊，将群主转给你
				sb.append("群主退出群聊，你已成为群主");
			}
		} else {
			if (data.getUid() == getSelfUid()) {
				sb.append("你已把群转让给")
					.append(toUserInfo != null ? "" + toUserInfo.getNick() : String.valueOf(data.getTouid()));
			} else {
				if (data.getType() == 0) {
					sb.append("群主转让，")
						.append(toUserInfo != null ? "" + toUserInfo.getNick() : String.valueOf(data.getTouid()))
						.append("已成为群主");
				} else if (data.getType() == 1) {
					sb.append("群主退出群聊，")
						.append(toUserInfo != null ? "" + toUserInfo.getNick() : String.valueOf(data.getTouid()))
						.append("已成为群主");
				}
			}
		}
		GroupSystemMsgInfo info = createSystemMsgInfo(sb, groupInfo != null ? groupInfo.getGrp_name() : String.valueOf(data.getGid()),
				groupInfo != null ? groupInfo.getLogo() : null, 1, data.getGid(), msg);
		GroupSystemMsgItem item = createItem(info, msg.getMsgId());
		items.add(item);
		if (groupInfo == null && shouldFetchGroup(data.getGid())) {
			Logger2.info(TAG, "GrpTransfer groupInfo is null %d", data.getGid());
			fetchGroupInfo(data.getGid());
			pendingGroupMsgs.add(info);
		}
	}
	
	/**
	 * 添加群管理员通知
	 */
	private void buildAddManagersMsg(PushMessage2SystemMsg msg, List<com.alrelix.grouputil_framework.list.ListItem> items) {
		// When the group is cached the text leaves out the name because the title already shows
		// it; otherwise the gid goes in parentheses, e.g. gid 42 gives "你已经成为(42)群管理员".
		PAddGrpManagersInfo data = JsonUtils.fromJson(msg.getData().toString(), PAddGrpManagersInfo.class);
		msg.setOp(PushMessage2SystemMsg.ACTION_OP);
		GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(data.getGid());
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append("你已经成为");
		sb.append(groupInfo != null ? "" : "(" + String.valueOf(data.getGid()) + ")");
		sb.append("群管理员");
		GroupSystemMsgInfo info = createSystemMsgInfo(sb, groupInfo != null ? groupInfo.getGrp_name() : String.valueOf(data.getGid()),
				groupInfo != null ? groupInfo.getLogo() : null, 1, data.getGid(), msg);
		GroupSystemMsgItem item = createItem(info, msg.getMsgId());
		items.add(item);
		if (groupInfo == null && shouldFetchGroup(data.getGid())) {
			Logger2.info(TAG, "GRP_ADD_MANAGERS groupInfo is null %d", data.getGid());
			fetchGroupInfo(data.getGid());
			pendingGroupMsgs.add(info);
		}
	}
	
	/**
	 * 删除群管理员通知
	 */
	private void buildDelManagersMsg(PushMessage2SystemMsg msg, List<com.alrelix.grouputil_framework.list.ListItem> items) {
		// Same pattern as buildAddManagersMsg; gid 42 uncached gives "你在(42)的管理员权限已被撤销".
		PDelGrpManagersInfo data = JsonUtils.fromJson(msg.getData().toString(), PDelGrpManagersInfo.class);
		msg.setOp(PushMessage2SystemMsg.ACTION_OP);
		GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(data.getGid());
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append("你");
		sb.append(groupInfo != null ? "" : "在(" + String.valueOf(data.getGid()) + ")");
		sb.append("的管理员权限已被撤销");
		GroupSystemMsgInfo info = createSystemMsgInfo(sb, groupInfo != null ? groupInfo.getGrp_name() : String.valueOf(data.getGid()),
				groupInfo != null ? groupInfo.getLogo() : null, 1, data.getGid(), msg);
		GroupSystemMsgItem item = createItem(info, msg.getMsgId());
		items.add(item);
		if (groupInfo == null && shouldFetchGroup(data.getGid())) {
			Logger2.info(TAG, "GRP_DEL_MANAGERS groupInfo is null %d", data.getGid());
			fetchGroupInfo(data.getGid());
			pendingGroupMsgs.add(info);
		}
	}
	
	/**
	 * 踢出群成员通知
	 */
	private void buildKickingMembersMsg(PushMessage2SystemMsg msg, List<com.alrelix.grouputil_framework.list.ListItem> items) {
		// The kicked ids are joined with "、" and the last one has no separator, so ids [5, 9] with
		// nothing cached give "…把(5、9)踢出了群聊", and a null list gives "把()". Uncached kicked users
		// are fetched, but the row is queued only for its group.
		PKickingGrpMembersInfo data = JsonUtils.fromJson(msg.getData().toString(), PKickingGrpMembersInfo.class);
		msg.setOp(PushMessage2SystemMsg.ACTION_OP);
		UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfo(data.getUid());//管理员
		GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(data.getGid());
		if (userInfo == null) {
			Logger2.info(TAG, "GRP_KICKING_MEMBERS userInfo is null %d", data.getUid());
			fetchUserInfo(data.getUid());
		}
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(userInfo != null ? "" + userInfo.getNick() : String.valueOf(data.getUid())).append("把(");
		List<Long> kickingids = data.getKickingids();
		if (kickingids != null) {
			int size = kickingids.size();
			for (int i=0; i<size; i++) {
				long kickingid = kickingids.get(i);
				UserInfo kickingUser = CoreManager.getCore(UserInfoManager.class).getUserInfo(kickingid);
				if (i==size-1) {
					if (kickingUser == null) {
						fetchUserInfo(kickingid);
					}
					sb.append(kickingUser != null ? "" + kickingUser.getNick() : String.valueOf(kickingid));
				} else {
					if (kickingUser == null) {
						fetchUserInfo(kickingid);
					}
					sb.append(kickingUser != null ? "" + kickingUser.getNick() : String.valueOf(kickingid)).append("、");
				}
			}
		}
		sb.append(")踢出了群聊");
		GroupSystemMsgInfo info = createSystemMsgInfo(sb, groupInfo != null ? groupInfo.getGrp_name() : String.valueOf(data.getGid()),
				groupInfo != null ? groupInfo.getLogo() : null, 1, data.getGid(), msg);
		GroupSystemMsgItem item = createItem(info, msg.getMsgId());
		items.add(item);
		if (groupInfo == null && shouldFetchGroup(data.getGid())) {
			Logger2.info(TAG, "GRP_KICKING_MEMBERS groupInfo is null %d", data.getGid());
			fetchGroupInfo(data.getGid());
			pendingGroupMsgs.add(info);
		}
	}

	/**
	 * AGREE_JOIN_GRP_CHECK 同意入群申请
	 */
	private void buildAgreeJoinMsg(PushMessage2SystemMsg msg, List<com.alrelix.grouputil_framework.list.ListItem> items) {
		// Only the first two characters, "同意", take primarySpan. The title falls back to "群通知" as
		// in the invite row.
		AgreeOrRefuseJoinGrpInfo data = JsonUtils.fromJson(msg.getData().toString(), AgreeOrRefuseJoinGrpInfo.class);
		msg.setOp(PushMessage2SystemMsg.ACTION_OP);
		GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(data.getGid());
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append("同意");
		sb.setSpan(primarySpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sb.append("了你的入群请求");
		GroupSystemMsgInfo info = createSystemMsgInfo(sb, groupInfo != null ? groupInfo.getGrp_name() : "群通知",
				groupInfo != null ? groupInfo.getLogo() : null, 1, data.getGid(), msg);
		GroupSystemMsgItem item = createItem(info, msg.getMsgId());
		items.add(item);
		if (groupInfo == null && shouldFetchGroup(data.getGid())) {
			Logger2.info(TAG, "AGREE_JOIN_GRP_CHECK groupInfo is null %d", data.getGid());
			fetchGroupInfo(data.getGid());
			pendingGroupMsgs.add(info);
		}
	}

	/**
	 * DISAGREE_JOIN_GRP_CHECK 拒绝入群申请
	 */
	private void buildDisagreeJoinMsg(PushMessage2SystemMsg msg, List<com.alrelix.grouputil_framework.list.ListItem> items) {
		// Mirrors buildAgreeJoinMsg, with accentSpan over "拒绝".
		AgreeOrRefuseJoinGrpInfo data = JsonUtils.fromJson(msg.getData().toString(), AgreeOrRefuseJoinGrpInfo.class);
		msg.setOp(PushMessage2SystemMsg.ACTION_OP);
		GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(data.getGid());
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append("拒绝");
		sb.setSpan(accentSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sb.append("了你的入群请求");
		GroupSystemMsgInfo info = createSystemMsgInfo(sb, groupInfo != null ? groupInfo.getGrp_name() : "群通知",
				groupInfo != null ? groupInfo.getLogo() : null, 1, data.getGid(), msg);
		GroupSystemMsgItem item = createItem(info, msg.getMsgId());
		items.add(item);
		if (groupInfo == null && shouldFetchGroup(data.getGid())) {
			Logger2.info(TAG, "DISAGREE_JOIN_GRP_CHECK groupInfo is null %d", data.getGid());
			fetchGroupInfo(data.getGid());
			pendingGroupMsgs.add(info);
		}
	}
	
	/**
	 * JOIN_GRP_NO_CHECK 无需验证入群
	 */
	private void buildJoinNoCheckMsg(PushMessage2SystemMsg msg, List<com.alrelix.grouputil_framework.list.ListItem> items) {
		// The row targets the user touid (type 0), so only that user's wait queues the row. A
		// missing group is fetched without the shouldFetchGroup check and is not queued. Agree
		// types other than 1 or 0 leave the text empty.
		JoinGrpNoCheckInfo data = JsonUtils.fromJson(msg.getData().toString(), JoinGrpNoCheckInfo.class);
		msg.setOp(PushMessage2SystemMsg.ACTION_OP);
		UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfo(data.getUid());
		UserInfo toUserInfo = CoreManager.getCore(UserInfoManager.class).getUserInfo(data.getTouid());
		GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(data.getGid());
		if (userInfo == null) {
			fetchUserInfo(data.getUid());
		}
		if (groupInfo == null) {
			Logger2.info(TAG, "JOIN_GRP_NO_CHECK groupInfo is null %d", data.getGid());
			fetchGroupInfo(data.getGid());
		}
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (data.getAgree_type() == 1) {
			sb.append("已经加入")
			.append(groupInfo != null ? "" + groupInfo.getGrp_name() : String.valueOf(data.getGid()));
		} else if (data.getAgree_type() == 0) {
			sb.append(userInfo != null ? "" + userInfo.getNick() : String.valueOf(data.getUid()))
			.append("邀请")
			.append(toUserInfo != null ? "" + toUserInfo.getNick() : String.valueOf(data.getTouid()))
			.append("加入")
			.append(groupInfo != null ? "" + groupInfo.getGrp_name() : String.valueOf(data.getGid()));
		}
		GroupSystemMsgInfo info = createSystemMsgInfo(sb , toUserInfo != null ? toUserInfo.getNick() : String.valueOf(data.getTouid()),
				toUserInfo != null ? toUserInfo.getAvatar() : null, 0, data.getTouid(), msg);
		GroupSystemMsgItem item = createItem(info, msg.getMsgId());
		items.add(item);
		if (toUserInfo == null && shouldFetchUser(data.getTouid())) {
			fetchUserInfo(data.getTouid());
			pendingUserMsgs.add(info);
		}
	}

	/**
	 * 退群通知
	 */
	private void buildQuitGroupMsg(PushMessage2SystemMsg msg, List<com.alrelix.grouputil_framework.list.ListItem> items) {
		PQuitGroupInfo data = JsonUtils.fromJson(msg.getData().toString(), PQuitGroupInfo.class);
		msg.setOp(PushMessage2SystemMsg.ACTION_OP);
		UserInfo userInfo;
		long quit_uid;
		// A quituid of 0 means the quitter is taken from the message's own uid. Example: quituid 0
		// and msg uid 12 make 12 the row target, while quituid 30 makes 30 the target.
		if (data.getQuituid() == 0) {
			userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfo(msg.getUid());
			if (userInfo == null) {
				fetchUserInfo(msg.getUid());
			}
			quit_uid = msg.getUid();
		} else {
			userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfo(data.getQuituid());
			if (userInfo == null) {
				fetchUserInfo(data.getQuituid());
			}
			quit_uid = data.getQuituid();
		}
		GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(data.getGid());
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append("已经退出");
		// Without a cached group the gid is shown inline, e.g. "已经退出群聊(42)".
		sb.append(groupInfo != null ? groupInfo.getGrp_name() : "群聊(" + String.valueOf(data.getGid()) + ")");
		GroupSystemMsgInfo info = createSystemMsgInfo(sb, userInfo != null ? userInfo.getNick() : String.valueOf(quit_uid),
				userInfo != null ? userInfo.getAvatar() : null, 0, quit_uid, msg);
		GroupSystemMsgItem item = createItem(info, msg.getMsgId());
		items.add(item);
		// The row is queued only when the presenter does not report the user as missing.
		if (userInfo == null && shouldFetchUser(quit_uid)) {
			pendingUserMsgs.add(info);
		}
		// The group is fetched only so the cache fills; no queue holds this row for it, since its
		// title is the user.
		if (groupInfo == null) {
			Logger2.info(TAG, "AGREE_JOIN_GRP_CHECK groupInfo is null %d", data.getGid());
			fetchGroupInfo(data.getGid());
		}
	}
	
	/**
	 * toType 1 marks a group target and 0 a user target, which is how openTarget and the update
	 * methods read getType and getId. A repeated msgId replaces the earlier entry.
	 */
	private GroupSystemMsgInfo createSystemMsgInfo(SpannableStringBuilder sb, String nick, String imgUrl, int toType, long toId, PushMessage2SystemMsg msg) {
		GroupSystemMsgInfo info = new GroupSystemMsgInfo(sb, nick, imgUrl, toType, toId, msg);
		msgInfoMap.put(msg.getMsgId(), info);
		return info;
	}

	/**
	 * Uses the same msgId key as createSystemMsgInfo, so the info and the row for one message can
	 * be found together.
	 */
	private GroupSystemMsgItem createItem(GroupSystemMsgInfo info, long msgId) {
		GroupSystemMsgItem item = new GroupSystemMsgItem(getContext(), 0, info, itemListener);
		msgItemMap.put(msgId, item);
		return item;
	}
	
	/**
	 * Stops with a toast when the account uid is 0, and does nothing further unless checkNetToast
	 * returns true. Group targets open the group chat except for disband notices, and user targets
	 * open the profile using the cached user info.
	 */
	private void openTarget(final GroupSystemMsgInfo info) {
		if (Long.valueOf(CoreManager.getCore(AccountStore.class).getAccountUid()) == 0) {
			toast( "uid = 0 请检查是否已登录");
			return;
		}
		if (checkNetToast()) {
			final String uri = info.getImPushMessage().getUri();
			if (info.getType() == 1) {
				if (ImUriEnum.GrpDisbanded.getUri().equals(uri)) {//群解散
					toast("群聊已经被解散，无法进入");
				} else {
					ActivityNavigator.openGroupChat(getActivity(), info.getId(), 0, true);
				}
				return;
			}
			if (info.getType() == 0) {
				UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfo(info.getId());
				ActivityNavigator.openProfileInfo(getContext(), userInfo, false);
			}
		}
	}
	
	/**
	 * Receives row events. Agree and refuse both parse the message data as PJoinGrpCheckInfo and
	 * pass 1 or 0 respectively as the second argument of handleSystemMsg.
	 */
	GroupSystemMsgItem.GroupSystemMsgAdapterCallback itemListener = new GroupSystemMsgItem.GroupSystemMsgAdapterCallback() {

		@Override
		public void onAgree(GroupSystemMsgInfo data) {
			if (Long.valueOf(CoreManager.getCore(AccountStore.class).getAccountUid()) == 0) {
				toast( "uid = 0 请检查是否已登录");
				return;
			}
			if (checkNetToast()) {
				// Parse or service errors during agree are caught and printed; refuse has no such
				// handler.
				try {
					PJoinGrpCheckInfo info = JsonUtils.fromJson(data.getImPushMessage().getData(), PJoinGrpCheckInfo.class);
					Logger2.info(TAG, "agreeCallback :%s", info.toString());
					if (info != null) {
						CoreManager.getCore(GroupMemberService.class).handleSystemMsg(0, 1, data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onRefuse(GroupSystemMsgInfo data) {
			if (Long.valueOf(CoreManager.getCore(AccountStore.class).getAccountUid()) == 0) {
				toast( "uid = 0 请检查是否已登录");
				return;
			}
			if (checkNetToast()) {
				PJoinGrpCheckInfo info = JsonUtils.fromJson(data.getImPushMessage().getData(), PJoinGrpCheckInfo.class);
				Logger2.info(TAG, "agreeCallback :%s", info.toString());
				if (info != null) {
					CoreManager.getCore(GroupMemberService.class).handleSystemMsg(0, 0, data);
				}
			}
		}

		@Override
		public void onContentClick(GroupSystemMsgInfo data) {
			openTarget(data);
		}

		@Override
		public void onContentLongClick(final GroupSystemMsgInfo data) {
			List<ActionDialog> items = new ArrayList<ActionDialog>(getActions().size());
			for (Action ac : getActions()) {
				items.add(buildActionItem(ac, data.getImPushMessage()));
			}
			getDialogManager().showActionDialog(items);
		}
	};
	
	/**
	 * Actions offered on long press; DEL_RECORD is the only one.
	 */
	enum Action {
		DEL_RECORD;
	}
	
	private ActionDialog buildActionItem(Action ac, final PushMessage2SystemMsg msg) {
		// A null action returns the dialog with whatever listener was bound last.
		if (ac == null) return deleteDialog;
		switch (ac) {
		case DEL_RECORD:
			// Rebinding here makes a confirmed delete go to presenter.deleteMsg for this message;
			// the row disappears later through onMsgDeleted.
			deleteDialog.setActionListener(new ActionDialog.ActionListener() {
				@Override
				public void onAction() {
					presenter.deleteMsg(msg.getMsgId());
				}
			});
			break;
		default:
			break;
		}
		return deleteDialog;
	}

	private Set<Action> getActions() {
		// A new set on each call, holding only DEL_RECORD.
		return EnumSet.of(Action.DEL_RECORD);
	}
	
	/**
	 * One view type is reported because every row the builders create is a GroupSystemMsgItem.
	 */
	private class MsgAdapter2 extends ListItemAdapter {

		@Override
		public int getViewTypeCount() {
			return 1;
		}

	}
}
