/*
 * Serializable record for one discovery item: a group's id, name, avatar and online count, a typed
 * extension resource with its cover, member avatars, a latest-update text and a nested statistics
 * object. Fields are public and can also be reached through plain getters and setters. The setters
 * store the given values as they are, with no checks.
 */
package com.alrelix.grouputil_core.discovery.entity;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.ArrayList;

@DontProguardClass
public class CommItemInfo implements Serializable {
    /**
     * Codes for ext_type, 1 to 6 as listed on that field. Nothing here maps 0, so an ext_type that
     * was never set matches none of them.
     */
    public static int TYPE_EXT_VIDEO = 1;
    public static int TYPE_EXT_BT = 2;
    public static int TYPE_EXT_BOOK = 3;
    public static int TYPE_EXT_PHOTO = 4;
    public static int TYPE_EXT_MUSIC = 5;
    public static int TYPE_EXT_DOC = 6;

    public long id; // 群的id
    public String name; // 群名称
    public String img; // 群头像
    public int online_count;// 在线人数
    public int ext_type; // 扩展类型：1 视频， 2BT , 3小说 , 4图片, 5音乐 6文档
    public long ext_id; // 扩展类型的资源id 值
    /**
     * Text form of the resource id, kept beside the numeric ext_id. Nothing here keeps the two in
     * step.
     */
    public String ext_str; // 扩展类型的资源id 字符串
    public String ext_img; // 扩展类型资源id 封面
    /**
     * Null until set. getLogo_list returns this same list object, so changes made through it show
     * up in the item.
     */
    public ArrayList<String> logo_list; //用户头像
    public String desc; // 最新更新记录
    /**
     * ExtJsonInfo is itself Serializable, so this whole item can serialize with it.
     */
    public ExtJsonInfo ext_json; // 统计信息

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getExt_id() {
        return ext_id;
    }

    public void setExt_id(long ext_id) {
        this.ext_id = ext_id;
    }

    public int getExt_type() {
        return ext_type;
    }

    public void setExt_type(int ext_type) {
        this.ext_type = ext_type;
    }

    public String getExt_str() {
        return ext_str;
    }

    public void setExt_str(String ext_str) {
        this.ext_str = ext_str;
    }

    public String getExt_img() {
        return ext_img;
    }

    public void setExt_img(String ext_img) {
        this.ext_img = ext_img;
    }

    public int getOnline_count() {
        return online_count;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }

    public ArrayList<String> getLogo_list() {
        return logo_list;
    }

    public void setLogo_list(ArrayList<String> logo_list) {
        this.logo_list = logo_list;
    }

    public ExtJsonInfo getExt_json() {
        return ext_json;
    }

    public void setExt_json(ExtJsonInfo ext_json) {
        this.ext_json = ext_json;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
