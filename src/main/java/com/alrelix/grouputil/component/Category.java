/*
 * Wraps an ICategoryItem with an enabled flag and forwards the item's name and fetcher. When no
 * item is set, it returns an empty name and a null fetcher.
 */
package com.alrelix.grouputil.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrelix.grouputil.component.action.fetcher.ResultFetcher;

public class Category<T extends ICategoryItem> implements Parcelable {
    public boolean enabled = true;
    protected T item;

    protected Category(Parcel in) {
        // enabled is sent as one byte, 1 for true and 0 for false, ahead of the item, and
        // writeToParcel must keep that order.
        this.enabled = in.readByte() != 0;
        // The item is resolved with Category's class loader.
        this.item = in.readParcelable(Category.class.getClassLoader());
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String getName() {
        return item != null ? item.getName() : "";
    }

    public ResultFetcher getFetcher() {
        return item != null ? item.getResultFetcher() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.item, flags);
    }
}
