/*
 * Loads the friend list of the signed-in account and delivers it as user items sorted by first
 * letter, with # entries last. setCallback registers the instance with CoreManager, and load sends
 * the request. onFriendListSuc builds and sorts the items, and unload removes the registration.
 * Nothing is parcelled, so a copy rebuilt by CREATOR is a fresh instance that looks up
 * AccountStore again.
 */
package com.alrelix.grouputil.component.action.fetcher;

import android.os.Parcel;

import com.alrelix.grouputil.component.Result;
import com.alrelix.grouputil.component.items.UserInfoEntryItem;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.im.friend.FriendCoreClient;
import com.alrelix.grouputil_core.im.friend.client.IImFriendListCoreClient;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * my friends
 *
 */
public class MyFriendsFetcher extends ResultFetcher {
	/**
	 * Looked up once at construction; load checks it for null before use.
	 */
	private AccountStore userAuth= CoreManager.getCore(AccountStore.class);

	private final Object lock=new Object();
	public MyFriendsFetcher() {
	}

    /**
     * When no account uid above zero is present, nothing is requested and no result is delivered.
     */
    @Override
    public void load() {
        // 获取好友列表
        if (userAuth!=null&&userAuth.getAccountUid()>0){
            // 存在已登录的用户时，请求其好友列表
            long accountUid = userAuth.getAccountUid();
            CoreManager.getCore(FriendCoreClient.class).requestFriendList(accountUid);
        }
    }

    @Override
    public void setCallback(ResultCallback callback) {
        super.setCallback(callback);
        CoreManager.addClient(this);
    }

    @Override
    public void unload() {
        CoreManager.removeClient(this);
    }

	@Override
	public int describeContents() {
		return 0;
	}
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Letters are ordered with String.compareTo, so the order is case-sensitive. Example: a, #, b
     * sorts to a, b, #.
     */
    final Comparator<Result> nameComparator= new Comparator<Result>() {
        @Override
        public int compare(Result o1, Result o2) {
            return compareResults(o1, o2);
        }

        // A null side counts as equal. "#" sorts after every letter. Two "#" entries compare
        // as equal.
        public int compareResults(Result left, Result right) {
            if (left == null || right == null)
                return 0;

            if ( left.getPinyin().equals( "#" ))
                return right.getPinyin().equals( "#" ) ? 0 : 1;
            else if ( right.getPinyin().equals( "#" ))
                return -1;
            return left.getPinyin().compareTo( right.getPinyin() );
        }

    };

    @CoreMethod(targetClass = IImFriendListCoreClient.class)
    public void onFriendListSuc(String tag, List<UserInfo> userInfos) {
        ArrayList<Result> sourceResults = new ArrayList<>();
        // Each friend becomes one item, with # as the fallback first letter passed to
        // StringUtils2.
        for (UserInfo userInfo : userInfos) {
            sourceResults.add(new Result(new UserInfoEntryItem(userInfo.getUid(),
                    userInfo.getNick(), userInfo.getAvatar(), StringUtils2.getFirstLetter(userInfo.getName(), "#"))));
        }
        // Lists of zero or one item are already in order, so they skip the sort.
        if (sourceResults.size() > 1) {
            Collections.sort(sourceResults, nameComparator);
        }
        // Delivered with hasMore true and success false.
        deliverResult(true, sourceResults, null, null, false);
    }

    public static final Creator<MyFriendsFetcher> CREATOR = new Creator<MyFriendsFetcher>() {
        @Override
        public MyFriendsFetcher createFromParcel(Parcel in) {
            return new MyFriendsFetcher();
        }

        @Override
        public MyFriendsFetcher[] newArray(int size) {
            return new MyFriendsFetcher[size];
        }
    };
}
