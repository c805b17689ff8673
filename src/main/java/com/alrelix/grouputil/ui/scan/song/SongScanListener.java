/*
 * Receives a song scan's throttled integer progress with path and song count, then the final song
 * list.
 */
package com.alrelix.grouputil.ui.scan.song;

import com.alrelix.grouputil.ui.scan.model.LocalSongInfo;

import java.util.List;

public interface SongScanListener {
    void onSongProgress(int progress,String path,int count);
    void onSongsScanned(boolean success,List<LocalSongInfo> songs);
}
