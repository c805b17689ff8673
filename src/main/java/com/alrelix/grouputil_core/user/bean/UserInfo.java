package com.alrelix.grouputil_core.user.bean;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * A user's profile as the server returns it, stored locally by LitePal keyed on uid.
 */
public class UserInfo extends DataSupport implements Serializable {

    private long uid;
    private long imid;
    private String name;
    private String nick;
    private int age;
    private String avatar;
    private String gender;
    private String birthday;
    private long createTime;
    private String location;
    private String moodText;

    /**
     * A user known only by uid, nick and avatar, as a contact list shows it.
     */
    public static UserInfo newSimpleUserInfo(long uid, String nick, String avatar) {
        // Every other field stays 0 or null.
        UserInfo info = new UserInfo();
        info.setUid(uid);
        info.setNick(nick);
        info.setAvatar(avatar);
        return info;
    }

    /**
     * Takes every field of the other user info.
     */
    public void copy(UserInfo other) {
        // Also takes uid, so this object then stands for the other user. Only the fields declared
        // here are copied; state DataSupport keeps stays with this object. other must not be null.
        uid = other.uid;
        imid = other.imid;
        name = other.name;
        nick = other.nick;
        age = other.age;
        avatar = other.avatar;
        gender = other.gender;
        birthday = other.birthday;
        createTime = other.createTime;
        location = other.location;
        moodText = other.moodText;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getImid() {
        return imid;
    }

    public void setImid(long imid) {
        this.imid = imid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMoodText() {
        return moodText;
    }

    public void setMoodText(String moodText) {
        this.moodText = moodText;
    }
}
