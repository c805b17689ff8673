/*
 * Thin front for the mediaprocess class of the same name: paths, a VideoEffect's filter, a
 * listener, export and release are each forwarded unchanged.
 */
package com.zalsaza.api.process;

import android.content.Context;

public class VideoExport {
    private final static String TAG = VideoExport.class.getSimpleName();

    /**
     * Fully qualified because this class shares its simple name.
     */
    private com.zalsaza.mediaprocess.VideoExport mVideoExport = null;

    public VideoExport(Context context) {
        mVideoExport = new com.zalsaza.mediaprocess.VideoExport(context);
    }
    
    public void setPath(String inPath, String outPath) {
        mVideoExport.setPath(inPath, outPath);
    }

    /**
     * Reaches the filter through VideoEffect's protected getter, allowed because both classes
     * share a package.
     */
    public void setVideoEffect(VideoEffect effect) {
        mVideoExport.setmVideoFilter(effect.getVideoFilter());
    }

    public void filterVideoExport() {
        mVideoExport.export();
    }

    public void release() {
        mVideoExport.release();
    }

    public void setMediaListener(IMediaListener listener) {
        mVideoExport.setMediaListener(listener);
    }
}
