/*
 * Concrete ServiceResult subclass whose payload is a List of SingleMessage beans, fixing the
 * generic type for this response.
 */
package com.alrelix.grouputil_core.im.api;

import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class SingleMessageResult extends ServiceResult<List<SingleMessage>> {
}
