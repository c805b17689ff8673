/*
 * Shows the signed-in user's group and room system notices as a list, turning each stored push
 * message into a row with a short styled sentence, a title and a logo. A load or refresh asks
 * SystemMsgManager for a page, and the result arrives in notifyQueryGroupSysMsgs, which hands the
 * page to TaskExecutor for buildMsgItems and then requests any users and groups that were not
 * cached. Ids still missing wait in the pending lists; the batch and room callbacks move ids that
 * never came back into the unavailable lists and query again, so those notices are rebuilt with
 * fallback text. Built rows reach the adapter only through uiHandler on the main looper, and row
 * taps come back through itemListener.
 */
package com.alrelix.grouputil.ui.message;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.group.GroupResourceReviewActivity;
import com.alrelix.grouputil.ui.message.items.GroupSystemMsgItem;
import com.alrelix.grouputil.widget.adapter.EmptyViewAdapter;
import com.alrelix.grouputil.widget.dialog.ActionDialog;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil.widget.viewpager.fragment.ListViewFragment;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.friend.client.IImFriendListCoreClient;
import com.alrelix.grouputil_core.im.group.client.IJoinGroupAnswerClient;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.im.room.clients.IImRoomCoreClient;
import com.alrelix.grouputil_core.im.room.clients.IImRoomShareCoreClient;
import com.alrelix.grouputil_core.push.entity.ImUriEnum;
import com.alrelix.grouputil_core.systemmsg.SystemMsgManager;
import com.alrelix.grouputil_core.systemmsg.client.ISystemMsgClient;
import com.alrelix.grouputil_core.systemmsg.entity.AgreeOrRefuseJoinGrpInfo;
import com.alrelix.grouputil_core.systemmsg.entity.GroupSystemMsgInfo;
import com.alrelix.grouputil_core.systemmsg.entity.InviteInfo;
import com.alrelix.grouputil_core.systemmsg.entity.JoinGrpFromRoomInfo;
import com.alrelix.grouputil_core.systemmsg.entity.JoinGrpNoCheckInfo;
import com.alrelix.grouputil_core.systemmsg.entity.OverdueRoomInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PAddGrpManagersInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PDelGrpManagersInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PDisbandedGrpInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PJoinGrpCheckInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PKickingGrpMembersInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PQuitGroupInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PTransferGrpInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_core.systemmsg.entity.RoomDisbandInfo;
import com.alrelix.grouputil_core.systemmsg.entity.RoomInviteJoinInfo;
import com.alrelix.grouputil_core.systemmsg.entity.RoomJoinNotifyInfo;
import com.alrelix.grouputil_core.systemmsg.entity.RoomMemberChangeInfo;
import com.alrelix.grouputil_core.systemmsg.entity.RoomNewOwerInfo;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.list.ListItem;
import com.alrelix.grouputil_framework.list.ListItemAdapter;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.MainHandler;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息fragment
 */
public class NewGroupFragment extends ListViewFragment{

	/**
	 * Colour spans built in initViews from colour resources, so they are null until initViews has
	 * run; agreeSpan and rejectSpan colour the leading word of answered join requests and
	 * applySpan colours the word of a join application.
	 */
	ForegroundColorSpan agreeSpan;

	ForegroundColorSpan rejectSpan;

	ForegroundColorSpan applySpan;

	ForegroundColorSpan userSpan;

	/**
	 * Static, so every instance of this fragment shares one dialog and each new fragment replaces
	 * it; createActionDialog rebinds its listener to the message that was long-pressed last.
	 */
	private static ActionDialog deleteDialog;

	/**
	 * User ids found missing from the user cache while building rows; requestUserInfos sends them
	 * in one request, and both friend-list callbacks empty the list. Copy-on-write lists let the
	 * loops over these ids run even while another thread adds to them, without a
	 * ConcurrentModificationException.
	 */
	CopyOnWriteArrayList<Long> pendingUserIds = new CopyOnWriteArrayList<>();

	/**
	 * Group ids whose GroupInfo was not cached and that are not yet known to be unavailable;
	 * requestGroupInfos sends them in one batch and notifyBatchGrpInfoResult settles each of them.
	 */
	CopyOnWriteArrayList<Long> pendingGroupIds = new CopyOnWriteArrayList<>();

	/**
	 * Room ids that RoomStore.getRoom did not return; loadRoomInfo, notifyRoomIsNotExit and
	 * notifyBatchRoomInfos remove them, and the list becoming empty triggers a rebuild.
	 */
	CopyOnWriteArrayList<Long> pendingRoomIds = new CopyOnWriteArrayList<>();

	/**
	 * Group ids that were requested but did not come back; refresh does not clear them, so later
	 * builds skip the lookup and show the group id in the text with the title "群通知".
	 */
	CopyOnWriteArrayList<Long> unavailableGroupIds = new CopyOnWriteArrayList<>();

	/**
	 * Room ids known not to exist; later builds render their notices with "房间通知" as title instead
	 * of queuing the room again.
	 */
	CopyOnWriteArrayList<Long> unavailableRoomIds = new CopyOnWriteArrayList<>();

	/**
	 * User ids whose friend-info request failed; most branches of buildMsgItems check this list
	 * before queuing an id, so a failing uid is not requested on every rebuild.
	 */
	CopyOnWriteArrayList<Long> failedUserIds = new CopyOnWriteArrayList<>();

	/**
	 * Fresh id generated for each friend-info request in requestUserInfos.
	 */
	String userRequestId;

	/**
	 * Id of the last getRoomByUid call made from a row tap; loadRoomInfo and notifyGetRoomByUid
	 * act only when the reply carries this id, so replies to other requests are ignored.
	 */
	String roomRequestId;

	/**
	 * True while a batch group request is outstanding: requestGroupInfos sends no second batch,
	 * and notifyBatchGrpInfoResult ignores results that arrive while it is false.
	 */
	boolean groupInfoRequested = false;

	/**
	 * True while a friend-info request is outstanding, which stops requestUserInfos from sending
	 * another; both friend-list callbacks reset it.
	 */
	boolean userInfoRequested = false;

	/**
	 * notifyBatchRoomInfos acts on a result only while this is true.
	 */
	boolean roomInfoRequested = false;

	List<PushMessage2SystemMsg> pushMessages;

	/**
	 * Gate checked by the batch group and room callbacks before they act.
	 */
	boolean resumed = true;

	/**
	 * Every notice model built since the last refresh, in build order; changeItemState(List) scans
	 * it to find rows titled by a user.
	 */
	List<GroupSystemMsgInfo> msgInfos = new ArrayList<>();

	/**
	 * Message id to notice model, used by changeItemState to tell whether an answered message is
	 * shown here. volatile only makes a replaced map reference visible across threads; the HashMap
	 * itself is not synchronised.
	 */
	volatile Map<Long, GroupSystemMsgInfo> msgInfoMap = new HashMap<>();

	/**
	 * Message id to list row, so a state or title change can reach the row without searching the
	 * adapter.
	 */
	volatile Map<Long, GroupSystemMsgItem> itemMap = new HashMap<>();

	SystemMsgAdapter adapter;

	public static final String TAG = NewGroupFragment.class.getName();

	boolean loading = false;

	/**
	 * Created in initViews; showLoading and hideLoading open and close it around the room-joining
	 * steps.
	 */
	LoadingDialog loadingDialog;

	/**
	 * Room the user last tapped; loadRoomInfo compares it with the returned room, and the leave
	 * and join calls use it.
	 */
	long currentRoomId = 0;

	/**
	 * requestGroupInfoSuc and requestGroupInfoFail act only when this is non-zero and equals the
	 * callback's request code.
	 */
	int pendingRequestCode;

	Activity activity;

	Context context;

	/**
	 * Created in initViews with the no-data layout and the content height.
	 */
	EmptyViewAdapter emptyAdapter;


	/**
	 * Main-looper handler that carries every list update. what 0 replaces the rows with a
	 * refreshed page, 2 appends a load-more page, and 1 brings no rows. Each case then attaches
	 * the adapter if it has any rows, and shows the empty view otherwise.
	 */
	MainHandler uiHandler=new MainHandler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0:
					// An empty list is not applied, so a refresh whose notices were all deferred
					// keeps the previous rows on screen until the rebuilt page arrives.
					List<ListItem> items= (List<ListItem>) msg.obj;
					if (items!=null&&items.size()>0){
						adapter.setItems(items);
					}
					if (adapter.getCount()>0){
						attachAdapter();
					}else {
						showEmptyView();
					}
					break;
				case 1:
					if (adapter.getCount()>0){
						attachAdapter();
					}else {
						showEmptyView();
					}
					break;
				case 2:
					// Load-more rows go after the existing ones, which keeps the list ordered by
					// the message-id cursor used in queryLoadMoreGroupSysMsgs.
					List<ListItem> list= (List<ListItem>) msg.obj;
					if (list!=null&&list.size()>0){
						adapter.addItems(list);
					}
					if (adapter.getCount()>0){
						attachAdapter();
					}else {
						showEmptyView();
					}
					break;
			}
		}
	};

	/**
	 * Creates the shared delete action with its label and no second argument; the listener is
	 * attached later, per message, in createActionDialog.
	 */
	public NewGroupFragment() {
		deleteDialog = new ActionDialog("删除该通知", null);
	}

	/**
	 * Receives a page of stored push messages. A refresh first empties the three row collections,
	 * but not the pending or unavailable id lists, so ids already judged missing stay that way
	 * across refreshes. A non-empty page is built on TaskExecutor; an empty page sends what 1 to
	 * uiHandler so the current rows or the empty view are shown again. stopRefresh runs at once,
	 * before the rows are built.
	 */
	@CoreMethod(targetClass = ISystemMsgClient.class)
	public void notifyQueryGroupSysMsgs(boolean bSuc,boolean isRefresh,List<PushMessage2SystemMsg > pushMsgs,int ret){
		this.pushMessages = pushMsgs;
		if (isRefresh) {
			// 清空状态
			msgInfos.clear();
			msgInfoMap.clear();
			itemMap.clear();
		}
		Logger2.log(TAG,"notifySystemMsgResult" + " messages size : %s, commSystemMsgInfos size %s",
				pushMsgs == null? "null":pushMsgs.size() + "", msgInfos == null? "null":msgInfos.size() + "");
		if (pushMsgs != null && pushMsgs.size() > 0) {
			// Order inside the runnable matters: buildMsgItems fills pendingUserIds and
			// pendingGroupIds, and only after that can requestUserInfos and requestGroupInfos send
			// them; the read marking sits between the build and the requests.
			TaskExecutor.getInstance().postDelayed(new Runnable() {
				@Override
				public void run() {
					buildMsgItems(pushMsgs, isRefresh);
					queryGroupMsgs();
					requestUserInfos();
					requestGroupInfos();
				}
			}, 0);
			// The second argument is true when this page held messages and false when it was
			// empty.
			setLoadingComplete(false, true);
		} else {
			uiHandler.sendEmptyMessage(1);
			setLoadingComplete(false, false);
		}
		stopRefresh();
	}

	/**
	 *  批量获取群组信息回调
	 * @see GroupSystemMsgInfo#getImPushMessage()
	 */
	@CoreMethod(targetClass = IImGroupCoreClient.class)
	public void notifyBatchGrpInfoResult(List<GroupInfo> groupInfoList,int version) {
		Logger2.log(TAG,"notifyBatchGrpInfoResult :%d,version:%d", groupInfoList == null ? 0 : groupInfoList.size(),version);
		if (resumed && groupInfoRequested) {
			if (groupInfoList != null && groupInfoList.size() > 0) {
				for (GroupInfo groupInfo : groupInfoList) {
					if (pendingGroupIds.contains(groupInfo.getGid())) {
						Logger2.log("不存在的群", "batchGrpInfo :%d;groupInfo:%s", groupInfo.getGid(), groupInfo.toString());
						// Long.valueOf makes this call remove(Object), which removes the id value
						// rather than the element at an index.
						pendingGroupIds.remove(Long.valueOf(groupInfo.getGid()));
					}
				}
			}
			Logger2.log("不存在的群", "before need2ReqGroupInfoList:%d", pendingGroupIds == null ? 1231434 : pendingGroupIds.size());
			if (pendingGroupIds != null && pendingGroupIds.size() > 0) {
				for (long aLong : pendingGroupIds) {
					Logger2.log("不存在的群", "for need2ReqGroupInfoList:%d", aLong);
				}
				unavailableGroupIds.addAll(pendingGroupIds);
			}
			Logger2.log("不存在的群", "有%d个群信息需要拉取；有%d个不存在的群",
					pendingGroupIds == null ? 2341341 : pendingGroupIds.size(), unavailableGroupIds == null ? 2341341 :unavailableGroupIds.size());
			groupInfoRequested = false;
			pendingGroupIds.clear();
			// Asks for the first page with the same arguments as pull-to-refresh, which rebuilds
			// every row.
			queryGroupSysMsgs();
		}
	}

	/**
	 * Ends the outstanding user request whatever its requestId, then updates the title and avatar
	 * of the matching rows in place. This does not rebuild the list, so a notice skipped for lack
	 * of a user appears only after a later query.
	 */
	@CoreMethod(targetClass = IImFriendListCoreClient.class)
	public void onFriendListSuc(String requestId, List<UserInfo> userInfos){
		pendingUserIds.clear();
		userInfoRequested = false;
		changeItemState(userInfos);
	}

	/**
	 * Ends the outstanding request and records the uids, so later builds do not queue them again
	 * in the branches that check failedUserIds.
	 */
	@CoreMethod(targetClass = IImFriendListCoreClient.class)
	public void onFriendListFail(String requestId, List<Long> uids, int code, String error){
		pendingUserIds.clear();
		userInfoRequested = false;
		failedUserIds.addAll(uids);
	}

	/**
	 * Room批量获取信息回调
	 * @see GroupSystemMsgInfo#getImPushMessage()
	 */
	@CoreMethod(targetClass = IImRoomCoreClient.class)
	public void notifyBatchRoomInfos(boolean bIsOk, List<Room> roomInfoList) {
		Logger2.log(TAG,"notifyBatchRoomInfos");
		if (resumed && roomInfoRequested) {
			if (roomInfoList != null && roomInfoList.size() > 0) {
				for (Room roomInfo : roomInfoList) {
					if (pendingRoomIds.contains(roomInfo.getRoomId())) {
						pendingRoomIds.remove(Long.valueOf(roomInfo.getRoomId()));
					}
				}
			}
			if (pendingRoomIds != null && pendingRoomIds.size() > 0) {
				unavailableRoomIds.addAll(pendingRoomIds);
			}
			roomInfoRequested = false;
			pendingRoomIds.clear();
			queryGroupSysMsgs();
		}
	}


	@CoreMethod(targetClass = IJoinGroupAnswerClient.class)
	public void notifyJoinGroupAnswer(GroupSystemMsgInfo data,String ext_text){
		changeItemState(data, ext_text);
		Logger2.log(TAG,"notifyJoinGroupAnswer : ext_msg :%s", ext_text);
	}

	@CoreMethod(targetClass = IImGroupCoreClient.class)
	public void requestCheckJoinGrpFail(int err){
		Logger2.log(TAG,"requestCheckJoinGrpFail");
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				toast("操作失败，请重试！");
			}
		});
	}


	/**
	 * Also answers RoomStore#getRoom's fetch of a room that was not cached: once every pending room
	 * has come, the notices are built again
	 */
	@CoreMethod(targetClass = IImRoomCoreClient.class)
	public void loadRoomInfo(String requestId, Room roomInfo){
		if (roomInfo != null && pendingRoomIds.remove(Long.valueOf(roomInfo.getRoomId())) && pendingRoomIds.isEmpty()) {
			queryGroupSysMsgs();
		}
		if (!StringUtils.isEmpty(roomRequestId)) {
			if (roomRequestId.equals(requestId)) {
				if (roomInfo != null) {
					if (currentRoomId == roomInfo.getRoomId()) {
						ActivityNavigator.toRoom(getContext(), currentRoomId);
						hideLoading();
					}else {
						hideLoading();
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								getDialogManager().showConfirmDialog("提示", "进入新的房间，就会自动退出当前所在的房间！",
										"确定", "取消", new ConfirmDialog.ConfirmCallback2() {
											@Override
											public void onConfirm() {
												getDialogManager().dismiss();
											}

											@Override
											public void onCancel() {
												TaskExecutor.getInstance().postDelayed(new Runnable() {
													@Override
													public void run() {
														// 3009 is the request code this fragment uses for
														// all its room calls; onJoinRoomSuc acts only on
														// that code.
														CoreManager.getCore(RoomStore.class).leaveRoom(3009, currentRoomId);
													}
												}, 0);
											}
										});
							}
						});
					}
				} else {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							toast("房间可能已失效，请重试");
						}
					});
				}
			}
		}
	}

	@CoreMethod(targetClass = IImRoomCoreClient.class)
	public void notifyRoomIsNotExit(String requestId, long roomId){
		if (pendingRoomIds.remove(Long.valueOf(roomId))) {
			unavailableRoomIds.add(roomId);
			if (pendingRoomIds.isEmpty()) {
				queryGroupSysMsgs();
			}
		}
	}

	@CoreMethod(targetClass = IImRoomCoreClient.class)
	public void onRoomNotExistsSuc(String requestId){
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ToastUtils.show(context, "该房间已失效");
			}
		}, 0);
	}

	@CoreMethod(targetClass = IImRoomShareCoreClient.class)
	public void onJoinRoomSuc(int requestCode, long roomId){
		if (3009 == requestCode) {
			ActivityNavigator.toRoom(getContext(), roomId);
			hideLoading();
		}
	}

	@CoreMethod(targetClass = IImRoomCoreClient.class)
	public void notifyGetRoomByUid(String requestId, long roomId){
		if (!StringUtils.isEmpty(roomRequestId) && roomRequestId.equals(requestId)) {
			currentRoomId = roomId;
			CoreManager.getCore(RoomStore.class).joinRoom(3009, roomId);
			showLoading();
		}
	}

	@CoreMethod(targetClass = IImGroupCoreClient.class)
	public void requestGroupInfoSuc(int requestCode, GroupInfo groupInfo){
		if (pendingRequestCode != 0 && pendingRequestCode == requestCode) {
			HashMap<String, Object> params = new HashMap<>();
			params.put("groupId", groupInfo.getGid());
			ActivityNavigator.startActivity(activity, GroupResourceReviewActivity.class, params);
		}
	}

	@CoreMethod(targetClass = IImGroupCoreClient.class)
	public void requestGroupInfoFail(int requestCode, final int errorCode){
		if (pendingRequestCode != 0 && pendingRequestCode == requestCode) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (errorCode == -101) {
						toast("群聊已经被解散，无法进入");
					} else {
						toast("暂时获取不到群消息,无法进入");
					}
				}
			});
		}
	}

	@Override
	protected void loadData(){
		queryGroupSysMsgs();
	}

	/**
	 * true with -1 asks for the first page; setLoadDisabled(true) follows every request, first
	 * page or next page.
	 */
	private void queryGroupSysMsgs(){
		Log.d(TAG,"NewGroupFragment queryGroupSysMsgs");
		CoreManager.getCore(SystemMsgManager.class).queryGroupSystemMessages(true, -1);
		setLoadDisabled(true);
	}

	/**
	 * Pages by message id: the cursor is the message id of the last row, despite the variable
	 * name. It stays -1 when the list is empty or the last row is not a GroupSystemMsgItem.
	 * Example: a last row with message id 8812 gives queryGroupSystemMessages(false, 8812).
	 */
	private void queryLoadMoreGroupSysMsgs(){
		Log.d(TAG,"NewGroupFragment queryLoadMoreGroupSysMsgs");
		long timeFrom = -1;
		if (adapter.getCount() > 0) {
			Object object = adapter.getItemAt(adapter.getCount() - 1);
			if (object instanceof GroupSystemMsgItem) {
				GroupSystemMsgItem item = (GroupSystemMsgItem) object;
				timeFrom = item.getData().getImPushMessage().getMsgId();
			}
		}
		CoreManager.getCore(SystemMsgManager.class).queryGroupSystemMessages(false, timeFrom);
		setLoadDisabled(true);
	}

	@Override
	protected void initViews(View view){
		agreeSpan = new ForegroundColorSpan(getResources().getColor(R.color.primary));
		rejectSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_5));
		applySpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color_btn_unselect_text));
		userSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color_user_span));

		activity=getActivity();
		context=getActivity();
		loadingDialog=new LoadingDialog(activity,"正在进入...",2000);
		emptyAdapter = new EmptyViewAdapter(getActivity(),R.layout.sys_msg_no_data, getContentHeight(), null);
	}

	@Override
	protected void initState(){
		adapter = new SystemMsgAdapter();
	}

	@Override
	protected void onRefresh(){
		queryGroupSysMsgs();
	}

	@Override
	protected void onLoadMore() {
		queryLoadMoreGroupSysMsgs();
	}

	@Override
	protected BaseAdapter createAdapter(){
		return adapter;
	}

	@Override
	protected int getRootLayoutId(){
		return R.layout.fragment_systemmsg_list;
	}

	/**
	 * 未处理消息全部已读状态
	 */
	private void queryGroupMsgs() {
		CoreManager.getCore(SystemMsgManager.class).markSystemMsgsReadByType(PushMessage2SystemMsg.TYPE_GROUP);
	}

	/**
	 * 依次查询userInfo
	 * @see GroupSystemMsgItem
	 */
	private void requestUserInfos() {
		if (pendingUserIds.size() > 0) {
			Logger2.log(TAG,"need2ReqUserInfoList size:%d", pendingUserIds.size());
			if (!userInfoRequested && isNetworkAvailable()) {
				userInfoRequested = true;
				userRequestId = StringUtils2.generateId();
				CoreManager.getCore(UserInfoManager.class).requestFriendInfoList(userRequestId, pendingUserIds);
			}
		}
	}

	/**
	 * 依次查询GroupInfo
	 * @see #notifyBatchGrpInfoResult(List, int)
	 * @see GroupSystemMsgItem
	 */
	private void requestGroupInfos() {
		if (pendingGroupIds.size() > 0) {
			Logger2.log("不存在的群","need2ReqGroupInfoList size:%d", pendingGroupIds.size());
			if (!groupInfoRequested && isNetworkAvailable()) {
				groupInfoRequested = true;
				CoreManager.getCore(GroupMemberService.class).requestBatchGrpInfo(pendingGroupIds);
			}
		}
	}

	/**
	 * 生成页面上显示的消息的数据Item
	 * @param list 消息集合类型
	 * @param isRefresh 是否下拉刷新的开关
	 */
	private void buildMsgItems(List<PushMessage2SystemMsg> list, boolean isRefresh) {
		// There is at most one row per message, so the input size is a safe capacity.
		final List<GroupSystemMsgItem> groupSystemMsgItems = new ArrayList<>(list.size());
		for (PushMessage2SystemMsg data : list) {
			String uri = data.getUri();
			// Invite notice: uid is the inviter, to_uid the invitee and gid the group; a row needs
			// both users cached.
			if (ImUriEnum.INVITE_JOIN_GRP.getUri().equals(uri)) {

				InviteInfo inviteInfo =  JsonUtils.fromJson(data.getData(),InviteInfo.class);
				// Sets op to ACTION_OP on the message, the same value changeItemState writes after
				// a join request is answered.
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(inviteInfo.getUid());
				GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(inviteInfo.getGid());
				UserInfo toUserInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(inviteInfo.getTo_uid());

				if (userInfo == null && !pendingUserIds.contains(inviteInfo.getUid())
						&& !failedUserIds.contains(inviteInfo.getUid())) {
					Logger2.log(TAG,"INVITE_JOIN_GRP userInfo is null");
					pendingUserIds.add(inviteInfo.getUid());
				}
				if (toUserInfo == null && !pendingUserIds.contains(inviteInfo.getTo_uid())
						&& !failedUserIds.contains(inviteInfo.getTo_uid())) {
					Logger2.log(TAG,"INVITE_JOIN_GRP toUserInfo is null");
					pendingUserIds.add(inviteInfo.getTo_uid());
				}

				// Checked before the groupInfo null test, so a group already known to be missing
				// is not queued again and renders with its id in place of its name.
				if (unavailableGroupIds.contains(inviteInfo.getGid())) {
					if (toUserInfo != null && userInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						// When the signed-in account is the invitee, the text reads that the
						// inviter pulled you in; otherwise it names both users.
						if (CoreManager.getCore(AccountStore.class).getAccountUid() == toUserInfo.getUid()) {
							stringBuilder.append(userInfo.getNick()).append("已把你拉进").append(String.valueOf(inviteInfo.getGid()));
						} else {
							stringBuilder.append(userInfo.getNick()).append("邀请").append(toUserInfo.getNick()).append("加入").append(String.valueOf(inviteInfo.getGid()));
						}
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, "群通知", null, 1, inviteInfo.getGid(), data);
						msgInfos.add(commSystemMsgInfo);
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						Logger2.log(TAG,"showContent" + " commSystemMsgInfos size %d; InviteInfo:%s"
								,msgInfos.size(), inviteInfo.toString());
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}

				// Not cached and not known missing: queue the group and leave this notice out
				// until notifyBatchGrpInfoResult triggers the rebuild.
				if (groupInfo == null) {
					Logger2.log(TAG,"INVITE_JOIN_GRP groupInfo is null");
					if (!unavailableGroupIds.contains(inviteInfo.getGid()) && !pendingGroupIds.contains(inviteInfo.getGid())) {
						pendingGroupIds.add(inviteInfo.getGid());
					}
					continue;
				}
				if (toUserInfo != null && userInfo != null) {
					SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
					if (CoreManager.getCore(AccountStore.class).getAccountUid() == toUserInfo.getUid()) {
						stringBuilder.append(userInfo.getNick()).append("已把你拉进").append(groupInfo.getGrp_name());
					} else {
						stringBuilder.append(userInfo.getNick()).append("邀请").append(toUserInfo.getNick()).append("加入").append(groupInfo.getGrp_name());
					}
					final GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, groupInfo.getGrp_name(), groupInfo.getLogo(), 1, inviteInfo.getGid(), data);
					msgInfos.add(commSystemMsgInfo);
					Logger2.log(TAG,"showContent commSystemMsgInfos size %d; InviteInfo:%s"
							,msgInfos.size(), inviteInfo.toString());
					GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
					long messageId = data.getMsgId();
					msgInfoMap.put(messageId, commSystemMsgInfo);
					itemMap.put(messageId, systemMsgItem);
					groupSystemMsgItems.add(systemMsgItem);
				}

			} else if (ImUriEnum.JOIN_GRP_CHECK.getUri().equals(uri)) {
				// Join application or invitation awaiting review. This branch leaves op as stored,
				// so the message keeps its own state until changeItemState sets ACTION_OP after an
				// answer.
				final PJoinGrpCheckInfo pJoinGrpCheckInfo =  JsonUtils.fromJson(data.getData(),PJoinGrpCheckInfo.class);
				final UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(pJoinGrpCheckInfo.getUid());
				final UserInfo inviteUserInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(pJoinGrpCheckInfo.getInvite_uid());
				final GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(pJoinGrpCheckInfo.getGid());
				// This check does not consult failedUserIds, so an applicant whose lookup failed
				// is queued again on each build.
				if (userInfo == null && !pendingUserIds.contains(pJoinGrpCheckInfo.getUid())) {
					Logger2.log(TAG,"JOIN_GRP_CHECK userInfo is null");
					pendingUserIds.add(pJoinGrpCheckInfo.getUid());
				}
				if (inviteUserInfo == null && !pendingUserIds.contains(pJoinGrpCheckInfo.getInvite_uid())
						&& !failedUserIds.contains(pJoinGrpCheckInfo.getInvite_uid())) {
					pendingUserIds.add(pJoinGrpCheckInfo.getInvite_uid());
				}

				if (unavailableGroupIds.contains(pJoinGrpCheckInfo.getGid())) {
					if (userInfo != null) {
						// An application from the user (AGREE_TYPE) becomes a row titled by the
						// applicant with type 0 and the applicant's uid, so a tap opens that
						// user's page. applySpan colours characters 0 to 4, the word "申请加入".
						if (pJoinGrpCheckInfo.getAgree_type() == PJoinGrpCheckInfo.AGREE_TYPE) {
							SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
							stringBuilder.append("申请加入");
							// 17 is the value of Spanned.SPAN_INCLUSIVE_EXCLUSIVE: text later
							// appended after the span, here the group id or name, does not take
							// the colour.
							stringBuilder.setSpan(applySpan, 0, "申请加入".length(), 17);
							stringBuilder.append(String.valueOf(pJoinGrpCheckInfo.getGid()));
							GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, userInfo.getNick(), userInfo.getAvatar(), 0, userInfo.getUid(), data);
							msgInfos.add(commSystemMsgInfo);
							Logger2.log(TAG,"showContent" + " commSystemMsgInfos size %d; pJoinGrpCheckInfo:%s"
									,msgInfos.size(), pJoinGrpCheckInfo.toString());
							GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
							long messageId = data.getMsgId();
							msgInfoMap.put(messageId, commSystemMsgInfo);
							itemMap.put(messageId, systemMsgItem);
							groupSystemMsgItems.add(systemMsgItem);
						} else {
							if (inviteUserInfo != null) {
								SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
								stringBuilder.append(inviteUserInfo.getNick()).append("邀请").append(userInfo.getNick()).append("加入").append(String.valueOf(pJoinGrpCheckInfo.getGid()));
								GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, "群通知", null, 1, pJoinGrpCheckInfo.getGid(), data);
								msgInfos.add(commSystemMsgInfo);
								Logger2.log(TAG,"showContent" + " commSystemMsgInfos size %d; pJoinGrpCheckInfo:%s", msgInfos.size(), pJoinGrpCheckInfo.toString());
								GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
								long messageId = data.getMsgId();
								msgInfoMap.put(messageId, commSystemMsgInfo);
								itemMap.put(messageId, systemMsgItem);
								groupSystemMsgItems.add(systemMsgItem);
							}
						}
					}
					continue;
				}

				if (groupInfo == null) {
					Logger2.log(TAG,"JOIN_GRP_CHECK groupInfo is null");
					if (!unavailableGroupIds.contains(pJoinGrpCheckInfo.getGid()) && !pendingGroupIds.contains(pJoinGrpCheckInfo.getGid())) {
						pendingGroupIds.add(pJoinGrpCheckInfo.getGid());
					}
					continue;
				}
				// Group cached: the same two forms as above, with the group name in the
				// application text and the group title and logo on the invitation row.
				if (userInfo != null) {
					if (pJoinGrpCheckInfo.getAgree_type() == PJoinGrpCheckInfo.AGREE_TYPE) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("申请加入");
						stringBuilder.setSpan(applySpan, 0, "申请加入".length(), 17);
						stringBuilder.append(groupInfo.getGrp_name());
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, userInfo.getNick(), userInfo.getAvatar(), 0, userInfo.getUid(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; pJoinGrpCheckInfo:%s", msgInfos.size(), pJoinGrpCheckInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					} else {
						if (inviteUserInfo != null) {
							SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
							stringBuilder.append(inviteUserInfo.getNick()).append("邀请").append(userInfo.getNick()).append("加入").append(String.valueOf(pJoinGrpCheckInfo.getGid()));
							GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, groupInfo.getGrp_name(), groupInfo.getLogo(), 1, pJoinGrpCheckInfo.getGid(), data);
							msgInfos.add(commSystemMsgInfo);
							Logger2.log(TAG,"showContent commSystemMsgInfos size %d; pJoinGrpCheckInfo:%s"
									,msgInfos.size(), pJoinGrpCheckInfo.toString());
							GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
							long messageId = data.getMsgId();
							msgInfoMap.put(messageId, commSystemMsgInfo);
							itemMap.put(messageId, systemMsgItem);
							groupSystemMsgItems.add(systemMsgItem);
						}
					}
				}
			} else if (ImUriEnum.GrpDisbanded.getUri().equals(uri)) {

				// Disband notice: uid is the user who disbanded and gid the group.
				PDisbandedGrpInfo pDisbandedGrpInfo = JsonUtils.fromJson(data.getData().toString(),PDisbandedGrpInfo.class);
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(pDisbandedGrpInfo.getUid());
				GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(pDisbandedGrpInfo.getGid());

				if (userInfo == null && !pendingUserIds.contains(pDisbandedGrpInfo.getUid())) {
					Logger2.log(TAG,"GrpDisbanded userInfo is null %d", pDisbandedGrpInfo.getUid());
					pendingUserIds.add(pDisbandedGrpInfo.getUid());
				}

				// For a missing group, the row is built from whatever is cached. A cached group
				// gives a group row whose text uses the nick, or the uid number if the user is not
				// cached. With no group, a cached user gives a user row with the gid in the text;
				// with neither, the text is "<uid>解散了群聊<gid>" under "群通知", typed 0 with the uid.
				if (unavailableGroupIds.contains(pDisbandedGrpInfo.getGid())) {
					if (groupInfo != null) {
						if (userInfo != null) {
							SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
							stringBuilder.append(userInfo.getNick()).append("解散了群聊");
							GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, groupInfo.getGrp_name(), groupInfo.getLogo(), 1, groupInfo.getGid(), data);
							msgInfos.add(commSystemMsgInfo);
							Logger2.log(TAG,"showContent" + " commSystemMsgInfos size %d; PDisbandedGrpInfo:%s"
									,msgInfos.size(), pDisbandedGrpInfo.toString());
							GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
							long messageId = data.getMsgId();
							msgInfoMap.put(messageId, commSystemMsgInfo);
							itemMap.put(messageId, systemMsgItem);
							groupSystemMsgItems.add(systemMsgItem);
						} else {
							SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
							stringBuilder.append(String.valueOf(pDisbandedGrpInfo.getUid())).append("解散了群聊");
							GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, groupInfo.getGrp_name(), groupInfo.getLogo(), 1, groupInfo.getGid(), data);
							msgInfos.add(commSystemMsgInfo);
							Logger2.log(TAG,"showContent" + " commSystemMsgInfos size %d; PDisbandedGrpInfo:%s"
									,msgInfos.size(), pDisbandedGrpInfo.toString());
							GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
							long messageId = data.getMsgId();
							msgInfoMap.put(messageId, commSystemMsgInfo);
							itemMap.put(messageId, systemMsgItem);
							groupSystemMsgItems.add(systemMsgItem);
						}
					} else if (userInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("解散了群聊").append(String.valueOf(pDisbandedGrpInfo.getGid()));
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, userInfo.getNick(), userInfo.getAvatar(), 0, userInfo.getUid(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent" + " commSystemMsgInfos size %d; PDisbandedGrpInfo:%s"
								,msgInfos.size(), pDisbandedGrpInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					} else {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append(String.valueOf(pDisbandedGrpInfo.getUid())).append("解散了群聊").append(String.valueOf(pDisbandedGrpInfo.getGid()));
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, "群通知", null, 0, pDisbandedGrpInfo.getUid(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent" + " commSystemMsgInfos size %d; PDisbandedGrpInfo:%s"
								,msgInfos.size(), pDisbandedGrpInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}

				if (groupInfo == null) {
					Logger2.log(TAG,"GrpDisbanded groupInfo is null %d", pDisbandedGrpInfo.getGid());
					if (!unavailableGroupIds.contains(pDisbandedGrpInfo.getGid()) && !pendingGroupIds.contains(pDisbandedGrpInfo.getGid())) {
						pendingGroupIds.add(pDisbandedGrpInfo.getGid());
					}
					continue;
				}
				// A cached group with an uncached user produces no row this pass.
				if (userInfo != null) {
					SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
					stringBuilder.append(userInfo.getNick()).append("解散了群聊");
					GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, groupInfo.getGrp_name(), groupInfo.getLogo(), 1, groupInfo.getGid(), data);
					msgInfos.add(commSystemMsgInfo);
					Logger2.log(TAG,"showContent" + " commSystemMsgInfos size %d; PDisbandedGrpInfo:%s"
							,msgInfos.size(), pDisbandedGrpInfo.toString());
					GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
					long messageId = data.getMsgId();
					msgInfoMap.put(messageId, commSystemMsgInfo);
					itemMap.put(messageId, systemMsgItem);
					groupSystemMsgItems.add(systemMsgItem);
				}
			} else if (ImUriEnum.GrpTransfer.getUri().equals(uri)) {
				// Ownership change: uid is the old owner and touid the new one. Type 0 produces
				// the transfer wording and type 1 the owner-quit wording; any other type leaves
				// the text empty, but the row is still added.
				PTransferGrpInfo pTransferGrpInfo =  JsonUtils.fromJson(data.getData().toString(),PTransferGrpInfo.class);
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				UserInfo oldUserInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(pTransferGrpInfo.getUid());
				UserInfo newUserInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(pTransferGrpInfo.getTouid());
				GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(pTransferGrpInfo.getGid());
				if (oldUserInfo == null && !pendingUserIds.contains(pTransferGrpInfo.getUid()) && !failedUserIds.contains(pTransferGrpInfo.getUid())) {
					Logger2.log(TAG,"GrpTransfer oldUserInfo is null %d", pTransferGrpInfo.getUid());
					pendingUserIds.add(pTransferGrpInfo.getUid());
				}
				if (newUserInfo == null && !pendingUserIds.contains(pTransferGrpInfo.getTouid()) && !failedUserIds.contains(pTransferGrpInfo.getTouid())) {
					Logger2.log(TAG,"GrpTransfer newUserInfo is null %d", pTransferGrpInfo.getTouid());
					pendingUserIds.add(pTransferGrpInfo.getTouid());
				}

				if (unavailableGroupIds.contains(pTransferGrpInfo.getGid())) {
					if (oldUserInfo != null && newUserInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						// The signed-in account is the new owner, so the text addresses it
						// directly.
						if (CoreManager.getCore(AccountStore.class).getAccountUid() == pTransferGrpInfo.getTouid()) {
							if (pTransferGrpInfo.getType() == 0) {
								stringBuilder.append("群主").append(oldUserInfo.getNick()).append("把群").append(String.valueOf(pTransferGrpInfo.getGid())).append("转让给你，你已成为群主");
							} else if (pTransferGrpInfo.getType() == 1) {
								stringBuilder.append("群主退出群聊，你已成为群主");
							}
						} else {
							// The signed-in account is the old owner; this test comes before the
							// type tests, so the old owner always sees the transferred-to text.
							if (oldUserInfo.getUid() == CoreManager.getCore(AccountStore.class).getAccountUid()) {
								stringBuilder.append("你已把群转让给").append(newUserInfo.getNick());
							} else if (pTransferGrpInfo.getType() == 0) {
								stringBuilder.append("群主转让，").append(newUserInfo.getNick()).append("已成为群主");
							} else if (pTransferGrpInfo.getType() == 1) {
								stringBuilder.append("群主退出群聊，").append(newUserInfo.getNick()).append("已成为群主");
							}
						}
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, "群通知", null, 1, pTransferGrpInfo.getGid(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; pTransferGrpInfo:%s"
								,msgInfos.size(), pTransferGrpInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}

				if (groupInfo == null) {
					Logger2.log(TAG,"GrpTransfer groupInfo is null %d", pTransferGrpInfo.getGid());
					if (!unavailableGroupIds.contains(pTransferGrpInfo.getGid()) && !pendingGroupIds.contains(pTransferGrpInfo.getGid())) {
						pendingGroupIds.add(pTransferGrpInfo.getGid());
					}
					continue;
				}
				// Both users must be cached before a row is made; otherwise the notice waits for a
				// later rebuild.
				if (oldUserInfo != null && newUserInfo != null) {
					SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
					if (CoreManager.getCore(AccountStore.class).getAccountUid() == pTransferGrpInfo.getTouid()) {
						if (pTransferGrpInfo.getType() == 0) {
							stringBuilder.append("群主转让，你已成为群主");
						} else if (pTransferGrpInfo.getType() == 1) {
							stringBuilder.append("群主退出群聊，你已成为群主");
						}
					} else {
						if (oldUserInfo.getUid() == CoreManager.getCore(AccountStore.class).getAccountUid()) {
							stringBuilder.append("你已把群转让给").append(newUserInfo.getNick());
						} else if (pTransferGrpInfo.getType() == 0) {
							stringBuilder.append("群主转让，").append(newUserInfo.getNick()).append("已成为群主");
						} else if (pTransferGrpInfo.getType() == 1) {
							stringBuilder.append("群主退出群聊，").append(newUserInfo.getNick()).append("已成为群主");
						}
					}
					GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, groupInfo.getGrp_name(), groupInfo.getLogo(), 1, pTransferGrpInfo.getGid(), data);
					msgInfos.add(commSystemMsgInfo);
					Logger2.log(TAG,"showContent commSystemMsgInfos size %d; pTransferGrpInfo:%s"
							,msgInfos.size(), pTransferGrpInfo.toString());
					GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
					long messageId = data.getMsgId();
					msgInfoMap.put(messageId, commSystemMsgInfo);
					itemMap.put(messageId, systemMsgItem);
					groupSystemMsgItems.add(systemMsgItem);
				}
			} else if (ImUriEnum.GRP_ADD_MANAGERS.getUri().equals(uri)) {

				// Manager promotion involves no user lookups, so a missing group always still
				// yields a row, titled by the cached group or by "群通知" with the gid shown in
				// parentheses.
				PAddGrpManagersInfo pAddGrpManagersInfo =  JsonUtils.fromJson(data.getData().toString(),PAddGrpManagersInfo.class);
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(pAddGrpManagersInfo.getGid());

				if (unavailableGroupIds.contains(pAddGrpManagersInfo.getGid())) {
					if (groupInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("你已经成为").append("群管理员");
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, groupInfo.getGrp_name(), groupInfo.getLogo(), 1, groupInfo.getGid(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; pAddGrpManagersInfo:%s"
								,msgInfos.size(), pAddGrpManagersInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					} else {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("你已经成为(").append(String.valueOf(pAddGrpManagersInfo.getGid())).append(")的群管理员");
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, "群通知", null, 1, pAddGrpManagersInfo.getGid(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; pAddGrpManagersInfo:%s"
								,msgInfos.size(), pAddGrpManagersInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}

				if (groupInfo == null) {
					Logger2.log(TAG,"GRP_ADD_MANAGERS groupInfo is null %d", pAddGrpManagersInfo.getGid());
					if (!unavailableGroupIds.contains(pAddGrpManagersInfo.getGid()) && !pendingGroupIds.contains(pAddGrpManagersInfo.getGid())) {
						pendingGroupIds.add(pAddGrpManagersInfo.getGid());
					}
					continue;
				}
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
				stringBuilder.append("你已经成为").append("群管理员");
				GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, groupInfo.getGrp_name(), groupInfo.getLogo(), 1, pAddGrpManagersInfo.getGid(), data);
				msgInfos.add(commSystemMsgInfo);
				Logger2.log(TAG,"showContent" + " commSystemMsgInfos size %d; pAddGrpManagersInfo:%s"
						,msgInfos.size(), pAddGrpManagersInfo.toString());
				GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
				long messageId = data.getMsgId();
				msgInfoMap.put(messageId, commSystemMsgInfo);
				itemMap.put(messageId, systemMsgItem);
				groupSystemMsgItems.add(systemMsgItem);
			} else if (ImUriEnum.GRP_DEL_MANAGERS.getUri().equals(uri)) {

				// Manager removal, handled exactly like promotion, with revocation wording.
				PDelGrpManagersInfo pDelGrpManagersInfo = JsonUtils.fromJson(data.getData().toString(),PDelGrpManagersInfo.class);
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(pDelGrpManagersInfo.getGid());
				if (unavailableGroupIds.contains(pDelGrpManagersInfo.getGid())) {
					if (groupInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("你").append("的管理员权限已被撤销");
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, groupInfo.getGrp_name(), groupInfo.getLogo(), 1, groupInfo.getGid(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; pDelGrpManagersInfo:%s"
								,msgInfos.size(), pDelGrpManagersInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					} else {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("你在(").append(String.valueOf(pDelGrpManagersInfo.getGid())).append(")的管理员权限已被撤销");
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, "群通知", null, 1, pDelGrpManagersInfo.getGid(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; pDelGrpManagersInfo:%s"
								,msgInfos.size(), pDelGrpManagersInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}

				if (groupInfo == null) {
					Logger2.log(TAG,"GRP_DEL_MANAGERS groupInfo is null %d", pDelGrpManagersInfo.getGid());
					if (!unavailableGroupIds.contains(pDelGrpManagersInfo.getGid()) && !pendingGroupIds.contains(pDelGrpManagersInfo.getGid())) {
						pendingGroupIds.add(pDelGrpManagersInfo.getGid());
					}
					continue;
				}
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
				stringBuilder.append("你").append("的管理员权限已被撤销");
				GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, groupInfo.getGrp_name(), groupInfo.getLogo(), 1, groupInfo.getGid(), data);
				msgInfos.add(commSystemMsgInfo);
				Logger2.log(TAG,"showContent" + " commSystemMsgInfos size %d; pDelGrpManagersInfo:%s"
						,msgInfos.size(), pDelGrpManagersInfo.toString());
				GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
				long messageId = data.getMsgId();
				msgInfoMap.put(messageId, commSystemMsgInfo);
				itemMap.put(messageId, systemMsgItem);
				groupSystemMsgItems.add(systemMsgItem);
			} else if (ImUriEnum.GRP_KICKING_MEMBERS.getUri().equals(uri)) {
				// Kick notice: uid is the user who kicked, and kickingids lists the members
				// removed.
				PKickingGrpMembersInfo pKickingGrpMembersInfo =  JsonUtils.fromJson(data.getData().toString(),PKickingGrpMembersInfo.class);
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(pKickingGrpMembersInfo.getUid());
				GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(pKickingGrpMembersInfo.getGid());
				// The kicker is queued only when not already failed; the kicked ids below are
				// queued without that check.
				if (userInfo == null && !pendingUserIds.contains(pKickingGrpMembersInfo.getUid()) && !failedUserIds.contains(pKickingGrpMembersInfo.getUid())) {
					Logger2.log(TAG,"GRP_KICKING_MEMBERS userInfo is null %d", pKickingGrpMembersInfo.getUid());
					pendingUserIds.add(pKickingGrpMembersInfo.getUid());
				}

				// With a missing group, a row is made only if both the kicker and the group happen
				// to be cached.
				if (unavailableGroupIds.contains(pKickingGrpMembersInfo.getGid())) {
					if (userInfo != null && groupInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append(userInfo.getNick()).append("把(");
						List<Long> kickingids = pKickingGrpMembersInfo.getKickingids();
						if (kickingids != null) {
							// Joins the kicked members with "、" and no separator after the last; a
							// cached member shows its nick, an uncached one its id, and is queued.
							// Example: ids [7, 8, 9] with only 8 cached as B gives
							// "A把(7、B、9)踢出了群聊". A null list gives "A把()踢出了群聊".
							for (int i = 0, length = kickingids.size();i < length;i++) {
								long kickingId = kickingids.get(i);
								if (i == length - 1) {
									UserInfo object = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(kickingId);
									if (object == null) {
										if (!pendingUserIds.contains(kickingId)) {
											pendingUserIds.add(kickingId);
										}
										stringBuilder.append(String.valueOf(kickingId));
									} else {
										stringBuilder.append(object.getNick());
									}
								} else {
									UserInfo object = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(kickingId);
									if (object == null) {
										if (!pendingUserIds.contains(kickingId)) {
											pendingUserIds.add(kickingId);
										}
										stringBuilder.append(String.valueOf(kickingId)).append("、");
									} else {
										stringBuilder.append(object.getNick()).append("、");
									}
								}
							}
						}
						stringBuilder.append(")踢出了群聊");
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, groupInfo.getGrp_name(), groupInfo.getLogo(), 1, groupInfo.getGid(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; pKickingGrpMembersInfo:%s"
								,msgInfos.size(), pKickingGrpMembersInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}

				if (groupInfo == null) {
					Logger2.log(TAG,"GRP_KICKING_MEMBERS groupInfo is null %d", pKickingGrpMembersInfo.getGid());
					if (!unavailableGroupIds.contains(pKickingGrpMembersInfo.getGid()) && !pendingGroupIds.contains(pKickingGrpMembersInfo.getGid())) {
						pendingGroupIds.add(pKickingGrpMembersInfo.getGid());
					}
					continue;
				}
				if (userInfo != null) {
					SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
					stringBuilder.append(userInfo.getNick()).append("把(");
					List<Long> kickingids = pKickingGrpMembersInfo.getKickingids();
					if (kickingids != null) {
						for (int i = 0, length = kickingids.size();i < length;i++) {
							long kickingId = kickingids.get(i);
							if (i == length - 1) {
								UserInfo object = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(kickingId);
								if (object == null) {
									if (!pendingUserIds.contains(kickingId)) {
										pendingUserIds.add(kickingId);
									}
									stringBuilder.append(String.valueOf(kickingId));
								} else {
									stringBuilder.append(object.getNick());
								}
							} else {
								UserInfo object = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(kickingId);
								if (object == null) {
									if (!pendingUserIds.contains(kickingId)) {
										pendingUserIds.add(kickingId);
									}
									stringBuilder.append(String.valueOf(kickingId)).append("、");
								} else {
									stringBuilder.append(object.getNick()).append("、");
								}
							}
						}
					}
					stringBuilder.append(")踢出了群聊");
					GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, groupInfo.getGrp_name(), groupInfo.getLogo(), 1, groupInfo.getGid(), data);
					msgInfos.add(commSystemMsgInfo);
					Logger2.log(TAG,"showContent" + " commSystemMsgInfos size %d; pKickingGrpMembersInfo:%s"
							,msgInfos.size(), pKickingGrpMembersInfo.toString());
					GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
					long messageId = data.getMsgId();
					msgInfoMap.put(messageId, commSystemMsgInfo);
					itemMap.put(messageId, systemMsgItem);
					groupSystemMsgItems.add(systemMsgItem);
				}
			} else if (ImUriEnum.AGREE_JOIN_GRP_CHECK.getUri().equals(uri)) {

				// Approval of the user's own join request; the text needs no user, so it is built
				// before the group checks and shared by both row forms.
				AgreeOrRefuseJoinGrpInfo agreeOrRefuseJoinGrpInfo =  JsonUtils.fromJson(data.getData().toString(),AgreeOrRefuseJoinGrpInfo.class);
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(agreeOrRefuseJoinGrpInfo.getGid());
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
				stringBuilder.append("同意");
				// agreeSpan covers the two characters "同意"; the flag value 17 keeps the colour off
				// the text appended after them.
				stringBuilder.setSpan(agreeSpan, 0, "同意".length(), 17);
				stringBuilder.append("了你的入群请求");

				if (unavailableGroupIds.contains(agreeOrRefuseJoinGrpInfo.getGid())) {
					Logger2.log(TAG,"AGREE_JOIN_GRP_CHECK group (%d) is not exit", agreeOrRefuseJoinGrpInfo.getGid());
					GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, "群通知", null, 1, agreeOrRefuseJoinGrpInfo.getGid(), data);
					msgInfos.add(commSystemMsgInfo);
					Logger2.log(TAG,"showContent commSystemMsgInfos size %d; AGREE_JOIN_GRP_CHECK:%s"
							,msgInfos.size(), agreeOrRefuseJoinGrpInfo.toString());
					GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
					long messageId = data.getMsgId();
					msgInfoMap.put(messageId, commSystemMsgInfo);
					itemMap.put(messageId, systemMsgItem);
					groupSystemMsgItems.add(systemMsgItem);
					continue;
				}

				if (groupInfo == null) {
					Logger2.log(TAG,"AGREE_JOIN_GRP_CHECK groupInfo is null %d", agreeOrRefuseJoinGrpInfo.getGid());
					if (!unavailableGroupIds.contains(agreeOrRefuseJoinGrpInfo.getGid()) && !pendingGroupIds.contains(agreeOrRefuseJoinGrpInfo.getGid())) {
						pendingGroupIds.add(agreeOrRefuseJoinGrpInfo.getGid());
					}
					continue;
				}
				GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, groupInfo.getGrp_name(), groupInfo.getLogo(), 1, groupInfo.getGid(), data);
				msgInfos.add(commSystemMsgInfo);
				Logger2.log(TAG,"showContent commSystemMsgInfos size %d; AGREE_JOIN_GRP_CHECK:%s"
						,msgInfos.size(), agreeOrRefuseJoinGrpInfo.toString());
				GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
				long messageId = data.getMsgId();
				msgInfoMap.put(messageId, commSystemMsgInfo);
				itemMap.put(messageId, systemMsgItem);
				groupSystemMsgItems.add(systemMsgItem);

			} else if (ImUriEnum.DISAGREE_JOIN_GRP_CHECK.getUri().equals(uri)) {
				// Rejection, built the same way as the approval but coloured with rejectSpan.
				AgreeOrRefuseJoinGrpInfo agreeOrRefuseJoinGrpInfo =  JsonUtils.fromJson(data.getData().toString(),AgreeOrRefuseJoinGrpInfo.class);
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(agreeOrRefuseJoinGrpInfo.getGid());
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
				stringBuilder.append("拒绝");
				stringBuilder.setSpan(rejectSpan, 0, "拒绝".length(), 17);
				stringBuilder.append("了你的入群请求");

				if (unavailableGroupIds.contains(agreeOrRefuseJoinGrpInfo.getGid())) {
					Logger2.log(TAG,"DISAGREE_JOIN_GRP_CHECK group (%d) is not exit", agreeOrRefuseJoinGrpInfo.getGid());
					GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, "群通知", null, 1, agreeOrRefuseJoinGrpInfo.getGid(), data);
					msgInfos.add(commSystemMsgInfo);
					Logger2.log(TAG,"showContent commSystemMsgInfos size %d; DISAGREE_JOIN_GRP_CHECK:%s"
							,msgInfos.size(), agreeOrRefuseJoinGrpInfo.toString());
					GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
					long messageId = data.getMsgId();
					msgInfoMap.put(messageId, commSystemMsgInfo);
					itemMap.put(messageId, systemMsgItem);
					groupSystemMsgItems.add(systemMsgItem);
					continue;
				}

				if (groupInfo == null) {
					Logger2.log(TAG,"DISAGREE_JOIN_GRP_CHECK groupInfo is null %d", agreeOrRefuseJoinGrpInfo.getGid());
					if (!unavailableGroupIds.contains(agreeOrRefuseJoinGrpInfo.getGid()) && !pendingGroupIds.contains(agreeOrRefuseJoinGrpInfo.getGid())) {
						pendingGroupIds.add(agreeOrRefuseJoinGrpInfo.getGid());
					}
					continue;
				}
				GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, groupInfo.getGrp_name() , groupInfo.getLogo(), 1, groupInfo.getGid(), data);
				msgInfos.add(commSystemMsgInfo);
				Logger2.log(TAG,"showContent commSystemMsgInfos size %d; DISAGREE_JOIN_GRP_CHECK:%s"
						,msgInfos.size(), agreeOrRefuseJoinGrpInfo.toString());
				GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
				long messageId = data.getMsgId();
				msgInfoMap.put(messageId, commSystemMsgInfo);
				itemMap.put(messageId, systemMsgItem);
				groupSystemMsgItems.add(systemMsgItem);
			} else if (ImUriEnum.JOIN_GRP_NO_CHECK.getUri().equals(uri)) {
				// Join without review: uid and touid are the two users involved, and both must be
				// cached. agree_type 1 reads as the user having joined and 0 as an invitation.
				// Either way the row is titled by the touid user, typed 0, so a tap opens that
				// user's page.
				JoinGrpNoCheckInfo joinGrpNoCheckInfo = JsonUtils.fromJson(data.getData().toString(),JoinGrpNoCheckInfo.class);
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(joinGrpNoCheckInfo.getUid());
				UserInfo toUserInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(joinGrpNoCheckInfo.getTouid());
				GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(joinGrpNoCheckInfo.getGid());

				if (userInfo == null && !pendingUserIds.contains(joinGrpNoCheckInfo.getUid()) && !failedUserIds.contains(joinGrpNoCheckInfo.getUid())) {
					pendingUserIds.add(joinGrpNoCheckInfo.getUid());
				}
				if (toUserInfo == null && !pendingUserIds.contains(joinGrpNoCheckInfo.getTouid()) && !failedUserIds.contains(joinGrpNoCheckInfo.getTouid())) {
					pendingUserIds.add(joinGrpNoCheckInfo.getTouid());
				}

				if (unavailableGroupIds.contains(joinGrpNoCheckInfo.getGid())) {
					if (userInfo != null && toUserInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						if (joinGrpNoCheckInfo.getAgree_type() == 1) {
							stringBuilder.append("已经加入").append(""+String.valueOf( joinGrpNoCheckInfo.getGid()) );
						} else if (joinGrpNoCheckInfo.getAgree_type() == 0) {
							stringBuilder.append(""+userInfo.getNick()).append("邀请").append(""+toUserInfo.getNick()).append("加入").append(""+String.valueOf(joinGrpNoCheckInfo.getGid()));
						}
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, toUserInfo.getNick(), toUserInfo.getAvatar(), 0, toUserInfo.getUid(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent" + " commSystemMsgInfos size %d; JOIN_GRP_NO_CHECK:%s"
								,msgInfos.size(), joinGrpNoCheckInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}

				if (groupInfo == null) {
					Logger2.log(TAG,"JOIN_GRP_NO_CHECK groupInfo is null %d", joinGrpNoCheckInfo.getGid());
					if (!unavailableGroupIds.contains(joinGrpNoCheckInfo.getGid()) && !pendingGroupIds.contains(joinGrpNoCheckInfo.getGid())) {
						pendingGroupIds.add(joinGrpNoCheckInfo.getGid());
					}
					continue;
				}
				if (userInfo != null && toUserInfo != null) {
					SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
					if (joinGrpNoCheckInfo.getAgree_type() == 1) {
						stringBuilder.append("已经加入").append(""+groupInfo.getGrp_name() );
					} else if (joinGrpNoCheckInfo.getAgree_type() == 0) {
						stringBuilder.append(""+userInfo.getNick()).append("邀请").append(""+toUserInfo.getNick()).append("加入").append(""+groupInfo.getGrp_name());
					}
					GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, toUserInfo.getNick(), toUserInfo.getAvatar(), 0, toUserInfo.getUid(), data);
					msgInfos.add(commSystemMsgInfo);
					Logger2.log(TAG,"showContent commSystemMsgInfos size %d; JOIN_GRP_NO_CHECK:%s"
							,msgInfos.size(), joinGrpNoCheckInfo.toString());
					GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
					long messageId = data.getMsgId();
					msgInfoMap.put(messageId, commSystemMsgInfo);
					itemMap.put(messageId, systemMsgItem);
					groupSystemMsgItems.add(systemMsgItem);
				}

			} else if (ImUriEnum.GRP_QUIT.getUri().equals(uri)) {
				// Quit notice: a quituid of 0 means the sender uid of the message is the one who
				// quit; otherwise quituid is.
				PQuitGroupInfo pQuitGroupInfo =  JsonUtils.fromJson(data.getData().toString(),PQuitGroupInfo.class);
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				UserInfo userInfo = null;
				if (pQuitGroupInfo.getQuituid() == 0) {
					userInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(data.getUid());
				} else {
					userInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(pQuitGroupInfo.getQuituid());
				}

				// The queued id is always the sender uid of the message, whichever uid was looked
				// up above.
				if (userInfo == null && !pendingUserIds.contains(data.getUid()) && !failedUserIds.contains(data.getUid())) {
					pendingUserIds.add(data.getUid());
				}
				GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(pQuitGroupInfo.getGid());
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
				stringBuilder.append("已经退出");
				if (unavailableGroupIds.contains(pQuitGroupInfo.getGid())) {
					Logger2.log(TAG,"GRP_QUIT group (%d) is not exit", pQuitGroupInfo.getGid());
					// Missing group: the text becomes "已经退出群聊(<gid>)". The row is made even
					// without the user, then titled by the uid number.
					stringBuilder.append("群聊(").append(String.valueOf(pQuitGroupInfo.getGid())).append(")");
					GroupSystemMsgInfo commSystemMsgInfo;
					if (userInfo != null) {
						commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, userInfo.getNick(), userInfo.getAvatar(), 0, userInfo.getUid(), data);
					} else {
						commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, String.valueOf(data.getUid()), null, 0, data.getUid(), data);
					}
					msgInfos.add(commSystemMsgInfo);
					Logger2.log(TAG,"showContent commSystemMsgInfos size %d; AGREE_JOIN_GRP_CHECK:%s"
							,msgInfos.size(), data.toString());
					GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
					long messageId = data.getMsgId();
					msgInfoMap.put(messageId, commSystemMsgInfo);
					itemMap.put(messageId, systemMsgItem);
					groupSystemMsgItems.add(systemMsgItem);
					continue;
				}

				if (groupInfo == null) {
					Logger2.log(TAG,"AGREE_JOIN_GRP_CHECK groupInfo is null %d", pQuitGroupInfo.getGid());
					if (!unavailableGroupIds.contains(pQuitGroupInfo.getGid()) && !pendingGroupIds.contains(pQuitGroupInfo.getGid())) {
						pendingGroupIds.add(pQuitGroupInfo.getGid());
					}
					continue;
				}
				// The group name follows "已经退出"; the user falls back to the uid number as above,
				// so this branch never waits for user info.
				stringBuilder.append(groupInfo.getGrp_name());
				GroupSystemMsgInfo commSystemMsgInfo;
				if (userInfo != null) {
					commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, userInfo.getNick(), userInfo.getAvatar(), 0, userInfo.getUid(), data);
				} else {
					commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, String.valueOf(data.getUid()), null, 0, data.getUid(), data);
				}
				msgInfos.add(commSystemMsgInfo);
				GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
				long messageId = data.getMsgId();
				msgInfoMap.put(messageId, commSystemMsgInfo);
				itemMap.put(messageId, systemMsgItem);
				groupSystemMsgItems.add(systemMsgItem);
			} else if (ImUriEnum.ROOM_MEMBER_CHANGE.getUri().equals(uri)) {
				// Room notices follow another order: a room found by RoomStore.getRoom gives a row
				// at once when the user is cached. Otherwise the room is queued, and the fetch
				// getRoom starts for an uncached room is answered in loadRoomInfo or
				// notifyRoomIsNotExit, both of which drain pendingRoomIds and rebuild.
				RoomMemberChangeInfo roomMemberChangeInfo = JsonUtils.fromJson(data.getData().toString(),RoomMemberChangeInfo.class);
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(roomMemberChangeInfo.getFromUid());
				Room roomInfo = CoreManager.getCore(RoomStore.class).getRoom(roomMemberChangeInfo.getRoomId());
				if (userInfo == null && !pendingUserIds.contains(roomMemberChangeInfo.getFromUid())
						&& !failedUserIds.contains(roomMemberChangeInfo.getFromUid())) {
					pendingUserIds.add(roomMemberChangeInfo.getFromUid());
				}

				if (roomInfo != null) {
					if (userInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append(""+userInfo.getNick()).append("把你踢出了房间");
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, ""+roomInfo.getName(), roomInfo.getLogo(), 2, roomMemberChangeInfo.getRoomId(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; roomMemberChangeInfo:%s"
								,msgInfos.size(), roomMemberChangeInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}

				// A room seen for the first time is now pending, not unavailable, so the check
				// below fails and the notice has no row this pass.
				if (!unavailableRoomIds.contains(roomMemberChangeInfo.getRoomId()) && !pendingRoomIds.contains(roomMemberChangeInfo.getRoomId())) {
					pendingRoomIds.add(roomMemberChangeInfo.getRoomId());
				}

				// Only a room earlier reported missing reaches this fallback, which is titled
				// "房间通知" and carries no logo.
				if (unavailableRoomIds.contains(roomMemberChangeInfo.getRoomId())) {
					if (userInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append(""+userInfo.getNick()).append("把你踢出了房间");
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, "房间通知", null, 2, roomMemberChangeInfo.getRoomId(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; roomMemberChangeInfo:%s"
								,msgInfos.size(), roomMemberChangeInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}
			} else if (ImUriEnum.ROOM_DISBAND.getUri().equals(uri)) {
				// Room disband: the name and logo come from the message itself, so no room lookup
				// is needed. The row is typed 0 with fromUid as id, so a tap opens that user's
				// page.
				RoomDisbandInfo roomDisbandInfo =  JsonUtils.fromJson(data.getData().toString(),RoomDisbandInfo.class);
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(roomDisbandInfo.getFromUid());
				if (userInfo == null && !pendingUserIds.contains(roomDisbandInfo.getFromUid()) && !failedUserIds.contains(roomDisbandInfo.getFromUid())) {
					pendingUserIds.add(roomDisbandInfo.getFromUid());
				}

				if (userInfo != null) {
					SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
					stringBuilder.append(""+roomDisbandInfo.getName()).append("已被房主解散");
					GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, roomDisbandInfo.getName(), roomDisbandInfo.getLogo(), 0, roomDisbandInfo.getFromUid(), data);
					msgInfos.add(commSystemMsgInfo);
					Logger2.log(TAG,"showContent commSystemMsgInfos size %d; roomDisbandInfo:%s"
							,msgInfos.size(), roomDisbandInfo.toString());
					GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
					long messageId = data.getMsgId();
					msgInfoMap.put(messageId, commSystemMsgInfo);
					itemMap.put(messageId, systemMsgItem);
					groupSystemMsgItems.add(systemMsgItem);
				}

			} else if (ImUriEnum.InviteJoinRoom.getUri().equals(uri)) {

				// Room invitation in the same room order as above; the fallback shows the room id
				// in place of the name, and a tap on the row joins the room directly.
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				RoomInviteJoinInfo roomInviteJoinInfo = JsonUtils.fromJson(data.getData().toString(),RoomInviteJoinInfo.class);
				Room room = CoreManager.getCore(RoomStore.class).getRoom(roomInviteJoinInfo.getRoomId());
				UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(roomInviteJoinInfo.getFromUid());
				if (userInfo == null && !pendingUserIds.contains(roomInviteJoinInfo.getFromUid())
						&& !failedUserIds.contains(roomInviteJoinInfo.getFromUid())) {
					pendingUserIds.add(roomInviteJoinInfo.getFromUid());
				}

				if (room != null) {
					if (userInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append(""+userInfo.getNick()).append("邀请你进入").append(""+room.getName());
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, room.getName(), room.getLogo(), 2, room.getRoomId(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; roomInviteJoinInfo:%s"
								,msgInfos.size(), roomInviteJoinInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}

				if (!unavailableRoomIds.contains(roomInviteJoinInfo.getRoomId()) && !pendingRoomIds.contains(roomInviteJoinInfo.getRoomId())) {
					pendingRoomIds.add(roomInviteJoinInfo.getRoomId());
				}

				if (unavailableRoomIds.contains(roomInviteJoinInfo.getRoomId())) {
					if (userInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("" + userInfo.getNick()).append("邀请你进入").append(""+roomInviteJoinInfo.getRoomId());
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, "房间通知", null, 2, roomInviteJoinInfo.getRoomId(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; roomInviteJoinInfo:%s"
								,msgInfos.size(), roomInviteJoinInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}
			} else if (ImUriEnum.ROOM_JOIN_NOTIFY.getUri().equals(uri)) {

				// Notice that a user pulled the signed-in account into a room; a tap goes through
				// getRoomByUid before joining.
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				RoomJoinNotifyInfo roomJoinNotifyInfo = JsonUtils.fromJson(data.getData().toString(),RoomJoinNotifyInfo.class);
				Room room = CoreManager.getCore(RoomStore.class).getRoom(roomJoinNotifyInfo.getRoomId());
				UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(roomJoinNotifyInfo.getFromUid());
				if (userInfo == null && !pendingUserIds.contains(roomJoinNotifyInfo.getFromUid())
						&& !failedUserIds.contains(roomJoinNotifyInfo.getFromUid())) {
					pendingUserIds.add(roomJoinNotifyInfo.getFromUid());
				}

				if (room != null) {
					if (userInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append(""+userInfo.getNick()).append("已把你拉进").append(""+room.getName());
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, ""+room.getName(), room.getLogo(), 2, roomJoinNotifyInfo.getRoomId(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; roomJoinNotifyInfo:%s"
								,msgInfos.size(), roomJoinNotifyInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}

				if (!unavailableRoomIds.contains(roomJoinNotifyInfo.getRoomId()) && !pendingRoomIds.contains(roomJoinNotifyInfo.getRoomId())) {
					pendingRoomIds.add(roomJoinNotifyInfo.getRoomId());
				}

				if (unavailableRoomIds.contains(roomJoinNotifyInfo.getRoomId())) {
					if (userInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("" + userInfo.getNick()).append("已把你拉进").append(""+roomJoinNotifyInfo.getRoomId());
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, "房间通知", null, 2, roomJoinNotifyInfo.getRoomId(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; roomJoinNotifyInfo:%s"
								,msgInfos.size(), roomJoinNotifyInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}
			} else if (ImUriEnum.ROOM_NEW_OWNER.getUri().equals(uri)) {
				// New room owner: the text is fixed, and fromUid only decides whether a row is
				// made now. The fallback takes name and logo from the message, not "房间通知".
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				RoomNewOwerInfo roomNewOwerInfo = JsonUtils.fromJson(data.getData().toString(),RoomNewOwerInfo.class);
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				Room room =  CoreManager.getCore(RoomStore.class).getRoom(roomNewOwerInfo.getRoomId());
				UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(roomNewOwerInfo.getFromUid());
				if (userInfo == null && !pendingUserIds.contains(roomNewOwerInfo.getFromUid())
						&& !failedUserIds.contains(roomNewOwerInfo.getFromUid())) {
					pendingUserIds.add(roomNewOwerInfo.getFromUid());
				}

				if (room != null) {
					if (userInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("你已成为新的房主");
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, ""+room.getName(), room.getLogo(), 2, roomNewOwerInfo.getRoomId(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; roomNewOwerInfo:%s"
								,msgInfos.size(), roomNewOwerInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}

				if (!unavailableRoomIds.contains(roomNewOwerInfo.getRoomId()) && !pendingRoomIds.contains(roomNewOwerInfo.getRoomId())) {
					pendingRoomIds.add(roomNewOwerInfo.getRoomId());
				}

				if (unavailableRoomIds.contains(roomNewOwerInfo.getRoomId())) {
					if (userInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						stringBuilder.append("你已成为新的房主");
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, ""+roomNewOwerInfo.getName(), roomNewOwerInfo.getLogo(), 2, roomNewOwerInfo.getRoomId(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; roomNewOwerInfo:%s"
								,msgInfos.size(), roomNewOwerInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}
			} else if (ImUriEnum.CREATE_GRP_FROM_ROOM.getUri().equals(uri)) {

				// Group made from a room, shown as a room row; the text says "你创建的群聊" when the
				// signed-in account is the sender. A tap on this type-2 row matches no URI in
				// onContentClick, so it does nothing.
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				JoinGrpFromRoomInfo joinGrpFromRoomInfo = JsonUtils.fromJson(data.getData().toString(),JoinGrpFromRoomInfo.class);
				Room room = CoreManager.getCore(RoomStore.class).getRoom(joinGrpFromRoomInfo.getRoomId());
				UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(joinGrpFromRoomInfo.getFromUid());
				if (userInfo == null && !pendingUserIds.contains(joinGrpFromRoomInfo.getFromUid())
						&& !failedUserIds.contains(joinGrpFromRoomInfo.getFromUid())) {
					pendingUserIds.add(joinGrpFromRoomInfo.getFromUid());
				}

				if (room != null) {
					if (userInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						if (CoreManager.getCore(AccountStore.class).getAccountUid() == userInfo.getUid()) {
							stringBuilder.append("你创建的群聊").append(""+room.getName());
						} else {
							stringBuilder.append(""+userInfo.getNick()).append("已把你拉进").append(""+room.getName());
						}
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, ""+room.getName(), room.getLogo(), 2, room.getRoomId(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; joinGrpFromRoomInfo:%s"
								,msgInfos.size(), joinGrpFromRoomInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}

				if (!unavailableRoomIds.contains(joinGrpFromRoomInfo.getRoomId()) && !pendingRoomIds.contains(joinGrpFromRoomInfo.getRoomId())) {
					pendingRoomIds.add(joinGrpFromRoomInfo.getRoomId());
				}

				if (unavailableRoomIds.contains(joinGrpFromRoomInfo.getRoomId())) {
					if (userInfo != null) {
						SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
						if (CoreManager.getCore(AccountStore.class).getAccountUid() == userInfo.getUid()) {
							stringBuilder.append("你创建的群聊").append(""+joinGrpFromRoomInfo.getRoomId());
						} else {
							stringBuilder.append("" + userInfo.getNick()).append("已把你拉进").append(""+joinGrpFromRoomInfo.getRoomId());
						}
						GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, "房间通知", null, 2, joinGrpFromRoomInfo.getRoomId(), data);
						msgInfos.add(commSystemMsgInfo);
						Logger2.log(TAG,"showContent commSystemMsgInfos size %d; joinGrpFromRoomInfo:%s"
								,msgInfos.size(), joinGrpFromRoomInfo.toString());
						GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
						long messageId = data.getMsgId();
						msgInfoMap.put(messageId, commSystemMsgInfo);
						itemMap.put(messageId, systemMsgItem);
						groupSystemMsgItems.add(systemMsgItem);
					}
					continue;
				}
			} else if (ImUriEnum.OVERDUE_ROOM.getUri().equals(uri)) {
				// Expired room: always produces a row from the message's own name and logo. The
				// sender is queued for lookup although the text does not use it.
				data.setOp(PushMessage2SystemMsg.ACTION_OP);
				OverdueRoomInfo overdueRoomInfo = JsonUtils.fromJson(data.getData().toString(),OverdueRoomInfo.class);
				UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(overdueRoomInfo.getUid());
				if (userInfo == null && !pendingUserIds.contains(overdueRoomInfo.getUid())
						&& !failedUserIds.contains(overdueRoomInfo.getUid())) {
					pendingUserIds.add(overdueRoomInfo.getUid());
				}

				SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
				stringBuilder.append("24小时无发言，房间已解散");
				GroupSystemMsgInfo commSystemMsgInfo = new GroupSystemMsgInfo(stringBuilder, ""+overdueRoomInfo.getName(), overdueRoomInfo.getLogo(), 2, overdueRoomInfo.getRoomId(), data);
				msgInfos.add(commSystemMsgInfo);
				Logger2.log(TAG,"showContent commSystemMsgInfos size %d; overdueRoomInfo:%s"
						,msgInfos.size(), overdueRoomInfo.toString());
				GroupSystemMsgItem systemMsgItem = new GroupSystemMsgItem(getContext(), 0, commSystemMsgInfo, itemListener);
				long messageId = data.getMsgId();
				msgInfoMap.put(messageId, commSystemMsgInfo);
				itemMap.put(messageId, systemMsgItem);
				groupSystemMsgItems.add(systemMsgItem);
			}
		}
		// what 0 makes uiHandler replace the rows and 2 append them, matching whether this page
		// was a refresh.
		Message message=new Message();
		if (isRefresh){
			message.what=0;
		}else {
			message.what=2;
		}
		message.obj=groupSystemMsgItems;
		uiHandler.sendMessage(message);
	}

	/**
	 * Both loading helpers post to the main looper, so they can be called from callbacks and
	 * TaskExecutor runnables; the isShowing checks make repeated calls harmless.
	 */
	private void showLoading(){
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog!=null&&!loadingDialog.isShowing()){
					loadingDialog.show();
				}
			}
		});
	}

	private void hideLoading(){
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Row callbacks. Initialised at declaration, so it is set before any build can pass it to a
	 * GroupSystemMsgItem.
	 */
	GroupSystemMsgItem.GroupSystemMsgAdapterCallback itemListener = new GroupSystemMsgItem.GroupSystemMsgAdapterCallback() {
		@Override
		public void onAgree(GroupSystemMsgInfo data) {
			// Each action stops with a toast when the account uid is 0, and goes on only if
			// checkNetToast returns true.
			if (Long.valueOf(CoreManager.getCore(AccountStore.class).getAccountUid()) == 0) {
				toast("uid = 0 请检查是否已登录");
			} else if (checkNetToast()) {
				try {
					// The application is parsed only to check that the data can be read.
					// handleSystemMsg gets 1 from onAgree and 0 from onRefuse, with the notice
					// itself as data.
					PJoinGrpCheckInfo pJoinGrpCheckInfo =  JsonUtils.fromJson(data.getImPushMessage().getData(),PJoinGrpCheckInfo.class);
					Logger2.log(TAG,"agreeCallback :%s", pJoinGrpCheckInfo.toString());
					if (pJoinGrpCheckInfo != null) {
						CoreManager.getCore(GroupMemberService.class).handleSystemMsg(0, 1, data);
					}
				} catch (Exception e) {
					// Parse or service errors are printed and not shown to the user; onRefuse has
					// no such guard.
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onRefuse(GroupSystemMsgInfo data) {
			if (Long.valueOf(CoreManager.getCore(AccountStore.class).getAccountUid()) == 0) {
				toast("uid = 0 请检查是否已登录");
			} else if (checkNetToast()) {
				PJoinGrpCheckInfo pJoinGrpCheckInfo =  JsonUtils.fromJson(data.getImPushMessage().getData(),PJoinGrpCheckInfo.class);
				Logger2.log(TAG,"agreeCallback :%s", pJoinGrpCheckInfo.toString());
				if (pJoinGrpCheckInfo != null) {
					CoreManager.getCore(GroupMemberService.class).handleSystemMsg(0, 0, data);
				}
			}
		}

		@Override
		public void onContentClick(GroupSystemMsgInfo data) {
			if (Long.valueOf(CoreManager.getCore(AccountStore.class).getAccountUid()) == 0) {
				toast("uid = 0 请检查是否已登录");
			} else if (checkNetToast()) {
				String uri = data.getImPushMessage().getUri();
				int toType = data.getType();
				if (toType == 1) {
					if (ImUriEnum.GrpDisbanded.getUri().equals(uri)) {
						toast("群聊已经被解散，无法进入");
					} else {
						ActivityNavigator.toGroupChat(getActivity(), data.getId(), 0, true);
					}
				} else if (toType == 0) {
					UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getCachedUserInfo(data.getId());
					ActivityNavigator.toUserInfo(getContext(), userInfo, false);
				} else if (toType == 2) {
					if (ImUriEnum.ROOM_DISBAND.getUri().equals(uri)) {
						toast("房间已经被解散，无法进入");
					} else if (ImUriEnum.ROOM_JOIN_NOTIFY.getUri().equals(uri)) {
						TaskExecutor.getInstance().postDelayed(new Runnable() {
							@Override
							public void run() {
								// roomRequestId is set before getRoomByUid so the reply in
								// notifyGetRoomByUid or loadRoomInfo can be matched to this tap.
								currentRoomId = data.getId();
								roomRequestId = StringUtils2.generateId();
								CoreManager.getCore(RoomStore.class).getRoomByUid(roomRequestId, currentRoomId);
								showLoading();
							}
						}, 0);
					} else if (ImUriEnum.ROOM_MEMBER_CHANGE.getUri().equals(uri)) {
						TaskExecutor.getInstance().postDelayed(new Runnable() {
							@Override
							public void run() {
								currentRoomId = data.getId();
								roomRequestId = StringUtils2.generateId();
								CoreManager.getCore(RoomStore.class).getRoomByUid(roomRequestId, currentRoomId);
								showLoading();
							}
						}, 0);
					} else if (ImUriEnum.ROOM_NEW_OWNER.getUri().equals(uri)) {
						TaskExecutor.getInstance().postDelayed(new Runnable() {
							@Override
							public void run() {
								currentRoomId = data.getId();
								roomRequestId = StringUtils2.generateId();
								CoreManager.getCore(RoomStore.class).getRoomByUid(roomRequestId, currentRoomId);
								showLoading();
							}
						}, 0);
					} else if (ImUriEnum.InviteJoinRoom.getUri().equals(uri)) {
						TaskExecutor.getInstance().postDelayed(new Runnable() {
							@Override
							public void run() {
								currentRoomId = data.getId();
								// The invitation path skips the lookup; the join result with code
								// 3009 arrives in onJoinRoomSuc.
								CoreManager.getCore(RoomStore.class).joinRoom(3009, data.getId());
								showLoading();
							}
						}, 0);
					} else if (ImUriEnum.OVERDUE_ROOM.getUri().equals(uri)) {
						toast("房间已经被解散，无法进入");
					}
				}
			}
		}

		@Override
		public void onContentLongClick(GroupSystemMsgInfo data) {
			List<ActionDialog> dialogs = new ArrayList<>(getDeleteActions().size());
			for (Action action : getDeleteActions()) {
				dialogs.add(createActionDialog(action, data.getImPushMessage()));
			}
			getDialogManager().showActions(dialogs);
		}
	};

	/**
	 * Actions offered on long press; DEL_RECORD is the only one.
	 */
	enum Action {
		DEL_RECORD
	}

	/**
	 * Returns the shared dialog for any action, null included, and rebinds its listener only for
	 * DEL_RECORD. Deleting goes to SystemMsgManager by message id; the row is not removed here.
	 */
	private ActionDialog createActionDialog(Action action, final PushMessage2SystemMsg msg) {
		ActionDialog actionDialog = deleteDialog;

		if (action != null) {
			if (action == Action.DEL_RECORD) {
				deleteDialog.setActionListener(new ActionDialog.ActionListener() {
					@Override
					public void onAction() {
						CoreManager.getCore(SystemMsgManager.class).deleteSystemMessage(msg.getMsgId());
					}
				});
				actionDialog = deleteDialog;
			}
		}
		return actionDialog;
	}

	/**
	 * A new EnumSet each call; onContentLongClick calls it twice, once for the size and once for
	 * the loop.
	 */
	private Set<Action> getDeleteActions() {
		return EnumSet.of(Action.DEL_RECORD);
	}

	/**
	 * Does nothing before any row exists. When the message id has a notice, it sets op and ext_msg
	 * on the message passed in, then saves them through updateSystemMsgOp. The row, if present, is
	 * redrawn with the answer text on the main thread.
	 */
	private void changeItemState(final GroupSystemMsgInfo data, String ext_text) {
		if (msgInfos == null || msgInfos.size() == 0) {
			return;
		}
		Logger2.log(TAG, "commSystemMsgInfos size:%d", msgInfos.size());
		long messageId = data.getImPushMessage().getMsgId();
		GroupSystemMsgInfo oldCommSystemMsgInfo = msgInfoMap.get(messageId);
		if (oldCommSystemMsgInfo != null) {
			Logger2.log(TAG,"changeItemState before data.getImPushMessage().getOp:%d; ext_text :%s",
					data.getImPushMessage().getOp(), data.getImPushMessage().getExt_msg());
			data.getImPushMessage().setOp(PushMessage2SystemMsg.ACTION_OP);
			data.getImPushMessage().setExt_msg(ext_text);
			Logger2.log(TAG,"changeItemState  after data.getImPushMessage().getOp:%d; ext_text : %s",
					data.getImPushMessage().getOp(), data.getImPushMessage().getExt_msg());
			CoreManager.getCore(SystemMsgManager.class).updateSystemMsgOp(
					data.getImPushMessage().getUri(), data.getImPushMessage().getMsgId(), ext_text);
		}

		final GroupSystemMsgItem item = itemMap.get(messageId);
		if (item != null) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					item.updateItemUI(ext_text);
				}
			});
		}
	}

	/**
	 * For each notice of type 0 whose id equals a returned uid, updates that row's title and
	 * avatar on the main thread. Example: a notice with type 0 and id 42, and a returned user with
	 * uid 42, gets that user's nick and avatar. Rows of type 1 or 2 whose text contains a uid
	 * number are not rewritten.
	 */
	private void changeItemState(List<UserInfo> userInfos) {
		if (userInfos == null || userInfos.size() == 0) {
			return;
		}
		if (msgInfos == null || msgInfos.size() == 0) {
			return;
		}
		for (GroupSystemMsgInfo commSystemMsgInfo : msgInfos) {
			for (final UserInfo userInfo : userInfos) {
				if (userInfo != null && commSystemMsgInfo.getType() == 0 && commSystemMsgInfo.getId() == userInfo.getUid()) {
					long messageId = commSystemMsgInfo.getImPushMessage().getMsgId();
					final GroupSystemMsgItem item = itemMap.get(messageId);
					if (item != null) {
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								item.updateTitleAndLogo(userInfo.getNick(), userInfo.getAvatar());
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Reports a single view type, so every row is recycled as the same kind of view.
	 */
	private class SystemMsgAdapter extends ListItemAdapter {

		@Override
		public int getViewTypeCount() {
			return 1;
		}
	}
}
