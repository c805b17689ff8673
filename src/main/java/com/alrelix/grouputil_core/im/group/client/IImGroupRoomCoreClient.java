/*
 * Callback interface extending ICoreClient with one method that receives a list of Room objects.
 */
package com.alrelix.grouputil_core.im.group.client;

import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

public interface IImGroupRoomCoreClient extends ICoreClient {

    void onQueryRoomsSuc(List<Room> roomList);

}
