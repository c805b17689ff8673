/*
 * Renders each video frame by passing a background frame and an alpha frame through a filter
 * group, driven by per-frame parameter files. init splits comma-separated paths, parses each
 * parameter file, keeps only files with at least one line, and builds one filter per kept file in
 * that order. Each draw call advances a frame counter shared by all files, picks for each kept
 * file the line whose index equals the counter or null, passes that array to the filter group, and
 * copies the output into the caller's byte array. init must run before draw.
 */
package com.zalsaza.mediaedit.blend;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import com.zalsaza.mediaedit.algorithm.BackgroundColor;
import com.zalsaza.mediaedit.algorithm.FilterGroup;
import com.zalsaza.mediaedit.algorithm.FilterInitParam;
import com.zalsaza.mediaedit.config.AVFrameParamFileInfo;
import com.zalsaza.mediaedit.config.AVFrameParamInfo;
import com.zalsaza.mediaedit.config.ConfigParse;
import com.zalsaza.mediaedit.config.EffectParam;
import com.zalsaza.mediaedit.config.ParamFile;
import com.zalsaza.mediaedit.config.ParamFileType;
import com.zalsaza.mediarecord.InputSurface;
import com.zalsaza.mediaedit.mediacodec.AVFrame;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoFilterBlender {
    /**
     * One slot per kept file holding the next line waiting for its frame to come up.
     */
    private AVFrameParamInfo[] mCurrentAVFrameParamInfoArray;
    /**
     * Position of that pending line in its file's line list; once it reaches the list size the
     * file is finished and yields null from then on.
     */
    private int[] mCurrentAVFrameParamLineIndexArray;
    /**
     * Number of draw calls since init, compared against each line's index.
     */
    private int mAVFrameIndex = 0;
    private ArrayList<AVFrameParamFileInfo> mAVFrameParamFileInfoArrayList = new ArrayList<AVFrameParamFileInfo>();
    /**
     * Refilled on every draw with, per kept file, the line due on this frame or null, in file
     * order.
     */
    private AVFrameParamInfo[] mRenderParamArray;
    /**
     * Four bytes per pixel, so a 720x1280 frame needs 3,686,400 bytes.
     */
    private ByteBuffer mOutputByteBuffer = null;
    private AVFrame mBackFrame = null;
    private AVFrame mAlphaFrame = null;
    private FilterGroup mFilterGroup;
    private InputSurface mInputSurface = new InputSurface();
    SurfaceTexture mSurfaceTexture;

    /**
     * Backs the input surface with a SurfaceTexture over a freshly generated texture name, so a GL
     * context must be current on the calling thread.
     */
    public VideoFilterBlender() {
        int textures[] = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mSurfaceTexture = new SurfaceTexture(textures[0]);
        Surface surface = new Surface(mSurfaceTexture);
        mInputSurface.init(surface);
        mFilterGroup = new FilterGroup();
        mBackFrame = new AVFrame();
        mAlphaFrame = new AVFrame();
    }

    public void init(VideoBlendJniParam jniParam) {
        EffectParam effectParam = new EffectParam();

        int width = jniParam.width;
        int height = jniParam.height;

        mBackFrame.width = width;
        mBackFrame.height = height;

        mAlphaFrame.width = width;
        mAlphaFrame.height = height;

        mOutputByteBuffer = java.nio.ByteBuffer.allocateDirect(width * height * 4).
                order(java.nio.ByteOrder.nativeOrder());
        if(!android.text.TextUtils.isEmpty(jniParam.imagesPath)) {
            effectParam.imagesPath = jniParam.imagesPath.split(",");
        }
        if(!android.text.TextUtils.isEmpty(jniParam.textImagesPath)) {
            effectParam.textImagesPath = jniParam.textImagesPath.split(",");
        }
        if(!android.text.TextUtils.isEmpty(jniParam.backgroundColor)) {
            // Expects at least three comma-separated integers as r,g,b; fewer parts throw
            // ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException,
            // and alpha is always set to 0.
            String[] splitSameColorStr = jniParam.backgroundColor.split(",");
            int r = Integer.parseInt(splitSameColorStr[0]);
            int g = Integer.parseInt(splitSameColorStr[1]);
            int b = Integer.parseInt(splitSameColorStr[2]);
            effectParam.backgoundColor = new BackgroundColor(r, g, b, 0);
        }
        if(!android.text.TextUtils.isEmpty(jniParam.imagesParamPath)) {
            String imagesParamPath[] = jniParam.imagesParamPath.split(",");

            // Image parameter files are queued before text ones, and the filter order follows this
            // list.
            for(int i = 0; i < imagesParamPath.length; ++i) {
                ParamFile paramFile = new ParamFile(imagesParamPath[i], ParamFileType.IMAGE);
                effectParam.paramFilesArrayList.add(paramFile);
            }
        }

        if(!android.text.TextUtils.isEmpty(jniParam.textImagesParamPath)) {
            String textImagesParamPath[] = jniParam.textImagesParamPath.split(",");

            for(int i = 0; i < textImagesParamPath.length; ++i) {
                ParamFile paramFile = new ParamFile(textImagesParamPath[i], ParamFileType.TXT);
                effectParam.paramFilesArrayList.add(paramFile);
            }
        }

        // Restarts the frame count so the first draw after init is frame 1.
        mAVFrameIndex = 0;
        ArrayList<ParamFile> paramFileList = effectParam.paramFilesArrayList;
        int paramFileListSize = paramFileList.size();
        // Arrays are sized by all listed files, while only files that parse are added to the file
        // list; parsed files take consecutive slots so each slot matches its file list entry.
        mCurrentAVFrameParamInfoArray = new AVFrameParamInfo[paramFileListSize];
        mCurrentAVFrameParamLineIndexArray = new int[paramFileListSize];
        int parsedCount = 0;
        for(int i = 0; i < paramFileListSize; ++i) {
            ParamFile paramFile = paramFileList.get(i);
            AVFrameParamFileInfo avFrameParamFileInfo = ConfigParse.getAVFrameParamFileInfo(paramFile);
            // A file that fails to parse or has no lines comes back with an empty line list and no
            // algorithm, which no filter can be built for, so it is left out.
            if(avFrameParamFileInfo != null && avFrameParamFileInfo.getAVFrameParamInfoList().size() > 0) {
                mAVFrameParamFileInfoArrayList.add(avFrameParamFileInfo);
                // Takes the first line up front.
                mCurrentAVFrameParamInfoArray[parsedCount] = avFrameParamFileInfo.getAVFrameParamInfoList().get(0);
                mCurrentAVFrameParamLineIndexArray[parsedCount] = 0;
                ++parsedCount;
            }
        }

        // Sized by the kept files only, so draw walks exactly the files that got a filter.
        AVFrameParamInfo renderParam[] = new AVFrameParamInfo[parsedCount];
        mRenderParamArray = renderParam;
        initFilterGroup(effectParam, width, height);
    }

    /**
     * Builds one FilterInitParam per kept file and hands the whole list to the filter group at
     * once, so filter i lines up with kept file i and with slot i of the render array.
     */
    public void initFilterGroup(EffectParam effectParam, int width, int height) {
        ArrayList<FilterInitParam> algorithmParamArrayList = new ArrayList<FilterInitParam>();
        for(int i = 0; i < mAVFrameParamFileInfoArrayList.size(); ++i) {
            FilterInitParam filterInitParam = new FilterInitParam();
            AVFrameParamFileInfo avFrameParamFileInfo = mAVFrameParamFileInfoArrayList.get(i);
            HashMap<Integer, String> bitmapPath = new HashMap<>();
            if(ParamFileType.IMAGE == avFrameParamFileInfo.getParamFileType()) {
                ArrayList<Integer> imageIndexList = avFrameParamFileInfo.getImageIndexList();
                for(int j = 0; j < imageIndexList.size(); ++j) {
                    int imageIndex = imageIndexList.get(j);

                    // Indices outside the path array are dropped; with paths "a.png,b.png" an
                    // index of 2 or -1 gets no bitmap.
                    if(imageIndex >= 0 && imageIndex < effectParam.imagesPath.length) {
                        bitmapPath.put(imageIndex, effectParam.imagesPath[imageIndex]);
                    }
                }
            } else if(ParamFileType.TXT == avFrameParamFileInfo.getParamFileType()) {
                ArrayList<Integer> imageIndexList = avFrameParamFileInfo.getImageIndexList();
                for(int j = 0; j < imageIndexList.size(); ++j) {
                    int imageIndex = imageIndexList.get(j);

                    if(imageIndex >= 0 && imageIndex < effectParam.textImagesPath.length) {
                        bitmapPath.put(imageIndex, effectParam.textImagesPath[imageIndex]);
                    }
                }
            }

            // 通知滤镜组创建滤镜
            try {
                filterInitParam.setBitmapPathHashMap(bitmapPath);
                filterInitParam.setAlgorithmType(avFrameParamFileInfo.getAlgorithmType());
                filterInitParam.setParamFileType(avFrameParamFileInfo.getParamFileType());
                if(filterInitParam.getParamFileType() == ParamFileType.IMAGE) {
                    // Image filters get a default background color, while text filters use the
                    // color parsed in init.
                    filterInitParam.setBackgroundColor(new BackgroundColor());
                } else {
                    filterInitParam.setBackgroundColor(effectParam.backgoundColor);
                }

                filterInitParam.setWidth(width);
                filterInitParam.setHeight(height);
                algorithmParamArrayList.add(filterInitParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mFilterGroup.init(algorithmParamArrayList);
    }

    /**
     * backData and alphaData are wrapped, not copied, so the caller's arrays are read directly
     * during the draw; get reads exactly dstData.length bytes, so dstData must not be longer than
     * the bytes the output buffer has left.
     */
    public void draw(int[] backData, int[] alphaData, byte[] dstData) {
        if(mBackFrame.data != null) {
            mBackFrame.data.clear();
        }

        if(mAlphaFrame.data != null) {
            mAlphaFrame.data.clear();
        }

        mBackFrame.data = IntBuffer.wrap(backData);
        mAlphaFrame.data = IntBuffer.wrap(alphaData);

        // Incremented before matching, so lines are matched from frame 1 on and a line indexed 0
        // never matches.
        ++mAVFrameIndex;

        for(int i = 0; i < mRenderParamArray.length; ++i){
            AVFrameParamFileInfo avFrameParamFileInfo = mAVFrameParamFileInfoArrayList.get(i);
            if(mCurrentAVFrameParamLineIndexArray[i] < avFrameParamFileInfo.getAVFrameParamInfoList().size()) {
                // Reloads the pending line from the list if the slot is empty; init fills every
                // kept slot, so this normally does not trigger.
                if(mCurrentAVFrameParamInfoArray[i] == null) {
                    mCurrentAVFrameParamInfoArray[i] = avFrameParamFileInfo.getAVFrameParamInfoList().get(mCurrentAVFrameParamLineIndexArray[i]);
                }
                AVFrameParamInfo avFrameParamInfo = mCurrentAVFrameParamInfoArray[i];
                if(mAVFrameIndex == avFrameParamInfo.getIndex()) {
                    mRenderParamArray[i] = avFrameParamInfo;
                    mCurrentAVFrameParamLineIndexArray[i]++;
                    if(mCurrentAVFrameParamLineIndexArray[i] < avFrameParamFileInfo.getAVFrameParamInfoList().size()) {
                        mCurrentAVFrameParamInfoArray[i] = avFrameParamFileInfo.getAVFrameParamInfoList().get(mCurrentAVFrameParamLineIndexArray[i]);
                    }
                } else {
                    mRenderParamArray[i] = null;
                }
            } else {
                mRenderParamArray[i] = null;
            }
        }

        // Resets position and limit so the filter group writes from the start of the buffer.
        mOutputByteBuffer.clear();
        mFilterGroup.draw(mRenderParamArray, mBackFrame, mAlphaFrame, mOutputByteBuffer);
        mOutputByteBuffer.get(dstData);
    }

    /**
     * Packs each int big-endian into four bytes, so 0x11223344 becomes 0x11, 0x22, 0x33, 0x44.
     */
    public static byte[] intArrayToByteArray(int[] arr) {
        byte[] data = new byte[arr.length * 4];
        for (int i=0; i<arr.length; i++) {
            data[0 + i * 4] = (byte) ((arr[i] >> 24) & 0xFF);
            data[1 + i * 4] = (byte) ((arr[i] >> 16) & 0xFF);
            data[2 + i * 4] = (byte) ((arr[i] >> 8) & 0xFF);
            data[3 + i * 4] = (byte) ((arr[i]) & 0xFF);
        }
        return data;
    }

    public void release() {
        mOutputByteBuffer.clear();
        mInputSurface.release();
        mFilterGroup.release();
    }

    /**
     * Reads width*height*4 bytes of ARGB_8888 pixels from the buffer's current position; PNG is
     * lossless, so the quality value 90 has no effect.
     */
    public void saveFrame(String fileName, Buffer mBuffer, int width, int height)  {
        BufferedOutputStream bos = null;
        try {
            try {
                bos = new BufferedOutputStream(new
                        FileOutputStream(fileName));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap bmp = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(mBuffer);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
            bmp.recycle();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
