package com.alrelix.grouputil_core.discovery.entity;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of a recommendation reply: the recommendation type asked for and one page of group
 * cards. Field names mirror the server JSON keys.
 */
@DontProguardClass
public class CommData implements Serializable {
    public int type;
    /**
     * result stays null when the reply has no such key; an empty list means no cards.
     */
    public List<CommItemInfo> result;
}
