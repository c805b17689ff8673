package com.zalsaza.gpuimage;

/**
 * White edges on black: the Sobel gradient of the luminance.
 */
public class GPUImageSobelEdgeDetection extends GPUImage3x3TextureSamplingFilter {
    /**
     * Goes inside main() after SAMPLING_HEADER and declares W, h, v and mag there, so a shader
     * that includes it cannot reuse those names. W sums to 1.0, so white has luminance 1. h takes
     * the top row from the bottom row and v the left column from the right, each weighted 1, 2, 1.
     * A step from black above to white below gives h = 4, v = 0 and mag = 4.
     */
    static final String LUMINANCE_SAMPLES = "" +
            "    const mediump vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "    float bottomLeftIntensity = dot(texture2D(inputImageTexture, bottomLeftTextureCoordinate).rgb, W);\n" +
            "    float topRightIntensity = dot(texture2D(inputImageTexture, topRightTextureCoordinate).rgb, W);\n" +
            "    float topLeftIntensity = dot(texture2D(inputImageTexture, topLeftTextureCoordinate).rgb, W);\n" +
            "    float bottomRightIntensity = dot(texture2D(inputImageTexture, bottomRightTextureCoordinate).rgb, W);\n" +
            "    float leftIntensity = dot(texture2D(inputImageTexture, leftTextureCoordinate).rgb, W);\n" +
            "    float rightIntensity = dot(texture2D(inputImageTexture, rightTextureCoordinate).rgb, W);\n" +
            "    float bottomIntensity = dot(texture2D(inputImageTexture, bottomTextureCoordinate).rgb, W);\n" +
            "    float topIntensity = dot(texture2D(inputImageTexture, topTextureCoordinate).rgb, W);\n" +
            "    float h = -topLeftIntensity - 2.0 * topIntensity - topRightIntensity + bottomLeftIntensity + 2.0 * bottomIntensity + bottomRightIntensity;\n" +
            "    float v = -bottomLeftIntensity - 2.0 * leftIntensity - topLeftIntensity + bottomRightIntensity + 2.0 * rightIntensity + topRightIntensity;\n" +
            "    float mag = length(vec2(h, v));\n";
    /**
     * GLSL ES fragment shaders have no default float precision, hence the first line. The varying
     * names must match the 3x3 sampling vertex shader.
     */
    static final String SAMPLING_HEADER = "" +
            "precision mediump float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 leftTextureCoordinate;\n" +
            "varying vec2 rightTextureCoordinate;\n" +
            "varying vec2 topTextureCoordinate;\n" +
            "varying vec2 topLeftTextureCoordinate;\n" +
            "varying vec2 topRightTextureCoordinate;\n" +
            "varying vec2 bottomTextureCoordinate;\n" +
            "varying vec2 bottomLeftTextureCoordinate;\n" +
            "varying vec2 bottomRightTextureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n";
    public static final String SOBEL_EDGE_DETECTION = SAMPLING_HEADER +
            "\n" +
            "void main()\n" +
            "{\n" +
            LUMINANCE_SAMPLES +
            "    gl_FragColor = vec4(vec3(mag), 1.0);\n" +
            "}";

    public GPUImageSobelEdgeDetection() {
        this(SOBEL_EDGE_DETECTION);
    }

    /**
     * Lets subclasses change how mag becomes a colour while sampling the same way.
     */
    protected GPUImageSobelEdgeDetection(String fragmentShader) {
        super(fragmentShader);
    }
}
