/*
 * Callback with methods for an int code and an org.json JSONObject.
 */
package com.alrelix.grouputil_core.dynamic.callback;

import org.json.JSONObject;

public interface JsonResultCallback {
    void onCode(int nErrorCode);
    void onJson(JSONObject jsonObject);
}
