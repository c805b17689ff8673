/*
 * Empty room-video module that takes all of its behaviour from BaseCoreClient.
 */
package com.alrelix.grouputil_core.videoroom;

import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;

public class RoomVideoCoreImpl extends BaseCoreClient implements RoomVideoCore {

}
