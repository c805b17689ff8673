/*
 * Listener callbacks for browse history: fetch success with items or failure, and for deletes a
 * success echoing the requested ids, a server rejection, or a transport error.
 */
package com.alrelix.grouputil_core.history;

import com.alrelix.grouputil_core.history.bean.BrowseHistoryItem;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

public interface IBrowseHistoryClient extends ICoreClient {
    void onGetBrowseHistroySuc(List<BrowseHistoryItem> items);
    void onGetBrowseHistoryFail(int code,String msg);

    void onDelBrowseSuc(String resIds);
    void onDelBrowseFail(int code,String msg);
    void onDelBrowseError(int code,String msg);
}
