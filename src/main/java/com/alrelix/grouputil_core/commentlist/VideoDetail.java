/*
 * Serializable holder for one resource, its comment list, its owner info and a relative-time
 * string. The comment manager fills it from parsed responses.
 */
package com.alrelix.grouputil_core.commentlist;

import com.alrelix.grouputil_core.commentlist.bean.Comment;
import com.alrelix.grouputil_core.commentlist.entity.VideoOwnerInfo;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class VideoDetail implements Serializable {
    LogicResource logicResource;

    /**
     * getCommentDetail hands this list to listeners as its successful result.
     */
    List<Comment> itemList;

    /**
     * The field is named extend, while its getter and setter are named after owner info. Anything
     * that maps keys by field name sees extend.
     */
    VideoOwnerInfo extend;

    String timeBeforeStr;



    public LogicResource getLogicResource() {
        return logicResource;
    }

    public void setLogicResource(LogicResource logicResource) {
        this.logicResource = logicResource;
    }

    public List<Comment> getItemList() {
        return itemList;
    }

    public void setItemList(List<Comment> itemList) {
        this.itemList = itemList;
    }

    public VideoOwnerInfo getVideoOwnerInfo() {
        return extend;
    }

    public void setVideoOwnerInfo(VideoOwnerInfo extend) {
        this.extend = extend;
    }

    public String getTimeBeforeStr() {
        return timeBeforeStr;
    }

    public void setTimeBeforeStr(String timeBeforeStr) {
        this.timeBeforeStr = timeBeforeStr;
    }
}
