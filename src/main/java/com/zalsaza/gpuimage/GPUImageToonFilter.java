package com.zalsaza.gpuimage;

import android.opengl.GLES20;

/**
 * Cartoon look: colours quantized to a few levels, with black outlines where the Sobel edge
 * exceeds the threshold.
 */
public class GPUImageToonFilter extends GPUImage3x3TextureSamplingFilter {
    /**
     * Where mag reaches threshold, thresholdTest is 0 and the colour turns black while alpha is
     * kept. Colours round to the nearest of quantizationLevels + 1 steps: with 10 levels, 0.34
     * gives floor(3.9) / 10 = 0.3.
     */
    public static final String TOON_FRAGMENT_SHADER = GPUImageSobelEdgeDetection.SAMPLING_HEADER +
            "uniform highp float threshold;\n" +
            "uniform highp float quantizationLevels;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            GPUImageSobelEdgeDetection.LUMINANCE_SAMPLES +
            "    float thresholdTest = 1.0 - step(threshold, mag);\n" +
            "    vec3 posterizedImageColor = floor((textureColor.rgb * quantizationLevels) + 0.5) / quantizationLevels;\n" +
            "    gl_FragColor = vec4(posterizedImageColor * thresholdTest, textureColor.a);\n" +
            "}";

    private final float mThreshold;
    private final float mQuantizationLevels;
    private int mThresholdLocation;
    private int mQuantizationLevelsLocation;

    public GPUImageToonFilter(float threshold, float quantizationLevels) {
        super(TOON_FRAGMENT_SHADER);
        mThreshold = threshold;
        mQuantizationLevels = quantizationLevels;
    }

    @Override
    public void onInit() {
        super.onInit();
        mThresholdLocation = GLES20.glGetUniformLocation(getProgram(), "threshold");
        mQuantizationLevelsLocation = GLES20.glGetUniformLocation(getProgram(), "quantizationLevels");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Both values are fixed at construction and sent once after init.
        setFloat(mThresholdLocation, mThreshold);
        setFloat(mQuantizationLevelsLocation, mQuantizationLevels);
    }
}
