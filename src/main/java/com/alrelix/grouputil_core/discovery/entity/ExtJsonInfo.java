/*
 * Serializable counts for an item's extension content: videos, novel parts, pictures, music tracks
 * and a latest overall total. Each count is a private int with a plain getter and setter, and any
 * count never set stays 0.
 */
package com.alrelix.grouputil_core.discovery.entity;

import java.io.Serializable;

public class ExtJsonInfo implements Serializable {
    private int video_num; // 视频总集数
    private int novel_num; // 小说总集数
    private int pic_num; // 图集总数
    private int bgmusic_num; // 音乐总集数
    /**
     * Held on its own; nothing here sums the other four counts into it.
     */
    private int total_num; // 最新总集数

    public int getVideo_num() {
        return video_num;
    }

    public void setVideo_num(int video_num) {
        this.video_num = video_num;
    }

    public int getNovel_num() {
        return novel_num;
    }

    public void setNovel_num(int novel_num) {
        this.novel_num = novel_num;
    }

    public int getPic_num() {
        return pic_num;
    }

    public void setPic_num(int pic_num) {
        this.pic_num = pic_num;
    }

    public int getBgmusic_num() {
        return bgmusic_num;
    }

    public void setBgmusic_num(int bgmusic_num) {
        this.bgmusic_num = bgmusic_num;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }
}
