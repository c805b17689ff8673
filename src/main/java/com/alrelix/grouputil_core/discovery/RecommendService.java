/*
 * Core module contract for fetching recommendation data by type, either from the server or from
 * the local cache.
 */
package com.alrelix.grouputil_core.discovery;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface RecommendService extends CoreModule {

    void requestRecommendInfoByType(boolean useCache, final long id, int from, int type, int begNum, int size);

    void loadCachedRecommendInfo(long id, int type);
}
