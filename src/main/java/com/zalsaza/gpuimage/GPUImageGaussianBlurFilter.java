package com.zalsaza.gpuimage;

import android.opengl.GLES20;

/**
 * Two-pass 9-tap Gaussian blur, first vertical then horizontal. The blur size scales the distance
 * between taps, in pixels.
 */
public class GPUImageGaussianBlurFilter extends GPUImageFilterGroup {
    /**
     * Each vertex carries 9 coordinates at -4 to +4 steps of the offset, so the fragment shader
     * samples neighbours without computing addresses.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "\n" +
            "uniform highp float texelWidthOffset;\n" +
            "uniform highp float texelHeightOffset;\n" +
            "\n" +
            "varying highp vec2 blurCoordinates[9];\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    highp vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n" +
            "    for (int i = 0; i < 9; i++) {\n" +
            "        blurCoordinates[i] = inputTextureCoordinate.xy + singleStepOffset * float(i - 4);\n" +
            "    }\n" +
            "}";
    /**
     * The weights add up to 1.00, so overall brightness is kept.
     */
    private static final String FRAGMENT_SHADER = "" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "varying highp vec2 blurCoordinates[9];\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 sum = vec4(0.0);\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[0]) * 0.05;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[1]) * 0.09;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[2]) * 0.12;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[3]) * 0.15;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[4]) * 0.18;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[5]) * 0.15;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[6]) * 0.12;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[7]) * 0.09;\n" +
            "    sum += texture2D(inputImageTexture, blurCoordinates[8]) * 0.05;\n" +
            "    gl_FragColor = sum;\n" +
            "}";

    /**
     * One direction of the blur.
     */
    private static class BlurPass extends GPUImageFilter {
        /**
         * A vertical pass moves only along y and a horizontal one only along x; the other offset
         * stays 0.
         */
        private final boolean mVertical;
        private float mBlurSize;
        private int mTexelWidthLocation;
        private int mTexelHeightLocation;

        BlurPass(boolean vertical, float blurSize) {
            super(VERTEX_SHADER, FRAGMENT_SHADER);
            mVertical = vertical;
            mBlurSize = blurSize;
        }

        @Override
        public void onInit() {
            super.onInit();
            mTexelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
            mTexelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            super.onOutputSizeChanged(width, height);
            updateOffsets();
        }

        void setBlurSize(float blurSize) {
            mBlurSize = blurSize;
            updateOffsets();
        }

        private void updateOffsets() {
            // A step is blurSize / 4 pixels in texture units, so the outer taps sit blurSize
            // pixels away. Example: blurSize 2 at height 1000 gives 0.0005 per step and 0.002 at
            // tap 4.
            float ratio = mBlurSize / 4.0f;
            if (mVertical) {
                setFloat(mTexelWidthLocation, 0);
                // With no output size yet the offset is 0 and all taps read the same texel,
                // instead of dividing by zero.
                setFloat(mTexelHeightLocation, mOutputHeight > 0 ? ratio / mOutputHeight : 0);
            } else {
                setFloat(mTexelWidthLocation, mOutputWidth > 0 ? ratio / mOutputWidth : 0);
                setFloat(mTexelHeightLocation, 0);
            }
        }
    }

    private float mBlurSize;

    public GPUImageGaussianBlurFilter(float blurSize) {
        super(null);
        mBlurSize = blurSize;
        // Vertical runs first. setBlurSize casts entries 0 and 1 of getFilters, so these must stay
        // the first two filters.
        addFilter(new BlurPass(true, blurSize));
        addFilter(new BlurPass(false, blurSize));
    }

    public void setBlurSize(float blurSize) {
        mBlurSize = blurSize;
        ((BlurPass) getFilters().get(0)).setBlurSize(blurSize);
        ((BlurPass) getFilters().get(1)).setBlurSize(blurSize);
    }
}
