package com.zalsaza.mediaprocess;

import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.mediarecord.MediaBase;
import com.zalsaza.mediarecord.utils.MediaUtils;
import com.zalsaza.statistics.videoeffect.HiidoStatistics;
import com.zalsaza.utils.ExecutorUtils;

/**
 * The software path of an effect job: runs the effect's ffmpeg command and records its
 * statistics.
 */
public class VideoEffect extends MediaBase {
    public static final String TAG = VideoEffect.class.getSimpleName();

    private HiidoStatistics mHiidoStatistics = null;

    public VideoEffect() {
        setExcuteCmdId(5);
        setProgressId(3000);
    }

    public void setOutputPath(String outputPath) {
        mOutputPath = outputPath;
    }

    public void setHiidoStatistics(HiidoStatistics hiidoStatistics) {
        mHiidoStatistics = hiidoStatistics;
    }

    public void setEffectListener(IMediaListener listener) {
        setMediaListener(listener);
    }

    /**
     * Records the effect's material video in the statistics.
     */
    public void setMaterialVideoInfo(String name, String videoPath) {
        mMediaPath = videoPath;
        MediaInfo info = MediaUtils.getMediaInfo(videoPath);
        if (mHiidoStatistics != null && info != null) {
            mHiidoStatistics.saveMaterial(name, (long) info.duration, info.total_frame, info.frame_rate, info.bit_rate,
                    info.width + "*" + info.height);
        }
    }

    /**
     * Runs the command on a background thread, then records the cost and the output in the
     * statistics and reports them.
     */
    public void executeAsyn(final String cmd) {
        ExecutorUtils.getBackgroundExecutor(TAG).execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                boolean ok = cmd != null && executeCmd(cmd);
                if (mHiidoStatistics != null) {
                    long now = System.currentTimeMillis();
                    long total = HiidoStatistics.startTime > 0 ? now - HiidoStatistics.startTime : now - start;
                    mHiidoStatistics.saveCostTimes(total, now - start, -1, -1);
                    MediaInfo info = ok ? MediaUtils.getMediaInfo(mOutputPath) : null;
                    mHiidoStatistics.saveOutputResult(ok ? HiidoStatistics.ExcuteResult.Success.value() : HiidoStatistics.ExcuteResult.Failed.value(),
                            info != null ? (long) info.duration : 0, info != null ? info.size : 0,
                            info != null ? info.frame_rate : 0, info != null ? info.bit_rate : 0,
                            info != null ? info.total_frame : 0, info != null ? info.width + "*" + info.height : null);
                    mHiidoStatistics.reportStatisticContent();
                }
            }
        });
    }
}
