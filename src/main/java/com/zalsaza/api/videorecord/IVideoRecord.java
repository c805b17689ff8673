package com.zalsaza.api.videorecord;

import android.content.Context;
import android.os.Bundle;

import com.zalsaza.api.common.CodecMode;
import com.zalsaza.api.common.FilterType;
import com.zalsaza.mediarecord.VideoRecordException;

import java.util.List;

/**
 * Recording facade: call init first, since the other setters work on the recorder that init
 * creates.
 */
public interface IVideoRecord {
    /**
     * 视频录制初始化
     * @param context 
     * @param glSurfaceView
     */
	void init(Context context, VideoGLSurfaceView glSurfaceView, Bundle bundle);

    /**
     * 设置录制视频尺寸
     * @param videoWidth
     * @param videoHeigth
     */
	void setVideoSize(int videoWidth, int videoHeigth);

	/**
	 * 设置录制视频帧率
	 * @param framerate
	 */
    void setFrameRate(int framerate);

    /**
     * 设置录制视频码率
     * @param bitrate
     */
    void setBitRate(int bitrate);

    /**
     * 设置视频录制类型为软/硬件编码
     * @param codecMode
     */
    void setCodecMode(CodecMode codecMode);

    /**
     * 设置视频录制输出文件路径
     * @param outputFile
     */
    void setOutputPath(String outputFile);

    /**
     * 设置录制过程监听
     * @param listener
     */
    void setRecordProgressListener(IVideoRecordListener listener);

    /**
     * 开始录制
     * @param listener
     */
	void startRecord(IVideoRecordListener listener);

    /**
     * 结束录制
     * @param listener
     */
	void stopRecord(IVideoRecordListener listener);

    /**
     * 设置视频滤镜
     * @param able
     */
	void setFilter(List<FilterType> able);

    /**
     * 录制时设置视频的摄像头
     * @param id
     */
	void setCameraID(int id);

    /**
     * 获取摄像头id
     * @return 0:back 1:front
     */
	int getCameraId();

    /**
     * Camera初始化，在Camera.setCameraId/switchCamera时调用
     * @throws VideoRecordException
     */
    void initCamera()throws VideoRecordException;

    /**
     * 设置闪光
     * @param able
     */
	void setFlashMode(String able);

	/**
	 * Pass the host's pause on to the recorder so the camera and GL surface stop along with the
	 * screen.
	 */
	void onPause();

	/**
	 * Resume can throw when the recorder cannot reopen what it released on pause.
	 */
	void onResume() throws VideoRecordException;

	/**
	 * Frees the recorder; the object should not be used after this call.
	 */
	void release();

    /**
     * 录制过程中如果需要静音，则调用此方法
     * @param enable 是否录制音频
     */
    void setEnableAudioRecord(boolean enable);

    /**
     * 切换摄像头
     */
	void switchCamera();
}
