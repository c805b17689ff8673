package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.mediaprocess.VideoFilter;

import java.util.ArrayList;

/**
 * Thin facade over one VideoFilter; every call forwards to it, so watermark and audio settings
 * live in that single filter instance.
 */
public class VideoEffect {
    private VideoFilter mVideoFilter;

    public VideoEffect(Context context) {
        mVideoFilter = new VideoFilter(context);
    }

    public int addWaterMark(String bitmapPath, int x, int y, double widthRatio, double heightRatio) {
        return mVideoFilter.addWaterMark(bitmapPath, x, y, widthRatio, heightRatio);
    }

    public int addGifWaterMark(ArrayList<String> pathList, int x, int y, double widthRatio, double heightRatio, double  interval) {
        return mVideoFilter.addGifWaterMark(pathList, x, y, widthRatio, heightRatio, interval);
    }

    /**
     * Same name as the overload above but takes per-frame intervals, with heightRatio moved last;
     * argument order differs between the two.
     */
    public int addGifWaterMark(ArrayList<String> pathList, int x, int y, double widthRatio, ArrayList<Double> intervalList, double heightRatio) {
        return mVideoFilter.addGifWaterMark(pathList, x, y, widthRatio, intervalList, heightRatio);
    }

    public boolean removeWaterMark(int waterMarkId) {
        return mVideoFilter.removeWaterMark(waterMarkId);
    }

    public void removeAllWaterMarks() {
        mVideoFilter.removeAllWaterMarks();
    }

    public boolean removeGifWaterMark(int gifWaterMarkId) {
        return mVideoFilter.removeGifWaterWork(gifWaterMarkId);
    }

    public void removeAllGifWaterMarks() {
        mVideoFilter.removeAllGifWaterMarks();
    }

    /**
     * Lets VideoExport in this package share the same filter, so effects added here apply to the
     * export.
     */
    protected VideoFilter getVideoFilter() {
        return mVideoFilter;
    }

    public void setMixAudios(MergeAudioInfo mergeAudioInfo) {
        mVideoFilter.setMixAudios(mergeAudioInfo);
    }
}
