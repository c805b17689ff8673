package com.zalsaza.gpuimage;

/**
 * Dark lines on white: the inverted Sobel edges.
 */
public class GPUImageSketchFilter extends GPUImageSobelEdgeDetection {
    /**
     * Flat areas (mag 0) come out white; a gradient of 1 or more comes out black.
     */
    public static final String SKETCH_FRAGMENT_SHADER = SAMPLING_HEADER +
            "\n" +
            "void main()\n" +
            "{\n" +
            LUMINANCE_SAMPLES +
            "    gl_FragColor = vec4(vec3(1.0 - mag), 1.0);\n" +
            "}";

    public GPUImageSketchFilter() {
        super(SKETCH_FRAGMENT_SHADER);
    }
}
