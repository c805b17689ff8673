/*
 * Writes IM data directly into the LitePal SQLite database: batch user upserts, per-account
 * message cleanup, and keeping a group's recent-conversation row in step with incoming group
 * messages. The two synchronous writers lock DataSupport.class and run inside one database
 * transaction, so any exception rolls back every write of that call and is only printed. The
 * cleanup uses LitePal's async delete and update calls instead. After recent rows change,
 * IMessageClient listeners are told through notifyNeed2ReqRecentMsg.
 */
package com.alrelix.grouputil_core.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.RecentMessage;
import com.alrelix.grouputil_core.im.bean.RoomMessage;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.UpdateOrDeleteCallback;
import org.litepal.tablemanager.Connector;

public class LitePalUtils {

    /**
     * Upserts each user by uid: a uid with no stored row gets a raw insert into the userinfo
     * table, and an existing uid has all listed columns overwritten. An empty list commits
     * nothing; a null list throws inside the try and is only printed.
     */
    public static void saveOrUpdateUsers(final List<UserInfo> userInfos){
        // Holds the DataSupport class lock for the whole transaction, so other code synchronizing
        // on that class waits until the batch ends.
        synchronized (DataSupport.class) {
            SQLiteDatabase db = Connector.getDatabase();
            db.beginTransaction();
            // Holds the row id from insert (-1 on failure) or the number of rows changed by
            // update, and is used only for logging.
            long id;
            try {
                for (UserInfo userInfo : userInfos) {
                    List<UserInfo> storedUsers = DbManager.where("uid=?", userInfo.getUid() + "").find(UserInfo.class);
                    // Only whether the lookup is empty matters; the contents of the found rows are
                    // not read.
                    if (storedUsers.isEmpty()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("uid",userInfo.getUid());
                        contentValues.put("imid",userInfo.getImid());
                        contentValues.put("name",userInfo.getName());
                        contentValues.put("nick",userInfo.getNick());
                        contentValues.put("age",userInfo.getAge());
                        contentValues.put("avatar",userInfo.getAvatar());
                        contentValues.put("gender",userInfo.getGender());
                        contentValues.put("birthday",userInfo.getBirthday());
                        contentValues.put("createTime",userInfo.getCreateTime());
                        contentValues.put("location",userInfo.getLocation());
                        contentValues.put("moodText",userInfo.getMoodText());
                        id = db.insert("userinfo",null,contentValues);
                        Logger2.debug("LitePalUtils", "---------LitePalUtils-------------id:%d", id);
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("uid",userInfo.getUid());
                        contentValues.put("imid",userInfo.getImid());
                        contentValues.put("name",userInfo.getName());
                        contentValues.put("nick",userInfo.getNick());
                        contentValues.put("age",userInfo.getAge());
                        contentValues.put("avatar",userInfo.getAvatar());
                        contentValues.put("gender",userInfo.getGender());
                        contentValues.put("birthday",userInfo.getBirthday());
                        contentValues.put("createTime",userInfo.getCreateTime());
                        contentValues.put("location",userInfo.getLocation());
                        contentValues.put("moodText",userInfo.getMoodText());

                        // Every stored row with this uid is updated, so duplicate rows for one uid
                        // all receive the same values.
                        id = db.update("userinfo",contentValues,"uid=?", new String[]{userInfo.getUid() + ""});
                        Logger2.debug("LitePalUtils", "----------LitePalUtils-------------row:%d", id);
                    }
                }
                db.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Removes the account's single, group and room messages and blanks the preview of its
     * recent-conversation rows, all asynchronously, so the method returns before any of it
     * finishes.
     */
    public static void clearMessagesByLoginUid(long loginUid){
        // listen(null) starts the delete with no completion callback.
        DbManager.deleteAllAsync(SingleMessage.class,"loginUid = ?",String.valueOf(loginUid)).listen(null);
        DbManager.deleteAllAsync(GroupMessage.class,"loginUid = ?",String.valueOf(loginUid)).listen(null);
        DbManager.deleteAllAsync(RoomMessage.class,"loginUid = ?",String.valueOf(loginUid)).listen(null);
        ContentValues contentValues = new ContentValues();
        contentValues.put("showContent","");
        // Rows whose chatType is 3 keep their showContent; every other recent row of this loginUid
        // gets an empty preview but stays in the table.
        DbManager.updateAllAsync(RecentMessage.class,contentValues,"loginUid = ? and chatType != ? ",String.valueOf(loginUid),
                String.valueOf(3)).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                // This refresh notice waits only for the update to finish, not for the three
                // deletes above.
                CoreManager.notifyClients(IMessageClient.class, "notifyNeed2ReqRecentMsg");
            }
        });
    }

    /**
     * Folds one group message into the account's recent-conversation row for that group, inserting
     * the row when none exists; post decides whether listeners are notified afterwards.
     */
    public static void updateRecentGroupMessage(long loginUid, GroupMessage groupMessage, boolean post){
        synchronized (DataSupport.class) {
            SQLiteDatabase db = Connector.getDatabase();
            db.beginTransaction();
            try {
                RecentMessage recentMessage = DbManager.where("loginUid = ? and groupId = ?", String.valueOf(loginUid),
                        String.valueOf(groupMessage.getGroupId())).findFirst(RecentMessage.class);

                if(recentMessage == null){
                    recentMessage = new RecentMessage();
                    recentMessage.setChatType(RecentMessage.CHAT_GROUP);
                    recentMessage.setGroupId(groupMessage.getGroupId());
                    recentMessage.setLoginUid(loginUid);
                    // Marks the row for the save() path below instead of a column update.
                    recentMessage.setSaveOrUpdate(true);
                }

                // Title and logo are fetched from the group service only while the title is empty;
                // if the group is unknown they stay empty and are tried again on the next message.
                if (StringUtils.isEmpty(recentMessage.getShowTitle())){
                        GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(groupMessage.getGroupId());
                        if(groupInfo != null) {
                            recentMessage.setShowTitle(groupInfo.getGrp_name());
                            recentMessage.setShowLogo(groupInfo.getLogo());
                        }
                }

                // The unread count starts from the stored value and rises by at most one per call.
                int num = recentMessage.getUnReadNum();
                recentMessage.setSendState(groupMessage.getSendState());
                recentMessage.setShowTime(groupMessage.getLastModify());
                recentMessage.setCurrentAction(groupMessage.getCurrentAction());

                // Picks the preview text. Media and event types get fixed bracketed labels, and 4
                // and 5 share one label. Type 65535 gets a join line with the sender's nick. Any
                // other type gets the nick and body, e.g. nick "N" with body "hi" gives "N:  hi".
                int type = groupMessage.getMsgType();
                if (type == 4) {
                    recentMessage.setShowContent("[视频]");
                }
                else if(type == 3){
                    recentMessage.setShowContent("[小说]");
                }
                else if (type == 1) {
                    recentMessage.setShowContent("[图片]");
                }
                else if (type == 2) {
                    recentMessage.setShowContent("[音频]");
                }
                else if (type == 5) {
                    recentMessage.setShowContent("[视频]");
                }else if (type == 8) {
                    recentMessage.setShowContent("[视频链接]");
                }
                else if (type == 6) {
                    recentMessage.setShowContent("[房间]");
                }
                else if (type == 7) {
                    recentMessage.setShowContent("[群]");
                }
                else if (type == 65535) {
                    // Falls back to a generic label when the joining user is not in the local
                    // cache.
                    UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfoCached(groupMessage.getUid(),false);
                    if(userInfo != null)
                        recentMessage.setShowContent(userInfo.getNick() + " 加入群聊");
                    else
                        recentMessage.setShowContent("[系统]");
                }
                else if (type == 65534) {
                    recentMessage.setShowContent("[创建群成功]");
                }
                else if (type == 65533) {
                    recentMessage.setShowContent("[创建影音房成功]");
                }
                else{
                    // Without a cached user the body is shown alone, with no prefix.
                    UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfoCached(groupMessage.getUid(),false);
                    if(userInfo != null)
                        recentMessage.setShowContent(userInfo.getNick() + ":  " + groupMessage.getMsgBody());
                    else
                        recentMessage.setShowContent(groupMessage.getMsgBody());
                }

                // read state 0 means the message has not been read yet
                if (groupMessage.getReadState() == Message.MSG_READ_STATE_UNREAD) {
                    num++;
                }

                // A new row is inserted with save(). An existing row only gets unread count,
                // preview, send state, time and action written (the last four only for the group's
                // newest message), so its title and logo are left untouched.
                if(recentMessage.isSaveOrUpdate()) {
                    recentMessage.setSaveOrUpdate(false);
                    recentMessage.setUnReadNum(num);
                    Logger2.debug("LitePalUtils", "recentMessage sava:%d", recentMessage.getUnReadNum());
                    // save() inserts the full row, including the title and logo picked up above.
                    recentMessage.save();
                }else {
                    Logger2.debug("LitePalUtils", "recentMessage unreadNum:%d", num);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("unReadNum",num);
                    // The preview stays on the group's newest message: one the group already holds with a later
                    // time (or the same second and a later msgId, e.g. Bob's text after a join tip) keeps it.
                    if (DbManager.where("loginUid = ? and groupId = ? and (lastModify > ? or (lastModify = ? and msgId > ?))",
                            String.valueOf(loginUid), String.valueOf(groupMessage.getGroupId()),
                            String.valueOf(groupMessage.getLastModify()), String.valueOf(groupMessage.getLastModify()),
                            String.valueOf(groupMessage.getMsgId())).count(GroupMessage.class) == 0) {
                        // Example: if the group already holds a message at lastModify 100 and this
                        // one is at 90, the count is 1 and only unReadNum is written; a message at
                        // 110 finds none and replaces preview, state, time and action.
                        contentValues.put("showContent",recentMessage.getShowContent());
                        contentValues.put("sendState",recentMessage.getSendState());
                        contentValues.put("showTime",recentMessage.getShowTime());
                        contentValues.put("currentAction",recentMessage.getCurrentAction());
                    }
                   int row = db.update("recentmessage",contentValues,"id=?", new String[]{recentMessage.getId()+""});
                    Logger2.debug("LitePalUtils", "recentmessage update row:%d",row);
                }

                // The notification is sent before the transaction is marked successful and ended.
                if(post)
                    CoreManager.notifyClients(IMessageClient.class, "notifyNeed2ReqRecentMsg");
                db.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                db.endTransaction();
            }
        }
    }

}
