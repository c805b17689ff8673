package com.zalsaza.gpuimage;

import android.opengl.GLES20;

/**
 * Base of filters that read each pixel's eight neighbours; the fragment shader gets their
 * coordinates as leftTextureCoordinate, topRightTextureCoordinate and so on.
 */
public class GPUImage3x3TextureSamplingFilter extends GPUImageFilter {
    /**
     * The eight coordinates sit one texel step away. Top is -texelHeight and bottom +texelHeight
     * in texture coordinates.
     */
    public static final String THREE_X_THREE_TEXTURE_SAMPLING_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "\n" +
            "uniform highp float texelWidth; \n" +
            "uniform highp float texelHeight; \n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 leftTextureCoordinate;\n" +
            "varying vec2 rightTextureCoordinate;\n" +
            "\n" +
            "varying vec2 topTextureCoordinate;\n" +
            "varying vec2 topLeftTextureCoordinate;\n" +
            "varying vec2 topRightTextureCoordinate;\n" +
            "\n" +
            "varying vec2 bottomTextureCoordinate;\n" +
            "varying vec2 bottomLeftTextureCoordinate;\n" +
            "varying vec2 bottomRightTextureCoordinate;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "\n" +
            "    vec2 widthStep = vec2(texelWidth, 0.0);\n" +
            "    vec2 heightStep = vec2(0.0, texelHeight);\n" +
            "    vec2 widthHeightStep = vec2(texelWidth, texelHeight);\n" +
            "    vec2 widthNegativeHeightStep = vec2(texelWidth, -texelHeight);\n" +
            "\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    leftTextureCoordinate = inputTextureCoordinate.xy - widthStep;\n" +
            "    rightTextureCoordinate = inputTextureCoordinate.xy + widthStep;\n" +
            "\n" +
            "    topTextureCoordinate = inputTextureCoordinate.xy - heightStep;\n" +
            "    topLeftTextureCoordinate = inputTextureCoordinate.xy - widthHeightStep;\n" +
            "    topRightTextureCoordinate = inputTextureCoordinate.xy + widthNegativeHeightStep;\n" +
            "\n" +
            "    bottomTextureCoordinate = inputTextureCoordinate.xy + heightStep;\n" +
            "    bottomLeftTextureCoordinate = inputTextureCoordinate.xy - widthNegativeHeightStep;\n" +
            "    bottomRightTextureCoordinate = inputTextureCoordinate.xy + widthHeightStep;\n" +
            "}";

    private int mTexelWidthLocation;
    private int mTexelHeightLocation;
    /** Distance to the neighbours, in pixels. */
    private float mLineSize = 1.0f;

    public GPUImage3x3TextureSamplingFilter(String fragmentShader) {
        super(THREE_X_THREE_TEXTURE_SAMPLING_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        // A location is -1 when the shader lacks the uniform, and GL ignores glUniform calls on
        // -1.
        mTexelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        mTexelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The texel step depends on the output size, so it is recomputed whenever that changes.
        updateTexelValues();
    }

    /**
     * 1 samples the direct neighbours, and larger values reach farther out. Before the output size
     * is known, the value is only stored.
     */
    public void setLineSize(float size) {
        mLineSize = size;
        updateTexelValues();
    }

    private void updateTexelValues() {
        // Skipped while the size is unknown, which would otherwise give infinite steps.
        if (mOutputWidth > 0 && mOutputHeight > 0) {
            // Normalised texel size: a line size of 1 on a 720-pixel-wide output gives 1/720,
            // about 0.00139.
            setFloat(mTexelWidthLocation, mLineSize / mOutputWidth);
            setFloat(mTexelHeightLocation, mLineSize / mOutputHeight);
        }
    }
}
