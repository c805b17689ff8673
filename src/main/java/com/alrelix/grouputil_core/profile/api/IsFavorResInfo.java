/*
 * Holds one boolean favor flag, false until set; IGroupResoruceFavorClient.getFavorInfo receives
 * this type.
 */
package com.alrelix.grouputil_core.profile.api;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class IsFavorResInfo {

  private  boolean favor;

  public boolean isFavor() {
    return favor;
  }

  public void setFavor(boolean favor) {
    this.favor = favor;
  }
}
