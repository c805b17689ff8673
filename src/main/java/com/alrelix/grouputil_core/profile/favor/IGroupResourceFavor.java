/*
 * Core-module contract for loading one page of favors and setting a resource's favor state.
 */
package com.alrelix.grouputil_core.profile.favor;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface IGroupResourceFavor  extends CoreModule {

  void loadFavorList(int pageNo);

  void favorResource(long resId, int favor, int type, long targetId, String name);

}
