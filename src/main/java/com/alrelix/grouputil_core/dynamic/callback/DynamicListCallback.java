/*
 * Callback with methods for an int code and a DynamicInfo list.
 */
package com.alrelix.grouputil_core.dynamic.callback;

import com.alrelix.grouputil_core.dynamic.entity.DynamicInfo;

import java.util.List;

public interface DynamicListCallback {
    void onCode(int nErrorCode);
    void onDynamicList(List<DynamicInfo> dynamicInfoList);
}
