/*
 * Callbacks for track details. onGetTrackUrl methods come from TrackUrlApiImpl, and onGetInfo
 * methods come from GroupMusicApiImpl.queryTrackInfo with type 4.
 */
package com.alrelix.grouputil_core.music.group_music;

import com.alrelix.grouputil_core.music.bean.TrackInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import org.json.JSONObject;

public interface IGrpMusicTrackClient extends ICoreClient {

    void onGetTrackUrlSuc(JSONObject jsonObject);

    void onGetTrackUrlFail(String msg);

    void onGetInfoSuc(TrackInfo info);

    void onGetInfoFail(String msg);
}
