package com.zalsaza.gpuimage;

import android.opengl.GLES20;

/**
 * Saturation: 0 is gray, 1 unchanged, 2 doubled.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {
    /**
     * Uses mix(grey, color, s) = grey + s * (color - grey). With a channel of 0.8, luminance 0.5
     * and s 2, the result is 1.1, clipped to 1 on output. The weights sum to 1, so gray keeps its
     * brightness.
     */
    public static final String SATURATION_FRAGMENT_SHADER = "" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform lowp float saturation;\n" +
            " \n" +
            " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n" +
            "    lowp vec3 greyScaleColor = vec3(luminance);\n" +
            "    gl_FragColor = vec4(mix(greyScaleColor, textureColor.rgb, saturation), textureColor.w);\n" +
            " }";

    private int mSaturationLocation;
    private float mSaturation;

    public GPUImageSaturationFilter(float saturation) {
        super(NO_FILTER_VERTEX_SHADER, SATURATION_FRAGMENT_SHADER);
        mSaturation = saturation;
    }

    @Override
    public void onInit() {
        super.onInit();
        mSaturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The constructor's value reaches the shader only here, once the uniform location exists.
        setSaturation(mSaturation);
    }

    public void setSaturation(float saturation) {
        mSaturation = saturation;
        setFloat(mSaturationLocation, mSaturation);
    }
}
