/*
 * Wraps one VideoFilter built from the given context and forwards each watermark, GIF watermark
 * and audio-mix call to it unchanged, returning whatever the filter returns. The filter is exposed
 * only through a protected getter, which VideoExport in this package uses to attach these settings
 * to an export.
 */
package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.mediaprocess.VideoFilter;

import java.util.ArrayList;

public class VideoEffect {
    /**
     * Created once in the constructor and never reassigned, so every call on this wrapper acts on
     * the same filter.
     */
    private VideoFilter mVideoFilter;

    public VideoEffect(Context context) {
        mVideoFilter = new VideoFilter(context);
    }

    public int addWaterMark(String bitmapPath, int x, int y, double startTime, double endTime) {
        return mVideoFilter.addWaterMark(bitmapPath, x, y, startTime, endTime);
    }

    public int addGifWaterMark(ArrayList<String> pathList, int x, int y, double startTime, double intervalTime, double  duration) {
        return mVideoFilter.addGifWaterMark(pathList, x, y, startTime, intervalTime, duration);
    }

    /**
     * Same name as the overload above but takes one interval per GIF of the sequence.
     */
    public int addGifWaterMark(ArrayList<String> pathList, int x, int y, double startTime, ArrayList<Double> intervalList, double duration) {
        return mVideoFilter.addGifWaterMark(pathList, x, y, startTime, intervalList, duration);
    }

    public boolean removeWaterMark(int waterMarkId) {
        return mVideoFilter.removeWaterMark(waterMarkId);
    }

    public void removeAllWaterMarks() {
        mVideoFilter.removeAllWaterMarks();
    }

    public boolean removeGifWaterMark(int gifWaterMarkId) {
        return mVideoFilter.removeGifWaterMark(gifWaterMarkId);
    }

    public void removeAllGifWaterMarks() {
        mVideoFilter.removeAllGifWaterMarks();
    }

    /**
     * Protected, so only this package and subclasses can reach it; VideoExport.setVideoEffect
     * hands the returned filter to its exporter.
     */
    protected VideoFilter getVideoFilter() {
        return mVideoFilter;
    }

    public void setMixAudios(MergeAudioInfo mergeAudioInfo) {
        mVideoFilter.setMixAudios(mergeAudioInfo);
    }
}
