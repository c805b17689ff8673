/*
 * Wraps an IEntryItem with the selected, enabled and checked flags the selection UI toggles, and
 * exposes it to the local search as a SearchItem. Title, pinyin, logo and search indexes are
 * delegated to the wrapped entry. Equality and the search token both come from the entry's id.
 * Only checked, enabled and the entry are parceled.
 */
package com.alrelix.grouputil.component;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.alrelix.grouputil_core.search.local.SearchItem;

import java.util.Collection;

public class Result<T extends IEntryItem> implements Parcelable, SearchItem {
    /**
     * Not written to the Parcel, so a restored Result always starts unselected.
     */
    public boolean selected;
    public boolean enabled = true;
    public boolean checked;

    protected T entry;


    public Result(T entry) {
        this.entry = entry;
    }

    public Collection<IEntryItem.SearchIndex> getSearchIndexes() {
        return entry.getSearchIndexes();
    }

    public T getEntry() {
        return entry;
    }

    public void applyLogo(Context context, ImageView into) {
        entry.applyLogo(context, into);
    }

    public String getTitle() {
        // A null entry yields an empty title instead of throwing; getSearchIndexes and applyLogo
        // have no such guard.
        return entry != null ? entry.getTitle() : "";
    }

    public String getPinyin() {
        return entry != null ? entry.getPinyin() : "";
    }

    //////////////////////////////////////////////////////////// Parcelable ////////////////////////////////////////////////////////////

    protected Result(Parcel in) {
        checked = in.readByte() != 0;
        enabled = in.readByte() != 0;
        // Read with Result's class loader, so the entry's class must be loadable by it.
        entry = in.readParcelable(Result.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor: checked, enabled, then entry.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeParcelable(entry, flags);
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (entry != null && o != null
                && o instanceof Result && ((Result) o).entry != null) {
            // Two Results whose entries share an id are equal even if their flags differ, which is
            // how IconAdapter's indexOf finds an item.
            return entry.getId() == ((Result) o).entry.getId();
        }
        return false;
    }

    @Override
    public int token() {
        // Narrows the long id to int, so an id outside int range can share a token with another;
        // for example, 2^32 + 5 gives 5.
        return (int) entry.getId();
    }
}
