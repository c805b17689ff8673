package com.alrelix.grouputil.common;

/**
 * Constants shared by the screens.
 */
public class CommonConfig {

    /**
     * How long, in milliseconds, the "get SMS code again" button stays counting down after a code
     * is sent.
     */
    public static final long SMS_COUNT_DOWN_TIME = 60 * 1000L;

    /**
     * Hint of the group introduction editor; a text equal to it counts as empty.
     */
    public static final String GROUP_INTRODUCE_HINT = "介绍一下你的群吧";

    /**
     * Introduction shown for a group that has none.
     */
    public static final String DEFAULT_GROUP_INTRODUCE = "暂无群介绍";

    /**
     * Description saved for a group whose description was cleared.
     */
    public static final String DEFAULT_GROUP_DESC = "这个群很懒，什么都没有留下";

    /**
     * Largest file, in bytes, offered for upload (100 MiB).
     */
    public static final long MAX_FILE_SIZE = 100 * 1024 * 1024L;
}
