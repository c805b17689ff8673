/*
 * Binds ServiceResult to a list of TrackInfo, giving a concrete type for a result that holds many
 * tracks.
 */
package com.alrelix.grouputil_core.music.bean;

import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.utils.DontProguardClass;

import java.util.List;

@DontProguardClass
public class TrackInfoResult extends ServiceResult<List<TrackInfo>> {
}
