/*
 * Delivers the cached friends of targetUid who are not yet members of group groupId. setCallback
 * registers the instance with CoreManager, and load requests the cached friend list.
 * onGetCacheFriendListSuc filters that list against the group's current members before calling
 * deliverResult, and unload removes the registration. Only setCallback registers the instance, so
 * it comes before load.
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

public class GroupMemberListFetcher extends ResultFetcher {
    public GroupMemberListFetcher(long groupId, long targetUid) {
        this.groupId = groupId;
        this.targetUid = targetUid;
    }

    private long groupId;
    private long targetUid;


    @CoreMethod(targetClass = IImFriendListCoreClient.class)
    public void onGetCacheFriendListSuc(List<UserInfo> friendList) {
        // The member list is read synchronously from GroupMemberService; a null or empty list
        // means no friend is excluded.
        List<UserGroup> userGroups = CoreManager.getCore(GroupMemberService.class).getUserGroups(groupId);

        HashMap<Long, UserGroup> memberMap = new HashMap<>();
        if (userGroups != null && userGroups.size() > 0) {
            for (UserGroup userGroup : userGroups) {
                memberMap.put(userGroup.getUid(), userGroup);
            }
        }

        ArrayList<Result> sourceResults = new ArrayList<>();

        // Null entries are logged and skipped rather than turned into items.
        for (UserInfo userInfo : friendList) {
            if (userInfo == null) {
                Logger2.e(this, "find info == null");
                continue;
            }

            // A friend is kept only if their uid has no member entry. Example: friends 1, 2 and 3
            // with members 2 and 4 yield items for 1 and 3, in friend-list order.
            if (memberMap.get(userInfo.getUid()) == null) {
                sourceResults.add(new Result(new UserInfoEntryItem(userInfo.getUid(),
                        userInfo.getNick(), userInfo.getAvatar(), StringUtils2.getFirstLetter(userInfo.getName(), "#"))));
            }
        }

        // hasMore is passed as true and success as false; deliverResult turns the null categories
        // and titles into empty containers.
        deliverResult(true, sourceResults, null, null, false);
    }

    @Override
    public void load() {
        CoreManager.getCore(FriendCoreClient.class).requestCacheFriendList(targetUid);
    }

    @Override
    public void unload() {
        CoreManager.removeClient(this);
    }

    @Override
    public void setCallback(ResultCallback callback) {
        super.setCallback(callback);
        CoreManager.addClient(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes groupId, then targetUid, which is the order the parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(groupId);
        dest.writeLong(targetUid);
    }

    private GroupMemberListFetcher(Parcel in){
        groupId = in.readLong();
        targetUid = in.readLong();
    }

    public static final Creator<GroupMemberListFetcher> CREATOR = new Creator<GroupMemberListFetcher>() {
        @Override
        public GroupMemberListFetcher createFromParcel(Parcel in) {
            return new GroupMemberListFetcher(in);
        }

        @Override
        public GroupMemberListFetcher[] newArray(int size) {
            return new GroupMemberListFetcher[size];
        }
    };

}
