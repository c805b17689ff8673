/*
 * Working replacement for PictureSelector's option builder (com.luck.picture.lib.PictureSelectionModel), not its
 * source: gathers the options and starts PictureSelectorActivity with them.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;

public class PictureSelectionModel {

    private final Activity activity;
    private final Intent intent;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(PictureSelectorActivity.EXTRA_MIME_TYPE, mimeType);
    }

    public PictureSelectionModel theme(int themeStyleId) {
        intent.putExtra(PictureSelectorActivity.EXTRA_THEME, themeStyleId);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MAX, max);
        return this;
    }

    public PictureSelectionModel minSelectNum(int min) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MIN, min);
        return this;
    }

    public PictureSelectionModel imageSpanCount(int spanCount) {
        intent.putExtra(PictureSelectorActivity.EXTRA_SPAN_COUNT, spanCount);
        return this;
    }

    /** PictureConfig.SINGLE returns on the first tap, PictureConfig.MULTIPLE lets several be ticked. */
    public PictureSelectionModel selectionMode(int mode) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MULTIPLE, mode == PictureConfig.MULTIPLE);
        return this;
    }

    /** The library's full-screen preview; this replacement shows the grid only. */
    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    /** Whether the first cell takes a new picture with the camera. */
    public PictureSelectionModel isCamera(boolean enable) {
        intent.putExtra(PictureSelectorActivity.EXTRA_CAMERA, enable);
        return this;
    }

    /** Size in pixels the grid's thumbnails are loaded at. */
    public PictureSelectionModel glideOverride(int width, int height) {
        // Only the larger side is kept, so thumbnails load square. The library passes width and
        // height to Glide separately.
        intent.putExtra(PictureSelectorActivity.EXTRA_THUMB_SIZE, Math.max(width, height));
        return this;
    }

    /** Whether GIF pictures are listed. */
    public PictureSelectionModel isGif(boolean enable) {
        intent.putExtra(PictureSelectorActivity.EXTRA_GIF, enable);
        return this;
    }

    /** The library's click sound; this replacement makes none. */
    public PictureSelectionModel openClickSound(boolean enable) {
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
