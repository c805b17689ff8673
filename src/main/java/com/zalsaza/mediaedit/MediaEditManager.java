/*
 * Runs one media edit job through a single shared instance: it loads an effect config, then
 * renders either through a hardware pipeline (AudioVideoMux) or by handing a command string from
 * the config to VideoEffect. The flag mIsLauchMediacodec, set by setCodecType, decides which path
 * init, excute and setMediaListener use, so choose the codec mode before init and attach the
 * listener after init. Images, texts, videos and music go to the shared ConfigParse. Timing, codec
 * choice, config version and cancellation are recorded in HiidoStatistics. A typical order is
 * createMediaEditManager, setCodecType, init, the setters, setMediaListener, excute, and then
 * cancel or release.
 */
package com.zalsaza.mediaedit;

import android.content.Context;
import android.graphics.Typeface;

import com.zalsaza.api.common.CodecMode;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.mediacodec.MeidacodecConfig;
import com.zalsaza.mediacodec.utils.HwCodecConfig;
import com.zalsaza.mediaedit.config.ConfigParse;
import com.zalsaza.mediaedit.config.EffectParam;
import com.zalsaza.mediaedit.mediacodec.AudioVideoMux;
import com.zalsaza.mediaprocess.VideoEffect;
import com.zalsaza.statistics.videoeffect.HiidoStatistics;
import com.zalsaza.utils.FileUtils;

import java.io.File;

public final class MediaEditManager {
    /**
     * Hardware pipeline. It is rebuilt by each hardware-mode init and stays null until then.
     */
    private AudioVideoMux mAudoVideoMux;
    /**
     * Software path. It is created on the first software-mode init and reused by later ones.
     */
    private VideoEffect mVideoEffect;

    /**
     * True selects the AudioVideoMux path and false the VideoEffect path. The constructor
     * recomputes it through setCodecType(AUTO).
     */
    private boolean mIsLauchMediacodec = true;
    private static MediaEditManager mInstance = null;
    /**
     * Static, and replaced every time the constructor runs, so it always belongs to the current
     * instance.
     */
    private static ConfigParse mConfigParse = null;

    private HiidoStatistics mHiidoStatistics = null;
    private CodecMode mCodecType = CodecMode.AUTO;

    /**
     * mHiidoStatistics must exist before setCodecType runs, because setCodecType writes to it and
     * would throw a NullPointerException if called earlier.
     */
    private MediaEditManager(Context context) {
        mConfigParse = new ConfigParse(context);
        FileUtils.getAppDiskCacheDir(context);
        mHiidoStatistics = new HiidoStatistics(context);
        mHiidoStatistics.checkSharedPreferences();
        MeidacodecConfig.loadConfig(context);

        setCodecType(CodecMode.AUTO);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The context is used
     * only when an instance is actually created.
     */
    public static synchronized MediaEditManager createMediaEditManager(Context context) {
        if (mInstance == null) {
            mInstance = new MediaEditManager(context);
        }

        return mInstance;
    }

    /**
     * configPath is treated as a directory. In hardware mode the effect parameters become a fresh
     * mux, and any previous mux is released first.
     */
    public void init(String configPath, String outputPath) {
        HiidoStatistics.startTime = System.currentTimeMillis();
        String absolutePath = configPath;
        mConfigParse.setOutputPath(outputPath);
        mConfigParse.loadConfig(absolutePath);
        if (mIsLauchMediacodec) {
            createMediaController(mConfigParse.getEffectParam());
            initAudoVideoMux();
        } else {
            if (mVideoEffect == null) {
                mVideoEffect = new VideoEffect();
            }
            mVideoEffect.setOutputPath(outputPath);
            mVideoEffect.setHiidoStatistics(mHiidoStatistics);
            String videoPath = absolutePath + File.separator + ConfigParse.BLACK_VIDEO;
            // If the material video file is absent from the config directory, no material video is
            // set and the command runs without it.
            if (FileUtils.checkPath(videoPath)) {
                mVideoEffect.setMaterialVideoInfo(
                        mConfigParse.getEffectParam().name,
                        absolutePath + File.separator + ConfigParse.BLACK_VIDEO);
            }
        }
        // Recorded after loadConfig so that the version comes from the config just read.
        mHiidoStatistics.saveConfigVersion(mConfigParse.getVersion());
    }

    public void setCodecType(CodecMode type) {
        mCodecType = type;
        switch (mCodecType) {
            case AUTO:
                // 自动模式，是否硬编、硬解的判断
                if (HwCodecConfig.isHw264DecodeEnabled() && HwCodecConfig.isHw264EncodeEnabled())
                    mIsLauchMediacodec = true;
                else
                    mIsLauchMediacodec = false;
                break;
            case MEDIACODEC:
                // 直接使用硬编硬解
                mIsLauchMediacodec = true;
                break;
            case FFMPEG:
                // 直接使用软编软解
                mIsLauchMediacodec = false;
                break;
            default:
                break;

        }
        // Records the resolved flag, not the requested mode.
        mHiidoStatistics.saveCodecType(mIsLauchMediacodec);
    }

    public boolean setImage(String[] images) {
        return mConfigParse.setImage(images);
    }

    public boolean setText(String[] texts, Typeface[] typefaces) {
        return mConfigParse.setText(texts, typefaces);
    }

    public boolean setVideo(String[] videos) {
        return mConfigParse.setVideoPath(videos);
    }

    public boolean setMusicPath(String audioPath) {
        // Updates an already-built mux as well. Before init, only the config receives the path.
        // The return value comes from the config alone.
        if (mAudoVideoMux != null)
            mAudoVideoMux.reSetMusicPath(audioPath);

        return mConfigParse.setMusicPath(audioPath);
    }

    public int getImageCount() {
        return mConfigParse.getImageCount();
    }

    public int getVideoCount() {
        return mConfigParse.getVideoCount();
    }

    public int getTextCount() {
        return mConfigParse.getTextCount();
    }

    private void initAudoVideoMux() {
        if (mAudoVideoMux != null)
            mAudoVideoMux.init();
    }

    /**
     * Does nothing before init, because the object for the selected path is still null. The
     * software command is read from the config at call time.
     */
    public void excute() {
        if (mIsLauchMediacodec) {
            if (mAudoVideoMux != null)
                mAudoVideoMux.start();
        } else {
            if (mVideoEffect != null) {
                mVideoEffect.executeAsyn(mConfigParse.getFFmpegCmd());
            }
        }

    }

    /**
     * Stops both paths whatever the current mode is, then marks the statistics result as
     * cancelled.
     */
    public void cancel() {
        if (mAudoVideoMux != null) {
            mAudoVideoMux.stop();
        }
        if (mVideoEffect != null) {
            mVideoEffect.cancel();
        }
        mHiidoStatistics.excute_result = HiidoStatistics.ExcuteResult.Cancel.value();
    }

    /**
     * Cancels first so running work stops before the mux is freed. Clearing mInstance makes the
     * next createMediaEditManager build a new instance.
     */
    public void release() {
        cancel();
        if (mAudoVideoMux != null) {
            mAudoVideoMux.release();
            mAudoVideoMux = null;
        }

        mConfigParse.clear();
        mInstance = null;
    }

    public void setMediaListener(IMediaListener callback) {
        if (mIsLauchMediacodec) {
            if (mAudoVideoMux != null)
                mAudoVideoMux.setCallback(callback);
        } else {
            if (mVideoEffect != null) {
                mVideoEffect.setEffectListener(callback);
            }
        }
    }

    private void createMediaController(EffectParam eff) {
        if (mAudoVideoMux != null) {
            mAudoVideoMux.release();
        }
        mAudoVideoMux = new AudioVideoMux(eff);
        mAudoVideoMux.setHiidoStatistics(mHiidoStatistics);
    }

    public boolean isHardware() {
        return mIsLauchMediacodec;
    }
}
