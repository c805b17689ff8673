/*
 * Listener callbacks for favor events. GroupResourceFavorImpl reaches listFavor and triggerFavor
 * by method name, so renaming them or changing their parameters breaks that dispatch.
 */
package com.alrelix.grouputil_core.profile.favor;

import com.alrelix.grouputil_core.profile.api.IsFavorResInfo;
import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

/**
 * 收藏接口
 */
public interface IGroupResoruceFavorClient extends ICoreClient {

  void listFavor(List<FavorInfo> favorInfos);

  void triggerFavor(FavorInfo favorInfo,long targetId,int type);

  void getFavorInfo(IsFavorResInfo favorInfo);
  void getFavorInfoFail();

}
