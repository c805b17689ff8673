package com.alrelix.grouputil_core.search;

import com.alrelix.grouputil_core.discovery.entity.ExtJsonInfo;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * One hit of the group, resource or room section of a search reply. id is the group, resource or
 * room id; ext_id and ext_name name the group a resource or room belongs to (ext_id 0 when none).
 * Field names mirror the server JSON keys.
 */
@DontProguardClass
public class ResrcInfo implements Serializable {
    public long id;
    public String name;
    public String img;
    public String desc;
    public int online_count;
    public long ext_id;
    public String ext_name;
    /**
     * A nested object, so ExtJsonInfo must be Serializable too, or serializing a hit throws.
     */
    public ExtJsonInfo ext_json;

    /**
     * Only online_count has a getter; the other fields are read directly.
     */
    public int getOnline_count() {
        return online_count;
    }
}
