package com.alrelix.grouputil_core.im.friend;

import com.alrelix.grouputil_core.systemmsg.entity.CommSystemMsgInfo;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;

import org.litepal.crud.callback.FindCallback;

/**
 * Friend list of an account: synced from the buddy server into FriendList rows, read back from
 * them, and changed by add and delete requests. Results reach IImFriendListCoreClient,
 * IProfileInfoClient and IDelBuddiesClient.
 */
public interface FriendCoreClient extends CoreModule {

    /**
     * Syncs the friend list of uid from the server, stores it and answers onFriendListSuc with the
     * friends' user infos (onFriendListFail on error).
     */
    void requestFriendList(long uid);

    /**
     * Answers onGetCacheFriendListSuc with the cached user infos of uid's stored friends.
     */
    void requestCacheFriendList(long uid);

    /**
     * Answers onGetCacheFriendNumSuc with the number of uid's stored friends.
     */
    void requestCacheFriendNum(long uid);

    /**
     * Finds the stored FriendList row of uid and friendUid; the callback gets null when they are
     * not friends.
     */
    void queryFriend(long uid, long friendUid, FindCallback callback);

    /**
     * Stores friendUid as a friend of uid.
     */
    void addFriend(long uid, long friendUid);

    /**
     * Asks the server to add friendUid as a friend of uid with a greeting; answers
     * onAddFriendSuc/onAddFriendFail.
     */
    void addFriend(long uid, long friendUid, String msg);

    /**
     * Answers the friend request of info (info's id is the asker) on the server: agree 1 makes
     * the two friends, 0 refuses; answers IAddFriendAnswerClient.onAddFriendAnswerSuc/Fail.
     */
    void answerAddFriend(int agree, CommSystemMsgInfo info);

    /**
     * Deletes the stored row of friendUid from uid's friends.
     */
    void removeFriend(long uid, long friendUid);

    /**
     * Deletes the stored rows of friendUids from uid's friends.
     */
    void removeFriends(long uid, List<Long> friendUids);

    /**
     * Asks the server to delete bids from uid's friends; answers IDelBuddiesClient.
     */
    void requestDelBuddies(long uid, List<Long> bids);
}
