/*
 * Listener that receives the results of LocalSearchService.searchAsync, including an empty list
 * when the input is empty.
 */
package com.alrelix.grouputil_core.search.local;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

public interface LocalSearchClient extends ICoreClient {
    /**
     * 搜索结束
     */
    public void onSearchFinish(List<SearchItem> searchResults);
}
