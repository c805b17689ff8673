/*
 * Typed service reply carrying a SearchInfo, parsed from searchAll and searchMore responses.
 */
package com.alrelix.grouputil_core.search;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class SearchResult extends ServiceResult<SearchInfo> {
}
