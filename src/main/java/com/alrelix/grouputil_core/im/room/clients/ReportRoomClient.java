/*
 * Listener for room report results. Its DEFAULT instance forwards each call, by a method-name
 * string that must match, to registered ReportRoomClient listeners through CoreManager.
 */
package com.alrelix.grouputil_core.im.room.clients;

import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * 举报房间的监听
 */
public interface ReportRoomClient extends ICoreClient {
    void requestReportRoomSuc(int requestId, long roomId);

    void requestReportRoomFail(int requestId, int code, String msg);

    ReportRoomClient DEFAULT = new ReportRoomClient() {

        @Override
        public void requestReportRoomSuc(int requestId, long roomId) {
            CoreManager.notifyClients(ReportRoomClient.class, "requestReportRoomSuc", requestId, roomId);
        }

        @Override
        public void requestReportRoomFail(int requestId, int code, String msg) {
            CoreManager.notifyClients(ReportRoomClient.class, "requestReportRoomFail", requestId, code, msg);
        }
    };
}
