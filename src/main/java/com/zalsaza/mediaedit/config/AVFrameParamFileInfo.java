package com.zalsaza.mediaedit.config;

import java.util.ArrayList;

/**
 * A whole parameter file: its lines, the images they use, its layer kind and blend algorithm.
 */
public class AVFrameParamFileInfo {
    /**
     * Both lists are held and returned by reference, not copied.
     */
    private ArrayList<AVFrameParamInfo> mAVFrameParamInfoList = new ArrayList<AVFrameParamInfo>();
    private ArrayList<Integer> mImageIndexList = new ArrayList<Integer>();
    private ParamFileType mParamFileType;
    /**
     * -1 until setAlgorithmType is called.
     */
    private int mAlgorithmType = -1;

    public ArrayList<AVFrameParamInfo> getAVFrameParamInfoList() {
        return mAVFrameParamInfoList;
    }

    public void setAVFrameParamInfoList(ArrayList<AVFrameParamInfo> list) {
        mAVFrameParamInfoList = list;
    }

    public ArrayList<Integer> getImageIndexList() {
        return mImageIndexList;
    }

    public void setImageIndexList(ArrayList<Integer> list) {
        mImageIndexList = list;
    }

    public ParamFileType getParamFileType() {
        return mParamFileType;
    }

    public void setParamFileType(ParamFileType type) {
        mParamFileType = type;
    }

    public int getAlgorithmType() {
        return mAlgorithmType;
    }

    public void setAlgorithmType(int algorithmType) {
        mAlgorithmType = algorithmType;
    }
}
