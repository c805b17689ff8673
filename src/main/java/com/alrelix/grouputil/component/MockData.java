/*
 * A BaseEntryItem subclass that adds only a Parcelable CREATOR, so it can be rebuilt from a Parcel
 * through the BaseEntryItem parcel constructor.
 */
package com.alrelix.grouputil.component;

import android.os.Parcel;
import android.os.Parcelable;

public class MockData extends BaseEntryItem {
    protected MockData(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds MockData instances when a Parcel carrying them is read.
     */
    public static final Parcelable.Creator<MockData> CREATOR = new Parcelable.Creator<MockData>() {
        @Override
        public MockData createFromParcel(Parcel in) {
            return new MockData(in);
        }

        @Override
        public MockData[] newArray(int size) {
            return new MockData[size];
        }
    };
}
