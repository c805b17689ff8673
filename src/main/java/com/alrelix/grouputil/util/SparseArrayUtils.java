package com.alrelix.grouputil.util;

import android.util.SparseArray;

import com.alrelix.grouputil_core.file.download.entity.DownloadMission;

public class SparseArrayUtils {

    /**
     * A null input returns a new empty array. With fewer than two entries the same instance comes
     * back; otherwise a new one is built, keyed by position, since a SparseArray keeps its keys sorted.
     */
    public static SparseArray<DownloadMission> reverse(SparseArray<DownloadMission> sparseArray) {
        if (sparseArray == null) {
            sparseArray = new SparseArray<>();
        } else if (sparseArray.size() >= 2) {
            SparseArray<DownloadMission> newSparseArray = new SparseArray<>();
            for (int i = sparseArray.size() - 1; i >= 0; i--) {
                newSparseArray.put(sparseArray.size() - 1 - i, sparseArray.valueAt(i));
            }
            sparseArray = newSparseArray;
        }

        return sparseArray;

    }

}
