package com.alrelix.grouputil_core.systemmsg.entity;

/**
 * A system notice as a list shows it: its text, the title and logo beside it, the kind of target
 * (type) and the target's id, with the stored notice it was built from.
 */
public class CommSystemMsgInfo {
    /**
     * A CharSequence, so styled text can be passed as well as plain strings.
     */
    private CharSequence content;
    private String title;
    private String logo;
    private int type;
    private long id;
    /**
     * The stored PushMessage2SystemMsg, despite the name. It is the same object passed in, not a
     * copy.
     */
    private PushMessage2SystemMsg imPushMessage;

    /**
     * There are no setters, so the values are fixed at construction.
     */
    public CommSystemMsgInfo(CharSequence content, String title, String logo, int type, long id,
                             PushMessage2SystemMsg imPushMessage) {
        this.content = content;
        this.title = title;
        this.logo = logo;
        this.type = type;
        this.id = id;
        this.imPushMessage = imPushMessage;
    }

    public CharSequence getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public PushMessage2SystemMsg getImPushMessage() {
        return imPushMessage;
    }
}
