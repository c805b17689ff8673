/*
 * Concrete ServiceResult subclass whose payload is a single BatchRoomInfo object.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class BatchRoomApiResult extends ServiceResult<BatchRoomInfo> {

}
