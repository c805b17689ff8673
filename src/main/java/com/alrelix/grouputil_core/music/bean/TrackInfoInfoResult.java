/*
 * Binds ServiceResult to a single TrackInfo, giving a concrete class for a one-track result.
 */
package com.alrelix.grouputil_core.music.bean;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

@DontProguardClass
public class TrackInfoInfoResult extends ServiceResult<TrackInfo> {
}
