/*
 * Smooths and brightens skin in three GPU passes that run in a fixed order. Pass 0 renders the
 * input texture into the shrunken mTexture0, averaging green, green squared and a skin score over
 * a vertical run of samples and keeping the centre green in alpha. Pass 1 averages mTexture0
 * horizontally into mTexture1 and turns the local mean and variance of green into a smoothed
 * green. Pass 2 draws at full size to framebuffer 0, mixing the original with a brightened curve
 * and adding a tint weighted by the skin score. onInit must run before onOutputSizeChanged sizes
 * the textures, and both must run before onDraw.
 */
package com.zalsaza.gpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class GPUImageBeautySkinFilter extends GPUImageFilter
{
    /**
     * Shared by all three pass programs, so renderQuad can look up aPosition and aTextureCoord by
     * the same names in each.
     */
    private static final String DEFAULT_VERTEX_SHADER = "" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "\n" +
            "varying vec2 vTexCoord;\n" +
            "\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "vTexCoord = aTextureCoord.xy;\n" +
            "}";

    /**
     * For each output texel, samples the source at vertical offsets from -halfH upward in uYStep
     * steps. With the values set in doEffect_pass0 (halfH 0.012109375, step 0.00390625) that gives
     * 7 samples. Forcing pixel.a to 1 makes the fourth dot-product coefficient a constant offset.
     * Each skin term is 1 when cb or cr hits its centre value and falls linearly by 1/110 per unit
     * away; their average is then squared. Output is (mean g, mean g², mean skin, centre g).
     */
    private static final String PASS0_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uSrcTexture;\n" +
            "\n" +
            "uniform float uBoxHeight;\n" +
            "uniform float uYStep;\n" +
            "\n" +
            "void main(){\n" +
            "vec3 sum = vec3(0.0, 0.0, 0.0);\n" +
            "float halfH = uBoxHeight / 2.0;\n" +
            "int num = 0;\n" +
            "for (float j = -halfH; j < halfH; j += uYStep)\n" +
            "{\n" +
            "vec4 pixel = texture2D(uSrcTexture, vTexCoord + vec2(0, j));\n" +
            "pixel.a = 1.0;\n" +
            "\n" +
            "float skinVal = 0.0;\n" +
            "float cb = dot(vec4(-37.74, -74.205, 111.945, 128.0), pixel);\n" +
            "float cr = dot(vec4(111.945, -93.84, -18.105, 128.0), pixel);\n" +
            "float maxSkinVal = 110.0;\n" +
            "float skinValueCb = (maxSkinVal - abs(cb - 102.0)) / maxSkinVal;\n" +
            "float skinValueCr = (maxSkinVal - abs(cr - 153.0)) / maxSkinVal;\n" +
            "skinVal = pow((skinValueCb + skinValueCr) * 0.5, 2.0);\n" +
            "\n" +
            "sum += vec3(pixel.g, pixel.g * pixel.g, skinVal);\n" +
            "num ++;\n" +
            "}\n" +
            "vec4 textureColor = texture2D(uSrcTexture, vTexCoord);\n" +
            "gl_FragColor = vec4(sum / float(num),textureColor.g);\n" +
            "}";

    /**
     * Averages pass 0's output horizontally, giving 7 samples with the values from doEffect_pass1.
     * Variance is mean(g²) − mean(g)². A weight a = var / (var + uEps) and b = mean − a·mean give
     * epf = a·(centre g kept in alpha) + b. With uEps at 50 and var 0.01, a ≈ 0.0002, so epf stays
     * close to the local mean. Output is (mean g, epf, mean g², mean skin).
     */
    private static final String PASS1_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uSrcTexture;\n" +
            "uniform float uEps;\n" +
            "uniform float uBoxWidth;\n" +
            "uniform float uXStep;\n" +
            "\n" +
            "void main(){\n" +
            "vec3 sum = vec3(0.0, 0.0, 0.0);\n" +
            "float halfW = uBoxWidth / 2.0;\n" +
            "int num = 0;\n" +
            "for (float i = -halfW; i < halfW; i += uXStep){\n" +
            "sum += texture2D(uSrcTexture, vTexCoord + vec2(i, 0)).rgb;\n" +
            "num ++;\n" +
            "}\n" +
            "\n" +
            "vec3 mean = sum / float(num);\n" +
            "vec4 textureColor = texture2D(uSrcTexture, vTexCoord);\n" +
            "float mean_I = mean.r;\n" +
            "float mean_II = mean.g;\n" +
            "float var_I = mean_II - mean_I * mean_I;\n" +
            "float uA = var_I / (var_I + uEps);\n" +
            "float uB = mean_I - uA * mean_I;\n" +
            "float epf = uA * textureColor.a + uB;\n" +
            "\n" +
            "gl_FragColor = vec4(mean_I, epf, mean_II, mean.b);\n" +
            "}";

    /**
     * uBlurMode is fixed at 0, so G1 is built from epf.g. Each iteration pushes G2 away from 0.5
     * (0.4→0.32→0.2048→0.0839 over 3 rounds, 0.6→0.9161). Low G2 selects the log curve, high G2
     * the original. That result is then blended in by the skin score epf.a. The screen weight uses
     * 1 − skin when color_strength is negative, and its per-channel factor turns negative with the
     * default −1.5.
     */
    private static final String PASS2_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D rootImageTexture;\n" +
            "uniform sampler2D uSrcTexture;\n" +
            "uniform float color_strength;\n" +
            "uniform int uIterations;\n" +
            "uniform float uWhiteness;\n" +
            "int uBlurMode = 0;\n" +
            "\n" +
            "void main(){\n" +
            "vec4 oral = texture2D(rootImageTexture, vTexCoord);\n" +
            "vec4 epf = texture2D(uSrcTexture, vTexCoord);\n" +
            "\n" +
            "vec4 curve = log(oral * (uWhiteness - 1.0) + 1.0) / log(uWhiteness);\n" +
            "float G = oral.g;\n" +
            "\n" +
            "float G1 = 1.0 - (uBlurMode == 0 ? epf.g : epf.r);\n" +
            "G1 = (min(1.0, max(0.0, ((G) + 2.0 * (G1) - 1.0))));\n" +
            "float G2 = mix(G, G1, 0.5);\n" +
            "\n" +
            "for (int i=0; i<uIterations; i++) {\n" +
            "G2 = ((G2) <= 0.5 ? (pow(G2, 2.0) * 2.0) : (1.0 - pow((1.0 - G2), 2.0) * 2.0) );\n" +
            "}\n" +
            "\n" +
            "vec4 res = mix(curve, oral, G2);\n" +
            "res = vec4(mix(oral.rgb, res.rgb, epf.a), 1.0);\n" +
            "\n" +
            "vec3 contrast_adjusted = max(vec3(0.0), (res.rgb - vec3(0.031372)) * vec3(1.0324));\n" +
            "vec3 ones = vec3(1.0, 1.0, 1.0);\n" +
            "vec3 zeros = vec3(0.0, 0.0, 0.0);\n" +
            "float w = color_strength < 0.0 ? 1.0 - epf.a : epf.a;\n" +
            "vec3 screen_weight_multiplier = vec3(0.45, 0.39, 0.39) * vec3(color_strength * w);\n" +
            "vec3 source_multiplier = vec3(8.0, 8.0, 8.0) * contrast_adjusted;\n" +
            "vec3 screen_weight = (ones - max(ones - source_multiplier, zeros)) * screen_weight_multiplier;\n" +
            "vec3 minus_src = ones - contrast_adjusted;\n" +
            "vec3 minus_src_square = minus_src * minus_src;\n" +
            "\n" +
            "gl_FragColor = vec4(mix(res.rgb, ones - minus_src_square, screen_weight), oral.a);\n" +
            "}";

    /**
     * One framebuffer object, created in onInit; pass 0 and pass 1 each attach their own target
     * texture to it.
     */
    IntBuffer                    mFramebuffer    = null;
    /**
     * Scale of the intermediate textures and of the viewports of passes 0 and 1.
     */
    private float                mShrink         = 0.4f;
    /**
     * Sample step in reference pixels, divided by 1280 vertically and 720 horizontally to get a
     * texture-coordinate step.
     */
    private float                mStep           = 5.0f;
    /**
     * Passed to the shader as its reciprocal, so 0.02 becomes uEps = 50.
     */
    private float                mEps            = 0.02f;
    /**
     * Number of contrast rounds applied to G2 in pass 2.
     */
    private int                  mInterations    = 3;
    /**
     * Its sign chooses whether the tint is weighted by the skin score or by its complement; its
     * size scales the tint.
     */
    private float                mColorStren     = -1.5f;

    /**
     * Built in onInit and deleted in onDestroy.
     */
    private final GPUImageMShader mPass0Shader    = new GPUImageMShader();
    private final GPUImageMShader mPass1Shader    = new GPUImageMShader();
    private final GPUImageMShader mPass2Shader    = new GPUImageMShader();

    /**
     * Intermediate render targets sized in onOutputSizeChanged: mTexture0 holds pass 0 output,
     * mTexture1 holds pass 1 output.
     */
    private final GPUImageMTexture mTexture0      = new GPUImageMTexture();
    private final GPUImageMTexture mTexture1      = new GPUImageMTexture();

    private final GPUImageMTexture mRootImageTexture = new GPUImageMTexture();


    public  GPUImageBeautySkinFilter()
    {
        // pass-through shaders for the base filter; the passes use their own programs
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
    }

    @Override
    public void onInit()
    {
        // A compile or link exception is only printed; texture and framebuffer setup below still
        // runs.
        try
        {
            mPass0Shader.setProgram(DEFAULT_VERTEX_SHADER, PASS0_FRAGMENT_SHADER);
            mPass1Shader.setProgram(DEFAULT_VERTEX_SHADER, PASS1_FRAGMENT_SHADER);
            mPass2Shader.setProgram(DEFAULT_VERTEX_SHADER, PASS2_FRAGMENT_SHADER);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        mTexture0.init(GLES20.GL_TEXTURE_2D);
        mTexture1.init(GLES20.GL_TEXTURE_2D);
        mRootImageTexture.init(GLES20.GL_TEXTURE_2D);

        mFramebuffer = IntBuffer.allocate(1);
        GLES20.glGenFramebuffers(1, mFramebuffer);
    }

    @Override
    public void onInitialized()
    {

    }

    /**
     * Only the three pass programs are deleted here.
     */
    @Override
    public void onDestroy()
    {
        mPass0Shader.deleteProgram();
        mPass1Shader.deleteProgram();
        mPass2Shader.deleteProgram();
    }


    @Override
    public void onOutputSizeChanged(final int width, final int height)
    {
        // Storage is reallocated only when the size changes. For 720×1280 the shrunken textures
        // are 288×512, truncated by the int cast. The pass viewports use the same expression, so
        // they match these sizes.
        if (mOutputWidth != width || mOutputHeight != height)
        {
            mOutputWidth = width;
            mOutputHeight = height;

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture0.getTextureId());
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, (int)(mOutputWidth * mShrink), (int)(mOutputHeight * mShrink),
                                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);


            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture1.getTextureId());
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, (int)(mOutputWidth * mShrink), (int)(mOutputHeight * mShrink),
                                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mRootImageTexture.getTextureId());
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mOutputWidth, mOutputHeight,
                                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    /**
     * The pass order matters: pass 1 samples pass 0's texture and pass 2 samples pass 1's, while
     * textureId is read by passes 0 and 2.
     */
    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer)
    {

        runPendingOnDrawTasks();

        doEffect_pass0(textureId, cubeBuffer, textureBuffer);
        doEffect_pass1(textureId, cubeBuffer, textureBuffer);
        doEffect_pass2(textureId, cubeBuffer, textureBuffer);



    }

    private void  doEffect_pass0(final int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
    {
        GLES20.glViewport(0, 0, (int)(mOutputWidth * mShrink), (int)(mOutputHeight * mShrink));
        // Binds the shared framebuffer so the following attach targets mTexture0.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer.get(0));

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture0.getTextureId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mTexture0.getTextureId(), 0);

        mPass0Shader.useProgram();

        int uBoxHeightHandle = mPass0Shader.getHandle("uBoxHeight");
        int uYStepHandle     = mPass0Shader.getHandle("uYStep");

        // box height and step are relative to a 1280 px reference height
        GLES20.glUniform1f(uBoxHeightHandle, 0.02421875f);
        // With mStep 5 the step is 0.00390625 in texture coordinates, independent of the actual
        // output height.
        GLES20.glUniform1f(uYStepHandle, mStep / 1280.0f);


        // The source goes on unit 0 because renderQuad points uSrcTexture at unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 );
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        renderQuad(mPass0Shader, cubeBuffer, textureBuffer);
    }

    private void doEffect_pass1(final int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
    {
        GLES20.glViewport(0, 0, (int)(mOutputWidth * mShrink), (int)(mOutputHeight * mShrink));
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer.get(0));

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture1.getTextureId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mTexture1.getTextureId(), 0);

        mPass1Shader.useProgram();

        int uBoxWidthHandle = mPass1Shader.getHandle("uBoxWidth");
        int uXStepHandle    = mPass1Shader.getHandle("uXStep");
        int uEps            = mPass1Shader.getHandle("uEps");

        // box width and step are relative to a 720 px reference width
        GLES20.glUniform1f(uBoxWidthHandle, 0.043055557f);
        // With mStep 5 the step is about 0.00694 in texture coordinates.
        GLES20.glUniform1f(uXStepHandle,  mStep / 720.0f);
        GLES20.glUniform1f(uEps, 1/mEps);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 );
        // Reads pass 0's result; mTexture1 is the render target, not a source.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture0.getTextureId());

        renderQuad(mPass1Shader, cubeBuffer, textureBuffer);
    }


    private void doEffect_pass2(final int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
    {
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        // Detaches mTexture1 from the framebuffer still bound from pass 1, so it is not an
        // attachment while pass 2 samples it.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        mPass2Shader.useProgram();

        int uWhitness         = mPass2Shader.getHandle("uWhiteness");
        int uInterations      = mPass2Shader.getHandle("uIterations");
        int uColorStren       = mPass2Shader.getHandle("color_strength");

        // Base of the log curve; at a channel value of 0.5 the curve gives log(1.73)/log(2.46) ≈
        // 0.609.
        GLES20.glUniform1f(uWhitness, 2.46f);
        GLES20.glUniform1i(uInterations, mInterations);
        GLES20.glUniform1f(uColorStren, mColorStren);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1 );
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The source image is bound on unit 1 for the original colour and opacity.
        GLES20.glUniform1i(mPass2Shader.getHandle("rootImageTexture"), 1);

        // Unit 0 must be reselected before binding mTexture1; otherwise the unit-1 binding of
        // textureId would be replaced.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 );
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture1.getTextureId());

        renderQuad(mPass2Shader, cubeBuffer, textureBuffer);
    }

    /**
     * Needs the shader's program in use and the target and source already bound. It looks up
     * handles by name on every call and reads two floats per vertex from each buffer for a
     * 4-vertex triangle strip.
     */
    private void renderQuad(GPUImageMShader shader, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
    {
        int aPosition = shader.getHandle("aPosition");
        int aTextureCoord = shader.getHandle("aTextureCoord");
        int uSrcTexture = shader.getHandle("uSrcTexture");

        GLES20.glUniform1i(uSrcTexture, 0);

        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);

        GLES20.glEnableVertexAttribArray(aTextureCoord);
        GLES20.glVertexAttribPointer(aTextureCoord, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

}
