/*
 * Concrete ServiceResult subclass whose payload is a single RoomMembersRsp object, fixing the
 * response type.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class RoomMembersApiResult extends ServiceResult<RoomMembersRsp> {
}
