/*
 * Typed ServiceResult whose payload is a list of ResponseMessageBean items.
 */
package com.alrelix.grouputil_core.group.bean;

import com.alrelix.grouputil_framework.http.ServiceResult;

import java.util.List;

public class GroupMessageIntervalApi extends ServiceResult<List<ResponseMessageBean>> {
}
