/*
 * Collects audio decoders for a blend job. The constructor opens one decoder on the music path,
 * and addAudioDecoder appends further decoders to a list kept in insertion order.
 */
package com.zalsaza.mediaedit.blend;

import android.media.MediaFormat;

import com.zalsaza.mediaedit.IController;
import com.zalsaza.mediaedit.mediacodec.AudioChannel;
import com.zalsaza.mediaedit.mediacodec.MediaCodecAudioDecoder;
import com.zalsaza.mediaedit.mediacodec.QueuedMuxer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Decriptation:音频处理模块：混合，解码，编码，均在这里进行控制。
 */
public class AudioBlendController implements IController {
    private MediaCodecAudioDecoder mMusicDecoder = null;                        //背景音乐解码器
    private List<MediaCodecAudioDecoder> mDecodersList = new ArrayList<MediaCodecAudioDecoder>();   //解码器列表
    private AudioChannel mAudioChannel;                                         //音频解码和编码类

    public AudioBlendController(String musicPath, QueuedMuxer queuedMuxer, MediaFormat encodeFormat) {
        this.mMusicDecoder = new MediaCodecAudioDecoder(musicPath);

    }

    /**
     * 添加解码器
     *
     * @param mediaCodecAudioDecoder
     */
    public void addAudioDecoder(MediaCodecAudioDecoder mediaCodecAudioDecoder) {
        // There is no null or duplicate check: the same decoder can be added twice, and null is
        // stored as an ordinary entry.
        mDecodersList.add(mediaCodecAudioDecoder);
    }


    @Override
    public void start() {
    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {

    }

    @Override
    public long getWrittenPresentationTimeUs() {
        return 0;
    }


}
