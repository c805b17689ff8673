/*
 * Callbacks for a review listener. GroupMusicApiImpl sends it list and information results for
 * type 3, and the add and delete messages here take a map or a resId.
 */
package com.alrelix.grouputil_core.music.group_music;

import com.alrelix.grouputil_core.music.bean.TrackInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;
import java.util.Map;

public interface IGrpMusicReviewClient extends ICoreClient {



    void onQueryListSuc(List<TrackInfo> trackInfos);

    void onQueryListFail(String msg);

    void onDeleteTrackSuc(int code, Long resId);

    /**
     * Unlike IGrpMusicClient, this failure callback takes only the message and not the track.
     */
    void onDeleteTrackFail(String msg);

    void onQueryInformationFail(String msg);


    void onGetAddMsg(long gid, Map<String, Object> map);

    void onQueryInformationSuc(TrackInfo trackInfo);

    void onGetDelMsg(long gid, Long resId);
}
