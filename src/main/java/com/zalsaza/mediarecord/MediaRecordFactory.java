/*
 * Chooses the encoder backend for recording. newMediaRecordPolicy reads the static codec mode,
 * which is AUTO until setCodecMode changes it, and returns a MediaCodec-based or FFmpeg-based
 * policy. It also stores the choice in a flag that isHWCodec reports and in HiidoStatistics.
 */
package com.zalsaza.mediarecord;

import com.zalsaza.api.common.CodecMode;
import com.zalsaza.mediacodec.utils.HwCodecConfig;
import com.zalsaza.mediarecord.ffmpeg.FFmpegMediaRecordPolicy;
import com.zalsaza.mediarecord.mediacodec.MediacodecMediaRecordPolicy;
import com.zalsaza.statistics.HiidoStatistics;

public class MediaRecordFactory {

    private static String TAG = MediaRecordFactory.class.getSimpleName();
    static CodecMode mCodecMode = CodecMode.AUTO;
    private static boolean sEnableMediacodec = false;

    public static boolean isHWCodec(){
        return sEnableMediacodec;
    }

    public static void setCodecMode(CodecMode codecMode)
    {
        mCodecMode = codecMode;
    }
    /**
     * In AUTO mode the result follows HwCodecConfig.isHw264EncodeEnabled at call time. The flag is
     * rewritten on every call, so isHWCodec reflects only the latest policy built. A null mode
     * throws from the switch.
     */
    static IMediaRecordPolicy newMediaRecordPolicy(){
        IMediaRecordPolicy mediaRecordPolicy=null;
        switch(mCodecMode) {
            case AUTO:
                if (HwCodecConfig.isHw264EncodeEnabled()) {
                    sEnableMediacodec = true;
                    mediaRecordPolicy = new MediacodecMediaRecordPolicy();
                } else {
                    sEnableMediacodec = false;
                    mediaRecordPolicy = new FFmpegMediaRecordPolicy();
                }
                break;
            case MEDIACODEC:
                sEnableMediacodec = true;
                mediaRecordPolicy = new MediacodecMediaRecordPolicy();
                break;
            case FFMPEG:
                sEnableMediacodec = false;
                mediaRecordPolicy = new FFmpegMediaRecordPolicy();
                break;
        }
        HiidoStatistics.saveEncoderType(sEnableMediacodec);
        return mediaRecordPolicy;
    }
}
