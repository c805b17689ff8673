package com.alrelix.grouputil_core.myokhttp.callback;

/**
 * The JSON object callback under the package some callers import; it is
 * {@link com.alrelix.grouputil_core.myokhttp.response.JsonResponseCallback}.
 */
public abstract class JsonResponseCallback extends com.alrelix.grouputil_core.myokhttp.response.JsonResponseCallback {
}
