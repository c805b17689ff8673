package com.zalsaza.gpuimage;

import android.opengl.GLES20;

/**
 * Sepia tone through a colour matrix, mixed with the original by intensity (0 none, 1 full).
 */
public class GPUImageSepiaFilter extends GPUImageFilter {
    /**
     * Mixes per pixel: intensity 0.25 gives 25% of the sepia colour plus 75% of the original.
     * Values outside 0..1 push past either end.
     */
    public static final String SEPIA_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp mat4 colorMatrix;\n" +
            "uniform lowp float intensity;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 outputColor = textureColor * colorMatrix;\n" +
            "    gl_FragColor = (intensity * outputColor) + ((1.0 - intensity) * textureColor);\n" +
            "}";
    /**
     * The last row and column are 0, 0, 0, 1, so alpha passes through unchanged and does not feed
     * the colour channels.
     */
    private static final float[] SEPIA_MATRIX = new float[]{
            0.3588f, 0.7044f, 0.1368f, 0.0f,
            0.2990f, 0.5870f, 0.1140f, 0.0f,
            0.2392f, 0.4696f, 0.0912f, 0.0f,
            0f, 0f, 0f, 1.0f
    };

    private float mIntensity;
    private int mColorMatrixLocation;
    private int mIntensityLocation;

    public GPUImageSepiaFilter() {
        this(1.0f);
    }

    public GPUImageSepiaFilter(float intensity) {
        super(NO_FILTER_VERTEX_SHADER, SEPIA_FRAGMENT_SHADER);
        mIntensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Locations are read from getProgram() once super.onInit() has run; the setters below use
        // them.
        mColorMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "colorMatrix");
        mIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the stored intensity, so a value given to the constructor reaches the shader.
        setIntensity(mIntensity);
        setUniformMatrix4f(mColorMatrixLocation, SEPIA_MATRIX);
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
        setFloat(mIntensityLocation, intensity);
    }
}
