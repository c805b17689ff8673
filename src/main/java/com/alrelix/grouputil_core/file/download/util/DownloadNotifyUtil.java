package com.alrelix.grouputil_core.file.download.util;

import android.util.SparseArray;

import com.alrelix.grouputil_core.file.download.IDownloadClient;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

/**
 * Relays download callbacks to every registered IDownloadClient through CoreManager.
 */
public class DownloadNotifyUtil implements IDownloadClient {
    /**
     * One shared instance holding no state. Being an IDownloadClient itself, it can be called
     * wherever that interface is expected.
     */
    public static final DownloadNotifyUtil INSTANCE = new DownloadNotifyUtil();

    @Override
    public void onUiListItemStatusChange(DownloadMission mission) {
        dispatch("onUiListItemStatusChange", mission);
    }

    @Override
    public void onUiListSizeChange(SparseArray<DownloadMission> list, DownloadMission mission) {
        // The whole list goes out with the changed mission, so listeners can redraw the list
        // rather than one row.
        dispatch("onUiListSizeChange", list, mission);
    }

    @Override
    public void onUiListBatchStatusChange() {
        dispatch("onUiListBatchStatusChange");
    }

    @Override
    public void onUiListItemProcessChange(DownloadMission mission, float percentf, long size, long sizeDownloaded) {
        // The float and longs are boxed into the argument array in the order the interface
        // declares them.
        dispatch("onUiListItemProcessChange", mission, percentf, size, sizeDownloaded);
    }

    @Override
    public void onError(DownloadMission mission, String errorMsg) {
        dispatch("onError", mission, errorMsg);
    }

    @Override
    public void onCompleted(DownloadMission mission) {
        dispatch("onCompleted", mission);
    }

    @Override
    public void onPaused(DownloadMission mission) {
        dispatch("onPaused", mission);
    }

    /**
     * The method name must match the IDownloadClient method, since CoreManager looks it up by name.
     */
    private static void dispatch(String methodName, Object... args) {
        // args must follow the parameter order of the named method.
        CoreManager.notifyClients(IDownloadClient.class, methodName, args);
    }
}
