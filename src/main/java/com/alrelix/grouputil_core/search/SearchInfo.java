/*
 * Serializable payload of a SearchResult, delivered to ISearchClient listeners by both searchAll
 * and searchMore. It groups one section per kind of hit: usernum, grpnum, grp, resrc and room,
 * each typed by its own class, and the sections of the shown classes carry their own paging
 * counters and result list. Fields are public and mirrored by plain getters and setters.
 */
package com.alrelix.grouputil_core.search;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class SearchInfo implements Serializable {
    public SearchUserNumResult usernum;
    public SearchUserGroupInfo grpnum;
    public SearchGrpInfo grp;
    public SearchResrcInfo resrc;
    public SearchRoomInfo room;


    public SearchUserNumResult getUsernum() {
        return usernum;
    }

    public void setUsernum(SearchUserNumResult usernum) {
        this.usernum = usernum;
    }

    public SearchUserGroupInfo getGrpnum() {
        return grpnum;
    }

    public void setGrpnum(SearchUserGroupInfo grpnum) {
        this.grpnum = grpnum;
    }

    public SearchGrpInfo getGrp() {
        return grp;
    }

    public void setGrp(SearchGrpInfo grp) {
        this.grp = grp;
    }

    public SearchResrcInfo getResrc() {
        return resrc;
    }

    public void setResrc(SearchResrcInfo resrc) {
        this.resrc = resrc;
    }

    public SearchRoomInfo getRoom() {
        return room;
    }

    public void setRoom(SearchRoomInfo room) {
        this.room = room;
    }
}
