/*
 * Delivers the cached friends of targetUid who are not in the list GroupMemberService returns from
 * getManagedGroups for roomId. load registers the instance and requests the cached friend list.
 * onGetCacheFriendListSuc filters that list and calls deliverResult, and unload removes the
 * registration. The only constructor reads from a parcel, so instances come from CREATOR with
 * roomId and targetUid as written.
 */
package com.alrelix.grouputil.component.action.fetcher;

import android.os.Parcel;

import com.alrelix.grouputil.component.Result;
import com.alrelix.grouputil.component.items.UserInfoEntryItem;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.friend.FriendCoreClient;
import com.alrelix.grouputil_core.im.friend.client.IImFriendListCoreClient;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomMemberListFetcher extends ResultFetcher {
    public static final Creator<RoomMemberListFetcher> CREATOR = new Creator<RoomMemberListFetcher>() {
        @Override
        public RoomMemberListFetcher createFromParcel(Parcel in) {
            return new RoomMemberListFetcher(in);
        }

        @Override
        public RoomMemberListFetcher[] newArray(int size) {
            return new RoomMemberListFetcher[size];
        }
    };
    private long roomId;
    private long targetUid;

    @CoreMethod(targetClass = IImFriendListCoreClient.class)
    public void onGetCacheFriendListSuc(List<UserInfo> friendList) {
        // Read synchronously; a null or empty list excludes no one.
        List<UserGroup> userGroups = CoreManager.getCore(GroupMemberService.class).getManagedGroups(roomId);

        HashMap<Long, UserGroup> memberMap = new HashMap<>();
        if (userGroups != null && userGroups.size() > 0) {
            for (UserGroup userGroup : userGroups) {
                memberMap.put(userGroup.getUid(), userGroup);
            }
        }

        ArrayList<Result> sourceResults = new ArrayList<>();

        for (UserInfo userInfo : friendList) {
            // Null friends are logged and skipped.
            if (userInfo == null) {
                Logger2.e(this, "find info == null");
                continue;
            }

            // A friend is kept only when their uid has no entry in memberMap. Example: friends 10
            // and 11 with uid 11 in the list give a single item for 10.
            if (memberMap.get(userInfo.getUid()) == null) {
                sourceResults.add(new Result(new UserInfoEntryItem(userInfo.getUid(),
                        userInfo.getNick(), userInfo.getAvatar(), StringUtils2.getFirstLetter(userInfo.getName(), "#"))));
            }
        }

        // Reports hasMore true and success false; deliverResult fills in empty category and title
        // containers.
        deliverResult(true, sourceResults, null, null, false);
    }

    @Override
    public void load() {
        // Registers this instance so that the answer reaches onGetCacheFriendListSuc.
        CoreManager.addClient(this);
        CoreManager.getCore(FriendCoreClient.class).requestCacheFriendList(targetUid);
    }

    @Override
    public void unload() {
        // Undoes the registration made in load.
        CoreManager.removeClient(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes roomId, then targetUid, matching the read order in the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(roomId);
        dest.writeLong(targetUid);
    }

    private RoomMemberListFetcher(Parcel in){
        roomId = in.readLong();
        targetUid = in.readLong();
    }

}
