/*
 * A list entry with an id, display title, logo URL, numeric type and pinyin, exposed through
 * IEntryItem. It draws its logo as a circular image into an ImageView and offers its title as its
 * single search index. All five fields round-trip through a Parcel, and equality is decided by id
 * alone.
 */
package com.alrelix.grouputil.component;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DontProguardClass;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.Collection;
import java.util.HashSet;

@DontProguardClass
public class BaseEntryItem implements IEntryItem {

    public static final String OTHER_SECTION_STR = "#";
    public static final String TOP_SECTION_STR = "↑";
    private long mId;
    private String title;
    private String mLogoUrl;
    /**
     * Stays 0 when the four-argument constructor is used.
     */
    private int type = 0;
    private String pinyin;

    public BaseEntryItem(long id, String entityName, String logoUrl, String pinyin) {
        mId = id;
        title = entityName;
        mLogoUrl = logoUrl;
        this.pinyin = pinyin;

    }

    public BaseEntryItem(long id, String entityName, String logoUrl, int type, String pinyin) {
        mId = id;
        title = entityName;
        mLogoUrl = logoUrl;
        this.type = type;
        this.pinyin = pinyin;

    }


    /**
     * @return name
     */
    @Override
    public String getTitle() {
        return title;
    }


    @Override
    public long getId() {
        return mId;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }


    @Override
    public void applyLogo(Context context, ImageView mLogoView) {
        // A null view makes the call do nothing. A null context logs an error and returns before
        // any image is loaded.
        if (mLogoView != null) {
            if (type == 1) {

            }
            if (context == null) {
                Logger2.error("BaseEntryItem", "mContext is null");
                return;
            }
            Logger2.info("BaseEntryItem", "mContext is not null");
            // With an empty logo URL the default_head drawable is shown as a circle. Otherwise the
            // URL is loaded as a circle, with default_head passed along as the last argument.
            if (StringUtils.isEmpty(mLogoUrl)) {
                ImageLoader.loadCircleResource(context, R.drawable.default_head, mLogoView);
                return;
            }
            ImageLoader.loadCircleImage(context, mLogoUrl, mLogoView, R.drawable.default_head);
        }

    }

    public int getType() {
        return type;
    }


    @Override
    public String getPinyin() {
        return pinyin;
    }

    @Override
    public Collection<IEntryItem.SearchIndex> getSearchIndexes() {
        // Builds a new set on each call, holding one index made from the title. The pinyin is not
        // added here.
        Collection<IEntryItem.SearchIndex> searchIndexes = new HashSet<>();
        searchIndexes.add(new IEntryItem.SearchIndex(this.title));
        return searchIndexes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, title, logo URL, type, pinyin) must match the read order in the
        // Parcel constructor exactly.
        dest.writeLong(this.mId);
        dest.writeString(this.title);
        dest.writeString(this.mLogoUrl);
        dest.writeInt(this.type);
        dest.writeString(this.pinyin);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (obj instanceof BaseEntryItem) {
            // Two entries with the same id are equal even if their title, logo or type differ.
            return this.mId == ((BaseEntryItem) obj).getId();
        }
        return false;
    }

    protected BaseEntryItem(Parcel in) {
        this.mId = in.readLong();
        this.title = in.readString();
        this.mLogoUrl = in.readString();
        this.type = in.readInt();
        this.pinyin = in.readString();
    }

    /**
     * Rebuilds an entry from a Parcel written by writeToParcel. newArray supplies typed arrays for
     * Parcel array reads.
     */
    public static final Parcelable.Creator<BaseEntryItem> CREATOR = new Parcelable.Creator<BaseEntryItem>() {
        @Override
        public BaseEntryItem createFromParcel(Parcel source) {
            return new BaseEntryItem(source);
        }

        @Override
        public BaseEntryItem[] newArray(int size) {
            return new BaseEntryItem[size];
        }
    };


}
