/*
 * Fixes the generic service result to a list of NearbyItemInfo, so a nearby response parses as
 * that list.
 */
package com.alrelix.grouputil_core.discovery.entity;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class NearbyResult extends ServiceResult<List<NearbyItemInfo>> {

}
