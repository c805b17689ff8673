/*
 * Concrete ServiceResult subtype fixing its type parameter to AddBuddy, with no members of its
 * own.
 */
package com.alrelix.grouputil_core.im.model;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class AddBuddyServiceResult extends ServiceResult<AddBuddy> {
}
