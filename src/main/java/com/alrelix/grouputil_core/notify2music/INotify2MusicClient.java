/*
 * Listener contract for music playback events; Notify2MusicServiceImpl fires onStopMusic and
 * onReplayMusic by passing their names as strings, so those names must stay in step with it.
 */
package com.alrelix.grouputil_core.notify2music;

import com.alrelix.grouputil_core.music.bean.TrackInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

public interface INotify2MusicClient extends ICoreClient {
    void onStopMusic();
    void onReplayMusic();
    void onNotifyDestoryService();
    void stopMusicAdminView(long id);
    void onQueryListSuc(List<TrackInfo> list);
    void onQueryListError(String msg);
    void onQueryListFail();

}
