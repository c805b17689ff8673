/*
 * Typed service response whose payload is a RoomVideoInfo; it adds nothing to ServiceResult.
 */
package com.alrelix.grouputil_core.videoroom.bean;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class RoomVideoInfoResult extends ServiceResult<RoomVideoInfo> {

}
