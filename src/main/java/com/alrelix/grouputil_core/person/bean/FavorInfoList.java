/*
 * Serializable holder for a list of favorites; PersonFavorNewApiResult uses it as its data type,
 * and getCollections hands its favorList to listeners.
 */
package com.alrelix.grouputil_core.person.bean;

import com.alrelix.grouputil_core.profile.model.FavorInfo;

import java.io.Serializable;
import java.util.List;

public class FavorInfoList implements Serializable {
    private List<FavorInfo> favorList;

    public List<FavorInfo> getFavorList() {
        return favorList;
    }

    public void setFavorList(List<FavorInfo> favorList) {
        this.favorList = favorList;
    }
}
