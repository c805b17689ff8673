/*
 * Keeps a progress value that only rises and passes it to an optional listener, either on every
 * call or on every mInterval-th call of trackProgress.
 */
package com.zalsaza.mediarecord;

import com.zalsaza.api.videorecord.IVideoRecordListener;

public class ProgressTracker {
    private float finish = 0.0f;

    private int mInterval = 0;
    private IVideoRecordListener mProgressListener;
    /**
     * Static, so the current progress and the call counter are shared by all trackers;
     * initProgress resets the progress but not the counter.
     */
    private static float mCurProgress = 0.0f;
    private static int track_count = 0;

    public ProgressTracker(){

    }
    public ProgressTracker(IVideoRecordListener listener){
        mProgressListener = listener;
    }

    public ProgressTracker(IVideoRecordListener listener,int interval){
        mProgressListener = listener;
        mInterval = interval;
    }

    public void setProgressListener(IVideoRecordListener listener){
        mProgressListener = listener;
    }

    public void setInterval(int interval){
        this.mInterval = interval;
    }

    private float getProgress(){
        return this.mCurProgress/this.finish;
    }

    private float getCurProgress(){
        return this.mCurProgress;
    }

    public void setFinish(float finish){
        this.finish = finish;
    }

    public static void initProgress(){
        mCurProgress = 0.0f;
    }

    /**
     * A lower value leaves the stored maximum unchanged, but the maximum is still reported.
     * Example: with interval 3, only calls that bring the shared counter to 3, 6, 9 notify the
     * listener. An interval of zero or less notifies on every call.
     */
    public void trackProgress(float curProcess){
        if( curProcess > mCurProgress )
        {
            mCurProgress = curProcess;
        }
        if(mProgressListener!=null){
            track_count += 1;
            if( mInterval > 0 ) {
                if (track_count%mInterval == 0) {
                    mProgressListener.onProgress(mCurProgress);
                }
            }else{
                mProgressListener.onProgress(mCurProgress);
            }
        }
    }
}
