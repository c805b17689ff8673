/*
 * Service result for favor listings: the entries sit in the favorList field and are read and
 * written through favorInfos-named accessors. GroupResourceFavorImpl hands that list to listFavor
 * listeners.
 */
package com.alrelix.grouputil_core.profile.api;

import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class FavorListResult extends ServiceResult<FavorInfo> {

  private List<FavorInfo> favorList;

  public List<FavorInfo> getFavorInfos() {
    return favorList;
  }

  public void setFavorInfos(List<FavorInfo> favorInfos) {
    this.favorList = favorInfos;
  }
}
