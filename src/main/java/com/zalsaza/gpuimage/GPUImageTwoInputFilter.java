package com.zalsaza.gpuimage;

import android.opengl.GLES20;

import com.zalsaza.utils.OpenGlUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A filter with a second input texture, mFilterSourceTexture2, sampled as inputImageTexture2 on
 * texture unit 3. Subclasses fill the texture.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    /**
     * The names inputTextureCoordinate2 and inputImageTexture2 are looked up in onInit; the
     * fragment shader reads textureCoordinate2.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";
    /** The second image is uploaded top row first, so it is read with v flipped. */
    private static final float[] TEXTURE2_COORDS = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    private int mFilterSecondTextureCoordinateAttribute;
    private int mFilterInputTextureUniform2;
    /**
     * The filter owns this texture; onDestroy deletes it.
     */
    protected int mFilterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    private final FloatBuffer mTexture2CoordinatesBuffer;

    public GPUImageTwoInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Direct, native-order memory, because GL reads the coordinates outside the Java heap. 8
        // floats, 2 per vertex.
        mTexture2CoordinatesBuffer = ByteBuffer.allocateDirect(TEXTURE2_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTexture2CoordinatesBuffer.put(TEXTURE2_COORDS).position(0);
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        mFilterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(mFilterSecondTextureCoordinateAttribute);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFilterSourceTexture2 != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{mFilterSourceTexture2}, 0);
            mFilterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // Enabled again on every draw, because attribute array enables are context state that
        // other programs' draws can change.
        GLES20.glEnableVertexAttribArray(mFilterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture2);
        GLES20.glUniform1i(mFilterInputTextureUniform2, 3);
        // Rewound so that GL reads from the first coordinate.
        mTexture2CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(mFilterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                mTexture2CoordinatesBuffer);
        // Unit 3 keeps the second image, and unit 0 is left active.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
