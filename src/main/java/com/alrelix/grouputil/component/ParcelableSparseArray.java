/*
 * A SparseArray of strings that can be written to and read from a Parcel, plus a conversion to a
 * SparseArray holding each value's first character. The parcel format is the size, then an int
 * array of keys, then a string array of values in the same order. CREATOR reads them back in that
 * order.
 */
package com.alrelix.grouputil.component;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class ParcelableSparseArray extends SparseArray<String> implements Parcelable {
    public SparseArray<Character> toCharacterArray() {
        int capacity = size();
        SparseArray<Character> letters = new SparseArray<>(capacity);
        for (int x = 0; x < capacity; x++) {
            // Uses charAt(0), so every value must be non-null and non-empty or this throws.
            letters.put(keyAt(x), valueAt(x).charAt(0));
        }
        return letters;
    }

    public ParcelableSparseArray() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int len = size();
        int[] keys = new int[len];
        String[] values = new String[len];
        for (int x = 0; x < len; x++) {
            keys[x] = keyAt(x);
            values[x] = valueAt(x);
        }
        // The length goes first so that the reader can size its arrays before filling them.
        dest.writeInt(len);
        dest.writeIntArray(keys);
        dest.writeStringArray(values);
    }

    public static Parcelable.Creator<ParcelableSparseArray> CREATOR = new Creator<ParcelableSparseArray>() {
        @Override
        public ParcelableSparseArray createFromParcel(Parcel source) {
            ParcelableSparseArray array = new ParcelableSparseArray();
            int len = source.readInt();
            int[] keys = new int[len];
            String[] values = new String[len];
            source.readIntArray(keys);
            // readIntArray and readStringArray need arrays of the written length, which the
            // leading int supplies.
            source.readStringArray(values);
            for (int x = 0; x < len; x++) {
                // Keys arrive in ascending order because they were written in keyAt order.
                array.put(keys[x], values[x]);
            }
            return array;
        }

        @Override
        public ParcelableSparseArray[] newArray(int size) {
            return new ParcelableSparseArray[size];
        }
    };
}
