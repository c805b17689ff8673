/*
 * Singleton IUploadClient that relays upload events through CoreManager.notifyClients and drops
 * events for missions whose getVisibleInUi() is false. Each callback passes its own method name
 * and arguments to dispatch, so the relayed call has the same shape as the one received.
 */
package com.alrelix.grouputil_core.file.util;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.alrelix.grouputil_core.file.upload.IUploadClient;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

public class UploadNotifyUtil implements IUploadClient {
    public static final UploadNotifyUtil INSTANCE = new UploadNotifyUtil();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCompleted(final UploadMission mission) {
        if(mission.getVisibleInUi()) {
            dispatch("onCompleted", mission);
        }
    }

    @Override
    public void onError(final UploadMission mission, String errMsg) {
        if(mission.getVisibleInUi()) {
            dispatch("onError", mission, errMsg);
        }
    }

    @Override
    public void onPause(UploadMission mission) {
        if(mission.getVisibleInUi()) {
            dispatch("onPause", mission);
        }
    }

    @Override
    public void onUiListSizeChange(SparseArray<UploadMission> waitingMissions, UploadMission currentLoadingMission) {
        // Visibility is judged by the current mission alone; the waiting list is forwarded
        // whatever it holds.
        if(currentLoadingMission.getVisibleInUi()) {
            dispatch("onUiListSizeChange", waitingMissions, currentLoadingMission);
        }
    }

    @Override
    public void onUiListStatusChange() {
        // No mission is involved here, so this event is always relayed.
        dispatch("onUiListStatusChange");
    }

    @Override
    public void onUiListItemChange(UploadMission mission) {
        if(mission.getVisibleInUi()) {
            dispatch("onUiListItemChange", mission);
        }

    }

    /**
     * The method name string must match the IUploadClient method being relayed, and args follow
     * its parameter order.
     */
    private static void dispatch(final String methodName, final Object... args) {
        CoreManager.notifyClients(IUploadClient.class, methodName, args);
    }
}
