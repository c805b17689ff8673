/*
 * Contract for the group-message module implemented by GroupMessageCore, covering local storage,
 * sending, sharing, history loads and read marks. Except for createMessage, every method returns
 * void, so results arrive through callbacks or later notifications.
 */
package com.alrelix.grouputil_core.im.group;

import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;

import org.litepal.crud.callback.FindMultiCallback;

public interface IImGroupMessageCore extends CoreModule {

    void postSaveMsg(GroupMessage grpMsg);

    void saveNewMsg(GroupMessage grpMsg);

    void updateMsg(GroupMessage grpMsg);

    void sendMsg(String key, GroupMessage msg);

    void shareMsg(GroupMessage msg, int type);

    void saveReceivedMsgs(List<GroupMessage> list);

    void loadLocalMsgs(int num, long roomId);

    /**
     * A null msg loads the newest messages; otherwise only messages with a smaller msgId are
     * loaded.
     */
    void loadDbHistoryMsgs(String key, long groupId, Message msg, int num);

    void clearGroupMsgs(long roomId);

    void markGroupMsgsRead(long loginUid, long groupId);

    void markGroupMsgsReadAndNotify(long loginUid, long groupId);

    GroupMessage createMessage(long groupId, long uid, long msgId, String content, long lastModify);

    void queryBySeqId(String seqId, FindMultiCallback findMultiCallback);

    void storeMsg(GroupMessage grpMsg);

    void receiveMsgs(List<GroupMessage> messages);

    /**
     * The third argument is passed through to IMessageCore.saveGroupMessage, and the
     * implementation names it updateQuickList.
     */
    void saveMessage(long myUid, GroupMessage message, boolean highPriority);

    void removeGroup(long roomId);
}
