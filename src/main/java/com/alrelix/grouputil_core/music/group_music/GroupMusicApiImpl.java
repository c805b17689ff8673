/*
 * Posts group-music requests to server endpoints taken from UriConfig and routes each parsed reply
 * to a callback interface. Each public method builds a params map with gid and gidType, plus resId
 * and role for deletion. It adds headers from HeaderUtils and enqueues a POST on the shared
 * MyOkHttp instance, tagged with this object. The reply arrives in an anonymous
 * JsonResponseCallback, which parses it with JsonUtils. For the two query methods, the caller's
 * type code then picks which client interface notifyClient addresses.
 */
package com.alrelix.grouputil_core.music.group_music;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.music.bean.GroupMusic;
import com.alrelix.grouputil_core.music.bean.TrackInfo;
import com.alrelix.grouputil_core.music.bean.TrackInfoInfoResult;
import com.alrelix.grouputil_core.music.bean.TrackInfoResult;
import com.alrelix.grouputil_core.myokhttp.callback.JsonResponseCallback;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.notify2music.INotify2MusicClient;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.HeaderUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GroupMusicApiImpl extends BaseCoreClient implements GroupMusicApi {


    /**
     * Fetches the group's track list. The type code picks the listener: 1 goes to
     * IGroupMusicBackgroundClient, 3 to IGrpMusicReviewClient and 4 to INotify2MusicClient. Any
     * other value, such as 2, produces no notification on either success or failure.
     */
    @Override
    public void queryTrackList(final int type, Long gid, Integer boxId) {
        String url = UriConfig.getSyncViewListUrl();
        Logger2.info(this, "sysn listen gid:" + gid);
        Map<String, String> params = new HashMap<>();
        // String.valueOf on a null Long sends the text "null" instead of leaving the parameter
        // out, and the same holds for boxId on the next line.
        params.put("gid", String.valueOf(gid));
        params.put("gidType", String.valueOf(boxId));
        Map<String, String> header = HeaderUtils.getHeaders(getContext());
        MyOkHttp.getInstance()
                .post()
                .url(url)
                .headers(header)
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // A null body skips every notification but still reaches the log line at
                        // the end of this method.
                        if (response != null) {
                            if (type == 1) {
                                TrackInfoResult result = JsonUtils.fromJson(response.toString(), TrackInfoResult.class);
                                // Only a parsed result with code 0 notifies the listener. A null
                                // parse or any other code fires neither the success nor the
                                // failure callback.
                                if (result != null && result.getCode() == 0) {
                                    List<TrackInfo> infos = result.getData();
                                    notifyClient(IGroupMusicBackgroundClient.class, "onQueryListSuc", infos);
                                }

                            } else if (type == 3) {
                                TrackInfoResult result = JsonUtils.fromJson(response.toString(), TrackInfoResult.class);
                                if (result != null && result.getCode() == 0) {
                                    List<TrackInfo> infos = result.getData();
                                    notifyClient(IGrpMusicReviewClient.class, "onQueryListSuc", infos);
                                }
                            } else if (type == 4) {
                                TrackInfoResult result = JsonUtils.fromJson(response.toString(), TrackInfoResult.class);
                                if (result != null && result.getCode() == 0) {
                                    List<TrackInfo> infos = result.getData();
                                    notifyClient(INotify2MusicClient.class, "onQueryListSuc", infos);
                                }
                            }
                        }
                        Logger2.error(this, "doPostJSON onSuccess JSONObject:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Logger2.error(this, "doPostJSON onFailure:" + error_msg);
                        // Failure routing follows the success routing for types 1 and 3, but type
                        // 4 calls onQueryListError where the success path uses onQueryListSuc.
                        if (type == 1) {
                            notifyClient(IGroupMusicBackgroundClient.class, "onQueryListFail", error_msg);
                        } else if (type == 3) {
                            notifyClient(IGrpMusicReviewClient.class, "onQueryListFail", error_msg);
                        } else if (type == 4) {
                            notifyClient(INotify2MusicClient.class, "onQueryListError", error_msg);
                        }
                    }
                });
    }

    /**
     * Fetches information for the group. The reply is parsed as TrackInfoInfoResult, and
     * result.getData() goes out as a single object rather than a list. The type code maps 1 to
     * IGroupMusicBackgroundClient, 2 to IGrpMusicClient, 3 to IGrpMusicReviewClient and 4 to
     * IGrpMusicTrackClient.onGetInfoSuc.
     */
    @Override
    public void queryTrackInfo(final int type, Long gid, Integer boxId) {
        String url = UriConfig.getSyncViewInformationUrl();
        Map<String, String> params = new HashMap<>();
        params.put("gid", String.valueOf(gid));
        params.put("gidType", String.valueOf(boxId));
        Map<String, String> header = HeaderUtils.getHeaders(getContext());
        MyOkHttp.getInstance()
                .post()
                .url(url)
                .headers(header)
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (response != null) {
                            TrackInfoInfoResult result = JsonUtils.fromJson(response.toString(), TrackInfoInfoResult.class);
                            // Unlike queryTrackList, parsing and the code check happen once,
                            // before the type switch. Every type therefore follows the same rule:
                            // code 0 or no notification.
                            if (result != null && result.getCode() == 0) {
                                if (type == 1) {
                                    notifyClient(IGroupMusicBackgroundClient.class, "onQueryInformationSuc", result.getData());
                                } else if (type == 2) {
                                    notifyClient(IGrpMusicClient.class, "onQueryInformationSuc", result.getData());
                                } else if (type == 3) {
                                    notifyClient(IGrpMusicReviewClient.class, "onQueryInformationSuc", result.getData());
                                } else if (type == 4) {
                                    notifyClient(IGrpMusicTrackClient.class, "onGetInfoSuc", result.getData());
                                }

                            }
                        }
                        Logger2.error(this, "doPostJSON onSuccess JSONObject:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Logger2.error(this, "doPostJSON onFailure:" + error_msg);
                        if (type == 1) {
                            notifyClient(IGroupMusicBackgroundClient.class, "onQueryInformationFail", error_msg);
                        } else if (type == 2) {
                            notifyClient(IGrpMusicClient.class, "onQueryInformationFail", error_msg);
                        } else if (type == 4) {
                            notifyClient(IGrpMusicTrackClient.class, "onGetInfoFail", error_msg);
                        }


                    }
                });
    }

    /**
     * Asks the server to remove the track from the group. The track must be non-null, because its
     * resId is read before the request is built. The same track object is captured by the callback
     * and handed back to listeners on failure. The role is sent as its decimal string, so 2
     * becomes "2".
     */
    @Override
    public void deleteTrack(Long gid, Integer boxId, final GroupMusic track, int role) {
        String url = UriConfig.getSyncViewDeleteUrl();
        Map<String, String> params = new HashMap<>();
        params.put("gid", String.valueOf(gid));
        params.put("gidType", String.valueOf(boxId));
        params.put("resId", String.valueOf(track.getResId()));
        params.put("role", String.valueOf(role));
        Map<String, String> header = HeaderUtils.getHeaders(getContext());
        MyOkHttp.getInstance()
                .post()
                .url(url)
                .headers(header)
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (response != null) {
                            ServiceResult result = JsonUtils.fromJson(response.toString(), ServiceResult.class);
                            // Code 0 reports success with that code and the track's resId. Any
                            // other code passes the server's message and the whole track to
                            // onDeleteTrackFail.
                            if (result.getCode() == 0) {
                                notifyClient(IGrpMusicClient.class, "onDeleteTrackSuc", result.getCode(), track.getResId());
                            } else {
                                notifyClient(IGrpMusicClient.class, "onDeleteTrackFail", result.getMsg(), track);
                            }

                        }
                        Logger2.error(this, "doPostJSON onSuccess JSONObject:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Logger2.error(this, "doPostJSON onFailure:" + error_msg);
                        // Request failures go to onDeleteTrackError, which is separate from
                        // onDeleteTrackFail; onDeleteTrackFail covers a reply that carries a
                        // non-zero code.
                        notifyClient(IGrpMusicClient.class, "onDeleteTrackError", error_msg, track);
                    }
                });

    }

}
