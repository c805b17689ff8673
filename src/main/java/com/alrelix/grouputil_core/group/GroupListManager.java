/*
 * Keeps an in-memory list of the signed-in account's groups and keeps it in step with storage. The
 * list is filled lazily: getGroup, containsGroup and isGroupMissing call loadGroups when it is
 * empty. loadGroups joins the account's UserGroup records (role, block, top) with GroupInfo from
 * GroupMemberService. Writes update the list, upsert the GroupInfo asynchronously keyed on gid and
 * push block and top flags to the group conversation in IMessageCore. saveGroups and addGroup also
 * save a record through UserGroupService. saveGroup moves a group to the front by removing it and
 * inserting at index 0.
 */
package com.alrelix.grouputil_core.group;

import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.litepal.crud.callback.SaveCallback;

public class GroupListManager extends BaseCoreClient implements GroupInfoService {
    /**
     * Copy-on-write lets lookups iterate over a snapshot while another thread adds, removes or
     * clears entries.
     */
    private volatile CopyOnWriteArrayList<GroupInfo> groupList = new CopyOnWriteArrayList<>();

    /**
     * Returns the live cached list, so changes made by the caller change the cache.
     */
    @Override
    public List<GroupInfo> getAllGroups() {
        return groupList;
    }

    /**
     * Reloads only when the list is empty after the optional clear, so with clear false and cached
     * entries it does nothing. An account with no groups leaves the list empty, and every later
     * lookup reloads.
     */
    @Override
    public void loadGroups(boolean clear) {
        if (clear) {
            groupList.clear();
        }
        if (StringUtils.isEmpty(groupList)) {
            long uid = CoreManager.getCore(AccountStore.class).getAccountUid();
            List<UserGroup> list = CoreManager.getCore(UserGroupService.class).getUserGroupList(uid);
            if (list != null) {
                for (UserGroup userGroup : list) {
                    GroupInfo info = CoreManager.getCore(GroupMemberService.class).getGroupInfo(userGroup.getGid());
                    if (info != null) {
                        // Role, block and top come from the account's membership record and
                        // overwrite whatever the stored GroupInfo held.
                        info.setRole(userGroup.getRole());
                        info.setBlock(userGroup.getBlock());
                        info.setIsTop(userGroup.getTop());
                        groupList.add(info);
                    } else {
                        // A group with no stored info gets a placeholder object, which is added to
                        // the list.
                        GroupInfo groupInfo = new GroupInfo();
                        groupInfo.setGid(userGroup.getGid());
                        groupInfo.setRole(userGroup.getRole());
                        groupInfo.setBlock(userGroup.getBlock());
                        groupInfo.setIsTop(userGroup.getTop());
                        groupInfo.setGrp_name(userGroup.getGrp_nick());
                        groupList.add(groupInfo);
                    }
                }
            }
        }
    }

    /**
     * Replaces the whole cache with list, and a null list empties it. It then persists each entry
     * and updates its conversation flags.
     */
    @Override
    public void saveGroups(List<GroupInfo> list) {
        if (groupList == null) {
            groupList = new CopyOnWriteArrayList<>();
        }
        groupList.clear();
        if (list == null) {
            list = Collections.emptyList();
        }
        groupList.addAll(list);
        if (!StringUtils.isEmpty(list)) {
            for (GroupInfo info : list) {
                // Async upsert matched on the gid column. The callback is empty, so a failed save
                // goes unreported.
                info.saveOrUpdateAsync("gid=?", "" + info.getGid()).listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });

                CoreManager.getCore(UserGroupService.class).saveGroupInfoRecord(info);
                Logger2.info("updateGroupDisturbing", "saveGroup");
                // Non-zero block and top count as true: block 1 and top 0 give a blocked, unpinned
                // conversation.
                CoreManager.getCore(IMessageCore.class).updateGroupConversationFlags(CoreManager.getCore(AccountStore.class).getAccountUid(), info.getGid(), info.getBlock() != 0, info.getIsTop() != 0);
            }
        }
    }

    /**
     * Adds the group at index only if an equal object is not already cached. It persists the group
     * and updates its conversation flags either way. An index above the list size throws
     * IndexOutOfBoundsException from the list.
     */
    @Override
    public void  insertGroup(int index, GroupInfo groupInfo) {
        if (groupList == null) {
            groupList = new CopyOnWriteArrayList();
        }
        if (StringUtils.isEmpty(groupList) || !groupList.contains(groupInfo)) {
            groupList.add(index, groupInfo);
        }
        groupInfo.saveOrUpdateAsync("gid=?", "" + groupInfo.getGid()).listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {
            }
        });
        Logger2.info("updateGroupDisturbing", "inserGroup");
        CoreManager.getCore(IMessageCore.class).updateGroupConversationFlags(CoreManager.getCore(AccountStore.class).getAccountUid(), groupInfo.getGid(), groupInfo.getBlock() != 0, groupInfo.getIsTop() != 0);
    }

    /**
     * Removes only the first cached entry with this gid and skips null entries; any later
     * duplicates stay.
     */
    public void removeFromList(long gid) {
        if (groupList == null) {
            groupList = new CopyOnWriteArrayList<>();
        }
        int i = 0;
        while (i < groupList.size()) {
            if (groupList.get(i) != null && groupList.get(i).getGid() == gid) {
                groupList.remove(i);
                return;
            }
            i++;
        }
    }

    /**
     * Linear search by gid. An empty cache is loaded first, and the method returns null when the
     * group is still absent.
     */
    @Override
    public GroupInfo getGroup(long gid) {
        if (StringUtils.isEmpty(groupList)) {
            loadGroups(false);
            GroupInfo groupInfo = null;
            if (StringUtils.isEmpty(groupList)) {
                return null;
            }
            for (GroupInfo group : groupList) {
                if (group.getGid() == gid) {
                    groupInfo = group;
                    break;
                }
            }
            return groupInfo;
        }
        GroupInfo groupInfo = null;
        Iterator<GroupInfo> it = groupList.iterator();
        while (it.hasNext()) {
            groupInfo = it.next();
            if (groupInfo.getGid() == gid) {
                return groupInfo;
            }
        }
        return null;
    }

    /**
     * True when gid is not in the cache, loading the cache first if it is empty; the opposite of
     * containsGroup.
     */
    @Override
    public boolean isGroupMissing(long gid) {
        if (!StringUtils.isEmpty(this.groupList)) {
            for (GroupInfo groupInfo : this.groupList) {
                if (groupInfo.getGid() == gid) {
                    return false;
                }
            }
            return true;
        }
        loadGroups(false);
        if (StringUtils.isEmpty(this.groupList)) {
            return true;
        }
        Iterator<GroupInfo> it = this.groupList.iterator();
        while (it.hasNext()) {
            if (it.next().getGid() == gid) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when some cached group has this gid; an empty cache is loaded once before searching.
     */
    @Override
    public boolean containsGroup(long gid) {
        if (!StringUtils.isEmpty(groupList)) {
            for (GroupInfo groupInfo : groupList) {
                if (groupInfo.getGid() == gid) {
                    return true;
                }
            }
            return false;
        }
        loadGroups(false);
        if (StringUtils.isEmpty(groupList)) {
            return false;
        }
        Iterator<GroupInfo> it = groupList.iterator();
        while (it.hasNext()) {
            if (it.next().getGid() == gid) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void  saveGroup(GroupInfo groupInfo, boolean syn) {
        if (groupInfo != null) {
            long gid = groupInfo.getGid();
            // With syn true, the cached entry's block, role and top replace the incoming values,
            // so fresh data keeps the account's own settings. getGroup may load the cache first.
            if (syn) {
                GroupInfo group = getGroup(gid);
                if (group != null) {
                    groupInfo.setBlock(group.getBlock());
                    groupInfo.setRole(group.getRole());
                    groupInfo.setIsTop(group.getIsTop());
                }
            }
            // Removing and then inserting moves the group to the front: with cached [A, B, C],
            // saving B gives [B, A, C] holding the new B object.
            removeFromList(gid);
            insertGroup(0, groupInfo);
        }
    }

    /**
     * 重置群的角色、屏蔽和置顶状态并放到列表最前
     */
    @Override
    public void  addGroup(long gid) {
        GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(gid);
        // With no stored info a bare GroupInfo carrying only the gid is used and the group info
        // for that gid is fetched from the server.
        if (groupInfo == null) {
            groupInfo = new GroupInfo();
            groupInfo.setGid(gid);
            groupInfo.setBlock(0);
            groupInfo.setIsTop(0);
            groupInfo.setRole(0);
            insertGroup(0, groupInfo);
            CoreManager.getCore(GroupMemberService.class).refreshGroupInfo(gid);
        } else {
            groupInfo.setBlock(0);
            groupInfo.setIsTop(0);
            groupInfo.setRole(0);
            insertGroup(0, groupInfo);
        }
        // Both branches save a UserGroupService record for the reset group.
        CoreManager.getCore(UserGroupService.class).saveGroupInfoRecord(groupInfo);
    }

    /**
     * Deletes the account's membership record, clears the group's messages, then drops the group
     * from the cache.
     */
    @Override
    public void dropGroup(long gid) {
        CoreManager.getCore(UserGroupService.class).deleteOwnUserGroup(gid);
        CoreManager.getCore(IImGroupMessageCore.class).clearGroupMsgs(gid);
        removeFromList(gid);
    }

    /**
     * Only the stored role changes; the role on the cached GroupInfo is left as it was.
     */
    @Override
    public void  setMemberRole(long uid, long gid,  int status) {
        CoreManager.getCore(UserGroupService.class).updateUserGroupRole(uid, gid, status);
    }
}
