/*
 * Listener callbacks that SearchPresenterImpl reaches by passing each method's name as a string to
 * its notify calls, so renaming one here means changing those strings too.
 */
package com.alrelix.grouputil_core.search;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

public interface ISearchClient extends ICoreClient {

    void onGetSearchAllResult(String requestId, boolean success, SearchInfo data);

    void onGetSearchMoreResult(String requestId, boolean success, SearchInfo data);

    void onGetHotSearchKeyResult(boolean success, List<String> data);

    void onGetHisSearchKeysResult(List<String> data);

    void onRefreshHotKeyResult();

    void onNotifyAlarmRefreshHotKey();
}
