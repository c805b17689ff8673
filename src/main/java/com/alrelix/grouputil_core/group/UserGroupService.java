package com.alrelix.grouputil_core.group;

import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;

/**
 * Local store of the membership rows (UserGroup), keyed by gid and uid.
 */
public interface UserGroupService extends CoreModule {

    void saveUserGroup(UserGroup userGroup);

    void updateUserGroup(UserGroup userGroup);

    void saveOrUpdateSpecialGroupMembersSetting(UserGroup userGroup);

    void deleteUserGroups(long groupId);

    void updateUserGroupRole(long userId, long groupId, int role);

    /**
     * The rows of user uid, one per group.
     */
    List<UserGroup> getUserGroupList(long uid);

    UserGroup findUserGroup(long uid, long gid);

    void saveGroupInfoRecord(GroupInfo groupInfo);

    void deleteOwnUserGroup(long groupId);

    void deleteUserGroup(long gid, long uid);

    int countUserGroups(long groupId);

    /**
     * The rows of group groupId, one per member.
     */
    List<UserGroup> listUserGroups(long groupId);

    boolean isUserInGroup(long gid, long uid);
}
