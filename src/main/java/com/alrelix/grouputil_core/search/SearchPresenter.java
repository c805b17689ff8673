package com.alrelix.grouputil_core.search;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

/**
 * Search operations; results arrive asynchronously through ISearchClient callbacks, not return
 * values.
 */
public interface SearchPresenter extends CoreModule {

    void loadCachedHotSearchKeys();

    void fetchHotSearchKeys();
    void addHistory(String word);

    void removeHistory(String word);

    void clearHistory();


    /**
     * Replies through onGetHisSearchKeysResult rather than returning the list.
     */
    public void getHistorySearchKeys();

    /**
     * Cancels the search requests still on their way.
     */
    void clearPendingSearch();

    /**
     * @param requestId 请求ID
     * @param from      请求方ID
     * @param keyword   搜索关键字
     */
    void searchAll(String requestId, int from, String keyword);
    /**
     * Pages within one result kind named by reqtype, starting at begNum and returning up to size
     * items.
     */
    void searchMore(String requestId, int from, String keyword, String reqtype, int begNum, int size);

}
