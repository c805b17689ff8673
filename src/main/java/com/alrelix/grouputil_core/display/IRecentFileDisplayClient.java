/*
 * Listener contract for the recent-file lookups. For both two-person and group chats it has a
 * success method that receives the found messages and a failure method that receives a message.
 */
package com.alrelix.grouputil_core.display;

import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

public interface IRecentFileDisplayClient extends ICoreClient {
    void onGetSingleFilesSuc(List<SingleMessage> singleMessages);

    void onGetSingleFilesFail(String msg);

    void onGetGroupFilesSuc(List<GroupMessage> groupMessages);

    void onGetGroupFilesFail(String msg);
}
