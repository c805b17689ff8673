/*
 * Marker interface for the room-video module that adds no members to CoreModule.
 */
package com.alrelix.grouputil_core.videoroom;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface RoomVideoCore extends CoreModule {

}
