/*
 * Copies an already-compressed audio track straight into the shared QueuedMuxer without decoding
 * or re-encoding. init() prepares the source. When the effect parameters list videos, their audio
 * is first mixed with the music into a cache file that becomes the source. It then registers the
 * track format with the muxer, sizes a reusable direct buffer and selects the track. start() runs
 * a loop on a named background executor that reads each sample and writes it to the muxer. At the
 * end it writes an empty end-of-stream sample, stops the muxer for this sample type and releases
 * everything. stop() clears a flag that the loop checks before each sample.
 */
package com.zalsaza.mediaedit.mediacodec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.mediaedit.config.EffectParam;
import com.zalsaza.mediaedit.utils.MediaExtractorUtils;
import com.zalsaza.mediaprocess.MediaMerge;
import com.zalsaza.utils.ExecutorUtils;
import com.zalsaza.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@TargetApi(16)
public class PassThroughTrackTranscoder implements TrackTranscoder {

    /**
     * Static, so every instance shares it and the most recent constructor's name is the one used
     * for the executor.
     */
    private static String mThreadName;
    private final MediaExtractor mExtractor;
    private final QueuedMuxer mMuxer;
    private final QueuedMuxer.SampleType mSampleType;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private MediaFormat mActualOutputFormat;
    private int mTrackIndex;
    private boolean mIsEOS;
    private ByteBuffer mBuffer;
    private long mWrittenPresentationTimeUs;
    private int mBufferSize;
    private IMediaListener mMediaListener = null;
    private String mTempAudioPath = null;

    /**
     * Read by the background loop before each sample; stop() sets it false.
     */
    private boolean mIsRunning = true;
    private EffectParam mEffectParam;

    public PassThroughTrackTranscoder(String threadName, EffectParam param, QueuedMuxer muxer, QueuedMuxer.SampleType sampleType) {
        mThreadName = threadName;
        mEffectParam = param;
        mMuxer = muxer;
        mSampleType = sampleType;
        mExtractor = new MediaExtractor();
    }

    /**
     * Builds three parallel lists, one entry per video: its path, a weight and a start time in
     * milliseconds. Only the first audio parameter entry of each video is used, and the music is
     * passed with weight 1.0.
     */
    private void audiosMix(String temppath) {

        MediaMerge merge = new MediaMerge();
        List<String> inputlist = new ArrayList<>();
        List<Float> audioWeightList = new ArrayList<>();

        List<Integer> timeList = new ArrayList<>();

        // Weights are scaled by the number of videos plus one. With 2 videos and volume 0.5, the
        // weight is 0.5 × 3 = 1.5.
        int totalWeight = mEffectParam.videoParamList.size() + 1;


        for (int i = 0; i < mEffectParam.videoParamList.size(); i++) {
            inputlist.add(mEffectParam.videoParamList.get(i).path);
            audioWeightList.add(new Float(mEffectParam.videoParamList.get(i).audioParamsList.get(0).volume * totalWeight));

            // Seconds are converted to milliseconds and truncated by the cast, so 1.2507 s becomes
            // 1250.
            int startTime = (int) (mEffectParam.videoParamList.get(i).audioParamsList.get(0).startTime * 1000.0f);

            timeList.add(new Integer(startTime));
        }

        merge.merge(mEffectParam.musicPath, 1.0f, inputlist, audioWeightList, timeList, temppath);

    }

    @Override
    public void init() {
        initExtractor();
    }

    @Override
    public MediaFormat getDeterminedFormat() {
        return mActualOutputFormat;
    }

    /**
     * Sets the extractor's data source (first mixing in the videos' audio if
     * there are any), registers the output format with the muxer and selects
     * the audio track.
     */

    public void initExtractor() {


        // The music file is the source unless at least one video entry exists, in which case the
        // mixed file replaces it.
        String audiopath = mEffectParam.musicPath;
        if (mEffectParam.videoParamList != null && mEffectParam.videoParamList.size() > 0) {
            // A fixed name in the app cache directory; release() deletes it afterwards.
            mTempAudioPath = FileUtils.getAppDiskCacheDir(null) + File.separator + "audiotemp.m4a";
            audiosMix(mTempAudioPath);
            audiopath = mTempAudioPath;
        }

        try {
            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(new File(audiopath), ParcelFileDescriptor.MODE_READ_ONLY);
            try {
                mExtractor.setDataSource(parcelFileDescriptor.getFileDescriptor());
            } finally {
                // The descriptor can be closed once setDataSource returns, because the extractor
                // no longer needs it.
                parcelFileDescriptor.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mTrackIndex = MediaExtractorUtils.getFirstAudioTrack(mExtractor);
        // The source track's own format is what the muxer receives, since samples are passed
        // through unchanged.
        mActualOutputFormat = mExtractor.getTrackFormat(mTrackIndex);

        // Registered before any sample is written, because the copy loop starts writing as soon as
        // start() runs.
        mMuxer.setOutputFormat(mSampleType, mActualOutputFormat);
        // Falls back to 64 × 1024 = 65536 bytes when the format has no max input size and
        // getInteger throws.
        mBufferSize = 64 * 1024;
        try {
            int muxerInputBufferSize = mActualOutputFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            mBufferSize = muxerInputBufferSize;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One direct buffer is reused for every sample, so it must hold the largest sample the
        // track declares.
        mBuffer = ByteBuffer.allocateDirect(mBufferSize).order(ByteOrder.nativeOrder());
        mExtractor.selectTrack(mTrackIndex);
    }

    /**
     * Copies the audio samples straight to the muxer on a background thread
     * until the end of the stream or until stopped.
     */
    @Override
    public void start() {

        ExecutorUtils.getBackgroundExecutor(mThreadName).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs until end of stream, until stop() is called, or until an exception
                    // breaks out.
                    while (mIsRunning && !mIsEOS) {
                        int trackIndex = mExtractor.getSampleTrackIndex();
                        if (trackIndex >= 0) {
                            if (trackIndex != mTrackIndex) {
                                continue;
                            }

                            // Resets position and limit so readSampleData fills the buffer from
                            // offset 0.
                            mBuffer.clear();
                            int sampleSize = mExtractor.readSampleData(mBuffer, 0);
                            final boolean isKeyFrame = (mExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
                            // Offset 0 and the byte count match where readSampleData wrote; the
                            // sync flag maps to the key-frame flag.
                            mBufferInfo.set(0, sampleSize, mExtractor.getSampleTime(), isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                            mMuxer.writeSampleData(mSampleType, mBuffer, mBufferInfo);
                            // Exposes progress as the timestamp, in microseconds, of the last
                            // sample written.
                            mWrittenPresentationTimeUs = mBufferInfo.presentationTimeUs;

                            mExtractor.advance();
                        } else {
                            // End of stream: hand the muxer an empty EOS sample.
                            mBuffer.clear();
                            // Size 0 and time 0 with only the end-of-stream flag, so the muxer
                            // sees the end rather than data.
                            mBufferInfo.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            mMuxer.writeSampleData(mSampleType, mBuffer, mBufferInfo);
                            mIsEOS = true;
                            break;
                        }

                    }

                    Log.e("Audio", "Audio Encoder:" + isFinished());

                    // The muxer is stopped for this type only after end of stream, not when the
                    // loop ended through stop().
                    if (isFinished()) {
                        mMuxer.stop(mSampleType);
                    }
                } catch (Exception e) {
                    if (mMediaListener != null) {
                        // Errors reach the listener only as their string form, and only if a
                        // listener was set.
                        mMediaListener.onError(e.toString());
                    }
                    e.printStackTrace();

                } finally {
                    // Whichever way the loop ends, the extractor is released and any mixed file is
                    // deleted on the worker thread.
                    release();
                }
            }
        });
    }

    @Override
    public long getWrittenPresentationTimeUs() {
        return mWrittenPresentationTimeUs;
    }

    @Override
    public boolean isFinished() {
        return mIsEOS;
    }

    public void setMediaListener(IMediaListener l) {

        this.mMediaListener = l;
    }

    /**
     * Deletes the temporary mix only when init() created one.
     */
    @Override
    public void release() {
        if (mBuffer != null) {
            mBuffer = null;
        }

        mExtractor.release();

        if (mTempAudioPath != null) {
            FileUtils.deleteFileSafely(new File(mTempAudioPath));
        }

    }

    @Override
    public void stop() {
        // Takes effect when the loop next checks its condition, and cleanup then runs on the
        // worker thread.
        mIsRunning = false;
    }

}
