/*
 * Callback that feeds one item's searchable text into the service.
 */
package com.alrelix.grouputil_core.search.local;

public interface SearchIndexer {

    /**
     * 索引其中一项建立单个索引
     * 
     * @param item
     */
    public void indexItem(SearchItem item, LocalSearchService searchService);
}
