/*
 * Callbacks for a background music listener. GroupMusicApiImpl calls the list and information
 * success and failure methods when a query uses type 1, and the other methods carry add, delete
 * and service messages.
 */
package com.alrelix.grouputil_core.music.group_music;

import com.alrelix.grouputil_core.music.bean.GroupMusic;
import com.alrelix.grouputil_core.music.bean.TrackInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

public interface IGroupMusicBackgroundClient extends ICoreClient {


    void onQueryListSuc(List<TrackInfo> trackInfos);

    void onGetAddMsg(long gid, GroupMusic groupMusic);

    void onQueryInformationSuc(TrackInfo trackInfo);

    void onGetDelMsg(long gid ,Long resId);

    void onGetMusicServiceMsg(boolean b);

    void onQueryListFail(String errMsg);

    void onQueryInformationFail(String errMsg);
}
