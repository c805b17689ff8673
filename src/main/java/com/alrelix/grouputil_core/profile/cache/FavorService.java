/*
 * Local cache operations for favorites: reading collected states for a resource list, saving one
 * or many favors, deleting by target and clearing everything; FavorServiceImpl backs them with the
 * database.
 */
package com.alrelix.grouputil_core.profile.cache;

import com.alrelix.grouputil_core.im.model.ResourceInfo;
import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;
import java.util.Map;

public interface FavorService extends CoreModule {
    Map<Long, Integer> getCollectedStates(List<ResourceInfo> fileList);

    void clearFavors();

    void saveFavor(FavorInfo favor);

    void saveFavors(List<FavorInfo> favors);

    void deleteFavors(List<FavorInfo> favors);

    void deleteFavor(FavorInfo favor, int type);

}
