package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.bean.TokenApiResult;
import com.alrelix.grouputil_core.auth.bean.TokenInfo;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.response.JsonResponseCallback;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.prefs.CommonPrefs;
import com.alrelix.grouputil_framework.utils.HeaderUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the app server for the busi token of the signed-in account: the account's uid and the
 * session ticket the login service issued, with the push id to bind and where the request comes
 * from (1 a refresh, 2 a sign-in).
 */
final class BusiTokenRequest {

    interface Listener {
        void onToken(TokenInfo tokenInfo);

        /** The server refused: its code and message. */
        void onFail(int code, String msg);

        /** The request itself failed. */
        void onError(int statusCode, String msg);
    }

    private BusiTokenRequest() {
    }

    /**
     * Every value goes through String.valueOf, so a null clientType, context, pushId or from is
     * sent as the text "null".
     */
    static void send(Object tag, String clientType, String context, String pushId, Integer from, final Listener listener) {
        CommonPrefs prefs = CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext());
        Map<String, String> params = new HashMap<>();
        // The uid and session ticket come from stored preferences, not from the caller, so the
        // sign-in must be stored before this is sent.
        params.put("uid", String.valueOf(prefs.getLong("grp_util_account_info_uid")));
        params.put("sessionTicket", String.valueOf(prefs.getString("grp_util_account_info_st")));
        params.put("clientType", String.valueOf(clientType));
        params.put("context", String.valueOf(context));
        params.put("pushId", String.valueOf(pushId));
        params.put("from", String.valueOf(from));

        MyOkHttp.getInstance().post().url(UriConfig.getToken2Url())
                .headers(HeaderUtils.buildHeaders(BasicConfig.INSTANCE.getAppContext()))
                .params(params).tag(tag)
                .enqueue(new JsonResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        TokenApiResult result = JsonUtils.fromJson(response.toString(), TokenApiResult.class);
                        // Only a success with data is a token; a success without data goes to
                        // onFail.
                        if (result != null && result.isSuccess() && result.getData() != null) {
                            listener.onToken(result.getData());
                        } else {
                            // A null parse result reports code -1 and an empty message.
                            listener.onFail(result == null ? -1 : result.getCode(), result == null ? "" : result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Logger2.error("BusiTokenRequest", "statusCode:%d msg:%s", statusCode, error_msg);
                        listener.onError(statusCode, error_msg);
                    }
                });
    }
}
