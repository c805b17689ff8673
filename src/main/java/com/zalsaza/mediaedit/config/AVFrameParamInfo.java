package com.zalsaza.mediaedit.config;

import java.util.ArrayList;

/**
 * One line of a parameter file: on frame index, draw image imgIndex onto the quad of pointList
 * with algorithmType.
 */
public class AVFrameParamInfo {

    /**
     * A corner of the quad, in surface pixels.
     */
    public static class ParamPoint {
        public float x;
        public float y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * The frame number this line applies to.
     */
    public int index;
    /**
     * The fields are public and the getters return the same objects, so writes through either path
     * are shared.
     */
    public ArrayList<ParamPoint> pointList = new ArrayList<ParamPoint>();
    public int imgIndex;
    public int algorithmType;
    /** External texture of a video layer's current frame; -1 for image layers. */
    public int videoTexture = -1;

    public int getIndex() {
        return index;
    }

    public ArrayList<ParamPoint> getPointList() {
        return pointList;
    }

    public int getImgIndex() {
        return imgIndex;
    }

    public int getVideoTexture() {
        return videoTexture;
    }
}
