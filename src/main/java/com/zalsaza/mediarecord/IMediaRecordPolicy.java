package com.zalsaza.mediarecord;

import android.os.Bundle;
import android.os.Handler;

import com.zalsaza.api.videorecord.IVideoRecordListener;
import com.zalsaza.api.videorecord.VideoRecordErrorListener;
import com.zalsaza.gpuimage.OnDrawFrameListener;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One way of encoding a recording (MediaCodec or FFmpeg); MediaRecord forwards to it.
 */
public interface IMediaRecordPolicy {
    void init(Bundle params);

    boolean startRecord();

    void stopRecord(IVideoRecordListener listener);

    void release();

    int notifyEncoderStop();

    int encoderVideo(VideoPacket vpkt);

    int encoderAudio(AudioPacket apkt);

    boolean isRecording();

    void setRecordOutputFile(String file);

    String getRecordOutputFile();

    void setOnInfoErrorListener(VideoRecordErrorListener listener);

    void setBitRate(int bitRate);

    void setFrameRate(int frameRate);

    void setVideoSize(int width, int height);

    void setOnDrawFrameListener(OnDrawFrameListener listener);

    void setRecordProgressListener(IVideoRecordListener listener);

    /**
     * Called on the GL thread with the frame just drawn.
     */
    void record(GL10 gl, int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, int textureWidth, int textureHeight);

    /**
     * Handler that receives the recorder's events.
     */
    void setHandler(Handler handler);
}
