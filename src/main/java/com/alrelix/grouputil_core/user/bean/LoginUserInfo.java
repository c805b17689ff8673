package com.alrelix.grouputil_core.user.bean;

import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

/**
 * The signed-in user together with the groups the user is in, as one response returns them.
 */
@DontProguardClass
public class LoginUserInfo {
    private UserInfo user;
    private List<GroupInfo> groupList;

    public UserInfo getUser() {
        return user;
    }

    /**
     * The list itself, not a copy, so changes to it show here; null when never set.
     */
    public List<GroupInfo> getGroupList() {
        return groupList;
    }
}
