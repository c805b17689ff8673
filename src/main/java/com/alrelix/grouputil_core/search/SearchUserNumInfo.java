package com.alrelix.grouputil_core.search;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

/**
 * One hit of the user section of a search reply; colorNick is the nick with the matched keyword
 * marked up for display. Field names mirror the server JSON keys.
 */
@DontProguardClass
public class SearchUserNumInfo implements Serializable {
    public long uid;
    public long imid;
    public String name;
    public String nick;
    /**
     * Carries markup, so show it as formatted text; use nick wherever plain text is needed.
     */
    public String colorNick;
    public String avatar;
    public int age;
    public String gender;
    public String birthday;
    public long createTime;
    public String location;
    public String moodText;
}
