/*
 * Declares download-URL result callbacks keyed by seq and resVid, with no defaultClient relay.
 */
package com.alrelix.grouputil_core.group.clients;

import com.alrelix.grouputil_core.file.download.bean.DownloadUrlInfo;

public interface DownloadUrlClient {

    void onDownloadUrlSuc(int seq, long resVid, DownloadUrlInfo downloadUrlInfo);

    void onDownloadUrlFail(int seq, long resVid, int errorCode, String errorMsg);
}
