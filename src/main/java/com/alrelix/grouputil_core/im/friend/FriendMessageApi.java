package com.alrelix.grouputil_core.im.friend;

import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;

import org.litepal.crud.callback.FindCallback;
import org.litepal.crud.callback.FindMultiCallback;

/**
 * Private chat messages: sending, local storage, pulls from the server and read state. Results
 * reach IImFriendCoreClient.
 */
public interface FriendMessageApi extends CoreModule {

    /**
     * Asynchronous LitePal query: the rows arrive in callback, not as a return value. seqId is the
     * key saveOrUpdateMessage matches on.
     */
    void queryMessagesBySeqId(String mSeqId, FindMultiCallback callback);

    /**
     * Updates the row with the message's seqId, or inserts it, and refreshes the conversation.
     */
    void saveOrUpdateMessage(SingleMessage singleMessage);

    /**
     * Tells IImFriendCoreClient.onSendMsgSuc about the message on the main thread.
     */
    void notifySendSuccess(SingleMessage singleMessage);

    /**
     * Shows a new outgoing message (onSendMsgSuc) and stores it.
     */
    void finishSendMessage(SingleMessage singleMessage);

    /**
     * Sends the message under seqId and stores the outcome.
     */
    void sendMessageToServer(String seqId, SingleMessage singleMessage);

    /**
     * Sends a share (type 1 room, 2 group) with a fresh seqId.
     */
    void sendShareMessage(SingleMessage message, int type);

    /**
     * Pulls the messages after msgId for the account sourceId.
     */
    void pullChatMessages(Long sourceId, Long msgId);

    /**
     * The newest received message of the account uid (only id and msgId loaded), or null.
     */
    void queryLatestMessage(long uid, FindCallback callback);

    /**
     * Returns nothing; as with the other results here, the messages reach IImFriendCoreClient.
     */
    void loadChatHistory(int limit, long targetUserId);

    void markMessagesRead(long loginUid, long targetUid);

    /**
     * The two sides of the conversation are passed apart from the account. RecentMessageManager
     * passes the account itself as userA and the friend as userB.
     */
    void markConversationRead(long loginUid, long userA, long userB);

    /**
     * Same argument shape as markConversationRead: the account, then both sides of the
     * conversation.
     */
    void clearChatHistory(long loginUid, long userA, long userB);

    /**
     * A tip message from targetUid to the account (type 65535, read), not saved.
     */
    SingleMessage buildMessage(long targetUid, long msgId, String msgContent, long lastModify);

    /**
     * Stores pushed messages by msgId and refreshes their conversations.
     */
    void receivePushMessages(List<SingleMessage> messages);
}
