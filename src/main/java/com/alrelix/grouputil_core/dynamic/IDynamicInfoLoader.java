/*
 * Contract for loading the dynamic list, either from the server with a refresh flag or from the
 * local cache.
 */
package com.alrelix.grouputil_core.dynamic;

import com.alrelix.grouputil_core.dynamic.callback.DynamicListCallback;

public interface IDynamicInfoLoader {
    void fetchDynamicInfos(final String dynamicOrderRank, final int direction, boolean isRefresh, DynamicListCallback callback);

    void loadFromCache(DynamicListCallback callback);
}
