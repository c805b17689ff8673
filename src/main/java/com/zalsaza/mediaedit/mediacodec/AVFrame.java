package com.zalsaza.mediaedit.mediacodec;

import java.nio.IntBuffer;

/**
 * A decoded RGBA frame held in memory.
 */
public class AVFrame {
    /**
     * data must hold width * height ints; for example, 1280x720 needs 921600.
     */
    public int width;
    public int height;
    /** width * height pixels, one int of RGBA bytes each. */
    public IntBuffer data;
}
