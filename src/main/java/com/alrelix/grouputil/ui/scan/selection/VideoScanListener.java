/*
 * Receives a video scan's throttled integer progress with the current path and video count, then
 * the collected list.
 */
package com.alrelix.grouputil.ui.scan.selection;

import com.alrelix.grouputil.ui.scan.model.LocalVideoInfo;

import java.util.List;

public interface VideoScanListener {
    void onVideoComplete(boolean success, List<LocalVideoInfo> videos);

    void onVideoProgress(int progress, String path, int count);
}
