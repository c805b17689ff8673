/*
 * Builds and runs one ffmpeg command that re-encodes a video with x264 and AAC, applying the
 * filter, watermark and audio-mix pieces supplied by an optional VideoFilter. Callers set bitrate
 * or CRF mode, frame rate and comment, then call export, which runs execute on a background
 * executor. filterVideoExport wraps _filterVideoExport2 and turns any exception into false. When
 * the filter holds more GIF entries than mGifMaxCount, _filterVideoExport2 splits them into
 * segments and runs _filterVideoExport once per segment, chaining intermediate files so each pass
 * overlays the next slice of GIFs. Segmenting works by rewriting the inherited mMediaPath and
 * mOutputPath fields between passes, since _filterVideoExport reads one and writes the other.
 */
package com.zalsaza.mediaprocess;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.mediarecord.MediaBase;
import com.zalsaza.mediarecord.utils.MediaUtils;
import com.zalsaza.utils.ExecutorUtils;
import com.zalsaza.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class VideoExport extends MediaBase {
    /**
     * Optional; when null the export is a plain re-encode, scaled down only if the source is
     * longer than 1280 on its long side.
     */
    private VideoFilter mVideoFilter = null;

    public static final String TAG = VideoExport.class.getSimpleName();

    /**
     * Target video bitrate in bits per second; in MODE_BITRATE the same value feeds -b:v, -minrate
     * and -maxrate.
     */
    private long mBitRate;
    /**
     * -1 means unset, in which case no -r option is emitted and ffmpeg keeps the source rate.
     */
    private int mFrameRate;

    private int mCRF;
    private int mMode;
    public final static int MODE_CRF = 0;
    public final static int MODE_BITRATE = 1;

    /**
     * Scratch directory for the looped background-music file; it is deleted at the end of every
     * pass.
     */
    private String BACKGROUND_MUSIC_PATH = null;
    /**
     * Scratch directory for intermediate segment outputs of a multi-pass GIF export; wiped and
     * recreated before the segments run.
     */
    private String FILTER_COMMON_PATH = null;
    private String mComment = null;

    //支持gif表情分段加载，mGifMaxCount为每段gif表情的最大个数
    private int mGifWaterMarkLoopIndex = 1;
    private int mGifWaterMarkLoopCurrentIndex = 0;
    /**
     * _filterVideoExport2 overwrites this with its rebalanced segment size, so the value set
     * through setGifMaxCount can shrink after a segmented export.
     */
    private int mGifMaxCount = 70;
    private Context mContext;

    public VideoExport(Context context) {
        // Defaults: 240000 bit/s in bitrate mode, CRF 27 if CRF mode is chosen, and no frame-rate
        // override.
        mBitRate = 240 * 1000;
        mFrameRate = -1;
        mCRF = 27;
        mMode = MODE_BITRATE;
        setExcuteCmdId(7);
        setProgressId(4000);
        mContext = context;
        // Both scratch paths sit under the disk cache directory and end with a separator so file
        // names can be appended directly.
        BACKGROUND_MUSIC_PATH = FileUtils.getDiskCacheDir(context) + File.separator + "backgroundMusic" + File.separator;
        FILTER_COMMON_PATH = FileUtils.getDiskCacheDir(context) + File.separator + "filterCommon" + File.separator;
    }

    @Override
    public void release() {
        super.release();
    }

    public void setmVideoFilter(VideoFilter mVideoFilter) {
        this.mVideoFilter = mVideoFilter;
    }

    public long getmBitRate() {
        return mBitRate;
    }

    /**
     * Non-positive values are ignored, keeping the previous bitrate.
     */
    public void setmBitRate(int mBitRate) {
        if (mBitRate > 0) {
            this.mBitRate = mBitRate;
        }
    }

    /**
     * 获取帧率
     *
     * @return
     */
    public int getFrameRate() {
        return mFrameRate;
    }

    /**
     * 设置帧率
     *
     * @param frameRate > 0 時设置有效
     */
    public void setFrameRate(int frameRate) {
        if (frameRate > 0) {
            this.mFrameRate = frameRate;
        }
    }

    /**
     * 设置视频的comment信息
     *
     * @param comment
     */
    public void setVideoComment(String comment) {
        mComment = comment;
    }

    /**
     * Called by export on the worker thread; returns whether the final ffmpeg command succeeded.
     */
    protected boolean execute() {
        return filterVideoExport();
    }

    private boolean filterVideoExport() {
        //当前线程优先级-20
        android.os.Process.setThreadPriority(-20);
        boolean ret = false;
        try {
            ret = _filterVideoExport2();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Chooses between a single pass and a segmented multi-pass export based on the number of GIF
     * entries.
     */
    private boolean _filterVideoExport2() {
        //如果gif表情资源个数过多，分段处理
        if (mVideoFilter != null) {
            // Reset on every call so a non-segmented export reports one pass at index 0.
            mGifWaterMarkLoopCurrentIndex = 0;
            mGifWaterMarkLoopIndex = 1;
            if (mVideoFilter.getGifEntryListSize() > mGifMaxCount) {
                boolean ret = false;
                int mGifListSize = mVideoFilter.getGifEntryListSize();
                // Rebalances the segment size so segments are nearly equal: with 150 GIFs and a
                // maximum of 70, 150 % 70 is 10 so isAdd is 1, three segments are needed, and
                // mGifMaxCount becomes 150 / 3 = 50.
                int isAdd = mGifListSize%mGifMaxCount == 0 ? 0 : 1;
                mGifMaxCount =  mGifListSize / (mGifListSize/mGifMaxCount + isAdd);
                String videoPath = mOutputPath;
                FileUtils.deleteDir(FILTER_COMMON_PATH);
                FileUtils.createDir(FILTER_COMMON_PATH);
                // Ceiling division gives the pass count: (150 + 49) / 50 = 3. With 141 entries the
                // size becomes 141 / 3 = 47 and the count (141 + 46) / 47 = 3.
                mGifWaterMarkLoopIndex = (mGifListSize + mGifMaxCount - 1) / mGifMaxCount;
                for (int i = 0; i < mGifWaterMarkLoopIndex; i++) {
                    mGifWaterMarkLoopCurrentIndex = i;
                    // Pass i reads filterExport{i}.mp4 and writes filterExport{i+1}.mp4, so each
                    // pass consumes the previous pass's output.
                    String commonFilterPathStart = FILTER_COMMON_PATH + "filterExport" + i + ".mp4";
                    String commonFilterPathEnd = FILTER_COMMON_PATH + "filterExport" + (i + 1) + ".mp4";

                    // The first pass reads the original mMediaPath, the last pass writes the
                    // caller's output saved in videoPath, and middle passes touch only scratch
                    // files.
                    if (i == 0) {
                        mOutputPath = commonFilterPathEnd;

                    } else if (i < mGifWaterMarkLoopIndex - 1) {
                        mMediaPath = commonFilterPathStart;
                        mOutputPath = commonFilterPathEnd;

                    } else {
                        mMediaPath = commonFilterPathStart;
                        mOutputPath = videoPath;


                    }
                    Log.i("filterVideoExport", "mVideoPath:" + mMediaPath + "mOutputPath:" + mOutputPath);

                    // Each pass overlays GIF entries from start up to end; with 50 per segment
                    // pass 1 covers 50 to 100. Passes below mGifListSize / mGifMaxCount take a
                    // full segment, a pass at that index takes only the remainder.
                    mVideoFilter.mGifWaterMarkLoopStartIndex = mGifMaxCount * i;
                    if (i < (mGifListSize / mGifMaxCount)) {
                        mVideoFilter.mGifWaterMarkLoopEndIndex = mGifMaxCount * (i + 1);

                    }else {
                        mVideoFilter.mGifWaterMarkLoopEndIndex = mGifMaxCount * i + mGifListSize%mGifMaxCount;

                    }
                    Log.i("filterVideoExport", "StartIndex:" + mVideoFilter.mGifWaterMarkLoopStartIndex + " EndIndex:" + mVideoFilter.mGifWaterMarkLoopEndIndex);
                    // Only the last pass's result is returned; earlier results are overwritten.
                    ret = _filterVideoExport();


                }
                return ret;

            } else {
                // A GIF list within the limit is overlaid in one pass covering every entry.
                mVideoFilter.mGifWaterMarkLoopStartIndex = 0;
                mVideoFilter.mGifWaterMarkLoopEndIndex = mVideoFilter.getGifEntryListSize();
                return _filterVideoExport();

            }

        } else {
            return _filterVideoExport();
        }
    }

    /**
     * Builds the ffmpeg command for one pass from the source's MediaInfo and the VideoFilter, runs
     * it, then restores any temporarily replaced music path and clears the music scratch
     * directory.
     */
    private boolean _filterVideoExport() {
        // The output file is created before probing; an unsupported source container deletes it
        // again and fails the pass.
        FileUtils.createFile(mOutputPath);
        String cmdMiddle = "";
        MediaInfo mediaInfo = MediaUtils.getMediaInfo(mMediaPath);
        if (null != mediaInfo) {
            if (!FileUtils.isVideoTypeSupport(mediaInfo.format_name)) {
                FileUtils.deleteDir(mOutputPath);
                return false;
            }
        }

        double videoDuration = 0;
        //导出的音频时间应该与视频一致
        double audioDuration = 0;
        // Without MediaInfo both durations stay 0.
        if (mediaInfo != null) {
            videoDuration = mediaInfo.video_duration;
            audioDuration = videoDuration;
        }

        int scaleV = -1;
        int scaleH = -1;

        // Downscales so the longer side is 1280 and rounds the other up to even: 1920x1080 gives
        // scaleV 1280 and scaleH 720; 1366x768 gives 768*1280/1366 = 719, bumped to 720. scaleV is
        // later used as the scale width.
        if (mediaInfo != null && (mediaInfo.width > mediaInfo.height ? mediaInfo.width : mediaInfo.height) > 1280) {
            if (mediaInfo.width > mediaInfo.height) {
                scaleV = 1280;
                scaleH = (mediaInfo.height * 1280) / mediaInfo.width;
                //处理屏幕输出向x264对齐
                if (scaleH % 2 == 1) {
                    scaleH = scaleH + 1;
                }
            } else {
                scaleH = 1280;
                scaleV = (mediaInfo.width * 1280) / mediaInfo.height;
                //处理屏幕输出向x264对齐
                if (scaleV % 2 == 1) {
                    scaleV = scaleV + 1;
                }
            }
            // For 90 or 270 degree rotation the two dimensions are swapped.
            if (mediaInfo.v_rotate == 90 || mediaInfo.v_rotate == 270) {
                int temp = scaleH;
                scaleH = scaleV;
                scaleV = temp;
            }
        }

        // existAudio stays true both when the source has an audio codec and when MediaInfo is
        // missing.
        boolean existAudio = true;
        //无音频
        if (mediaInfo != null && mediaInfo.audio_codec_name == null) {
            existAudio = false;
            if ( mVideoFilter != null ) {
                if ( scaleV != -1 && scaleH != -1 ) {
                    mVideoFilter.setScaleSize(scaleV, scaleH);
                }
                // The first argument tells the filter whether the source carries its own audio
                // track.
                cmdMiddle = mVideoFilter.getmCmdOutput_Middle(false, true);
            }

        } else {
            if ( mVideoFilter != null ) {
                if ( scaleV != -1 && scaleH != -1 ) {
                    mVideoFilter.setScaleSize(scaleV, scaleH);
                }
                cmdMiddle = mVideoFilter.getmCmdOutput_Middle(true, true);
            }
        }

        if ( mVideoFilter != null ) {
            //如果设置了GIF表情和音乐，导出时长缩短0.1s
            if (mVideoFilter.hasGifWaterMark() && !TextUtils.isEmpty(mVideoFilter.getmBackgroundMusicFilePath())) {
                // The 0.1 s trim applies only when at least 0.1 s remains, so the duration never
                // goes negative.
                if (videoDuration >= 0.1) {
                    videoDuration = videoDuration - 0.1;
                }
            }
        }
        // Base command: overwrite the output and read one quoted input, so paths with spaces work;
        // the filter then appends its audio-mix and head parts.
        String cmdHead = "ffmpeg -y -i " + "\"" + mMediaPath + "\" " ;
        if ( mVideoFilter != null ) {
            cmdHead = cmdHead + mVideoFilter.getMixAudiosCmd(videoDuration,1, false);
        }
        if ( mVideoFilter != null ) {
            cmdHead = cmdHead + mVideoFilter.getmCmdOutput_Head();
        }
        String frameRateCmd = "";
        if (-1 != mFrameRate)
        {
            frameRateCmd = " -r " + mFrameRate ;
        }
        // -an drops all audio from the output.
        if(mVideoFilter!=null && mVideoFilter.isOnlySetVideoVolume()) {
            String muteAudioCmd = " -an ";
            frameRateCmd = frameRateCmd + muteAudioCmd;
        }
        String videoComment = "";
        if (!TextUtils.isEmpty(mComment)) {
            // Double quotes are stripped so the comment cannot close the quoted -metadata argument
            // early.
            videoComment = "-metadata \"comment=" + mComment.replace("\"", "") + "\" ";
        }
        String braAndOut;
        if (mMode == MODE_BITRATE) {
            // Bitrate mode pins the rate by passing mBitRate three times; -t limits the output to
            // videoDuration seconds.
            String modeParams = " -movflags faststart -pix_fmt yuv420p" + frameRateCmd + " -b:v %d " +
                    "-vcodec libx264 -c:a aac -strict -2 -ar 44100 -profile:v high -threads 6 -coder 0" +
                    " -minrate %d -maxrate %d -me_method hex -bf 0 -g 40 -keyint_min 21 -qmin 10 -qmax 30 " +
                    "-subq 5 -weightp 2 -preset ultrafast -x264opts mbtree=1:chroma_me=0 -t %f %s\"%s\"";
            // Locale.US formats %f, so the -t value always uses a decimal point.
            braAndOut = String.format(Locale.US, modeParams, mBitRate, mBitRate, mBitRate, videoDuration, videoComment, mOutputPath);
        } else {
            // CRF mode lets x264 vary the bitrate for a constant quality of mCRF.
            String modeParams = " -movflags faststart -pix_fmt yuv420p" + frameRateCmd + " -vcodec libx264 -preset fast -crf %d -c:a aac -strict -2 -ar 44100 -t %f %s\"%s\"";
            braAndOut = String.format(Locale.US, modeParams, mCRF, videoDuration, videoComment, mOutputPath);
        }

        String cmdFilter = "";
        String originalMusicPath = null;
        // Filter path: taken when the filter produced a middle graph, or when the source has no
        // audio and the graph is empty.
        if ((mVideoFilter != null ) && (!TextUtils.isEmpty(cmdMiddle) || (existAudio == false &&  TextUtils.isEmpty(cmdMiddle)) ) ) {
            //导出视频加背景音频时，需要修改命令，因为当前导出的视频可能有1个也可能有2个音频。
            //向filter中添加背景音频
            if (!TextUtils.isEmpty(mVideoFilter.getmBackgroundMusicFilePath())) {
                if (mediaInfo != null && mediaInfo.audio_codec_name == null) {
                    //如果原视频无音轨，则后加的背景音乐必须用-map指定合成。
                    braAndOut = " -map 1:a -map 0:v " + braAndOut;
                } else {
                    //主视频有音轨，还有一条音轨，那么需要通过[a]合成一条音轨，所以需要-map。
                    braAndOut = " -map \"[a]\" -map 0:v " + braAndOut;
                }
                // When looping is on and the music is shorter than the video, copies are
                // concatenated into one WAV long enough: 25 s of video with 10 s of music gives
                // ceil(2.5) = 3 copies.
                if (mVideoFilter.isBackgroundMusicLoop() && !TextUtils.isEmpty(mVideoFilter.getmBackgroundMusicFilePath())) {
                    MediaInfo m = MediaUtils.getMediaInfo(mVideoFilter.getmBackgroundMusicFilePath());
                    double musicDuration = m.audio_duration;
                    if (musicDuration > 0 && audioDuration > musicDuration) {
                        ArrayList<String> musicPathArray = new ArrayList<>();
                        FileUtils.deleteDir(BACKGROUND_MUSIC_PATH);
                        FileUtils.createDir(BACKGROUND_MUSIC_PATH);
                        for (int i = 0; i < Math.ceil(audioDuration / musicDuration); i++) {
                            musicPathArray.add(mVideoFilter.getmBackgroundMusicFilePath());
                        }
                        VideoUtils videoUtils = new VideoUtils(mContext);
                        FileUtils.createFile(BACKGROUND_MUSIC_PATH + "tempBackgroundMusic.wav");
                        videoUtils.concatAudios(musicPathArray, BACKGROUND_MUSIC_PATH + "tempBackgroundMusic.wav");
                        originalMusicPath = mVideoFilter.getmBackgroundMusicFilePath();
                        // The filter points at the looped WAV only for this command; the original
                        // path is kept in originalMusicPath for restoring afterwards.
                        mVideoFilter.setmBackgroundMusicFilePath(BACKGROUND_MUSIC_PATH + "tempBackgroundMusic.wav");
                    }
                }
                // Rebuilds cmdHead with the filter's head command so the background music enters
                // as an extra input, replacing the mix and head parts appended earlier.
                cmdHead = "ffmpeg -y -i " + "\"" + mMediaPath + "\" " + mVideoFilter.getFilterHeadCmd();
            }

            // -filter_complex is added unless isWaterMarkAndFilterIsNull returns true and the
            // source lacks an audio track.
            if ( mVideoFilter.isWaterMarkAndFilterIsNull() == false || ( mediaInfo != null && mediaInfo.audio_codec_name != null)) {
                cmdFilter = cmdHead + " -filter_complex ";
            }else{
                cmdFilter = cmdHead ;
            }
            if ( TextUtils.isEmpty(cmdMiddle) ) {
                cmdFilter = cmdFilter + braAndOut;

            } else {
                cmdFilter = cmdFilter + "\"" + cmdMiddle + "\"" + braAndOut;

            }
        } else if ( mVideoFilter == null && scaleV != -1 && scaleH != -1 ) {
            // Without a filter, an oversized source gets a plain scale filter to the computed
            // size.
            cmdFilter = cmdHead + " -filter_complex " + " \" scale=" + scaleV + ":" + scaleH + " \"" + braAndOut;
        } else {
            cmdFilter = cmdHead + braAndOut;
        }


        VideoUtils.LOG_DEBUG(TAG, "filterVideoExport FFMPEG_CMD:" + cmdFilter);
        boolean ret = executeCmd( cmdFilter );
        // Restores the caller's music path so later exports do not see the temporary WAV.
        if (originalMusicPath != null) {
            mVideoFilter.setmBackgroundMusicFilePath(originalMusicPath);
        }

        // Runs whether or not the command succeeded, removing the looped music file.
        FileUtils.deleteDir(BACKGROUND_MUSIC_PATH);
        return ret;
    }

    /**
     * @param crf, range:0~51,default:27
     */
    public void setCRF(int crf) {
        // Out-of-range values are ignored rather than clamped.
        if (crf < 0 || crf > 51) {
            return;
        }
        this.mCRF = crf;
    }

    /**
     * @param mode , MODE_CRF or MODE_BITRATE, default:MODE_BITRATE
     */
    public void setMode(int mode) {
        if (mode == MODE_CRF || mode == MODE_BITRATE) {
            this.mMode = mode;
        }
    }

    public void setGifMaxCount(int count) {
        // Counts of 32 or less are ignored.
        if (count > 32) {
            mGifMaxCount = count;
        }
    }

    public void export() {
        // The boolean result of execute is discarded here.
        ExecutorUtils.getBackgroundExecutor(TAG).execute(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }
}
