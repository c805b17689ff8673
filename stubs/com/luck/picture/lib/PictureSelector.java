/*
 * Working replacement for PictureSelector (com.luck.picture.lib.PictureSelector), not its source; the library is
 * not served. create(activity).openGallery(kind) gives a PictureSelectionModel whose forResult(requestCode)
 * opens PictureSelectorActivity (it picks pictures from MediaStore); the activity's result goes back to the
 * caller's onActivityResult, where obtainMultipleResult(data) gives the picked LocalMedia.
 * Needs the manifest entry <activity android:name="com.luck.picture.lib.PictureSelectorActivity"/>.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    static final String EXTRA_RESULT = "com.luck.picture.lib.extra_result_media";

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * Only pictures are listed whatever the kind, unlike the library, which can list videos too.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The media picked, in the order picked; empty when there is no result. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            Object result = data.getSerializableExtra(EXTRA_RESULT);
            if (result instanceof List) {
                return (List<LocalMedia>) result;
            }
        }
        return new ArrayList<>();
    }
}
