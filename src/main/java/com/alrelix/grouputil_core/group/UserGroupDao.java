/*
 * Stores and reads membership rows (UserGroup, one per gid and uid pair) in the local LitePal
 * database through DbManager. Writes run asynchronously: most first query rows by gid and uid,
 * then either change the matched rows or insert a new one. Every save, update and delete callback
 * is empty, so failures are not reported to callers. Reads block the caller's thread, and most of
 * them hold a lock on DataSupport.class. saveGroupInfoRecord and deleteOwnUserGroup use the
 * signed-in account's uid from AccountStore, and the member-settings update also pushes block and
 * top flags to IMessageCore.
 */
package com.alrelix.grouputil_core.group;

import android.content.ContentValues;

import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class UserGroupDao extends BaseCoreClient implements UserGroupService {


    @Override
    public void saveUserGroup(UserGroup userGroup) {
        // Inserts the given object without first looking for a row with the same gid and uid,
        // unlike updateUserGroup; the success flag is dropped.
        userGroup.saveAsync().listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {

            }
        });
    }

    /**
     * Merges a member row by gid and uid: an existing row takes only the new role, while a missing
     * row is created with all seven fields. Example: a stored row with gid 5, uid 9 and top 1,
     * updated with role 2 and top 0, keeps top 1 and gets role 2. The ids become query arguments
     * through string concatenation, so gid 5 binds as "5".
     */
    @Override
    public void updateUserGroup(UserGroup userGroup) {
        // 更新相关属性
        DbManager.where("gid=? and uid=?", "" + userGroup.getGid(), "" + userGroup.getUid()).findAsync(UserGroup.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                // LitePal's find returns an empty list rather than null when nothing matches; a
                // new row is then created.
                if (!StringUtils.isEmpty(t)) {
                    for (UserGroup sUserGroup : (List<UserGroup>) t) {
                        // Role is the only field copied; the stored row's time_top, block, top and
                        // grp_nick stay as they were.
                        sUserGroup.setRole(userGroup.getRole());
                        // The conditional saveOrUpdate targets rows with the same gid and uid, so
                        // each matched row is written back in place rather than added again.
                        sUserGroup.saveOrUpdateAsync("gid=? and uid=?", "" + userGroup.getGid(), "" + userGroup.getUid()).listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {

                            }
                        });
                    }

                } else {
                    // Every field is copied, including gid and uid, so later gid and uid queries
                    // find the new row.
                    UserGroup newUserGroup = new UserGroup();
                    newUserGroup.setTime_top(userGroup.getTime_top());
                    newUserGroup.setBlock(userGroup.getBlock());
                    newUserGroup.setRole(userGroup.getRole());
                    newUserGroup.setTop(userGroup.getTop());
                    newUserGroup.setGrp_nick(userGroup.getGrp_nick());
                    newUserGroup.setGid(userGroup.getGid());
                    newUserGroup.setUid(userGroup.getUid());
                    newUserGroup.saveAsync().listen(new SaveCallback() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Overwrites the display settings of matching rows and then reloads messages.
     */
    @Override
    public void saveOrUpdateSpecialGroupMembersSetting(UserGroup userGroup) {
        // Follows the same find, then update or insert, flow as updateUserGroup, but an existing
        // row takes all five settings, not only the role.
        DbManager.where("gid=? and uid=?", "" + userGroup.getGid(), "" + userGroup.getUid()).findAsync(UserGroup.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                if (!StringUtils.isEmpty(t)) {
                    for (UserGroup sUserGroup : (List<UserGroup>) t) {
                        sUserGroup.setTime_top(userGroup.getTime_top());
                        sUserGroup.setBlock(userGroup.getBlock());
                        sUserGroup.setRole(userGroup.getRole());
                        sUserGroup.setTop(userGroup.getTop());
                        sUserGroup.setGrp_nick(userGroup.getGrp_nick());

                        sUserGroup.saveOrUpdateAsync("gid=? and uid=?", "" + userGroup.getGid(), "" + userGroup.getUid()).listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {

                            }
                        });
                        Logger2.debug("updateGroupDisturbing", "saveOrUpdateSpecialGroupMembersSetting");
                        // Runs right after the save is queued, not after it completes, and once
                        // per matched row. Block and top become booleans through != 0, so block 1
                        // and top 0 give (true, false).
                        CoreManager.getCore(IMessageCore.class).updateGroupConversationFlags(userGroup.getUid(), userGroup.getGid(), userGroup.getBlock() != 0, userGroup.getTop() != 0);

                    }
                } else {
                    UserGroup newUserGroup = new UserGroup();
                    newUserGroup.setTime_top(userGroup.getTime_top());
                    newUserGroup.setBlock(userGroup.getBlock());
                    newUserGroup.setRole(userGroup.getRole());
                    newUserGroup.setTop(userGroup.getTop());
                    newUserGroup.setGrp_nick(userGroup.getGrp_nick());
                    newUserGroup.setGid(userGroup.getGid());
                    newUserGroup.setUid(userGroup.getUid());
                    newUserGroup.saveAsync().listen(new SaveCallback() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                    // The insert branch pushes the same flags, so the conversation flags are
                    // updated whether or not a row existed.
                    Logger2.debug("updateGroupDisturbing", "saveOrUpdateSpecialGroupMembersSetting");
                    CoreManager.getCore(IMessageCore.class).updateGroupConversationFlags(userGroup.getUid(), userGroup.getGid(), userGroup.getBlock() != 0, userGroup.getTop() != 0);

                }
            }
        });
    }


    /**
     * Deletes the rows of every member of the group, not only the current account's row;
     * deleteOwnUserGroup removes that single row.
     */
    @Override
    public void deleteUserGroups(long groupId) {
        // 删除群成员
        DbManager.deleteAllAsync(UserGroup.class, "gid=?", "" + groupId).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {

            }
        });
    }

    @Override
    public void updateUserGroupRole(long userId, long groupId, int role) {
        // Writes only the role column in one UPDATE without loading any rows. When no row has this
        // gid and uid, nothing is inserted, unlike updateUserGroup.
        ContentValues values = new ContentValues();
        values.put("role", role);

        DbManager.updateAllAsync(UserGroup.class, values, "gid = ? and uid = ?", String.valueOf(groupId), String.valueOf(userId)).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {

            }
        });
    }

    @Override
    public List<UserGroup> getUserGroupList(long uid) {
        // Locking DataSupport.class serializes this blocking read with the other locked reads in
        // this class; it returns every group row of the given user.
        synchronized (DataSupport.class) {
            return DbManager.where("uid=?", "" + uid).find(UserGroup.class);
        }
    }

    @Override
    public UserGroup findUserGroup(long uid, long gid) {
        synchronized (DataSupport.class) {
            // Returns the first row for the pair; isUserInGroup treats a null from the same query
            // as absent.
            return DbManager.where("gid=? and uid=?", "" + gid, "" + uid).findFirst(UserGroup.class);
        }
    }

    @Override
    public void saveGroupInfoRecord(GroupInfo groupInfo) {
        // The account uid is read once, before the async query, so the query and both branches of
        // the callback use the same value.
        long uid = CoreManager.getCore(AccountStore.class).getAccountUid();
        DbManager.where("gid=? and uid=?", "" + groupInfo.getGid(), "" + uid).findAsync(UserGroup.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                // 插入记录
                if (StringUtils.isEmpty(t)) {
                    // GroupInfo's grp_name is stored as grp_nick and isTop as top; time_top is not
                    // set.
                    UserGroup userGroup = new UserGroup();
                    userGroup.setGid(groupInfo.getGid());
                    userGroup.setUid(uid);
                    userGroup.setRole(groupInfo.getRole());
                    userGroup.setGrp_nick(groupInfo.getGrp_name());
                    userGroup.setBlock(groupInfo.getBlock());
                    userGroup.setTop(groupInfo.getIsTop());
                    userGroup.saveAsync().listen(new SaveCallback() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                } else {
                    // 更新已经存在的
                    for (int i = 0; i < t.size(); i++) {
                        // Updates the same four fields as the insert branch and leaves the row's
                        // existing time_top as it was.
                        UserGroup userGroup = (UserGroup) t.get(i);
                        userGroup.setRole(groupInfo.getRole());
                        userGroup.setGrp_nick(groupInfo.getGrp_name());
                        userGroup.setBlock(groupInfo.getBlock());
                        userGroup.setTop(groupInfo.getIsTop());
                        userGroup.saveOrUpdateAsync("gid=? and uid=?", "" + groupInfo.getGid(), ""+uid).listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {

                            }
                        });

                    }

                }
            }
        });
    }

    /**
     * Deletes only the signed-in account's row for the group. The arguments go in uid, gid order
     * to match the placeholders, so swapping them would match a different row.
     */
    @Override
    public void deleteOwnUserGroup(long groupId) {
        // 只删除自己相关的群组信息
        DbManager.deleteAllAsync(UserGroup.class, "uid = ? and gid = ?", ""+CoreManager.getCore(AccountStore.class).getAccountUid(), "" + groupId).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {

            }
        });
    }

    @Override
    public void deleteUserGroup(long gid, long uid) {
        // Deletes one member's row; gid and uid bind in the order of the placeholders.
        UserGroup.deleteAllAsync(UserGroup.class, "gid=? and uid=?", "" + gid, "" + uid).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {

            }
        });
    }

    @Override
    public int countUserGroups(long groupId) {
        synchronized (DataSupport.class) {
            // Counts the group's stored member rows, giving 0 when there are none.
            return DbManager.where("gid=?", "" + groupId).count(UserGroup.class);
        }
    }

    @Override
    public List<UserGroup> listUserGroups(long groupId) {
        // Returns every member row of the group; unlike the neighbouring reads, it takes no lock
        // on DataSupport.class.
        return DbManager.where("gid=?", "" + groupId).find(UserGroup.class);
    }

    @Override
    public boolean isUserInGroup(long gid, long uid) {
        synchronized (DataSupport.class) {
            // Membership is true when any row has this gid and uid, whatever its role or other
            // fields.
            UserGroup roomMember = DbManager.where("gid = ? and uid=?", "" + gid, uid + "").findFirst(UserGroup.class);
            return roomMember != null;
        }
    }

}
