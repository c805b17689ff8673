/*
 * Parcelable entry item for a user, carrying id, name, pinyin and logo through the base class.
 * CREATOR rebuilds instances from a parcel via the protected constructor, and writeToParcel only
 * delegates, so the base class alone defines the parcel format.
 */
package com.alrelix.grouputil.component.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrelix.grouputil.component.BaseEntryItem;

public class UserInfoEntryItem extends BaseEntryItem {
    public static final Parcelable.Creator<UserInfoEntryItem> CREATOR = new Parcelable.Creator<UserInfoEntryItem>() {
        public UserInfoEntryItem createFromParcel(Parcel source) {
            return new UserInfoEntryItem(source);
        }

        @Override
        public UserInfoEntryItem[] newArray(int size) {
            return new UserInfoEntryItem[size];
        }
    };

    public UserInfoEntryItem(long id, String name, String pinyin, String logo) {
        super(id, name, pinyin, logo);
    }

    protected UserInfoEntryItem(Parcel source) {
        super(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
