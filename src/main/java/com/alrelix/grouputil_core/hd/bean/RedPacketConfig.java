package com.alrelix.grouputil_core.hd.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * One entry of the config service: its key and the red packet settings stored under it.
 */
@DontProguardClass
public class RedPacketConfig implements Serializable {
    private String key;
    private RedPacketInfo valueJson;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public RedPacketInfo getValueJson() {
        return valueJson;
    }

    public void setValueJson(RedPacketInfo valueJson) {
        this.valueJson = valueJson;
    }
}
