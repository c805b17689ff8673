/*
 * Turns a batch of IM push messages into local friend, group and room changes, stored system
 * messages and chat tips. parsePushMessages walks the batch in order and picks one branch per push
 * by comparing its uri with ImUriEnum values. Each branch can change state through cores fetched
 * from CoreManager, add to one of four lists, and notify listeners. After the loop the lists go to
 * the group message, room, friend message and system message cores in that order, and one last
 * notification says pushes arrived. buildSystemMsg makes every stored system message, and the
 * parse methods add the message type and, for some kinds, a notification or a group change.
 */
package com.alrelix.grouputil_core.systemmsg;

import android.content.ContentValues;

import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.UserGroupService;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.FriendList;
import com.alrelix.grouputil_core.im.friend.FriendCoreClient;
import com.alrelix.grouputil_core.im.friend.FriendMessageApi;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_core.im.group.client.IImGroupMessageCoreClient;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.im.room.clients.IImRoomInfoCoreClient;
import com.alrelix.grouputil_core.push.IPushClient;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.push.entity.ImPushMessage;
import com.alrelix.grouputil_core.push.entity.ImUriEnum;
import com.alrelix.grouputil_core.systemmsg.client.IDisbandRoomClient;
import com.alrelix.grouputil_core.systemmsg.entity.AddBuddyInfo;
import com.alrelix.grouputil_core.systemmsg.entity.AgreeOrRefuseJoinGrpInfo;
import com.alrelix.grouputil_core.systemmsg.entity.InviteInfo;
import com.alrelix.grouputil_core.systemmsg.entity.OverdueRoomInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PAddGrpManagersInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PBuddyChangeInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PDelGrpManagersInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PDeleBuddyInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PDisbandedGrpInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PGrpListInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PGrpMemberInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PJoinGrpCheckInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PKickingGrpMembersInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PRefuseBuddyInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PTransferGrpInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_core.systemmsg.entity.RoomDisbandInfo;
import com.alrelix.grouputil_core.systemmsg.entity.RoomMemberChangeInfo;
import com.alrelix.grouputil_core.systemmsg.entity.RoomNewOwerInfo;
import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * Has no fields, so every method works only on its arguments and on the cores it fetches from
 * CoreManager on each call. The parse methods are also reached through the registered
 * SystemMsgConverter core, not through this instance directly.
 */
public class SystemMsgParserImpl extends BaseCoreClient implements SystemMsgConverter {

    /**
     * Pushes are handled one at a time in list order by an if/else chain on the uri, and a uri
     * that matches no branch is ignored. Results are not saved per push but gathered in the lists
     * below and handed over after the loop. A null list or an exception in any branch except
     * JOIN_GRP_CHECK ends the call before those hand-offs. An empty list still runs all four
     * hand-offs with empty lists and sends the final notification.
     */
    @Override
    public void parsePushMessages(List<ImPushMessage> pushMessages) {
        // Gathers group tips from IImGroupMessageCore.createMessage plus the GroupMessage parsed
        // from a CREATE_GRP payload; the whole list goes to receiveMsgs after the loop.
        List groupMessages = new ArrayList<>();
        // Gathers room tips from RoomStore.buildRoomMessage for member changes and new owners;
        // handed to saveRoomMessages after the loop.
        List tempRoomMsgs = new ArrayList<>();
        // Gathers friend chat tips from FriendMessageApi.buildMessage when a friend request is
        // accepted; handed to receivePushMessages after the loop.
        List tempFriendMsgs = new ArrayList<>();
        // System messages made by buildSystemMsg or the parse methods; saved in one call to
        // SystemMsgManager.saveSystemMsgs. ROOM_DISBAND is the one kind that saves its message
        // itself instead of adding it here.
        List<PushMessage2SystemMsg> sysMsgs = new ArrayList<>();
        for (ImPushMessage pushMessage : pushMessages) {
            String uri = pushMessage.getUri();
            // Chat pushes produce nothing in this method: continue skips them before any other uri
            // is tested.
            if (ImUriEnum.SYN_WATCH.getUri().equals(uri) ||
                    ImUriEnum.IM_CHAT.getUri().equals(uri) || ImUriEnum.RoomChat.getUri().equals(uri)) {
                continue;
            } else if (ImUriEnum.ADD_BUDDY.getUri().equals(uri)) {//添加好友后对方好友收到好友请求
                // parseAddBuddy already notifies IAddBuddyClient and sets TYPE_FRIEND. The null
                // check means a null result adds nothing to the batch.
                PushMessage2SystemMsg message = CoreManager.getCore(SystemMsgConverter.class).parseAddBuddy(pushMessage);
                if (message != null) {
                    message.setMsgType(PushMessage2SystemMsg.TYPE_FRIEND);
                    sysMsgs.add(message);
                }
            } else if (ImUriEnum.BUDDY_CHANGE.getUri().equals(uri)) { //好友状态改变
                // getData() is written back to JSON and read into the typed bean; every typed
                // branch below uses this same round trip to turn the loose payload into fields.
                PBuddyChangeInfo pBuddyChangeInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), PBuddyChangeInfo.class);
                Logger2.info("ParseSystemMsg", "PBuddyChangeInfo :%s", pBuddyChangeInfo.toString());
                //对方同意添加好友
                if (pBuddyChangeInfo.flag == 2) {
                    // Which side of the pair is the local account decides the argument order, so
                    // addFriend always gets the account first and the tip goes to the other party.
                    // Example with account 7: payload uid 7, bid 9 gives addFriend(7, 9) and a tip
                    // for 9; payload uid 9, bid 7 takes the else branch, which treats bid as the
                    // account, and also gives addFriend(7, 9), with the tip for 9.
                    if(pBuddyChangeInfo.getUid() == CoreManager.getCore(AccountStore.class).getAccountUid()){ //同意添加好友的人
                        CoreManager.getCore(FriendCoreClient.class).addFriend(pBuddyChangeInfo.getUid(),pBuddyChangeInfo.getBid());
                        // The tip carries the push's msgId and last_modify and waits in
                        // tempFriendMsgs until the hand-off after the loop.
                        tempFriendMsgs.add(CoreManager.getCore(FriendMessageApi.class).buildMessage(pBuddyChangeInfo.getBid(),
                                pushMessage.getMsgId(), "现在可以开始聊天了。", pushMessage.getLast_modify()));
                    } else {
                        CoreManager.getCore(FriendCoreClient.class).addFriend(pBuddyChangeInfo.getBid(),pBuddyChangeInfo.getUid());
                        tempFriendMsgs.add(CoreManager.getCore(FriendMessageApi.class).buildMessage(pBuddyChangeInfo.getUid(),
                                pushMessage.getMsgId(), "现在可以开始聊天了。", pushMessage.getLast_modify()));
                    }
                } else if (pBuddyChangeInfo.flag == 0) {//好友关系解除
                    // Same ordering rule as above for removal: the account goes first. Only the
                    // else branch also deletes the cached FriendList row, with uid = bid and
                    // friendUid = uid. Both branches then clear the chat history for the pair,
                    // with the account uid as the first argument.
                    if(pBuddyChangeInfo.getUid() == CoreManager.getCore(AccountStore.class).getAccountUid()){
                        CoreManager.getCore(FriendCoreClient.class).removeFriend(pBuddyChangeInfo.getUid(),pBuddyChangeInfo.getBid());
                    }else{
                        CoreManager.getCore(FriendCoreClient.class).removeFriend(pBuddyChangeInfo.getBid(),pBuddyChangeInfo.getUid());
                        //删除缓存列表
                        DbManager.deleteAllAsync(FriendList.class, "uid = ? and friendUid = ?",pBuddyChangeInfo.getBid()+"",pBuddyChangeInfo.getUid()+"")
                                .listen(new UpdateOrDeleteCallback() {
                                    // The deleted row count is not used. The delete runs
                                    // asynchronously and can finish after this loop has ended.
                                    @Override
                                    public void onFinish(int rowsAffected) {
                                    }
                                });
                    }
                    //删除聊天列表好友数据
                    CoreManager.getCore(FriendMessageApi.class).clearChatHistory(CoreManager.getCore(AccountStore.class).getAccountUid()
                            , pBuddyChangeInfo.getUid(), pBuddyChangeInfo.getBid());
                }
                // Only the account that is uid in an agreed change (flag 2) gets a stored system
                // message. Both sides get the chat tip above. Example: account 7, uid 7, bid 9,
                // flag 2 stores one message; account 9 receiving the same payload stores none.
                if (pBuddyChangeInfo.getUid() == CoreManager.getCore(AccountStore.class).getAccountUid()
                        && pBuddyChangeInfo.flag == 2) {
                    // parseBuddyChange builds the message from the raw push, so the stored data is
                    // the whole payload, not only the parsed fields.
                    sysMsgs.add(CoreManager.getCore(SystemMsgConverter.class).parseBuddyChange(pushMessage, pBuddyChangeInfo));
                }
                //通知一下
                CoreManager.notifyClients(IPushClient.IBuddyChangeClient.class,"buddyChange",pBuddyChangeInfo);
            } else if (ImUriEnum.DISAGREE_ADDBUDDY.getUri().equals(uri)) { //对方拒绝
                // parseRefuseBuddy notifies IDisAgreeAddBuddyClient and returns a TYPE_FRIEND
                // message, which is added without a null check.
                sysMsgs.add(CoreManager.getCore(SystemMsgConverter.class).parseRefuseBuddy(pushMessage));
            } else if (ImUriEnum.DELETE_FRIEND.getUri().equals(uri)) {//删除好友
                // Chat history is cleared for every DELETE_FRIEND push, whichever side the account
                // is on. The friend list changes only when the account is bid and the flag is 0.
                // Example: account 7, uid 9, bid 7, flag 0 gives removeFriends(7, [9]). The same
                // payload with flag 1 only clears history and notifies.
                PDeleBuddyInfo pDeleBuddyInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), PDeleBuddyInfo.class);
                Logger2.info("ParseSystemMsg", "pDeleBuddyInfo :%s", pDeleBuddyInfo.toString());
                CoreManager.getCore(FriendMessageApi.class).clearChatHistory(CoreManager.getCore(AccountStore.class).getAccountUid()
                        , pDeleBuddyInfo.getUid(), pDeleBuddyInfo.getBid());
                if (pDeleBuddyInfo.getBid() == CoreManager.getCore(AccountStore.class).getAccountUid()) {
                    List<Long> friendUids = new ArrayList<>();
                    friendUids.add(pDeleBuddyInfo.getUid());
                    if (pDeleBuddyInfo.getFlag() == 0) {
                        CoreManager.getCore(FriendCoreClient.class).removeFriends(pDeleBuddyInfo.getBid(), friendUids);
                    }
                }
                // Listeners hear of every delete push, whether or not the local list changed.
                CoreManager.notifyClients(IPushClient.IDelFriendClient.class,"delFriend",pDeleBuddyInfo);
            } else if (ImUriEnum.GRP_LIST_CHANGE.getUri().equals(uri)) {
                PGrpListInfo pGrpListInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), PGrpListInfo.class);
                // The full group list is requested again on every list change, whatever the op
                // value. clearGroup then deletes by gid, and addGroup records the group by gid.
                CoreManager.getCore(GroupMemberService.class).requestGroupInfoList(0, CoreManager.getCore(AccountStore.class).getAccountUid());
                // Op 0 drops the group and op 1 adds it. Any other op value only triggers the list
                // refresh above and the notification.
                if (pGrpListInfo.getOp() == 0) {
                    clearGroup(pGrpListInfo.getGid());
                } else if (pGrpListInfo.getOp() == 1) {
                    addGroup(pGrpListInfo.getGid());
                }
                CoreManager.notifyClients(IPushClient.IGrpListChangeClient.class,"grpListChange",pGrpListInfo);
            } else if (ImUriEnum.GRP_MEMBER_CHANGE.getUri().equals(uri)) {
                // A member change either adds a join tip or, for the account's own exit, is
                // skipped entirely.
                PGrpMemberInfo pGrpMemberInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()).toString(), PGrpMemberInfo.class);

                long accountUid = CoreManager.getCore(AccountStore.class).getAccountUid();

                // When the account itself exits, continue skips even the grpMemberChange
                // notification, so no listener hears of it. Example: account 7, payload uid 7 with
                // OP_EXIT leaves the batch unchanged.
                if (pGrpMemberInfo != null && pGrpMemberInfo.getUid() == accountUid && pGrpMemberInfo.getOp() == PGrpMemberInfo.OP_EXIT) {
                    //自己退出时不做处理也不通知
                    continue;
                } else {
                    if (pGrpMemberInfo.getOp() == PGrpMemberInfo.OP_JOIN) {
                        // The join tip is attributed to the joining uid and the group gid from the
                        // payload.
                        groupMessages.add(CoreManager.getCore(IImGroupMessageCore.class).createMessage(pGrpMemberInfo.getGid()
                                , pGrpMemberInfo.getUid(), pushMessage.getMsgId(), "加入群聊"
                                , pushMessage.getLast_modify()));
                    } else if (pGrpMemberInfo.getOp() == PGrpMemberInfo.OP_EXIT) {

                    }
                }
                // Sent for every member change that was not the account's own exit.
                CoreManager.notifyClients(IPushClient.IGrpMemberChangeClient.class,"grpMemberChange",pGrpMemberInfo);
            } else if (ImUriEnum.INVITE_JOIN_GRP.getUri().equals(uri)) {//邀请群聊
                // parseInviteJoinGrp adds the group locally when the account is the invitee and
                // notifies IInviteJoinGrpClient. The returned message is stored as it is.
                sysMsgs.add(CoreManager.getCore(SystemMsgConverter.class).parseInviteJoinGrp(pushMessage));
            } else if (ImUriEnum.JOIN_GRP_CHECK.getUri().equals(uri)) {//申请加群
                // Only this branch catches exceptions. A failure, including a null message at
                // setMsgType, is logged and the push adds nothing, and the loop goes on to the
                // next push.
                try {
                    PushMessage2SystemMsg message = CoreManager.getCore(SystemMsgConverter.class).parseJoinGrpCheck(pushMessage);
                    message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
                    sysMsgs.add(message);
                    CoreManager.notifyClients(IPushClient.IJoinGrpCheckClient.class,"jointGrpCheck");
                } catch (Exception e) {
                    Logger2.error("ParseSystemMsg", "JOIN_GRP_CHECK :", e);
                    e.printStackTrace();
                }
            } else if (ImUriEnum.GrpDisbanded.getUri().equals(uri)) {//群解散接收
                PDisbandedGrpInfo pDisbandedGrpInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), PDisbandedGrpInfo.class);
                Logger2.info("ParseSystemMsg", "pDisbandedGrpInfo :%s", pDisbandedGrpInfo.toString());
                // The group and its members are dropped locally before the system message is
                // built, so the message is stored even though the group is gone.
                clearGroup(pDisbandedGrpInfo.getGid());//清空群
                PushMessage2SystemMsg message = CoreManager.getCore(SystemMsgConverter.class).parseGrpDisbanded(pushMessage, pDisbandedGrpInfo);
                message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
                sysMsgs.add(message);
                // The disband notice goes through EventPoster.post, not through notifyClients as
                // most branches use.
                CoreManager.getCore(EventPoster.class).post(IPushClient.IGrpDisbandedClient.class,"grpDisbanded",pDisbandedGrpInfo);
            } else if (ImUriEnum.GrpTransfer.getUri().equals(uri)) {//群转让
                PTransferGrpInfo pTransferGrpInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), PTransferGrpInfo.class);
                // The roles are set new owner first, then previous owner, and uid is reused for
                // both. Example: gid 5, uid 3, touid 8 gives setMemberRole(8, 5, owner) and then
                // setMemberRole(3, 5, common).
                long gid = pTransferGrpInfo.getGid();
                long uid = pTransferGrpInfo.getTouid();//这个才是新群主
                setMemberRole(uid, gid, UserGroup.ROLE_OWER);
                uid = pTransferGrpInfo.getUid();//这个降级成普通成员
                setMemberRole(uid, gid, UserGroup.ROLE_COMM);
                // The group tip is attributed to touid, the new owner, and is added whoever the
                // account is.
                groupMessages.add(CoreManager.getCore(IImGroupMessageCore.class).createMessage(pTransferGrpInfo.getGid()
                        , pTransferGrpInfo.getTouid(), pushMessage.getMsgId()
                        , "已成为新的群主", pushMessage.getLast_modify()));
                // The account that handed over the group (uid) gets only the group tip. Every
                // other receiver also stores a system message and notifies IGrpTransferClient.
                if (pTransferGrpInfo.getUid() != CoreManager.getCore(AccountStore.class).getAccountUid()) {
                    Logger2.info("ParseSystemMsg", "pTransferGrpInfo :%s", pTransferGrpInfo.toString());
                    sysMsgs.add(CoreManager.getCore(SystemMsgConverter.class).parseGrpTransfer(pushMessage, pTransferGrpInfo));
                    CoreManager.notifyClients(IPushClient.IGrpTransferClient.class,"grpTransfer",pTransferGrpInfo);
                }
            } else if (ImUriEnum.GRP_ADD_MANAGERS.getUri().equals(uri)) {//被添加成群管理员
                PAddGrpManagersInfo pAddGrpManagersInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), PAddGrpManagersInfo.class);
                Logger2.info("ParseSystemMsg", "pAddGrpManagersInfo :%s", pAddGrpManagersInfo.toString());
                long userId = CoreManager.getCore(AccountStore.class).getAccountUid();
                long gid = pAddGrpManagersInfo.getGid();
                List<Long> addids = pAddGrpManagersInfo.getAddids();
                // A null or empty id list changes nothing. Only the notification below is sent.
                if (addids != null && addids.size() > 0) {
                    // Each listed id becomes admin and gets its own tip. Only the account's own id
                    // adds a system message. Example: addids [4, 7] with account 7 gives two role
                    // updates, two tips and one system message.
                    for (Long uid : addids) {
                        setMemberRole(uid, gid, UserGroup.ROLE_ADMIN);
                        // uid is a Long, so it is unboxed here to compare by value with the
                        // account's long id.
                        if (userId == uid) {//是我，插入管理员消息
                            PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
                            message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
                            sysMsgs.add(message);
                        }
                        groupMessages.add(CoreManager.getCore(IImGroupMessageCore.class).createMessage(pAddGrpManagersInfo.getGid()
                                , uid, pushMessage.getMsgId(), "已成为新的管理员", pushMessage.getLast_modify()));
                    }
                }
                CoreManager.notifyClients(IPushClient.IGrpAddManagersClient.class,"grpAddManagers",pAddGrpManagersInfo);
            } else if (ImUriEnum.GRP_DEL_MANAGERS.getUri().equals(uri)) {//群管理员被撤销
                // Mirrors the add-managers branch: each listed id goes back to the common role,
                // gets a tip, and adds a system message when it is the account.
                PDelGrpManagersInfo pDelGrpManagersInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), PDelGrpManagersInfo.class);
                Logger2.info("ParseSystemMsg", "pDelGrpManagersInfo :%s", pDelGrpManagersInfo.toString());
                long userId = CoreManager.getCore(AccountStore.class).getAccountUid();
                long gid = pDelGrpManagersInfo.getGid();
                List<Long> delids = pDelGrpManagersInfo.getDelids();
                // A null or empty delids list changes nothing and only the notification below is
                // sent.
                if (delids != null && delids.size() > 0) {
                    for (Long uid : delids) {
                        setMemberRole(uid, gid, UserGroup.ROLE_COMM);
                        if (userId == uid) {//是我，插入管理员消息
                            PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
                            message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
                            sysMsgs.add(message);
                        }
                        groupMessages.add(CoreManager.getCore(IImGroupMessageCore.class).createMessage(pDelGrpManagersInfo.getGid()
                                , uid, pushMessage.getMsgId(), "的管理员权限已被撤销", pushMessage.getLast_modify()));
                    }
                }
                CoreManager.notifyClients(IPushClient.IGrpDelManagersClient.class,"grpDelManagers",pDelGrpManagersInfo);
            } else if (ImUriEnum.GRP_KICKING_MEMBERS.getUri().equals(uri)) {//群成员被踢出群聊
                PKickingGrpMembersInfo pKickingGrpMembersInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), PKickingGrpMembersInfo.class);
                Logger2.info("ParseSystemMsg", "pKickingGrpMembersInfo :%s", pKickingGrpMembersInfo.toString());

                // The kick system message is stored for every receiver, not only for the members
                // who were removed.
                PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
                message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
                sysMsgs.add(message);

                //判断自己是否是被踢的人
                long userId = CoreManager.getCore(AccountStore.class).getAccountUid();
                // The scan stops at the first id equal to the account. On a match the group is
                // dropped, its push topic removed and grpKickingMe posted. Members who stay in the
                // group get only the general notification below.
                if(pKickingGrpMembersInfo.getKickingids() != null){
                    int size = pKickingGrpMembersInfo.getKickingids().size();
                    for(int i = 0;i < size;i++){
                        if(pKickingGrpMembersInfo.getKickingids().get(i) == userId){ //被踢出群聊
                            clearGroup(pKickingGrpMembersInfo.getGid()); //删除群 and 群成员
                            //被踢后移除接收此群消息
                            CoreManager.getCore(IPushManager.class).removeGroupTopic(pKickingGrpMembersInfo.getGid());
                            CoreManager.getCore(EventPoster.class).post(IPushClient.IGrpKickingMembersClient.class,"grpKickingMe",pKickingGrpMembersInfo);
                            break;
                        }
                    }
                }

                // Sent for every kick push, after any grpKickingMe post for the account.
                CoreManager.notifyClients(IPushClient.IGrpKickingMembersClient.class,"grpKickingMembers",pKickingGrpMembersInfo);
            } else if (ImUriEnum.AGREE_JOIN_GRP_CHECK.getUri().equals(uri)) {//群审核同意
                // Agree and refuse pushes share one payload type and differ only in what they
                // write back.
                AgreeOrRefuseJoinGrpInfo agreeOrRefuseJoinGrpInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), AgreeOrRefuseJoinGrpInfo.class);
                // When the account is both the applicant and the inviter, a new system message is
                // stored and the group is added if the account is not yet in it. Any other
                // receiver instead marks an existing join request as handled.
                if (agreeOrRefuseJoinGrpInfo.getInvite_uid() == CoreManager.getCore(AccountStore.class).getAccountUid()
                        && agreeOrRefuseJoinGrpInfo.getUid() == CoreManager.getCore(AccountStore.class).getAccountUid()) {
                    PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
                    message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
                    sysMsgs.add(message);

                    // isUserInGroup keeps addGroup from running for a group the account already
                    // belongs to.
                    if(!CoreManager.getCore(UserGroupService.class).isUserInGroup(agreeOrRefuseJoinGrpInfo.getGid(), agreeOrRefuseJoinGrpInfo.getUid())){ //不在群中
                        addGroup(agreeOrRefuseJoinGrpInfo.getGid());
                    }
                } else {
                    // Loads the account's stored JOIN_GRP_CHECK system messages, newest id first,
                    // so the most recent matching request is found first.
                    DbManager.where("uid = ? and uri = ? ", String.valueOf(CoreManager.getCore(AccountStore.class).getAccountUid()), ImUriEnum.JOIN_GRP_CHECK.getUri())
                            .order("id desc")
                            .findAsync(PushMessage2SystemMsg.class)
                            .listen(new FindMultiCallback() {
                                @Override
                                public <T> void onFinish(List<T> pushMessage2SystemMsgs) {
                                    // The callback runs after the query finishes, which can be
                                    // after this loop and the hand-offs have completed.
                                    if (pushMessage2SystemMsgs != null && pushMessage2SystemMsgs.size() > 0) {
                                        for (T item : pushMessage2SystemMsgs) {
                                            PushMessage2SystemMsg data = (PushMessage2SystemMsg) item;
                                            // data holds the JSON that buildSystemMsg wrote from
                                            // the original push, so it can be read back into
                                            // PJoinGrpCheckInfo.
                                            PJoinGrpCheckInfo pJoinGrpCheckInfo = JsonUtils.fromJson(data.getData().toString(), PJoinGrpCheckInfo.class);
                                            Logger2.info("ParseSystemMsg", "AGREE_JOIN_GRP_CHECK PJoinGrpCheckInfo :%s", pJoinGrpCheckInfo.toString());
                                            // A stored request matches only when uid, gid and
                                            // invite_uid all equal the reply's values. Example:
                                            // reply uid 4, gid 5, invite_uid 0 matches only a
                                            // request with those same three values.
                                            if (pJoinGrpCheckInfo.getUid() == agreeOrRefuseJoinGrpInfo.getUid()
                                                    && pJoinGrpCheckInfo.getGid() == agreeOrRefuseJoinGrpInfo.getGid()
                                                    && pJoinGrpCheckInfo.getInvite_uid() == agreeOrRefuseJoinGrpInfo.getInvite_uid()) {
                                                // Requests whose ext_msg is already set count as
                                                // handled and are passed over, and the scan goes on
                                                // to older rows.
                                                if (StringUtils.isEmpty(data.getExt_msg())) {
                                                    ContentValues contentValues = new ContentValues();
                                                    contentValues.put("op", PushMessage2SystemMsg.ACTION_OP);
                                                    contentValues.put("ext_msg", "已同意");
                                                    // The update is keyed by last_modify alone, so every
                                                    // stored system message row with that last_modify
                                                    // value gets the new op and ext_msg.
                                                    DbManager.updateAllAsync(PushMessage2SystemMsg.class, contentValues, "last_modify = ?", String.valueOf(data.getLast_modify()))
                                                            .listen(new UpdateOrDeleteCallback() {
                                                                @Override
                                                                public void onFinish(int rowsAffected) {
                                                                    Logger2.info("ParseSystemMsg", "AGREE_JOIN_GRP_CHECK update -- mamagers SAVE MSG SUCCESS");
                                                                }
                                                            });
                                                    // Returns from the callback after the first update,
                                                    // so at most one matching request is marked per
                                                    // push.
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            });

                }
                // Sent as soon as the lookup is started, so listeners may run before the stored
                // request has been marked.
                CoreManager.notifyClients(IPushClient.IAgreeJoinGrpCheckClient.class,"agreeJoinGrpCheck",agreeOrRefuseJoinGrpInfo);
            } else if (ImUriEnum.DISAGREE_JOIN_GRP_CHECK.getUri().equals(uri)) {//群审核拒绝
                AgreeOrRefuseJoinGrpInfo agreeOrRefuseJoinGrpInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), AgreeOrRefuseJoinGrpInfo.class);
                // Same decision as the agree branch, but the account's own refusal adds no group.
                if (agreeOrRefuseJoinGrpInfo.getInvite_uid() == CoreManager.getCore(AccountStore.class).getAccountUid()
                        && agreeOrRefuseJoinGrpInfo.getUid() == CoreManager.getCore(AccountStore.class).getAccountUid()) {
                    PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
                    message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
                    sysMsgs.add(message);
                } else {
                    // Same newest-first lookup of the account's JOIN_GRP_CHECK messages as in the
                    // agree branch.
                    DbManager.where("uid = ? and uri = ? ", String.valueOf(CoreManager.getCore(AccountStore.class).getAccountUid()), ImUriEnum.JOIN_GRP_CHECK.getUri())
                            .order("id desc")
                            .findAsync(PushMessage2SystemMsg.class)
                            .listen(new FindMultiCallback() {
                                @Override
                                public <T> void onFinish(List<T> pushMessage2SystemMsgs) {
                                    if (pushMessage2SystemMsgs != null && pushMessage2SystemMsgs.size() > 0) {
                                        for (T item : pushMessage2SystemMsgs) {
                                            PushMessage2SystemMsg data = (PushMessage2SystemMsg) item;
                                            PJoinGrpCheckInfo pJoinGrpCheckInfo = JsonUtils.fromJson(data.getData().toString(), PJoinGrpCheckInfo.class);
                                            Logger2.info("ParseSystemMsg", "AGREE_JOIN_GRP_CHECK PJoinGrpCheckInfo :%s", pJoinGrpCheckInfo.toString());
                                            // Matches on the same three fields as the agree
                                            // branch; a match with an empty ext_msg gets the
                                            // refusal text instead of the approval text.
                                            if (pJoinGrpCheckInfo.getUid() == agreeOrRefuseJoinGrpInfo.getUid()
                                                    && pJoinGrpCheckInfo.getGid() == agreeOrRefuseJoinGrpInfo.getGid()
                                                    && pJoinGrpCheckInfo.getInvite_uid() == agreeOrRefuseJoinGrpInfo.getInvite_uid()) {
                                                if (StringUtils.isEmpty(data.getExt_msg())) {
                                                    ContentValues contentValues = new ContentValues();
                                                    contentValues.put("op", PushMessage2SystemMsg.ACTION_OP);
                                                    contentValues.put("ext_msg", "已拒绝");
                                                    // Keyed by last_modify alone, as in the agree
                                                    // branch, and the return below ends the scan after
                                                    // the first update.
                                                    DbManager.updateAllAsync(PushMessage2SystemMsg.class, contentValues, "last_modify = ?", String.valueOf(data.getLast_modify()))
                                                            .listen(new UpdateOrDeleteCallback() {
                                                                @Override
                                                                public void onFinish(int rowsAffected) {
                                                                    Logger2.info("ParseSystemMsg", "DISAGREE_JOIN_GRP_CHECK update -- mamagers SAVE MSG SUCCESS");
                                                                }
                                                            });
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            });

                }
                // Sent as soon as the lookup is started, before the async update finishes.
                CoreManager.notifyClients(IPushClient.IDisAgreeJoinGrpCheckClient.class,"disAgreeJoinGrpCheck",agreeOrRefuseJoinGrpInfo);
            } else if (ImUriEnum.GRP_QUIT.getUri().equals(uri)) {//退群成功
                // The payload is not parsed. The raw push is stored as a group system message and
                // listeners get a notification with no arguments.
                PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
                message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
                sysMsgs.add(message);
                CoreManager.notifyClients(IPushClient.IGrpQuitClient.class,"grpQuit");
            } else if (ImUriEnum.JOIN_GRP_NO_CHECK.getUri().equals(uri)) {//直接加群
                // parseJoinGrpNoCheck notifies IJoinGrpNoCheckClient itself and returns a
                // TYPE_GROUP message.
                sysMsgs.add(CoreManager.getCore(SystemMsgConverter.class).parseJoinGrpNoCheck(pushMessage));
            } else if (ImUriEnum.CREATE_GRP.getUri().equals(uri)) {//创建群，服务端通知自己
                // The create-group payload joins the batched group tips, so a notice delivered
                // again (pushed, then synced before its ack) is announced once.
                GroupMessage groupMessage = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), GroupMessage.class);
                // The parsed payload becomes a group tip: marked read, typed as a group system
                // message, with fromOrTo set to 0, owned by the account, and with the payload's
                // uid as sender.
                groupMessage.setReadState(Message.MSG_READ_STATE_READ);
                groupMessage.setMsgType(Message.MSG_TYPE_GRP_SYS);
                groupMessage.setFromOrTo(0);
                groupMessage.setLoginUid(CoreManager.getCore(AccountStore.class).getAccountUid());
                groupMessage.setSenderUid(groupMessage.getUid());
                groupMessages.add(groupMessage);
            } else if (ImUriEnum.ROOM_MEMBER_CHANGE.getUri().equals(uri)) {
                RoomMemberChangeInfo roomMemberChangeInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), RoomMemberChangeInfo.class);
                // This branch runs only when someone else removed the account from a room with op
                // 2. In that case no room tip is made, the room is recorded as the current room,
                // and a system message is stored.
                if (roomMemberChangeInfo != null
                        && roomMemberChangeInfo.getUid() == CoreManager.getCore(AccountStore.class).getAccountUid()
                        && roomMemberChangeInfo.getFromUid() != CoreManager.getCore(AccountStore.class).getAccountUid()
                        && roomMemberChangeInfo.getOp() == 2) { //别人把我踢出房间了

                    // kickedMeFromRoom comes before the general roomMemberChange notification at
                    // the end of this branch, which both paths send.
                    CoreManager.notifyClients(IPushClient.IRoomMemberChangeClient.class,"kickedMeFromRoom",roomMemberChangeInfo);

                    // Records the room id from the payload as the current room before the system
                    // message is built.
                    CoreManager.getCore(RoomStore.class).setCurrentRoomId(roomMemberChangeInfo.getRoomId());//记录当前房间
                    PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
                    message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
                    sysMsgs.add(message);
                } else {

                    // Every room change outside the first case adds a tip attributed to fromUid.
                    // OP_JOIN and OP_EXIT have their own texts, and any other op gets the third
                    // text.
                    if (roomMemberChangeInfo.getOp() == RoomMemberChangeInfo.OP_JOIN) {
                        tempRoomMsgs.add(CoreManager.getCore(RoomStore.class).buildRoomMessage(roomMemberChangeInfo.getRoomId(), roomMemberChangeInfo.getFromUid(),
                                pushMessage.getMsgId(), "", "进入房间"));
                    } else if (roomMemberChangeInfo.getOp() == RoomMemberChangeInfo.OP_EXIT) {
                        tempRoomMsgs.add(CoreManager.getCore(RoomStore.class).buildRoomMessage(roomMemberChangeInfo.getRoomId(), roomMemberChangeInfo.getFromUid(),
                                pushMessage.getMsgId(), "", "离开房间"));
                    } else {
                        tempRoomMsgs.add(CoreManager.getCore(RoomStore.class).buildRoomMessage(roomMemberChangeInfo.getRoomId(), roomMemberChangeInfo.getFromUid(),
                                pushMessage.getMsgId(), "", "被踢出房间"));
                    }

                }
                // Sent for both paths of this branch.
                CoreManager.notifyClients(IPushClient.IRoomMemberChangeClient.class,"roomMemberChange",roomMemberChangeInfo);
            } else if (ImUriEnum.ROOM_DISBAND.getUri().equals(uri)) {
                RoomDisbandInfo roomDisbandInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), RoomDisbandInfo.class);
                // Passes 1 as the first argument. The OVERDUE_ROOM branch calls the same method
                // with 0.
                CoreManager.notifyClients(IDisbandRoomClient.class,"notifyDisbandRoom",1,roomDisbandInfo.getRoomId(),roomDisbandInfo.getFromUid());

                PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
                message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
                // The message is saved here instead of being added to sysMsgs. saveOrUpdateAsync
                // updates a row whose uid, data and uri all match, so a repeated push with the
                // same payload updates one row instead of adding another.
                message.saveOrUpdateAsync("uid = ? and data = ? and uri = ?", String.valueOf(message.getUid()), message.getData(), uri)
                        .listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                // The room delete and the current room update run only inside this
                                // callback, after the save has finished.
                                Logger2.info("ParseSystemMsg", "ROOM_DISBAND SAVE MSG SUCCESS");

                                // Only a room row whose owner equals the sender's fromUid is
                                // deleted. Ids are passed as strings to bind the where clause.
                                DbManager.deleteAllAsync(Room.class,"roomId=? and owner = ?", roomDisbandInfo.getRoomId() + ""
                                        , roomDisbandInfo.getFromUid() + "");
                                CoreManager.getCore(RoomStore.class).setCurrentRoomId(roomDisbandInfo.getRoomId());
                            }
                        });
                // Sent right after the save is started, so it can come before the callback's
                // delete.
                CoreManager.notifyClients(IPushClient.IRoomDisbandClient.class,"roomDisband",roomDisbandInfo);
            } else if (ImUriEnum.InviteJoinRoom.getUri().equals(uri)) {
                // Stored as a group system message from the raw push, with no payload parsing.
                PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
                message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
                sysMsgs.add(message);
                CoreManager.notifyClients(IPushClient.IInviteJoinRoomClient.class,"inviteJoinRoom");
            } else if (ImUriEnum.ROOM_NEW_OWNER.getUri().equals(uri)) {
                // The system message and the no-argument notice come first. The payload is then
                // parsed to tell room info listeners that fromUid is the new owner and to add a
                // room tip for that uid.
                PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
                message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
                sysMsgs.add(message);
                CoreManager.notifyClients(IPushClient.IRoomNewOwerClient.class,"roomNewOwer");

                RoomNewOwerInfo roomNewOwerInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), RoomNewOwerInfo.class);
                CoreManager.notifyClients(IImRoomInfoCoreClient.class,"onUpdateRoomOwner",roomNewOwerInfo.getRoomId(),roomNewOwerInfo.getFromUid());
                tempRoomMsgs.add(CoreManager.getCore(RoomStore.class).buildRoomMessage(roomNewOwerInfo.getRoomId(),
                        roomNewOwerInfo.getFromUid(), pushMessage.getMsgId(), "", "已成为新房主"));
            } else if (ImUriEnum.ROOM_JOIN_NOTIFY.getUri().equals(uri)) {
                // Same pattern as InviteJoinRoom: store the raw push and send a no-argument
                // notification.
                PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
                message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
                sysMsgs.add(message);
                CoreManager.notifyClients(IPushClient.IRoomJoinNotifyClient.class,"roomJoinNotify");
            } else if (ImUriEnum.CREATE_GRP_FROM_ROOM.getUri().equals(uri)) {
                // Same pattern again for a group made from a room.
                PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
                message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
                sysMsgs.add(message);
                CoreManager.notifyClients(IPushClient.ICreateGrpFromRoomClient.class,"createGrpFromRoom");
            } else if (ImUriEnum.OVERDUE_ROOM.getUri().equals(uri)) {
                OverdueRoomInfo overdueRoomInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), OverdueRoomInfo.class);
                // Passes 0 as the first argument and the payload's uid, not a fromUid as in
                // ROOM_DISBAND.
                CoreManager.notifyClients(IDisbandRoomClient.class,"notifyDisbandRoom",0,overdueRoomInfo.getRoomId(),overdueRoomInfo.getUid());
                PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
                message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
                sysMsgs.add(message);
                // The room is recorded as the current room after the system message has been added
                // to the batch. Its id is sent in the final notification.
                CoreManager.getCore(RoomStore.class).setCurrentRoomId(overdueRoomInfo.getRoomId());
                CoreManager.notifyClients(IPushClient.IOverdueRoomClient.class,"overDueRoom",overdueRoomInfo.getRoomId());
            } else if (ImUriEnum.FORCE_LOG_OFF.getUri().equals(uri)) {//强制下线
                if (pushMessage != null) {
                    Long uid = CoreManager.getCore(AccountStore.class).getAccountUid();
                    // The subtraction compares the account id with the push's uid after unboxing,
                    // so only a push aimed at this account is acted on. The last_modify value
                    // passes through Long.valueOf and is shown as hours and minutes.
                    if (uid != null && uid - pushMessage.getUid() == 0) {
                        String lastTime = DateUtils2.formatTimestamp("HH:mm", Long.valueOf(pushMessage.getLast_modify()));
                        CoreManager.getCore(EventPoster.class).post(IPushClient.INotifyForceLogOffClient.class
                                ,"notifyForceLogOff",lastTime);
                    }
                }
            }
        }

        // Runs after every push has been handled, whatever the batch held. The group tips go
        // first, then room tips, friend tips and the system messages, then the final notification
        // that pushes arrived.
        CoreManager.getCore(IImGroupMessageCore.class).receiveMsgs(groupMessages);

        CoreManager.getCore(RoomStore.class).saveRoomMessages(tempRoomMsgs);
        CoreManager.getCore(FriendMessageApi.class).receivePushMessages(tempFriendMsgs);
        // Gets every system message in the batch at once. ROOM_DISBAND messages are not among them
        // because that branch saves its own.
        CoreManager.getCore(SystemMsgManager.class).saveSystemMsgs(sysMsgs);

        //通知收到推送消息
        CoreManager.notifyClients(IPushClient.INotifyReceivePushMsgClient.class,"notifyReceivePushMsg");
    }

    /**
     * The payload is parsed only for the log line and for the IAddBuddyClient notification. The
     * stored message is built from the raw push as TYPE_FRIEND.
     */
    @Override
    public PushMessage2SystemMsg parseAddBuddy(ImPushMessage pushMessage) {
        String uri = pushMessage.getUri();
        long uid = CoreManager.getCore(AccountStore.class).getAccountUid();
        AddBuddyInfo info = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), AddBuddyInfo.class);
        Logger2.info("ParseSystemMsg", "AddBuddyInfo :%s", info.toString());
        PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
        message.setMsgType(PushMessage2SystemMsg.TYPE_FRIEND);
        CoreManager.notifyClients(IPushClient.IAddBuddyClient.class,"addbuddy",info);
        return message;
    }

    /**
     * Builds a TYPE_FRIEND message from the push alone and sends no notification; the caller's
     * branch sends buddyChange.
     */
    @Override
    public com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg parseBuddyChange(ImPushMessage pushMessage, PBuddyChangeInfo pBuddyChangeInfo) {
        long userId = CoreManager.getCore(AccountStore.class).getAccountUid();
        PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
        message.setMsgType(PushMessage2SystemMsg.TYPE_FRIEND);
        return message;
    }

    /**
     * Parses the refusal for logging and for the IDisAgreeAddBuddyClient notification, and returns
     * the raw push as a TYPE_FRIEND message.
     */
    @Override
    public PushMessage2SystemMsg parseRefuseBuddy(ImPushMessage pushMessage) {
        PRefuseBuddyInfo pRefuseBuddyInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), PRefuseBuddyInfo.class);
        Logger2.info("ParseSystemMsg", "PRefuseBuddyInfo :%s", pRefuseBuddyInfo.toString());
        PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
        message.setMsgType(PushMessage2SystemMsg.TYPE_FRIEND);
        CoreManager.notifyClients(IPushClient.IDisAgreeAddBuddyClient.class,"disAgreeAddBuddy",pRefuseBuddyInfo);
        return message;
    }

    /**
     * When the invitee is the account, the group is added through GroupInfoService, the same call
     * the private addGroup below makes. The message is built and listeners are notified for every
     * invite.
     */
    @Override
    public PushMessage2SystemMsg parseInviteJoinGrp(ImPushMessage pushMessage) {
        InviteInfo inviteInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), InviteInfo.class);
        Logger2.info("ParseSystemMsg", "InviteInfo :%s", inviteInfo.toString());
        if (CoreManager.getCore(AccountStore.class).getAccountUid() == inviteInfo.getTo_uid()) {//被邀请的是自己
            CoreManager.getCore(GroupInfoService.class).addGroup(inviteInfo.getGid());
        }
        PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
        message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
        CoreManager.notifyClients(IPushClient.IInviteJoinGrpClient.class,"inviteJoinGrp",inviteInfo);
        return message;
    }

    /**
     * Parses the payload only to log it, then notifies jointGrpCheck with no arguments and returns
     * the raw push as a TYPE_GROUP message.
     */
    @Override
    public PushMessage2SystemMsg parseJoinGrpCheck(ImPushMessage pushMessage) {
        PJoinGrpCheckInfo pJoinGrpCheckInfo = JsonUtils.fromJson(JsonUtils.toJson(pushMessage.getData()), PJoinGrpCheckInfo.class);
        Logger2.info("ParseSystemMsg", "PJoinGrpCheckInfo :%s", pJoinGrpCheckInfo.toString());
        PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
        message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
        CoreManager.notifyClients(IPushClient.IJoinGrpCheckClient.class,"jointGrpCheck");
        return message;
    }

    /**
     * Builds the TYPE_GROUP message from the push only. The parsed info is used by the caller for
     * the group drop and the event.
     */
    @Override
    public PushMessage2SystemMsg parseGrpDisbanded(ImPushMessage pushMessage, PDisbandedGrpInfo pDisbandedGrpInfo) {
        PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
        message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
        return message;
    }

    /**
     * Builds a TYPE_GROUP message from the push alone; the caller decides whether to keep it and
     * notifies by itself.
     */
    @Override
    public com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg parseGrpTransfer(ImPushMessage pushMessage, PTransferGrpInfo pTransferGrpInfo) {
        PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
        message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
        return message;
    }

    /**
     * Returns a TYPE_GROUP message and notifies IJoinGrpNoCheckClient with no arguments.
     */
    @Override
    public com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg parseJoinGrpNoCheck(ImPushMessage pushMessage) {
        PushMessage2SystemMsg message = buildSystemMsg(pushMessage, CoreManager.getCore(AccountStore.class).getAccountUid());
        message.setMsgType(PushMessage2SystemMsg.TYPE_GROUP);
        CoreManager.notifyClients(IPushClient.IJoinGrpNoCheckClient.class,"joinGrpNoCheck");
        return message;
    }

    /**
     * 将推送消息转化为系统消息
     */
    public static PushMessage2SystemMsg buildSystemMsg(ImPushMessage pushMessage, long userId) {
        // Copies last_modify, msgId, uri and uuid from the push, writes the payload as a JSON
        // string, marks the message unread and sets userId as its owner. The JSON string is what
        // the join-check lookups read back and what ROOM_DISBAND matches on when saving. The
        // message type is left to each caller.
        PushMessage2SystemMsg message = new com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg();
        message.setLast_modify(pushMessage.getLast_modify());
        message.setMsgId(pushMessage.getMsgId());
        message.setUnread(PushMessage2SystemMsg.UNREAD);
        message.setUri(pushMessage.getUri());
        message.setData(JsonUtils.toJson(pushMessage.getData()));
        message.setUid(userId);
        message.setUuid(pushMessage.getUuid());
        return message;
    }

    /**
     * Puts the group at the top of the local list; it is synced from the server when it is not
     * stored yet.
     */
    private static void addGroup(long gid) {
        CoreManager.getCore(GroupInfoService.class).addGroup(gid);
    }

    private static void clearGroup(long gid) {
        // Drops the group through GroupInfoService. Used when the list change op is 0, when a
        // group is disbanded, and when the account is kicked.
        CoreManager.getCore(GroupInfoService.class).dropGroup(gid);
    }

    /**
     * 设置群成员角色
     */
    private static void setMemberRole(long userId, long gid, int role) {
        // Arguments go through in the same order, userId, gid, role. Used for owner transfer and
        // for adding or removing managers.
        CoreManager.getCore(GroupInfoService.class).setMemberRole(userId, gid, role);
    }

}
