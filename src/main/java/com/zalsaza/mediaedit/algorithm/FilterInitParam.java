package com.zalsaza.mediaedit.algorithm;

import com.zalsaza.mediaedit.config.ParamFileType;

import java.util.HashMap;

/**
 * How to build one BlendFilter layer.
 */
public class FilterInitParam {
    /**
     * Stored and returned by reference, not copied, so changes made through the caller's map or
     * the returned map are shared with this object.
     */
    private HashMap<Integer, String> mBitmapPathHashMap = new HashMap<Integer, String>();
    private int mAlgorithmType;
    private ParamFileType mParamFileType;
    /**
     * Starts as a new colour, so getBackgroundColor gives a non-null value even if
     * setBackgroundColor is never called.
     */
    private BackgroundColor mBackgroundColor = new BackgroundColor();
    /**
     * Width and height stay 0 until they are set.
     */
    private int mWidth;
    private int mHeight;

    public HashMap<Integer, String> getBitmapPathHashMap() {
        return mBitmapPathHashMap;
    }

    public void setBitmapPathHashMap(HashMap<Integer, String> map) {
        mBitmapPathHashMap = map;
    }

    public int getAlgorithmType() {
        return mAlgorithmType;
    }

    public void setAlgorithmType(int algorithmType) {
        mAlgorithmType = algorithmType;
    }

    public ParamFileType getParamFileType() {
        return mParamFileType;
    }

    public void setParamFileType(ParamFileType type) {
        mParamFileType = type;
    }

    public BackgroundColor getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(BackgroundColor color) {
        mBackgroundColor = color;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
