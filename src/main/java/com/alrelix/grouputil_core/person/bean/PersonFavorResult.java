/*
 * ServiceResult typed on a single FavorInfo that also carries its own favorList field, so one
 * parsed result can hold both the inherited payload and a list.
 */
package com.alrelix.grouputil_core.person.bean;

import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class PersonFavorResult extends ServiceResult<FavorInfo> {
    private List<FavorInfo> favorList;

    public List<FavorInfo> getFavorList() {
        return favorList;
    }

    public void setFavorList(List<FavorInfo> favorList) {
        this.favorList = favorList;
    }
}
