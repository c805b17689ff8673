/*
 * Typed service reply whose data is the hot keyword list parsed in SearchPresenterImpl.
 */
package com.alrelix.grouputil_core.search;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class HotSearchResult extends ServiceResult<List<String>> {

}
