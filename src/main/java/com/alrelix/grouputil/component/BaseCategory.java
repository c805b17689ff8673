/*
 * A tab category carrying a name, a numeric id and a ResultFetcher, exposed through ICategoryItem
 * and passed between components as a Parcelable. Its only constructor is the protected Parcel one,
 * so every instance, including those of subclasses, is built from a Parcel. equals and hashCode
 * both use id, name and fetcher, so they stay consistent.
 */
package com.alrelix.grouputil.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrelix.grouputil.component.action.fetcher.ResultFetcher;

/**
 * 选项卡
 */

public class BaseCategory implements ICategoryItem {
    public String name;
    private long id;
    private ResultFetcher fetcher;

    @Override
    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    @Override
    public ResultFetcher getResultFetcher() {
        return fetcher;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only name and then fetcher are written, and the Parcel constructor must read them back
        // in this same order.
        dest.writeString(this.name);
        dest.writeParcelable(this.fetcher, flags);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (obj instanceof BaseCategory) {
            BaseCategory other = (BaseCategory) obj;
            return this.id == other.getId()
                    && (name != null ? name.equals(other.name) : other.name == null)
                    && (fetcher != null ? fetcher.equals(other.fetcher) : other.fetcher == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, then mixes in the
        // other fields with factor 31. For example, id 1 with a null name and a null fetcher gives
        // 31 * (31 * 1) = 961.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (fetcher != null ? fetcher.hashCode() : 0);
        return result;
    }

    protected BaseCategory(Parcel in) {
        this.name = in.readString();
        this.fetcher = in.readParcelable(ResultFetcher.class.getClassLoader());
    }

    public static final Parcelable.Creator<BaseCategory> CREATOR = new Parcelable.Creator<BaseCategory>() {
        @Override
        public BaseCategory createFromParcel(Parcel source) {
            return new BaseCategory(source);
        }

        @Override
        public BaseCategory[] newArray(int size) {
            return new BaseCategory[size];
        }
    };
}
