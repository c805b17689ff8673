/*
 * Talks to three browse-history endpoints through the shared MyOkHttp client: a paged fetch, a
 * view report and a delete. Each call is enqueued and returns at once. Fetch and delete outcomes
 * reach IBrowseHistoryClient listeners through notifyClient, while the view report only logs its
 * reply. The fetch uses token headers and a typed Gson callback; report and delete build headers
 * from the context and parse the reply as a plain ServiceResult.
 */
package com.alrelix.grouputil_core.history;

import com.google.gson.reflect.TypeToken;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.history.bean.BrowseHistoryItem;
import com.alrelix.grouputil_core.myokhttp.response.JsonResponseCallback;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.response.TypedResponseCallback;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.HeaderUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BrowseHistoryCoreImpl extends BaseCoreClient implements BrowseHistoryCore {

    @Override
    public void fetchBrowseHistory(Long viewTime, Integer direction) {
        String url = UriConfig.getViewHistoryUrl();
        Map<String,String> params = new HashMap<>();
        // A null viewTime leaves out the time field rather than sending it; a value such as 1500
        // is sent as "1500".
        if (viewTime != null) {
            params.put("time",String.valueOf(viewTime));
        }
        // direction is always sent. String.valueOf on a null Integer picks the Object overload and
        // yields the text "null".
        params.put("direction",String.valueOf(direction));
        // The TypeToken captures CommonResponse<List<BrowseHistoryItem>> so Gson can build the
        // list with its element type, and onDataParsed receives that list.
        MyOkHttp.getInstance().post()
                .url(url)
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(params)
                .tag(this)
                .enqueue(new TypedResponseCallback<List<BrowseHistoryItem>>(new TypeToken<CommonResponse<List<BrowseHistoryItem>>>(){}) {
                    @Override
                    public void onDataParsed(List<BrowseHistoryItem> items) {
                        notifyClient(IBrowseHistoryClient.class,"onGetBrowseHistroySuc",items);
                    }

                    @Override
                    public void onError(int statusCode, String error_msg) {
                        // onError is the only failure path here, so listeners get
                        // onGetBrowseHistoryFail with the status code and message.
                        notifyClient(IBrowseHistoryClient.class,"onGetBrowseHistoryFail",statusCode,error_msg);
                    }
                });
    }

    @Override
    public void reportBrowse(Long resId, Long viewTime, Integer onExit) {
        String url = UriConfig.getTriggerViewPrivateUrl();
        Map<String,String> params = new HashMap<>();
        // Each value goes through String.valueOf, so a null argument is sent as the text "null".
        // viewTime travels under the field name pos.
        params.put("resId",String.valueOf(resId));
        params.put("pos",String.valueOf(viewTime));
        params.put("onExit",String.valueOf(onExit));
        // Unlike the fetch, headers come from HeaderUtils and the context rather than the token
        // helper.
        Map<String,String> headers = HeaderUtils.buildHeaders(getContext());
        MyOkHttp.getInstance().post()
                .url(url)
                .headers(headers)
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        Logger2.debug(this,"doPostJSON onSuccess JSONObject:" + response);
                        // No listener is notified for this request on any outcome; the reply is
                        // only logged and parsed.
                        ServiceResult result = JsonUtils.fromJson(response.toString(),ServiceResult.class);
                        if(result != null){
                            if(result.isSuccess()){

                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Logger2.debug(this,"doPostJSON onFailure:" + error_msg);
                    }
                });
    }

    @Override
    public void deleteBrowseHistory(String resIds) {
        String url = UriConfig.getDeleteViewHistoryUrl();
        Map<String,String> params = new HashMap<>();
        // resIds goes out as a single form value in whatever format the caller built, with no
        // splitting or checking here.
        params.put("resIds",resIds);
        Map<String,String> headers = HeaderUtils.buildHeaders(getContext());
        MyOkHttp.getInstance().post()
                .url(url)
                .headers(headers)
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        Logger2.debug(this,"doPostJSON onSuccess JSONObject:" + response);
                        ServiceResult result = JsonUtils.fromJson(response.toString(),ServiceResult.class);
                        if(result != null){
                            if (result.isSuccess()) {
                                // The same resIds string is echoed back, so listeners can match
                                // the confirmation to their request.
                                notifyClient(IBrowseHistoryClient.class,"onDelBrowseSuc",resIds);
                            }else{
                                // Server rejection: the reply's own code and message, not the HTTP
                                // status.
                                notifyClient(IBrowseHistoryClient.class,"onDelBrowseFail",
                                        result.getCode(),result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Logger2.debug(this,"doPostJSON onFailure:" + error_msg);
                        // Transport failure, distinct from onDelBrowseFail; carries the HTTP
                        // status code.
                        notifyClient(IBrowseHistoryClient.class,"onDelBrowseError",
                                statusCode,error_msg);
                    }
                });
    }
}
