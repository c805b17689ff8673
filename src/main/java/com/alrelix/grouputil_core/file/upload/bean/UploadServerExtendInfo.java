/*
 * Converts BgExtendConfig's fields, expiredSecond and thumbPic, to and from JSON through one
 * shared Gson instance; Gson skips static fields such as that instance.
 */
package com.alrelix.grouputil_core.file.upload.bean;

import com.google.gson.Gson;

public class UploadServerExtendInfo extends BgExtendConfig {
    public static final Gson gson = new Gson();

    public String serialize() {
        return gson.toJson(this);
    }

    public static UploadServerExtendInfo deserialize(String extendStr) {
        return gson.fromJson(extendStr, UploadServerExtendInfo.class);
    }
}
