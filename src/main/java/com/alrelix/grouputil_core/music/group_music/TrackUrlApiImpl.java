/*
 * Posts a resId to the download URL endpoint and hands the raw JSON reply to IGrpMusicTrackClient
 * listeners, or the error message on failure.
 */
package com.alrelix.grouputil_core.music.group_music;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.myokhttp.callback.JsonResponseCallback;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.log.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrackUrlApiImpl extends BaseCoreClient implements TrackUrlApi {
    @Override
    public void getTrackUrl(Long resId) {
        String url = UriConfig.getDownloadUrlApi();
        Map<String, String> params = new HashMap<>();
        params.put("resId", String.valueOf(resId));
        params.put("method", "1");
        // Unlike the requests in GroupMusicApiImpl, this request attaches no headers from
        // HeaderUtils.
        MyOkHttp.getInstance().post().url(url).params(params).tag(this).enqueue(new JsonResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The whole response object is passed on unparsed, so receivers read the URL
                // fields themselves, and a null body notifies no listener.
                if (response != null) {
                    notifyClient(IGrpMusicTrackClient.class, "onGetTrackUrlSuc", response);
                }
                Logger2.error(this, "doPostJSON onSuccess JSONObject:" + response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Logger2.error(this, "doPostJSON onFailure:" + error_msg);
                notifyClient(IGrpMusicTrackClient.class, "onGetTrackUrlFail", error_msg);
            }
        });
    }
}
