/*
 * Loads the members of one group, drops the users in excludedUids, and delivers the rest as
 * selectable user items. It runs in two asynchronous steps through CoreManager. load asks
 * GroupMemberService for the member list, the member success callback asks UserInfoManager for
 * those users' profiles, and the profile success callback builds the results and hands them to
 * deliverResult. Either failure callback hides the loading dialog and shows a toast instead of
 * delivering. Instances are built only from a parcel, which carries groupId, userId and the
 * excluded ids.
 */
package com.alrelix.grouputil.component.action.fetcher;

import android.app.Activity;
import android.os.Parcel;

import com.alrelix.grouputil.component.Result;
import com.alrelix.grouputil.component.items.UserInfoEntryItem;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.bean.GroupMembersInfo;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.user.IUserClient;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class AddManagerDataFetcher extends ResultFetcher {

    private Activity activity;
    private long groupId;
    private long userId;
    private List<Long> excludedUids;
    private LoadingDialog loadingDialog = null;


    /**
     * Results come back later through requestGroupMemberUserGroupListSuc or
     * requestGroupMemberUserGroupListFail, not through this call.
     */
    @Override
    public void load() {
        // loadingDialog is never assigned in this class, so it is only shown when set.
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        // 请求群成员
        CoreManager.getCore(GroupMemberService.class).requestGroupMemberUserGroupList(1, groupId);
    }

    @Override
    public void unload() {

    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupMemberUserGroupListSuc(int groupId, GroupMembersInfo groupMembersInfo) {
        // 到这里已请求到所有的群成员列表, 排除已在列表中的用户:
        List<UserGroup> userGroups = groupMembersInfo.getMembers();


        List<Long> friends = new ArrayList<>();

        if (userGroups != null && userGroups.size() > 0) {
            // Removing through the iterator avoids a ConcurrentModificationException, and it also
            // drops excluded users from the member list held by groupMembersInfo. Example: members
            // 5, 7 and 9 with 7 excluded leave friends as [5, 9].
            Iterator<UserGroup> iterator = userGroups.iterator();

            while (iterator.hasNext()) {
                UserGroup userGroup = iterator.next();
                if (excludedUids.contains(userGroup.getUid())) {
                    iterator.remove();
                }else {
                    friends.add(userGroup.getUid());
                }
            }
        }

        // This request is sent even when the member list is empty or missing, in which case the
        // uid list is empty.
        CoreManager.getCore(UserInfoManager.class).requestUserInfoMapByUidList(1, friends, new LinkedHashMap<Long, UserInfo>());
    }

    @CoreMethod(targetClass = IUserClient.class)
    public void requestUserInfoMapByUidListSuc(int wh, LinkedHashMap<Long, UserInfo> uidUserMap){
        ArrayList<Result> sourceResults = new ArrayList<>();

        // Results follow the map's iteration order, which for a LinkedHashMap is insertion order;
        // each item takes its first letter from the name, with # passed as the fallback.
        for (UserInfo info : uidUserMap.values()) {
            if (info != null){
                sourceResults.add(new Result(new UserInfoEntryItem(info.getUid(),
                        info.getNick(), info.getAvatar(), StringUtils2.getFirstLetter(info.getName(), "#"))));
            }else {
                Logger2.e(this, "find info == null");
            }
        }

        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        // Passes hasMore true, success false, and null categories and titles, which deliverResult
        // replaces with empty containers.
        deliverResult(true, sourceResults, null, null, false);
    }

    @CoreMethod(targetClass = IUserClient.class)
    public void requestUserInfoMapByUidListFail(int wh){
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        ToastUtils.show(activity, "加载失败");
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupMemberUserGroupListFail(int groupId) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        ToastUtils.show(activity, "加载失败。");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Besides writing the fields, this registers the instance with CoreManager; the field order
     * here must match the reads in the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        CoreManager.addClient(this);
        dest.writeLong(groupId);
        dest.writeLong(userId);
        dest.writeArray(excludedUids.toArray());
    }


    private AddManagerDataFetcher(Parcel in){
        groupId = in.readLong();
        userId = in.readLong();
        // Reads the array written by writeArray back as a list, after groupId and userId, in the
        // same order they were written.
        excludedUids = in.readArrayList(AddManagerDataFetcher.class.getClassLoader());
    }

    public static final Creator<AddManagerDataFetcher> CREATOR = new Creator<AddManagerDataFetcher>() {
        @Override
        public AddManagerDataFetcher createFromParcel(Parcel in) {
            return new AddManagerDataFetcher(in);
        }

        @Override
        public AddManagerDataFetcher[] newArray(int size) {
            return new AddManagerDataFetcher[size];
        }
    };

}
