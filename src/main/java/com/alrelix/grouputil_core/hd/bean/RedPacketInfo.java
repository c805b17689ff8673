package com.alrelix.grouputil_core.hd.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * The red packet menu entry: its two title lines, the page it opens and whether it is hidden
 * (null when the config leaves it out).
 */
@DontProguardClass
public class RedPacketInfo implements Serializable {
    private String name1;
    private String name2;
    private String url;
    private Boolean hidden;

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean isHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }
}
