package com.alrelix.grouputil_core.search;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * The group found by its number in a search reply; account_id is the group id. Field names mirror
 * the server JSON keys.
 */
@DontProguardClass
public class SearchUserGroupInfo implements Serializable {
    /**
     * Named account_id to match the reply's key, though it holds the group id.
     */
    public long account_id;
    public String name;
    public String logo;
    public String desc;
}
