/*
 * Sends the personal favorites HTTP requests and reports their outcomes to listeners. Each public
 * method builds a POST with MyOkHttp, enqueues it and returns; the callback later turns the
 * response into a listener event. getCollections parses the JSON into PersonFavorNewApiResult and
 * posts through EventPoster, while getGroupResources and cancelFavors use notifyClient. No state
 * is kept between calls, so the methods can be called in any order.
 */
package com.alrelix.grouputil_core.person;

import com.google.gson.reflect.TypeToken;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.group.clients.IGroupResourceClient;
import com.alrelix.grouputil_core.im.model.GroupResource;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.callback.JsonResponseCallback;
import com.alrelix.grouputil_core.myokhttp.callback.TypedResponseCallback;
import com.alrelix.grouputil_core.person.bean.PersonFavorNewApiResult;
import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.HeaderUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人收藏夹service层
 */
public class PersonCollectionServiceImpl extends BaseCoreClient implements  PersonCollectionService{

    /**
     * Requests one page of the user's favorites; the page number goes out as the form field
     * pageNo, so page 2 is sent as "2".
     */
    @Override
    public void getCollections(final int pageNo) {
        MyOkHttp.getInstance().post()
                .url(UriConfig.getResourceFavorListUrl())
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(new HashMap<String, String>() {{
                    put("pageNo", String.valueOf(pageNo));
                }})
                .tag(this)
                .enqueue(new JsonResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The JSON text is parsed again into the typed wrapper, whose data is a
                        // FavorInfoList; its favorList is what listeners receive.
                        PersonFavorNewApiResult personFavorNewApiResult =
                                JsonUtils.fromJson(response.toString(), PersonFavorNewApiResult.class);
                        // Only a parsed result with non-null data reaches listeners; if parsing
                        // yields null or data is null, neither the success nor the failure
                        // callback is posted.
                        if (personFavorNewApiResult != null) {
                            if(personFavorNewApiResult.getData() != null ){
                                CoreManager.getCore(
                                        EventPoster.class).post(IIndividualCollectionClient.class,
                                        "onGetCollectionsSuc",personFavorNewApiResult.getData().getFavorList());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Posted with the error message, which the listener method takes.
                        CoreManager.getCore(
                                EventPoster.class).post(IIndividualCollectionClient.class,
                                "onGetCollectionsFail", error_msg);
                    }
                });
    }


    /**
     * Fetches one page of a group's resources filtered by file type; listeners get the result
     * along with the group and room ids the request used.
     */
    @Override
    public void getGroupResources(final Long groupId, final Long roomId,
                                  int type, int pageNumber) {
        // groupId is unboxed here, so a null throws NullPointerException; zero or negative ids
        // send nothing and fire no callback.
        if (groupId > 0) {
            MyOkHttp.getInstance().post()
                    .url(UriConfig.getAllResourceListUrl())
                    .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                    .params(new HashMap<String, String>() {{
                        put("groupId", String.valueOf(groupId));
                        // roomId travels as nodeId; String.valueOf turns a null roomId into the
                        // text "null".
                        put("nodeId", String.valueOf(roomId));
                        put("pageNo", String.valueOf(pageNumber));
                        put("fileType", String.valueOf(type));
                    }})
                    .tag(this)
                    .enqueue(new TypedResponseCallback<GroupResource>(new TypeToken<CommonResponse<GroupResource>>() {}) {
                        @Override
                        public void onSuccess(GroupResource resource) {
                            notifyClient(IGroupResourceClient.class, "updateGroupResource", resource, groupId, roomId);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // Failure reports only the group id; the code and message are dropped.
                            notifyClient(IGroupResourceClient.class, "updateGroupResourceFail", groupId);
                        }
                    });
        }
    }

    /**
     * Sends the list of maps as a JSON array body. Headers come from HeaderUtils with the app
     * context, not from the token headers the other two requests use.
     */
    @Override
    public void cancelFavors(List<Map<String, Object>> list) {
        String url = UriConfig.getCancelFavorsUrl();
        Map<String, String> header = HeaderUtils.buildHeaders(getContext());
        // 该参数表未被使用，请求体直接发送 JSON 列表
        Map<String, String> params = new HashMap<>();
        params.put("targetIds", JsonUtils.toJson(list));
        MyOkHttp.getInstance().post()
                .url(url)
                .headers(header)
                .jsonParams(JsonUtils.toJson(list))
                .tag(this)
                .enqueue(new JsonResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // A null response fires no listener callback, but the log line below still
                        // runs.
                        if (response != null) {
                            notifyClient(IIndividualCollectionClient.class,
                                    "onCancelFavorsSuc", statusCode, response);
                        }
                        Logger2.error(this, "doPostJSON onSuccess JSONObject:" + response);
                    }

                    @Override
                    public void onFailure(int statusCode,String error_msg) {
                        // Failure always reaches listeners with the message, unlike the success
                        // path, which needs a non-null response.
                        Logger2.error(this, "doPostJSON onFailure:" + error_msg);
                        notifyClient(IIndividualCollectionClient.class,
                                "onCancelFavorsFail", error_msg);
                    }
                });
    }
}
