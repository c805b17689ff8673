/*
 * Renders an effect video by decoding a background video and an alpha video in step, drawing each
 * frame pair through a filter chain with per-frame parameters, and encoding the result to the
 * muxer as the video track. The constructor parses the effect's parameter files into per-file line
 * lists. start() runs everything on a background thread: init() builds the encoder, input surface,
 * filter chain and decoders, the loop steps both decoders, draw() picks each file's line for the
 * current frame index, and release() frees it all. stop() only sets a flag that loop reads.
 */
package com.zalsaza.mediaedit.blend;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.api.process.MediaProbe;
import com.zalsaza.utils.FileUtils;
import com.zalsaza.mediaedit.IController;
import com.zalsaza.mediaedit.algorithm.BackgroundColor;
import com.zalsaza.mediaedit.algorithm.FilterGroup;
import com.zalsaza.mediaedit.algorithm.FilterInitParam;
import com.zalsaza.mediaedit.config.AVFrameParamFileInfo;
import com.zalsaza.mediaedit.config.AVFrameParamInfo;
import com.zalsaza.mediaedit.config.ConfigParse;
import com.zalsaza.mediaedit.config.EffectParam;
import com.zalsaza.mediaedit.config.ParamFile;
import com.zalsaza.mediaedit.config.ParamFileType;
import com.zalsaza.mediaedit.config.VideoParam;
import com.zalsaza.mediaedit.mediacodec.MediacodecVideoDecoder;
import com.zalsaza.mediaedit.mediacodec.MediacodecVideoEncoder;
import com.zalsaza.mediaedit.mediacodec.QueuedMuxer;
import com.zalsaza.mediarecord.InputSurface;
import com.zalsaza.statistics.videoeffect.HiidoStatistics;
import com.zalsaza.utils.ExecutorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模块流程：
 * 1.创建编码器
 * 2.创建背景和透明视频解码器
 * 3.创建一个全局的FilterGroup，用于处理渲染
 */
public class VideoBlendController implements IController {
    public static final int DEAFULT_BIT_RATE = 600000;            //默认码率

    public static final String TAG = VideoBlendController.class.getSimpleName();
    private EffectParam mEffectParam = null;
    /**
     * Counts drawn frames. It is incremented before each draw, so the first drawn frame is 1, and
     * draw() renders a parameter line only when its getIndex() equals this value.
     */
    private int mAVFrameIndex = 0;                                //当前帧数
    private ArrayList<AVFrameParamFileInfo> mAVFrameParamFileInfoArrayList = new ArrayList<AVFrameParamFileInfo>();
    /**
     * Holds each file's pending line, the next one waiting for its frame. It is sized to every
     * param file, but only the first mAVFrameParamFileInfoArrayList.size() slots are filled.
     */
    private AVFrameParamInfo[] mCurrentAVFrameParamInfoArray;
    /**
     * Holds the position of each pending line; once it reaches the file's line count, that file
     * renders nothing more.
     */
    private int[] mCurrentAVFrameParamLineIndexArray;
    private List<MediacodecVideoDecoder> mVideoDecodersList;     //视频资源解码器列表
    /**
     * Has one entry per kept param file and is rebuilt on every draw; a null entry tells the
     * filter chain to skip that file for the frame.
     */
    private AVFrameParamInfo[] mRenderParamArray;

    MediacodecVideoEncoder mEncoder;
    MediacodecVideoDecoder mBackVideoDecoder;                    //背景视频解码器
    MediacodecVideoDecoder mAlphaVideoDecoder;                  // 透明视频解码器
    /**
     * Holds the decoder chosen for the last VIDEO-type slot in draw(); it stays set between
     * frames.
     */
    MediacodecVideoDecoder mTempVideoDecoder;                    //当前使用的虚拟背景视频解码器

    FilterGroup mFilterGroup;
    InputSurface mInputSurface;
    QueuedMuxer mMuxer;

    /**
     * Cleared by stop(); the render loop checks it only after both main decoders have produced a
     * frame.
     */
    private boolean mIsRunning = true;
    private IMediaListener mMediaListener = null;
    private HiidoStatistics mHiidoStatistics = null;
    public static final float DEAFULT_FRAME_RATE = 15.0f;                //默认帧率
    //线程名称
    public static final String BACK_VIDEO_DECODER_THREAD_NAME = "back_video_decoder";    //视频解码线程
    public static final String ALPHA_VIDEO_DECODER_THREAD_NAME = "alpha_video_decoder";    //透明解码线程
    private MediaFormat mOutputFormat = null;

    public VideoBlendController(EffectParam effectParam, QueuedMuxer queuedMuxer, MediaFormat encodeFormat) {
        initVideoBlendController(effectParam, queuedMuxer, encodeFormat, null);
    }

    public VideoBlendController(EffectParam effectParam, QueuedMuxer queuedMuxer, MediaFormat encodeFormat, HiidoStatistics hiidoStatistics) {
        initVideoBlendController(effectParam, queuedMuxer, encodeFormat, hiidoStatistics);
    }

    /**
     * effectParam.paramFilesArrayList must be non-null; an empty list leaves every array at length
     * 0, so draw() has no parameter slots.
     */
    private void initVideoBlendController(EffectParam effectParam, QueuedMuxer queuedMuxer, MediaFormat encodeFormat, HiidoStatistics hiidoStatistics) {
        this.mMuxer = queuedMuxer;
        this.mEffectParam = effectParam;
        this.mHiidoStatistics = hiidoStatistics;
        this.mOutputFormat = encodeFormat;
        mAVFrameIndex = 0;
        ArrayList<ParamFile> paramFileList = effectParam.paramFilesArrayList;

        int arraySize = paramFileList.size();    //算法数组大小

        mCurrentAVFrameParamInfoArray = new AVFrameParamInfo[arraySize];
        mCurrentAVFrameParamLineIndexArray = new int[arraySize];

        // Slots follow the info list, which only grows for files that parse with at least one
        // line, so slot i always matches info list entry i. A file that fails to parse or has no
        // lines comes back with an empty line list and no algorithm, which no filter can be built
        // for, so it is left out.
        for (int i = 0; i < arraySize; i++) {
            AVFrameParamFileInfo avFrameParamFileInfo = ConfigParse.getAVFrameParamFileInfo(paramFileList.get(i));
            if (avFrameParamFileInfo != null && avFrameParamFileInfo.getAVFrameParamInfoList().size() > 0) {
                mAVFrameParamFileInfoArrayList.add(avFrameParamFileInfo);
                int slot = mAVFrameParamFileInfoArrayList.size() - 1;
                // Seeds each slot with line 0.
                mCurrentAVFrameParamInfoArray[slot] = avFrameParamFileInfo.getAVFrameParamInfoList().get(0);    //这里大小数组问题
                mCurrentAVFrameParamLineIndexArray[slot] = 0;
            }
        }
        // Sized to the kept files rather than arraySize, so draw() and initFilterGroup() iterate
        // the same count.
        mRenderParamArray = new AVFrameParamInfo[mAVFrameParamFileInfoArrayList.size()];
        Log.i(TAG, "videoblend create:");
    }

    @TargetApi(16)
    private MediaFormat createOputputFormat(String backVideoPath) {
        MediaProbe mediaProbe = new MediaProbe();
        MediaInfo info = mediaProbe.getMediaInfo(backVideoPath);
        if (mHiidoStatistics != null) {
            mHiidoStatistics.saveMaterial(mEffectParam.name, (long) info.duration, info.total_frame, info.frame_rate, info.bit_rate, "" + info.width + "*" + info.height);
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", info.width, info.height);
        format.setInteger(MediaFormat.KEY_BIT_RATE, info.bit_rate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) info.frame_rate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 15);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        if (format.containsKey("rotation-degrees")) {
            format.setInteger("rotation-degrees", 0);
        }
        return format;
    }

    /**
     * 开始处理后台视频、透明视频的解码，编码到一个视频中，写入到MP4中。
     * 1.循环读通道
     * 2.全局变量mAVFrameIndex增加1
     * 3.更新当前帧的渲染参数
     * 4.调用滤镜链渲染
     * 5.交换缓冲区，然后进行编码
     * 6.释放数据
     */
    @Override
    public void start() {
        // Decoding, rendering and encoding all happen in this background task, and start() returns
        // at once. The finally block releases resources whether the loop ends normally or by
        // exception.
        ExecutorUtils.getBackgroundExecutor(TAG).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    init();
                    // Texture ids are read once, after init(); the decoders keep updating these
                    // same textures frame by frame.
                    int backVideoTexture = mBackVideoDecoder.getTextureId();
                    int alphaVideoTexture = mAlphaVideoDecoder.getTextureId();

                    long algorithmTime = 0;
                    //已经到达结尾啦
                    while (!mBackVideoDecoder.isFinished() && !mAlphaVideoDecoder.isFinished()) {
                        // The && short-circuits: when the background decoder has no frame yet, the
                        // alpha decoder is not stepped in that pass, so the alpha stream advances
                        // only together with a ready background frame.
                        if (mBackVideoDecoder.stepPipeline() && mAlphaVideoDecoder.stepPipeline()) {
                            // This check comes after stepping, so a stop request is honoured only
                            // once both decoders report a frame. The encoder then gets end of
                            // stream and the loop exits.
                            if (mBackVideoDecoder.isFinished() || mAlphaVideoDecoder.isFinished() || !mIsRunning) {    //部分视频结束了
                                // 到了结尾
                                mEncoder.signalEndOfInputStream();
                                break;
                            }
                            mAVFrameIndex++;
                            long startTime = System.currentTimeMillis();
                            draw(backVideoTexture, alphaVideoTexture);
                            algorithmTime += System.currentTimeMillis() - startTime;

                            // Both frames are marked consumed after drawing, so the next
                            // stepPipeline call fetches new ones.
                            mAlphaVideoDecoder.setFrameUnAvailable();
                            mBackVideoDecoder.setFrameUnAvailable();
                        }
                        //编码视频
                        while (mEncoder.drainEncoder(0) != 0) {
                        }
                    }
                    if (mHiidoStatistics != null) {
                        mHiidoStatistics.algorithm_cost_time = algorithmTime;
                    }

                    // A final drain collects output the encoder still holds after the loop; the
                    // muxer is then told the video track is done.
                    if (!mEncoder.isFinished()) {
                        //最后一帧数据后面又加的数据
                        while (mEncoder.drainEncoder(0) != 0) {
                        }
                    }
                    mMuxer.stop(QueuedMuxer.SampleType.VIDEO);
                } catch (Exception ex) {
                    // The error reaches the listener, and the statistics are marked failed, only
                    // when a listener is set.
                    if (mMediaListener != null) {
                        mMediaListener.onError(ex.toString());
                        reportFailedStatisticContent();
                    }
                    ex.printStackTrace();
                } finally {
                    release();
                }
            }

        });
    }

    /**
     * 初始化编码器、滤镜链和解码器。
     */
    private void init() {
        // Replaces the format passed to the constructor with one derived from the background
        // video.
        mOutputFormat = createOputputFormat(mEffectParam.backVideoPath);

        // 1.创建编码器
        mEncoder = new MediacodecVideoEncoder(mMuxer, mOutputFormat);
        mEncoder.init();
        mEncoder.start();

        //1.2创建编码器对应的输入源
        mInputSurface = new InputSurface();
        // The input surface wraps the encoder's input surface, so the encoder must already be
        // started; frames swapped into it become encoder input.
        mInputSurface.init(mEncoder.getSurface());

        //2.2 创建滤镜链，并初始化
        mFilterGroup = new FilterGroup();
        // initFilterGroup() reads mInputSurface's width and height, so it must run after the
        // surface is initialised.
        initFilterGroup();

        //3.1 创建背景视频解码器和透明视频解码器
        //创建成功后，初始化surfaceTexture
        mBackVideoDecoder = new MediacodecVideoDecoder(mEffectParam.backVideoPath);
        mBackVideoDecoder.setHiidoStatistics(mHiidoStatistics);
        mAlphaVideoDecoder = new MediacodecVideoDecoder(mEffectParam.alphaVideoPath);
        mBackVideoDecoder.init();
        mAlphaVideoDecoder.init();

        //3.2创建虚拟背景解码器列表
        if (mEffectParam.videoParamList != null && mEffectParam.videoParamList.size() > 0) {
            mVideoDecodersList = new ArrayList<MediacodecVideoDecoder>();
            for (VideoParam videoParam : mEffectParam.videoParamList) {
                // A missing file holds a null place, so list positions match videoParamList
                // indices for getImgIndex() lookups.
                if (FileUtils.checkFile(videoParam.path) == true) {    // 文件存在
                    MediacodecVideoDecoder mediacodecVideoDecoder = new MediacodecVideoDecoder(videoParam.path);
                    mediacodecVideoDecoder.init();
                    mVideoDecodersList.add(mediacodecVideoDecoder);
                } else {
                    mVideoDecodersList.add(null);
                }
            }
        }

    }

    /**
     * 进行滤镜链的绘制，其中包括解码，美型和虚拟背景绘制，外加透明绘制。
     *
     * @param backVideoTexture  背景纹理
     * @param alphaVideoTexture 透明纹理
     */
    private void draw(int backVideoTexture, int alphaVideoTexture) {
        //4.4 按照顺序进行渲染
        //遍历解析的帧
        for (int i = 0; i < mRenderParamArray.length; i++) {
            //获取参数
            AVFrameParamFileInfo avFrameParamFileInfo = mAVFrameParamFileInfoArrayList.get(i);
            //超过文件最大行数，则不再渲染
            if (!(mCurrentAVFrameParamLineIndexArray[i] < avFrameParamFileInfo.getAVFrameParamInfoList().size())) {
                // The file is past its last line, so it renders nothing on this or any later
                // frame.
                mRenderParamArray[i] = null;
                continue;
            }

            if (mCurrentAVFrameParamInfoArray[i] == null) {
                mCurrentAVFrameParamInfoArray[i] = avFrameParamFileInfo.getAVFrameParamInfoList().get(mCurrentAVFrameParamLineIndexArray[i]);
            }
            AVFrameParamInfo avFrameParamInfo = mCurrentAVFrameParamInfoArray[i];

            // If it is not this line's frame yet, the slot is skipped and the line index is not
            // advanced, so the same line waits. For example, lines with indices 3, 4 and 7 render
            // on frames 3, 4 and 7 and skip frames 1, 2, 5 and 6.
            if (mAVFrameIndex != avFrameParamInfo.getIndex()) {
                mRenderParamArray[i] = null;
                continue;
            }
            //读取渲染参数
            mRenderParamArray[i] = avFrameParamInfo;    //当前图片

            //选择图片或者视频
            if (ParamFileType.VIDEO == avFrameParamFileInfo.getParamFileType()) {    //需要进行视频解码

                if (mVideoDecodersList != null) {
                    //1.根据虚拟背景的索引，获取解码器
                    int index = avFrameParamInfo.getImgIndex();
                    // getImgIndex() selects the decoder by its position in videoParamList; the
                    // null entry of a missing file makes the slot skip below.
                    mTempVideoDecoder = mVideoDecodersList.get(index);
                    //解码
                    if (mTempVideoDecoder != null) {
                        //使用当前解码器的纹理
                        mRenderParamArray[i].videoTexture = mTempVideoDecoder.getTextureId();
                        // A finished decoder keeps its last texture; otherwise it is stepped until
                        // a frame is ready, then marked consumed.
                        if (!mTempVideoDecoder.isFinished()) {
                            //更新解码器的纹理信息
                            while (!mTempVideoDecoder.stepPipeline()) {
                            }
                            mTempVideoDecoder.setFrameUnAvailable();
                        }
                    } else { // 失败
                        mRenderParamArray[i] = null;
                    }
                }
            } else {//完全过滤掉不再是视频的渲染参数
                // -1 marks that this slot has no video texture.
                mRenderParamArray[i].videoTexture = -1;
            }

            //设置下一个数据行
            //设置下一帧的渲染参数
            mCurrentAVFrameParamLineIndexArray[i]++;
            //不超过最大值，则替换当前渲染参数
            if (mCurrentAVFrameParamLineIndexArray[i] < avFrameParamFileInfo.getAVFrameParamInfoList().size()) {
                // When the index passes the end, the old line stays in the slot, but the bounds
                // check at the top of the loop stops further use.
                mCurrentAVFrameParamInfoArray[i] = avFrameParamFileInfo.getAVFrameParamInfoList().get(mCurrentAVFrameParamLineIndexArray[i]);
            }

        }
        //画滤镜链
        mFilterGroup.draw(mRenderParamArray, backVideoTexture, alphaVideoTexture);

        // The encoded frame takes the alpha decoder's timestamp scaled by 1000, so output timing
        // follows the alpha video.
        long time = mAlphaVideoDecoder.getPts();
        mInputSurface.setPresentationTime(time * 1000);
        // swapBuffers submits the rendered frame to the encoder's surface.
        mInputSurface.swapBuffers();

        // 4.5 更新解码器纹理信息
        if (mTempVideoDecoder != null) {
            // Marks the last used virtual-background decoder's frame consumed again after the
            // swap.
            mTempVideoDecoder.setFrameUnAvailable();
        }
    }

    /**
     * 初始化渲染器.
     */
    public void initFilterGroup() {
        // Builds one FilterInitParam per kept param file, in the same order as the render slots,
        // then initialises the filter chain with the list.
        ArrayList<FilterInitParam> orderList = new ArrayList<FilterInitParam>();
        //获取array的大小
        int arraySize = mAVFrameParamFileInfoArrayList.size();
        //遍历每个视频
        for (int i = 0; i < arraySize; i++) {
            FilterInitParam tempFilterInitParam = new FilterInitParam();
            AVFrameParamFileInfo avFrameParamFileInfo = mAVFrameParamFileInfoArrayList.get(i);
            HashMap<Integer, String> map = new HashMap<Integer, String>();
            //图片插入
            if (ParamFileType.IMAGE == avFrameParamFileInfo.getParamFileType()) {
                ArrayList<Integer> imageIndexList = avFrameParamFileInfo.getImageIndexList();
                for (int j = 0; j < imageIndexList.size(); j++) {
                    int index = imageIndexList.get(j);
                    // Image indices outside imagesPath are dropped, so the map holds only valid
                    // index-to-path pairs; VIDEO files get an empty map.
                    if (index >= 0 && index < mEffectParam.imagesPath.length) {
                        map.put(index, mEffectParam.imagesPath[index]);
                    }
                }
            } else if (ParamFileType.TXT == avFrameParamFileInfo.getParamFileType()) { // 文本文件，去获取相关的数据
                ArrayList<Integer> imageIndexList = avFrameParamFileInfo.getImageIndexList();
                for (int j = 0; j < imageIndexList.size(); j++) {
                    int index = imageIndexList.get(j);
                    // Text indices follow the same bounds rule against textImagesPath.
                    if (index >= 0 && index < mEffectParam.textImagesPath.length) {
                        String path = mEffectParam.textImagesPath[index];
                        //加入到已有的列表中
                        map.put(index, path);
                    }
                }
            }

            try {
                tempFilterInitParam.setBitmapPathHashMap(map);
                tempFilterInitParam.setAlgorithmType(avFrameParamFileInfo.getAlgorithmType());
                tempFilterInitParam.setParamFileType(avFrameParamFileInfo.getParamFileType());
                // IMAGE files get a fresh default BackgroundColor, while TXT and VIDEO files use
                // the effect's configured colour.
                BackgroundColor backgroundColor = (tempFilterInitParam.getParamFileType() == ParamFileType.IMAGE) ? new BackgroundColor() : mEffectParam.backgoundColor;
                tempFilterInitParam.setBackgroundColor(backgroundColor);
                tempFilterInitParam.setWidth(mInputSurface.getWidth());
                tempFilterInitParam.setHeight(mInputSurface.getHeight());
                orderList.add(tempFilterInitParam);
            } catch (Exception e) {
                // If setup for one file throws, the error is reported and that file gets no entry
                // in orderList.
                if (mMediaListener != null) {
                    mMediaListener.onError(e.toString());
                    reportFailedStatisticContent();
                }
                e.printStackTrace();
            }
        }

        mFilterGroup.init(orderList);

        releaseBitmap();
    }


    @Override
    public long getWrittenPresentationTimeUs() {
        // mEncoder exists only after start()'s background task has run init(); calling this
        // earlier throws NullPointerException.
        return mEncoder.getWrittenPresentationTimeUs();
    }

    @Override
    public void stop() {
        // Takes effect asynchronously; resources are released later, in the background task's
        // finally block.
        mIsRunning = false;
    }

    public void setMediaListener(IMediaListener mediaListener) {
        this.mMediaListener = mediaListener;
    }

    /**
     * 释放绘制和解码、编码对象。
     */
    @Override
    public void release() {
        //1.停止和释放解码器
        if (mBackVideoDecoder != null) {
            // Every release is null-guarded because init() may have failed part-way, leaving later
            // fields unset.
            mBackVideoDecoder.release();
        }
        if (mAlphaVideoDecoder != null) {
            mAlphaVideoDecoder.release();
        }

        //2.停止和释放编码器
        if (mEncoder != null) {
            mEncoder.release();
        }
        if (mInputSurface != null) {
            mInputSurface.release();
        }
        //3.释放滤镜链
        if (mFilterGroup != null) {
            mFilterGroup.release();
        }
        // Virtual-background decoders in mVideoDecodersList are released here as well.
        if (mVideoDecodersList != null) {
            for (MediacodecVideoDecoder videoDecoder : mVideoDecodersList) {
                if (videoDecoder != null) {
                    videoDecoder.release();
                }
            }
        }
        releaseBitmap();
    }

    /**
     * 释放所有的BitMap
     */
    public void releaseBitmap() {
        // Nothing is freed explicitly here; this only asks the JVM to run garbage collection,
        // which it may ignore.
        System.gc();
    }

    public MediaFormat getDeterminedFormat() {
        // Has the same precondition as getWrittenPresentationTimeUs: init() must have created
        // mEncoder.
        return mEncoder.getDeterminedFormat();
    }

    private void reportFailedStatisticContent() {

        if (mHiidoStatistics != null) {
            // Marks the run failed and sends the statistics report; without a statistics object
            // nothing happens.
            mHiidoStatistics.excute_result = HiidoStatistics.ExcuteResult.Failed.value();
            mHiidoStatistics.reportStatisticContent();
        }
    }
}
