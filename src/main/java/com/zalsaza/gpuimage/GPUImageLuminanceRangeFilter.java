package com.zalsaza.gpuimage;

import android.opengl.GLES20;

/**
 * Compresses luminance toward mid gray: a range reduction of 0.6 keeps 40% of the contrast.
 */
public class GPUImageLuminanceRangeFilter extends GPUImageFilter {
    /**
     * Every channel moves by (0.5 - L) * r, and the weights sum to 1, so luminance L ends at (1 -
     * r) times its distance from 0.5. Example: L 0.9 with r 0.6 becomes 0.66. An r of 0 leaves the
     * image unchanged.
     */
    public static final String LUMINANCE_RANGE_FRAGMENT_SHADER = "" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform lowp float rangeReduction;\n" +
            " \n" +
            " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    mediump float luminance = dot(textureColor.rgb, luminanceWeighting);\n" +
            "    mediump float luminanceRatio = ((0.5 - luminance) * rangeReduction);\n" +
            "    gl_FragColor = vec4((textureColor.rgb) + (luminanceRatio), textureColor.w);\n" +
            " }";

    private int mRangeReductionLocation;
    private float mRangeReduction;

    public GPUImageLuminanceRangeFilter(float rangeReduction) {
        super(NO_FILTER_VERTEX_SHADER, LUMINANCE_RANGE_FRAGMENT_SHADER);
        mRangeReduction = rangeReduction;
    }

    @Override
    public void onInit() {
        super.onInit();
        mRangeReductionLocation = GLES20.glGetUniformLocation(getProgram(), "rangeReduction");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The constructor's value reaches the shader only here, once the uniform location exists.
        setRangeReduction(mRangeReduction);
    }

    public void setRangeReduction(float rangeReduction) {
        mRangeReduction = rangeReduction;
        setFloat(mRangeReductionLocation, mRangeReduction);
    }
}
