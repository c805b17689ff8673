/*
 * Callbacks for the group music view. GroupMusicApiImpl calls the information methods for type 2
 * and all three deleteTrack outcomes, and the other methods carry add, delete, playing-animation
 * and UI messages.
 */
package com.alrelix.grouputil_core.music.group_music;

import com.alrelix.grouputil_core.music.bean.GroupMusic;
import com.alrelix.grouputil_core.music.bean.TrackInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IGrpMusicClient extends ICoreClient {


    void onGetAddMsg(long gid, GroupMusic groupMusic);

    void onQueryInformationSuc(TrackInfo trackInfo);

    void onQueryInformationFail(String msg);

    void onShowCurrentSongPlayingAnimation(Long currentSongResId);

    void onGetDelMsg(long gid ,Long resId);

    void onMusicUI();

    /**
     * GroupMusicApiImpl calls this only when the reply code is 0, so the code argument is 0 in
     * that path.
     */
    void onDeleteTrackSuc(int code, Long resId);

    void onDeleteTrackFail(String msg, GroupMusic groupMusic);

    /**
     * Called when the delete request itself fails, while onDeleteTrackFail is called when the
     * server answers with a non-zero code.
     */
    void onDeleteTrackError(String errMsg, GroupMusic groupMusic);
}
