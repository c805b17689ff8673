/*
 * Working replacement for PictureSelector's constants (com.luck.picture.lib.config.PictureConfig), not its source;
 * PictureSelector is not served.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
