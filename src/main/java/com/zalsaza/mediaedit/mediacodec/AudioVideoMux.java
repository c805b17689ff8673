package com.zalsaza.mediaedit.mediacodec;

import android.annotation.TargetApi;
import android.media.MediaMuxer;
import android.util.Log;

import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.mediaedit.blend.VideoBlendController;
import com.zalsaza.mediaedit.config.EffectParam;
import com.zalsaza.mediarecord.utils.MediaUtils;
import com.zalsaza.statistics.videoeffect.HiidoStatistics;
import com.zalsaza.utils.ExecutorUtils;
import com.zalsaza.utils.FileUtils;

import java.io.IOException;

/**
 * The hardware path of an effect job: the blended video and the music (mixed with the user
 * videos' sound) are written into one MP4 through a QueuedMuxer.
 */
@TargetApi(18)
public class AudioVideoMux {
    private static final String TAG = "AudioVideoMux";
    private static final String AUDIO_THREAD_NAME = "audio_pass_through";

    private final EffectParam mEffectParam;
    private QueuedMuxer mMuxer;
    private VideoBlendController mVideoController;
    private PassThroughTrackTranscoder mAudioTranscoder;
    private IMediaListener mCallback;
    private HiidoStatistics mHiidoStatistics;

    public AudioVideoMux(EffectParam effectParam) {
        mEffectParam = effectParam;
    }

    public void setHiidoStatistics(HiidoStatistics hiidoStatistics) {
        mHiidoStatistics = hiidoStatistics;
    }

    /**
     * The callback may be set before or after init. Here it reaches tracks that already exist, and
     * init passes it to tracks built later.
     */
    public void setCallback(IMediaListener callback) {
        mCallback = callback;
        if (mVideoController != null) {
            mVideoController.setMediaListener(callback);
        }
        if (mAudioTranscoder != null) {
            mAudioTranscoder.setMediaListener(callback);
        }
    }

    /**
     * The music to use; read when the audio track starts.
     */
    public void reSetMusicPath(String path) {
        mEffectParam.musicPath = path;
    }

    /**
     * Opens the output file and builds the video and audio tracks. Without a music file the output
     * has no audio track.
     */
    public void init() {
        // Whether there is audio is decided once, at init. A music path set afterwards cannot add
        // an audio track to an output that started without one.
        boolean hasAudio = FileUtils.checkFile(mEffectParam.musicPath);
        MediaMuxer mediaMuxer;
        try {
            mediaMuxer = new MediaMuxer(mEffectParam.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            // Rethrown unchecked, so a bad output path surfaces as IllegalStateException from
            // init.
            throw new IllegalStateException(e);
        }
        // hasAudio tells the muxer whether to wait for an audio format before starting, and for an
        // audio stop before finishing.
        mMuxer = new QueuedMuxer(mediaMuxer, hasAudio, new QueuedMuxer.Listener() {
            @Override
            public void onDetermineOutputFormat() {
                Log.i(TAG, "output formats determined");
            }

            @Override
            public void onFinished(boolean success) {
                onMuxFinished(success);
            }
        });
        // Both tracks write into the same QueuedMuxer.
        mVideoController = new VideoBlendController(mEffectParam, mMuxer, null, mHiidoStatistics);
        mVideoController.setMediaListener(mCallback);
        if (hasAudio) {
            mAudioTranscoder = new PassThroughTrackTranscoder(AUDIO_THREAD_NAME, mEffectParam, mMuxer, QueuedMuxer.SampleType.AUDIO);
            mAudioTranscoder.setMediaListener(mCallback);
        }
    }

    /**
     * Starts both tracks on background threads. A failure to open the audio ends the job.
     */
    public void start() {
        // Calling start before init does nothing.
        if (mVideoController == null) {
            return;
        }
        mVideoController.start();
        if (mAudioTranscoder != null) {
            final PassThroughTrackTranscoder transcoder = mAudioTranscoder;
            // Opening the music and user videos runs off the caller's thread.
            ExecutorUtils.getBackgroundExecutor(TAG).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        transcoder.init();
                        transcoder.start();
                    } catch (Exception e) {
                        Log.e(TAG, "audio track failed", e);
                        if (mCallback != null) {
                            mCallback.onError(e.toString());
                        }
                        // abort closes the file as failed. Unless it was already finished, this
                        // reaches onMuxFinished, which sends a second onError.
                        stop();
                        mMuxer.abort();
                    }
                }
            });
        }
    }

    public void stop() {
        if (mVideoController != null) {
            mVideoController.stop();
        }
        if (mAudioTranscoder != null) {
            mAudioTranscoder.stop();
        }
    }

    /**
     * Stops the job; an unfinished output file is closed as failed.
     */
    public void release() {
        // abort does nothing to a file that has already finished, so release after a normal end
        // leaves the output intact.
        stop();
        if (mMuxer != null) {
            mMuxer.abort();
        }
    }

    /**
     * Called from inside the QueuedMuxer's synchronized methods, on whichever thread stopped or
     * aborted it.
     */
    private void onMuxFinished(boolean success) {
        if (mHiidoStatistics != null) {
            long totalTime = System.currentTimeMillis() - HiidoStatistics.startTime;
            mHiidoStatistics.saveCostTimes(totalTime, mHiidoStatistics.algorithm_cost_time, -1, -1);
            // Media info is read only for a successful file. On failure every reported value is 0
            // or null.
            MediaInfo info = success ? MediaUtils.getMediaInfo(mEffectParam.outputPath) : null;
            mHiidoStatistics.saveOutputResult(success ? HiidoStatistics.ExcuteResult.Success.value() : HiidoStatistics.ExcuteResult.Failed.value(),
                    info != null ? (long) info.duration : 0, info != null ? info.size : 0, info != null ? info.frame_rate : 0,
                    info != null ? info.bit_rate : 0, info != null ? info.total_frame : 0,
                    info != null ? info.width + "*" + info.height : null);
            mHiidoStatistics.reportStatisticContent();
        }
        if (mCallback != null) {
            if (success) {
                mCallback.onEnd();
            } else {
                mCallback.onError("muxing failed");
            }
        }
    }
}
