/*
 * Serializable holder for the room section of a search reply; like the grp and resrc sections it
 * keeps total_size, begNum and size counters, named as in the searchMore request, and a list of
 * ResrcInfo hits in result. All fields are public and mirrored by getters and setters.
 */
package com.alrelix.grouputil_core.search;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.io.Serializable;
import java.util.List;

@DontProguardClass
public class SearchRoomInfo implements Serializable {
    public int total_size;
    public int begNum;
    public int size;

    public int getTotal_size() {
        return total_size;
    }

    public void setTotal_size(int total_size) {
        this.total_size = total_size;
    }

    public int getBegNum() {
        return begNum;
    }

    public void setBegNum(int begNum) {
        this.begNum = begNum;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<ResrcInfo> getResult() {
        return result;
    }

    public void setResult(List<ResrcInfo> result) {
        this.result = result;
    }

    public List<ResrcInfo> result;
}
