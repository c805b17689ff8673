/*
 * Module contract for requesting a track's URL by its resId.
 */
package com.alrelix.grouputil_core.music.group_music;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface TrackUrlApi extends CoreModule {
    void getTrackUrl(Long resId);
}
