/*
 * Group-chat presenter that forwards user actions (sending text, voice, pictures and video,
 * joining a group, guest subscriptions) to core services and turns core callbacks into view
 * updates. Methods marked with CoreMethod receive results from core clients and either post a
 * Runnable to uiHandler or send a numbered message (102, 103, 105, 112, 113) that onHandleMessage
 * dispatches to the view. Several callbacks compare the incoming group id with targetId and drop
 * events for other groups. Upload missions are built here, and the upload success or failure
 * callbacks write the result back into the stored GroupMessage. The groupService and
 * groupMessageClient fields are taken from CoreManager when the presenter is constructed.
 */
package com.alrelix.grouputil.ui.chat.presenter.impl;

import android.os.Bundle;
import android.os.Message;

import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.chat.view.GroupChatView;
import com.alrelix.grouputil_core.file.TransferFileHttpApiCore;
import com.alrelix.grouputil_core.file.download.bean.DownloadUrlInfo;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.upload.enums.UploadViewType;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.GroupSearchService;
import com.alrelix.grouputil_core.group.bean.GroupManagersInfo;
import com.alrelix.grouputil_core.group.clients.GroupHotResourceClient;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.PhotoInfo;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.bean.VideoInfo;
import com.alrelix.grouputil_core.im.builder.ImMessageUtil;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_core.im.group.client.IImGroupMessageCoreClient;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.im.model.ListGroupResources;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse2;
import com.alrelix.grouputil_core.notify2music.Notify2MusicService;
import com.alrelix.grouputil_core.push.IPushClient;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_core.systemmsg.entity.PGrpMemberInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PKickingGrpMembersInfo;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.UuidUtils;

import java.util.List;

/**
 * 群消息
 *
 */

public class ImGroupChatPresenter extends ChatPresenter<GroupChatView> {

    /**
     * Tag passed to searchResources by checkoutGroupHotResource; requestGroupHotResourceSuc
     * forwards only results carrying this exact tag, so hot-resource searches issued with other
     * tags are ignored here.
     */
    String requestGroupHotResTag = "requestGroupHotResFlag" ;

    /**
     * Runs on the uiHandler thread for messages sent by the callbacks below; any other what code
     * returns false and is left unhandled.
     */
    @Override
    public boolean onHandleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            // 增加消息
            case 102:
                Logger2.info("IMGROUP", "onMessageReceive -- ON_RECEIVE_GROUP_MESSAGE");
                // The list set by onReceiveGroupMsgSuc, cast unchecked; messages are marked read
                // only when at least one arrived, so an empty or null list shows and marks
                // nothing.
                List<GroupMessage> groupMessages = (List<GroupMessage>) msg.obj;
                if (groupMessages != null && groupMessages.size() > 0) {
                    view.showMessages(groupMessages);
                    updateMessageReadState();
                }
                break;

            case 103:
                Logger2.info("ChatBaseActivity", "updateListViewData ON_RECEIVE_HISTORY_MESSAGE");
                // The ids come from the Bundle built in onLoadDBHistoryMsgsSuc, so the view gets
                // the request's own uniqueId and targetId rather than this presenter's fields.
                String uniqueId = msg.getData().getString("uniqueId");
                long targetId = msg.getData().getLong("targetId");
                List<GroupMessage> messages = (List<GroupMessage>) msg.obj;
                view.showGroupHistory(uniqueId, targetId, messages);
                break;

            // 显示群热门资料
            case 105:
                List resources = (List) msg.obj;
                view.showResources(resources);
                break;
            // 显示群好友的状态（已入群或者非好友）
            case 112:
                // Sent by grpMemberChange when the current user joins this group; status 1 is
                // passed as a fixed value.
                view.showFriendStatus(1);
                break;

            case 113:
                // Sent by grpMemberChange when the current user exits this group.
                view.setMuteState(1);
                break;

            default:
                handled = false;
                break;
        }
        return handled;
    }

    //发送群文字消息
    @Override
    public void sendMessage(String content,long  targetId) {
        // 群组传入的参数是群id
        if (StringUtils.isEmpty(content) || StringUtils.isEmpty(content.trim())) {
            // Empty or whitespace-only content is refused before the length check; for example "
            // " trims to an empty string and is rejected. The error text is shown through
            // view.openFile.
            view.openFile( " 发送内容不能为空哦");
        } else if (content.length() > 2000) {
            // Length counts UTF-16 chars: 2000 characters are sent, 2001 are refused.
            view.openFile( "发送的内容超过字数限制");
        } else {
            // A new UUID is generated for every send; a null result from the builder is only
            // logged, so the user sees no feedback in that case.
            GroupMessage groupMessage =
                    ImMessageUtil.createGroupTextMessage(UuidUtils.generateUuid(), targetId, content);
            if (groupMessage == null) {
                Logger2.error("saveGroupTextMessage", "after ImMessageUtil groupMessage == null");
            } else {
                ImMessageUtil.sendGroupMessage(groupMessage);
            }
        }
    }


    /**
     * Text messages must be GroupMessage instances or the cast throws; they are sent directly,
     * while every other type goes through the inherited ChatPresenter path.
     */
    @Override
    public void sendMessage(com.alrelix.grouputil_core.im.bean.Message message) {
        // 文字消息单独处理，其他消息统一处理
        if (message.getMsgType() == com.alrelix.grouputil_core.im.bean.Message.MSG_TYPE_TEXT) {
            GroupMessage groupMessage = (GroupMessage) message;
            ImMessageUtil.sendGroupMessage(groupMessage);
        } else {
            super.sendMessage(message);
        }
    }


    /**
     * Read state is updated before the local messages for the given type and group are requested.
     */
    @Override
    public void checkoutRecentMessage(int messageType , long targetId) {
        updateMessageReadState();
        groupMessageClient.loadLocalMsgs(messageType,targetId);

    }
    @Override
    public void updateMessageReadState() {
        // Marks this group's messages read for myUid first, then clears the group conversation's
        // unread count.
        groupMessageClient.markGroupMsgsRead(myUid, targetId);
        // 更新未读消息数
        CoreManager.getCore(IMessageCore.class).clearUnreadCount(1, targetId, false);
    }

    /**
     * On a successful voice upload the stored message is updated with the returned resId and
     * voiceUrl for the current targetId.
     */
    @Override
    public void onUploadVoiceSuccess(com.alrelix.grouputil_core.im.bean.Message message, String resId, String voiceUrl) {
        ImMessageUtil.updateVoiceGroupMessage((GroupMessage) message, context, targetId, resId, voiceUrl);
    }

    @Override
    public void onUploadVoiceFail(com.alrelix.grouputil_core.im.bean.Message message) {
        // The message is not changed here; it is written back with updateMsg and then posted, the
        // same two steps as onUploadPictureFail.
        GroupMessage groupItemBean = (GroupMessage) message;
        CoreManager.getCore(IImGroupMessageCore.class).updateMsg(groupItemBean);
        // update ui
        CoreManager.getCore(IImGroupMessageCore.class).postSaveMsg(groupItemBean);

    }

    @Override
    public void onUploadPictureSuccess(com.alrelix.grouputil_core.im.bean.Message message, PhotoInfo photoInfo) {
        ImMessageUtil.updatePhotoGroupMessage((GroupMessage) message, photoInfo);
    }

    @Override
    public void onUploadPictureFail(com.alrelix.grouputil_core.im.bean.Message message) {
        GroupMessage groupItemBean = (GroupMessage) message;
        CoreManager.getCore(IImGroupMessageCore.class).updateMsg(groupItemBean);
        // update ui
        CoreManager.getCore(IImGroupMessageCore.class).postSaveMsg(groupItemBean);
    }

    @Override
    public void onStopRecord(String fileName) {
        // The voice message is built for the current targetId from the recorded file, and the file
        // name is passed along with it.
        sendVoiceMessage(ImMessageUtil.createVoiceGroupMessage(context, targetId, fileName), fileName);
    }

    @Override
    public com.alrelix.grouputil_core.im.bean.Message onDBSavePictureMessage(long myUid, PhotoInfo photoInfo) {
        return ImMessageUtil.createPhotoGroupMessage(myUid, photoInfo);
    }

    public void stopPlayMusic(){
        CoreManager.getCore(Notify2MusicService.class).stopMusic();
    }

    public void playMusic(){
    }

    /**
     * Used only by checkoutGroupHotResource.
     */
    protected GroupSearchService groupService = CoreManager.getCore(GroupSearchService.class);


    public GroupInfo getCacheGroupInfo(long groupId){
        return (CoreManager.getCore(GroupInfoService.class)).getGroup(groupId);
    }

    /**
     * Tag 1 matches the check in requestGroupInfoSuc, which shows group info only for that tag.
     */
    public void checkoutGroupInfo(long groupId){
        CoreManager.getCore(GroupMemberService.class).requestGroupInfo(1, groupId);
    }

    public void updateRecentMsgGroupInfo(GroupInfo groupInfo){
        CoreManager.getCore(IMessageCore.class).syncGroupInfo(groupInfo);
    }

    /**
     * Initialized at construction with the other fields even though it is declared after the
     * methods that use it (checkoutRecentMessage, updateMessageReadState).
     */
    protected IImGroupMessageCore groupMessageClient = CoreManager.getCore(IImGroupMessageCore.class);


    /**
     * The targetId argument is not used; the history is loaded for this.targetId, and tag travels
     * with the request as its identifier.
     */
    public void queryHistoryMessage(String tag, long targetId, com.alrelix.grouputil_core.im.bean.Message message, int pageSize) {
        CoreManager.getCore(IImGroupMessageCore.class).loadDbHistoryMsgs(tag, this.targetId, message, pageSize);
    }

    public void checkoutGroupHotResource(long groupId,int page,int mesCount){
        // searchResources takes mesCount before page, the reverse of this method's parameter
        // order.
        groupService.searchResources(requestGroupHotResTag, groupId, mesCount, page);
    }


    /**
     * Returns what isGroupMissing reports for the group.
     */
    public boolean isGuestMember(long groupId){
        return CoreManager.getCore(GroupInfoService.class).isGroupMissing(groupId);
    }

    //加入群
    public void joinGroup(long groupId,String remark){
        // Tag 101 is the value addGroupSuc accepts, so the join result reaches the view; the join
        // is reported right after the request, before any result is known.
        CoreManager.getCore(GroupMemberService.class).joinGroup(101, groupId,remark);
        ReportService.reportJoinGroup(myUid,groupId);
    }

    /**
     * 客态模式
     */

    //订阅
    public void initGuestMode(final long groupId){
        CoreManager.getCore(IPushManager.class).addGroupTopic(groupId);
    }

    public void unInitGuestMode(final long groupId){
        CoreManager.getCore(IPushManager.class).removeGroupTopic(groupId);
    }


    public void checkoutGroupManagers(long groupId){
        // Requests page 0; the answer is shown by requestGroupManagersSuc only when its gid equals
        // targetId.
        CoreManager.getCore(GroupMemberService.class).requestGroupManagers(0,groupId);
    }


    @Override
    public UploadMission createVideoUploadMission(String filePath){
        // Videos go to the group's public files as UploadFileType.video, whereas voice and picture
        // missions below use uploadGroupOpenInfo with UploadFileType.open and identical arguments.
        return UploadMission.uploadGroupRes(myUid,filePath,null,targetId,0L, UploadViewType.publicFile,UploadFileType.video,null,true,null);
    }
    @Override
    public UploadMission createVoiceUploadMission(String fileName) {
        return UploadMission.uploadGroupOpenInfo(fileName,targetId, UploadFileType.open,false);
    }

    @Override
    public UploadMission createPictureUploadMission(String fileName) {
        return UploadMission.uploadGroupOpenInfo(fileName,targetId, UploadFileType.open,false);
    }

    //播放小视频
    @Override
    public void playVideo(final VideoInfo videoInfo) {
        // A null VideoInfo shows an error text and starts no request.
        if (videoInfo == null) {
            view.openUrl("视频消息解析错误");
        } else {
            ReportService.reportViewGroupResource(myUid,targetId);

            view.showToast("加载中...");
            // The download URL is fetched on a background thread, and every view call is posted
            // back to uiHandler because Android views may only be touched on the UI thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        final CommonResponse2 response = TransferFileHttpApiCore.getDownloadUrl(context, videoInfo.getResId(), 1);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view!=null) {
                                    view.refreshList();
                                }
                                // The list is refreshed before the response is checked, so it
                                // updates even when the response is null, which then ends
                                // silently.
                                if (response == null) {
                                    return;
                                }
                                // A negative code is a failure; the server's message is shown when
                                // present, otherwise a fixed fallback text.
                                if (response.getCode() < 0) {
                                    String msg = StringUtils2.isNotEmpty(response.getMsg()) ? response.getMsg() : "获取视频信息失败";
                                    showErrorToast(msg);
                                    return;
                                }
                                DownloadUrlInfo downloadUrlInfo = (DownloadUrlInfo) response.getData();
                                // A missing data object or an empty Bs2Url counts as a failure as
                                // well.
                                if (downloadUrlInfo == null || StringUtils.isEmpty(downloadUrlInfo.getBs2Url())) {
                                    showErrorToast("获取视频信息失败");
                                    return;
                                }
                                ActivityNavigator.openVideoPlayerWithGroup(context, ((DownloadUrlInfo) response.getData()).getBs2Url(), "", 0, "", videoInfo.getResId(),targetId,videoInfo.getCoverUrl(),true,1);
                            }
                        });
                    } catch (Exception e) {
                        // Any exception from getDownloadUrl lands here; showErrorToast can be
                        // called from this background thread because it posts its work to
                        // uiHandler.
                        showErrorToast("获取视频信息失败");
                    }
                }
            }.start();
        }
    }

    @Override
    public void showPicture(String resId) {
        ReportService.reportViewGroupResource(myUid,targetId);
        ActivityNavigator.openImageInGroup(context, resId,true,targetId);
    }

    /**
     * Posts to uiHandler and does nothing if the view is gone; otherwise shows the text through
     * openUrl and refreshes the list.
     */
    private void showErrorToast(final String msg) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                view.openUrl(msg);
                view.refreshList();
            }
        });
    }

    @CoreMethod(targetClass = IImGroupMessageCoreClient.class)
    public void onReceiveGroupMsgSuc (List<GroupMessage> messages) {
        Logger2.info("IMGROUP", "onMessageReceive -- onReceiveGroupMsgSuc");
        // Empty or null batches are dropped; the rest go to onHandleMessage as what 102 with no
        // group check.
        if(StringUtils.isEmpty(messages)){
            return ;
        }
        Message msg = uiHandler.obtainMessage();
        msg.what = 102;
        msg.obj = messages;
        uiHandler.sendMessage(msg);
    }

    //发送新消息
    @CoreMethod(targetClass =  IImGroupMessageCoreClient.class)
    public void onSaveGroupMsgSuc (GroupMessage msg){
        // A null message means the save failed; otherwise it is added only when it belongs to the
        // current group.
        if (msg == null) {
            view.openFile("发送失败");
            return;
        }
        if (msg.getGroupId() == targetId) {
            //更新昵称
            UserInfo userInfo = userCache.getUserInfoCached(msg.getUid(), false);
            if (userInfo != null) {
                msg.setSenderNick(userInfo.getNick());
                msg.setSenderUid(userInfo.getUid());
                msg.setSenderAvatar(userInfo.getAvatar());
            }
            view.addMessage(msg);
        }
    }

    // 接收到群信息
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupInfoSuc (int tag, final GroupInfo groupInfo) {
        // Only answers to checkoutGroupInfo, which uses tag 1, are shown.
        if (tag == 1) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.showGroupInfo(groupInfo);
                }
            });
        }
    }

    @CoreMethod(targetClass = IImGroupMessageCoreClient.class)
    public void onLoadGroupMsgSuc(List<GroupMessage> groupMessages) {
        // Empty or null results, and a batch of another group (each batch holds one group), are ignored.
        if (StringUtils.isEmpty(groupMessages) || groupMessages.get(0).getGroupId() != targetId) {
            return;
        }
        view.addGroupMessages(groupMessages);
    }


    /**************获取本地数据库历史消息的反馈****************/
    @CoreMethod(targetClass = IImGroupMessageCoreClient.class)
    public void onLoadDBHistoryMsgsSuc(String uniqueId, long targetId, List<GroupMessage> message) {
        // The page is wrapped as what 103, with uniqueId and targetId in a Bundle, and unpacked in
        // onHandleMessage.
        Message msg = uiHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("uniqueId", uniqueId);
        bundle.putLong("targetId", targetId);
        msg.setData(bundle);
        msg.obj = message;
        msg.what = 103;
        uiHandler.sendMessage(msg);
    }



    @CoreMethod(targetClass = IImGroupMessageCoreClient.class)
    public void onLoadDBHistoryMsgsFail(final String uniqueId, final long targetId) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // On failure the same uniqueId and targetId are handed to view.showMemberCount.
                view.showMemberCount(uniqueId, targetId);
            }
        });

    }

    // 请求群热门资料
    @CoreMethod(targetClass = GroupHotResourceClient.class)
    public void requestGroupHotResourceSuc (String tag, ListGroupResources searchResult, int pageSize) {
        // Expects a non-null tag and searchResult; only the inner result list is sent to the view
        // as what 105.
        if (tag.equals(requestGroupHotResTag)) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 105;
            msg.obj = searchResult.getSearchResult();
            uiHandler.sendMessage(msg);
        }
    }


    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void addGroupSuc (int tag, final int statusCode , long groupId) {
        // Passes when the group is the current one and either the tag is 101 (from joinGroup) or
        // the status is -104; for example tag 5 with status -104 for targetId passes, while tag
        // 101 for another group does not.
        if ((tag == 101 || statusCode == -104) && groupId == targetId) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.showFriendStatus(statusCode);
                }
            });
        }
    }




    //检查当前用户的所在的群的权限
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupManagersSuc(int pageNo, GroupManagersInfo groupManagersInfo) {
        // Managers of other groups are ignored; the id list is passed to the view unchanged.
        if (groupManagersInfo.getGid() == targetId) {
            List<UserGroup> userGroups = groupManagersInfo.getIds();
            view.showUserGroups(userGroups);
        }
    }


    //--------------------------群成员变更---------------------------------
    //变更成员，退出
    @CoreMethod(targetClass = IPushClient.IGrpMemberChangeClient.class)
    public void grpMemberChange(PGrpMemberInfo grpMemberInfo) {
        // Reacts only when the event concerns both this group and the current user; OP_EXIT sends
        // 113, OP_JOIN sends 112, and any other op is ignored.
        if (targetId == grpMemberInfo.getGid() && myUid == grpMemberInfo.getUid()) {
            if (grpMemberInfo.getOp() == PGrpMemberInfo.OP_EXIT) {
                uiHandler.sendEmptyMessage(113);
            } else if (grpMemberInfo.getOp() == PGrpMemberInfo.OP_JOIN) {
                uiHandler.sendEmptyMessage(112);
            }
        }
    }

    //--------------被t------------
    @CoreMethod(targetClass = IPushClient.IGrpKickingMembersClient.class)
    public void grpKickingMe(PKickingGrpMembersInfo grpGid) {
        // Only the group id is checked, so any kicking event for this group clears it from the
        // view.
        if (targetId == grpGid.getGid()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.removeMessage(targetId);
                }
            });
        }
    }


    @CoreMethod(targetClass = IImGroupMessageCoreClient.class)
    public void onLoadHistoryGroupMsgSuc(int tag) {
        // Unlike most callbacks here, this one and onLoadGroupOfflineMsgSuc check for a null view
        // before using it.
        if (view != null) {
            view.showNotice(tag);
        }
    }

    @CoreMethod(targetClass = IImGroupMessageCoreClient.class)
    void onLoadGroupOfflineMsgSuc(List<GroupMessage> groupMessages) {
        if (view != null) {
            view.showGroupMessages(groupMessages);
        }
    }

}
