package com.zalsaza.api.common;

/**
 * Camera filters of the recorder. value() is the filter name GPUImageFilterTools creates it by,
 * and the name reported in the statistics.
 */
public enum FilterType {
    /**
     * The names are matched as written, spaces and case included. Renaming one needs the same
     * change where filters are created.
     */
    NORMAL("Normal"),
    BEAUTY("BeautyFace"),
    BEAUTY_SKIN("BeautySkin"),
    BLUR("Blur"),
    SEPIA("Sepia"),
    SKETCH("Sketch"),
    SMOOTH_TOON("Smooth Toon"),
    SOBEL_EDGE_DETECTION("Sobel Edge Detection");

    private final String mValue;

    FilterType(String value) {
        mValue = value;
    }

    public String value() {
        return mValue;
    }
}
