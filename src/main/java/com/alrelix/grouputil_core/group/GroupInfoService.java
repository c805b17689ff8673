package com.alrelix.grouputil_core.group;

import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;

/**
 * The logged-in account's in-memory group list, backed by the stored GroupInfo and UserGroup rows.
 */
public interface GroupInfoService extends CoreModule {

    /**
     * The in-memory list itself. loadGroups rebuilds it from the stored rows only while it is
     * empty, so it can lag behind rows that are written later.
     */
    List<GroupInfo> getAllGroups();

    /**
     * Rebuilds the list from the stored rows when it is empty (after clearing it when clear).
     */
    void loadGroups(boolean clear);

    void saveGroups(List<GroupInfo> list);

    /**
     * Inserts at position index of that list; addGroup uses the top position.
     */
    void insertGroup(int index, GroupInfo groupInfo);

    GroupInfo getGroup(long gid);

    /**
     * True when gid is NOT in the list.
     */
    boolean isGroupMissing(long gid);

    /**
     * True when gid IS in the list.
     */
    boolean containsGroup(long gid);

    void saveGroup(GroupInfo groupInfo, boolean syn);

    /**
     * Puts gid at the top of the list with role, block and top reset, and syncs it from the server
     * when it is not stored yet.
     */
    void addGroup(long gid);

    /**
     * Drops gid: its membership row, its messages and its list entry.
     */
    void dropGroup(long gid);

    /**
     * Sets the role of user uid in group gid.
     */
    void setMemberRole(long uid, long gid, int status);
}
