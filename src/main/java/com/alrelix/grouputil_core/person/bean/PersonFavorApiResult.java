/*
 * ServiceResult wrapper whose data payload is a PersonFavorResult; it adds no members of its own.
 */
package com.alrelix.grouputil_core.person.bean;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class PersonFavorApiResult extends ServiceResult<PersonFavorResult> {
}
