/*
 * Parcelable title and description pair for one feedback option.
 */
package com.alrelix.grouputil_core.setting;

import android.os.Parcel;
import android.os.Parcelable;

public class SuggestInfo implements Parcelable {
    public String title;
    public String description;

    public SuggestInfo() {

    }

    /**
     * Reads title then description, the order writeToParcel writes them. Changing one side without
     * the other swaps the two fields.
     */
    public SuggestInfo(Parcel in) {
        title = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
    }

    public static final Creator<SuggestInfo> CREATOR = new Creator<SuggestInfo>() {
        @Override
        public SuggestInfo createFromParcel(Parcel in) {
            return new SuggestInfo(in);
        }

        @Override
        public SuggestInfo[] newArray(int size) {
            return new SuggestInfo[size];
        }
    };

    @Override
    public String toString() {
        // Starts with Object's default class-and-hash text, then appends both fields.
        return super.toString() + ", SuggestInfo : [ " +
                " title = " + title +
                ", description = " + description +
                "] ";
    }
}
