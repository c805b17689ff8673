/*
 * Sends the dynamic-feed and UI-setting requests and reports each outcome through a callback
 * supplied by the caller. Each method builds the token headers, enqueues an asynchronous MyOkHttp
 * request tagged with this core, and maps the result onto the callback. Failures arrive as integer
 * codes: 1 when the request fails or the response is unusable, and 2 when building or enqueuing
 * the request throws. Every callback may be null, in which case the outcome is simply dropped.
 */
package com.alrelix.grouputil_core.dynamic;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.dynamic.callback.DoubleResultCallback;
import com.alrelix.grouputil_core.dynamic.callback.JsonResultCallback;
import com.alrelix.grouputil_core.dynamic.callback.StringResultCallback;
import com.alrelix.grouputil_core.dynamic.entity.DynamicSettingResult;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.response.JsonResponseCallback;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.log.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DynamicCore extends BaseCoreClient implements IDynamicCore {
    /**
     * Posts the rank cursor and direction, then hands the raw response JSON to onJson without
     * checking its success flag. The caller parses it, as DynamicInfoLoader does.
     */
    @Override
    public void getDynamicInfos(String dynamicOrderRank, int direction, final JsonResultCallback callback) {
        try {
            String url = UriConfig.getDynamicOrderRankUrl();
            Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
            Map<String, String> params = new HashMap<>();
            params.put("dynamicOrderRank", dynamicOrderRank);
            // Sent as its decimal text, so direction 1 becomes "1"; its meaning is not checked
            // here.
            params.put("direction", String.valueOf(direction));
            MyOkHttp.getInstance()
                    .post()
                    .url(url)
                    .headers(headers).tag(this)
                    .params(params)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onSuccess(int code, JSONObject jsonObject) {
                            // The base handling in JsonResponseCallback runs first, before the
                            // result reaches the callback.
                            super.onSuccess(code, jsonObject);
                            if (callback != null) {
                                callback.onJson(jsonObject);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // The HTTP code and message are dropped; only 1 is passed on.
                            if (callback != null) {
                                callback.onCode(1);
                            }
                        }
                    });
        } catch (Exception e) {
            // Reached only if building or enqueuing throws, before any response exists. It is
            // reported as 2, which differs from the 1 that a failed response gives.
            Logger2.error("IDynamicCore", "getDynamicInfos error:", e, new Object[0]);
            if (callback != null) {
                callback.onCode(2);
            }
        }
    }

    /**
     * Reads the saved UI setting. Only a parsed result whose success flag is true reaches
     * onSettingLoaded, along with its data string.
     */
    @Override
    public void getUiSettings(final StringResultCallback callback) {
        try {
            String url = UriConfig.getAbGetUrl();
            Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
            MyOkHttp.getInstance()
                    .get()
                    .url(url)
                    .headers(headers).tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onSuccess(int code, JSONObject jsonObject) {
                            super.onSuccess(code, jsonObject);
                            // A null result or a false success flag both end in
                            // onSettingLoadFail(1), the same as a network failure.
                            DynamicSettingResult dynamicSettingResult = JsonUtils.fromJson(jsonObject.toString(), DynamicSettingResult.class);
                            if (dynamicSettingResult != null) {
                                if (dynamicSettingResult.isSuccess()) {
                                    // getData is typed String, so the setting passes through as
                                    // text without further parsing.
                                    String data = dynamicSettingResult.getData();
                                    Logger2.info("IDynamicCore", "ui setting :%s", data);
                                    if (callback != null) {
                                        callback.onSettingLoaded(data);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onSettingLoadFail(1);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSettingLoadFail(1);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (callback != null) {
                                callback.onSettingLoadFail(1);
                            }
                        }
                    });
        } catch (Exception e) {
            Logger2.error("IDynamicCore", "getDynamicInfos error:", e, new Object[0]);
            if (callback != null) {
                callback.onSettingLoadFail(2);
            }
        }
    }


    /**
     * Posts the given setting under the key "setting". Any response delivered to onSuccess counts
     * as saved, whatever its success flag says.
     */
    @Override
    public void setUiSetting(final String setting, final StringResultCallback callback) {
        try {
            String url = UriConfig.getAbSetUrl();
            Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
            Map<String, String> params = new HashMap<>();
            params.put("setting", setting);
            MyOkHttp.getInstance()
                    .post()
                    .url(url)
                    .headers(headers)
                    .tag(this)
                    .params(params)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onSuccess(int code, JSONObject jsonObject) {
                            super.onSuccess(code, jsonObject);
                            if (callback != null) {
                                // Echoes the setting that was sent; the response body is not read.
                                callback.onSettingSaved(setting);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (callback != null) {
                                // Code 1, as in the other calls.
                                callback.onSettingSaveFail(1);
                            }
                        }
                    });
        } catch (Exception e) {
            Logger2.error("IDynamicCore", "getDynamicInfos error:", e, new Object[0]);
            if (callback != null) {
                callback.onSettingSaveFail(2);
            }
        }
    }

    /**
     * Reads a single number. The response is parsed as an untyped ServiceResult and its data is
     * cast to Double for onDoubleValue.
     */
    @Override
    public void getDynamicTotal(final DoubleResultCallback callback) {
        try {
            String url = UriConfig.getHasNewCommentUrl();
            Map<String, String> headers = getDefaultTokenHeaders("grp_util_busi_token");
            MyOkHttp.getInstance()
                    .get()
                    .url(url)
                    .headers(headers).tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onSuccess(int code, JSONObject jsonObject) {
                            super.onSuccess(code, jsonObject);
                            // Without a type argument, the runtime type of the data depends on how
                            // JsonUtils maps a JSON number, and the cast below expects a Double.
                            ServiceResult sr = JsonUtils.fromJson(jsonObject.toString(), ServiceResult.class);
                            if (callback != null){
                                if (sr != null) {
                                    callback.onDoubleValue((Double) sr.getData());
                                } else {
                                    // Only a failed parse gives code 1 here; a result whose
                                    // success flag is false still goes to onDoubleValue.
                                    callback.onCode(1);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (callback != null) {
                                callback.onCode(1);
                            }
                        }
                    });
        } catch (Exception e) {
            Logger2.error("IDynamicCore", "getDynamicInfos error:", e, new Object[0]);
            if (callback != null) {
                callback.onCode(2);
            }
        }
    }
}
