/*
 * Softens and brightens skin on the GPU by running five shader programs in a fixed order across
 * three offscreen framebuffers. The first pass turns the input into YCbCr plus a skin weight. The
 * next two build a separable edge-aware smoothing of luma from local mean and variance. The last
 * two blur that result and blend it back into the image, with whitening and a tint scaled by the
 * skin weight. Framebuffers are created lazily in onDraw at the current output size and released
 * by onOutputSizeChanged and onDestroy, so onInit must have run before any draw. Intensity and the
 * target skin chroma are static, so all instances share them.
 */
package com.zalsaza.gpuimage;

import android.opengl.GLES20;

import com.zalsaza.utils.OpenGlUtils;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Beauty filter in five passes: skin detection, two guided-filter passes
 * (horizontal and vertical) and two post passes that blur the result and
 * apply smoothing, whitening and pink tint to the skin.
 */
public class GPUImageBeautyFilter extends GPUImageFilter {
    // filter参数
    private static float mIntensity = 0.7f;   // 美颜强度
    /**
     * Target Cb for skin in the shader's offset space, where 0.5 is neutral chroma; the skin pass
     * compares each pixel's Cb against it.
     */
    private static float mSkinCb = 0.4f;
    /**
     * Target Cr for skin in the same offset space, used by the skin pass the same way as mSkinCb.
     */
    private static float mSkinCr = 0.574f;

    /**
     * No range check: the value goes straight to uOpacity in the last pass, where it weights the
     * blend toward smoothed luma, and GLSL mix extrapolates for values outside 0 to 1. Because the
     * field is static, the change affects every instance from its next draw.
     */
    public static void setIntensity(float mIntensity) {
        GPUImageBeautyFilter.mIntensity = mIntensity;
    }

    /**
     * Negative values are ignored and the previous target stays in place; there is no upper bound.
     * The value is shared by all instances and is read on each onDraw.
     */
    public static void setSkinCb(float mSkinCb) {
        if (mSkinCb < 0) {
            return;
        }
        GPUImageBeautyFilter.mSkinCb = mSkinCb;
    }

    /**
     * Follows the same rule as setSkinCb: negatives are dropped, and any other value is stored for
     * all instances.
     */
    public static void setSkinCr(float mSkinCr) {
        if (mSkinCr < 0) {
            return;
        }
        GPUImageBeautyFilter.mSkinCr = mSkinCr;
    }

    /**
     * Instance getter over the static value, so it reflects the last setIntensity call made from
     * any instance.
     */
    public float getIntensity() {
        return mIntensity;
    }

    /**
     * Vertex shader shared by all five passes. It passes the position through unchanged and
     * forwards only the xy of the texture coordinate; drawQuad feeds both attributes with two
     * floats per vertex.
     */
    public static final String passthrouth_vs = ""
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = aTextureCoord.xy;\n" + "}";

    /**
     * Converts RGB to YCbCr with offsets of 0.0625 on Y and 0.5 on Cb and Cr. The output keeps
     * YCbCr in xyz and puts the skin weight in w. Every later pass reads this layout from
     * framebuffer 0. Each chroma term is 1 at an exact match and falls linearly to 0 at a distance
     * of uMaxSkinVal. The average of the two terms, floored at 0, is squared and then passed
     * through an S-curve.
     * Worked example with uMaxSkinVal 0.183: Cb is off by 0.0915 and Cr matches exactly. That
     * gives (0.5 + 1) / 2 = 0.75, squared 0.5625. Since this is above 0.5, the S-curve gives 1 - 2
     * * 0.4375^2 ≈ 0.617.
     */
    public static final String skin_fs = ""
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture0;\n"
            + "uniform float uSkinCb;\n"
            + "uniform float uSkinCr;\n"
            + "uniform float uMaxSkinVal;\n"
            + "void main ()\n"
            + "{\n"
            + "  lowp vec3 val_1;\n"
            + "  val_1 = texture2D (uTexture0, vTexCoord).xyz;\n"
            + "  lowp vec3 yuv_2;\n"
            + "  yuv_2.x = dot (val_1, vec3(0.256816, 0.504154, 0.0979137));\n"
            + "  yuv_2.y = dot (val_1, vec3(-0.148246, -0.29102, 0.439266));\n"
            + "  yuv_2.z = dot (val_1, vec3(0.439271, -0.367833, -0.071438));\n"
            + "  lowp vec3 tmpvar_3;\n"
            + "  tmpvar_3 = (yuv_2 + vec3(0.0625, 0.5, 0.5));\n"
            + "  yuv_2 = tmpvar_3;\n"
            + "  lowp float tmpvar_4;\n"
            + "  tmpvar_4 = pow (max (0.0, ((\n"
            + "    ((uMaxSkinVal - abs((tmpvar_3.y - uSkinCb))) / uMaxSkinVal)\n"
            + "   + \n"
            + "    ((uMaxSkinVal - abs((tmpvar_3.z - uSkinCr))) / uMaxSkinVal)\n"
            + "  ) * 0.5)), 2.0);\n"
            + "  lowp float tmpvar_5;\n"
            + "  if ((tmpvar_4 <= 0.5)) {\n"
            + "    tmpvar_5 = (pow (tmpvar_4, 2.0) * 2.0);\n"
            + "  } else {\n"
            + "    tmpvar_5 = (1.0 - (pow (\n"
            + "      (1.0 - tmpvar_4)\n"
            + "    , 2.0) * 2.0));\n"
            + "  };\n"
            + "  lowp vec4 tmpvar_6;\n"
            + "  tmpvar_6.xyz = tmpvar_3;\n"
            + "  tmpvar_6.w = tmpvar_5;\n"
            + "  gl_FragColor = tmpvar_6;\n"
            + "}";

    public static final String skinpass0_fsh = ""
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "\n"
            + "uniform sampler2D uTexture0;\n"
            + "\n"
            + "uniform float uSkinCb;\n"
            + "uniform float uSkinCr;\n"
            + "uniform float uMaxSkinVal;\n"
            + "\n"
            + "float getSkinVal(float cb, float cr)\n"
            + "{\n"
            + "    float maxSkinVal = uMaxSkinVal;\n"
            + "    float skinValueCb = (maxSkinVal - abs(cb - uSkinCb)) / maxSkinVal;\n"
            + "    float skinValueCr = (maxSkinVal - abs(cr - uSkinCr)) / maxSkinVal;\n"
            + "    return pow((skinValueCb + skinValueCr) * 0.5, 2.0);\n"
            + "}\n"
            + "\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec2 uv = texture2D(uTexture0, vTexCoord).ra;\n"
            + "    float skinVal = getSkinVal(uv.x, uv.y);\n"
            + "    skinVal = ((skinVal) <= 0.5 ? (pow(skinVal, 2.0) * 2.0) : (1.0 - pow((1.0 - skinVal), 2.0) * 2.0) );\n"
            + "    // skinVal = ((skinVal) <= 0.5 ? (pow(skinVal, 2.0) * 2.0) : (1.0 - pow((1.0 - skinVal), 2.0) * 2.0) );\n"
            + "    gl_FragColor = vec4(skinVal, skinVal, skinVal, 1.0);\n"
            + "}\n";

    public static final String skinpass1_fsh = ""
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "\n"
            + "uniform sampler2D uTexture0;\n"
            + "uniform sampler2D uTexture1;\n"
            + "uniform sampler2D uTexture2;\n"
            + "\n"
            + "void main()\n"
            + "{\n"
            + "\tfloat skin0 = texture2D(uTexture0, vTexCoord).r;\n"
            + "\tfloat skin1 = texture2D(uTexture1, vTexCoord).r;\n"
            + "\tfloat skin2 = texture2D(uTexture2, vTexCoord).r;\n"
            + "\tfloat res = (skin0 + skin1 + skin2) / 3.0;\n"
            + "    gl_FragColor = vec4(res, res, res, 1.0);\n"
            + "}\n";

    /**
     * Horizontal half of a box mean over luma, run on framebuffer 0. It sums Y and Y squared at
     * the center and at pairs of taps uStep pixels apart (uStep / uWidth in texture units), so the
     * window widens with the skin weight. The loop runs while i < int(uBlurRadius * skin), and the
     * divisor is 1 + 2 * (i - 1). With radius 5 and skin 0.617, int(3.085) = 3, which gives taps
     * at offsets 1 and 2 and 5 samples in total. With skin 0 the loop is skipped and only the
     * center pixel counts. Output is mean Y, mean Y squared, skin weight and original Y.
     */
    public static final String passguided0_fs = ""
            + "precision mediump float;\n"
            + "uniform sampler2D uTexture0;\n"
            + "uniform float uBlurRadius;\n"
            + "uniform float uWidth;\n"
            + "uniform float uStep;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main ()\n"
            + "{\n"
            + "  lowp float xstep_1;\n"
            + "  int i_2;\n"
            + "  lowp float sum_II_3;\n"
            + "  lowp float sum_I_4;\n"
            + "  lowp float skinVal_5;\n"
            + "  lowp vec4 tmpvar_6;\n"
            + "  tmpvar_6 = texture2D (uTexture0, vTexCoord);\n"
            + "  lowp float tmpvar_7;\n"
            + "  tmpvar_7 = tmpvar_6.x;\n"
            + "  lowp float tmpvar_8;\n"
            + "  tmpvar_8 = tmpvar_6.w;\n"
            + "  skinVal_5 = tmpvar_8;\n"
            + "  sum_I_4 = tmpvar_7;\n"
            + "  sum_II_3 = (tmpvar_6.x * tmpvar_6.x);\n"
            + "  xstep_1 = (uStep / uWidth);\n"
            + "  i_2 = 1;\n"
            + "  for (; i_2 < int((uBlurRadius * skinVal_5)); i_2++) {\n"
            + "    lowp vec2 tmpvar_9;\n"
            + "    tmpvar_9.y = 0.0;\n"
            + "    tmpvar_9.x = (float(i_2) * xstep_1);\n"
            + "    lowp vec4 tmpvar_10;\n"
            + "    tmpvar_10 = texture2D (uTexture0, (vTexCoord - tmpvar_9));\n"
            + "    lowp vec4 tmpvar_11;\n"
            + "    tmpvar_11 = texture2D (uTexture0, (vTexCoord + tmpvar_9));\n"
            + "    sum_I_4 = (sum_I_4 + (tmpvar_10.x + tmpvar_11.x));\n"
            + "    sum_II_3 = (sum_II_3 + ((tmpvar_10.x * tmpvar_10.x) + (tmpvar_11.x * tmpvar_11.x)));\n"
            + "  };\n"
            + "  int tmpvar_12;\n"
            + "  tmpvar_12 = (1 + ((i_2 - 1) * 2));\n"
            + "  lowp vec4 tmpvar_13;\n"
            + "  tmpvar_13.x = (sum_I_4 / float(tmpvar_12));\n"
            + "  tmpvar_13.y = (sum_II_3 / float(tmpvar_12));\n"
            + "  tmpvar_13.z = tmpvar_8;\n"
            + "  tmpvar_13.w = tmpvar_7;\n"
            + "  gl_FragColor = tmpvar_13;\n"
            + "}\n";

    /**
     * Vertical half, run on the guided0 output. It averages the horizontal means (x) and squared
     * means (y) down the column, using the same tap rule sized by the skin weight carried in z.
     * Variance is the mean of squares minus the squared mean, and a = var / (var + uEps) sets how
     * much of the original Y (from w) survives: q = a * Y + (1 - a) * mean. A flat area with var 0
     * gives a = 0 and q = mean; var 0.01 with eps 0.00509 gives a ≈ 0.663. x stores q - Y + 0.5,
     * which centers the detail on 0.5.
     */
    public static final String passguided1_fs = ""
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture0;\n"
            + "uniform float uEps;\n"
            + "uniform float uBlurRadius;\n"
            + "uniform float uHeight;\n"
            + "uniform float uStep;\n"
            + "void main ()\n"
            + "{\n"
            + "  lowp float ystep_1;\n"
            + "  int i_2;\n"
            + "  lowp float sum_II_3;\n"
            + "  lowp float sum_I_4;\n"
            + "  lowp vec4 lastRes_5;\n"
            + "  lowp vec4 tmpvar_6;\n"
            + "  tmpvar_6 = texture2D (uTexture0, vTexCoord);\n"
            + "  lastRes_5 = tmpvar_6;\n"
            + "  sum_I_4 = tmpvar_6.x;\n"
            + "  sum_II_3 = tmpvar_6.y;\n"
            + "  ystep_1 = (uStep / uHeight);\n"
            + "  i_2 = 1;\n"
            + "  for (; i_2 < int((uBlurRadius * lastRes_5.z)); i_2++) {\n"
            + "    lowp vec2 tmpvar_7;\n"
            + "    tmpvar_7.x = 0.0;\n"
            + "    tmpvar_7.y = (float(i_2) * ystep_1);\n"
            + "    lowp vec4 tmpvar_8;\n"
            + "    tmpvar_8 = texture2D (uTexture0, (vTexCoord - tmpvar_7));\n"
            + "    lowp vec4 tmpvar_9;\n"
            + "    tmpvar_9 = texture2D (uTexture0, (vTexCoord + tmpvar_7));\n"
            + "    sum_I_4 = (sum_I_4 + (tmpvar_8.x + tmpvar_9.x));\n"
            + "    sum_II_3 = (sum_II_3 + (tmpvar_8.y + tmpvar_9.y));\n"
            + "  };\n"
            + "  int tmpvar_10;\n"
            + "  tmpvar_10 = (1 + ((i_2 - 1) * 2));\n"
            + "  lowp float tmpvar_11;\n"
            + "  tmpvar_11 = (sum_I_4 / float(tmpvar_10));\n"
            + "  lowp float tmpvar_12;\n"
            + "  tmpvar_12 = ((sum_II_3 / float(tmpvar_10)) - (tmpvar_11 * tmpvar_11));\n"
            + "  lowp float tmpvar_13;\n"
            + "  tmpvar_13 = (tmpvar_12 / (tmpvar_12 + uEps));\n"
            + "  lowp float tmpvar_14;\n"
            + "  tmpvar_14 = ((tmpvar_13 * tmpvar_6.w) + (tmpvar_11 - (tmpvar_13 * tmpvar_11)));\n"
            + "  lowp vec4 tmpvar_15;\n"
            + "  tmpvar_15.w = 1.0;\n"
            + "  tmpvar_15.x = ((tmpvar_14 - tmpvar_6.w) + 0.5);\n"
            + "  tmpvar_15.y = tmpvar_14;\n"
            + "  tmpvar_15.z = tmpvar_6.z;\n"
            + "  gl_FragColor = tmpvar_15;\n"
            + "}";

    /**
     * Plain horizontal box blur of all four channels of the guided1 output. The tap count comes
     * from int(uSkinLook). With the 2.362857 set in onDraw that is 2, so the loop runs once and
     * averages three samples, the center plus one neighbour on each side, uSkinLookStep apart.
     */
    public static final String passpost0_fs = ""
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture0;\n"
            + "uniform float uSkinLook;\n"
            + "uniform float uSkinLookStep;\n"
            + "void main ()\n"
            + "{\n"
            + "  int i_1;\n"
            + "  lowp vec4 sum_2;\n"
            + "  sum_2 = texture2D (uTexture0, vTexCoord);\n"
            + "  i_1 = 1;\n"
            + "  for (; i_1 < int(uSkinLook); i_1++) {\n"
            + "    lowp vec2 tmpvar_3;\n"
            + "    tmpvar_3.y = 0.0;\n"
            + "    tmpvar_3.x = (float(i_1) * uSkinLookStep);\n"
            + "    sum_2 = (sum_2 + (texture2D (uTexture0, (vTexCoord - tmpvar_3)) + texture2D (uTexture0, (vTexCoord + tmpvar_3))));\n"
            + "  };\n"
            + "  lowp vec4 tmpvar_4;\n"
            + "  tmpvar_4 = (sum_2 / float((1 + \n"
            + "    ((i_1 - 1) * 2)\n"
            + "  )));\n"
            + "  sum_2 = tmpvar_4;\n"
            + "  gl_FragColor = tmpvar_4;\n"
            + "}\n"
            + "\n";

    /**
     * Vertical three-tap box blur of the post0 result, followed by a blend against framebuffer 0
     * in uTexture1. Luma moves toward clamp(Y + 2 * blurred x - 1) by uOpacity times the blurred
     * skin weight z; before blurring, with x = q - Y + 0.5, that target is 2q - Y, so Y 0.6 and q
     * 0.5 give 0.4. Whitening then mixes in log(Y * (w - 1) + 1) / log(w), which keeps 0 and 1
     * fixed and lifts mid tones: with w 1.54, 0.5 becomes about 0.554. The result is converted
     * back to RGB, and GLSL fills mat3 column by column, so the tint makes red 1.1102 R - 0.0598 G
     * - 0.061 B.
     */
    public static final String passpost1_fs = ""
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture0;\n"
            + "uniform sampler2D uTexture1;\n"
            + "uniform float uSkinLook;\n"
            + "uniform float uSkinLookStep;\n"
            + "uniform float uWhiteness;\n"
            + "uniform float uPink;\n"
            + "uniform float uOpacity;\n"
            + "void main ()\n"
            + "{\n"
            + "  lowp vec4 yuv_1;\n"
            + "  int i_2;\n"
            + "  lowp vec4 sum_3;\n"
            + "  sum_3 = texture2D (uTexture0, vTexCoord);\n"
            + "  i_2 = 1;\n"
            + "  for (; i_2 < int(uSkinLook); i_2++) {\n"
            + "    lowp vec2 tmpvar_4;\n"
            + "    tmpvar_4.x = 0.0;\n"
            + "    tmpvar_4.y = (float(i_2) * uSkinLookStep);\n"
            + "    sum_3 = (sum_3 + (texture2D (uTexture0, (vTexCoord - tmpvar_4)) + texture2D (uTexture0, (vTexCoord + tmpvar_4))));\n"
            + "  };\n"
            + "  lowp vec4 tmpvar_5;\n"
            + "  tmpvar_5 = (sum_3 / float((1 + \n"
            + "    ((i_2 - 1) * 2)\n"
            + "  )));\n"
            + "  sum_3 = tmpvar_5;\n"
            + "  lowp vec4 tmpvar_6;\n"
            + "  tmpvar_6 = texture2D (uTexture1, vTexCoord);\n"
            + "  yuv_1.yzw = tmpvar_6.yzw;\n"
            + "  lowp float tmpvar_7;\n"
            + "  tmpvar_7 = mix (tmpvar_6.x, min (1.0, max (0.0, \n"
            + "    ((tmpvar_6.x + (2.0 * tmpvar_5.x)) - 1.0)\n"
            + "  )), (uOpacity * tmpvar_5.z));\n"
            + "  yuv_1.x = mix (tmpvar_7, (log(\n"
            + "    ((tmpvar_7 * (uWhiteness - 1.0)) + 1.0)\n"
            + "  ) / log(uWhiteness)), tmpvar_5.z);\n"
            + "  lowp vec3 rgb_8;\n"
            + "  lowp vec3 tmpvar_9;\n"
            + "  tmpvar_9 = (yuv_1.xyz + vec3(-0.0625, -0.5, -0.5));\n"
            + "  rgb_8.x = dot (tmpvar_9, vec3(1.164, 0.0, 1.596));\n"
            + "  rgb_8.y = dot (tmpvar_9, vec3(1.164, -0.391, -0.813));\n"
            + "  rgb_8.z = dot (tmpvar_9, vec3(1.164, 2.018, 0.0));\n"
            + "  lowp vec4 tmpvar_10;\n"
            + "  tmpvar_10.w = 1.0;\n"
            + "  tmpvar_10.xyz = mix (rgb_8, (rgb_8 * mat3(1.1102, -0.0598, -0.061, -0.0774, 1.0826, -0.1186, -0.0228, -0.0228, 1.1772)), (uPink * tmpvar_5.z));\n"
            + "  gl_FragColor = tmpvar_10;\n"
            + "}";

    /**
     * Program handle plus attribute and uniform locations for the skin pass, filled in by onInit;
     * each group below holds the same kinds of handles for one later pass.
     */
    private int mhPassSkinProgram;
    private int mhPassSkinTextureCoord;
    private int mhPassSkinVetexCoord;
    private int mhPassSkinTexture;
    private int mhPassSkinSkinCb;
    private int mhPassSkinSkinCr;
    private int mhPassSkinMaxSkinVal;

    /**
     * Handles for the horizontal guided pass.
     */
    private int mhPassGuided0Program;
    private int mhPassGuided0TextureCoord;
    private int mhPassGuided0VetexCoord;
    private int mhPassGuided0Texture;
    private int mhPassGuided0BlurRadius;
    private int mhPassGuided0Width;
    private int mhPassGuided0Step;

    /**
     * Handles for the vertical guided pass, which adds the eps regularizer.
     */
    private int mhPassGuided1Program;
    private int mhPassGuided1TextureCoord;
    private int mhPassGuided1VetexCoord;
    private int mhPassGuided1Texture;
    private int mhPassGuided1Step;
    private int mhPassGuided1BlurRadius;
    private int mhPassGuided1Height;
    /**
     * Location of uEps, the term that sets how strongly low-variance areas are flattened.
     */
    private int mhPassGuided1Eps;

    /**
     * Handles for the horizontal post blur.
     */
    private int mhPassPost0Program;
    private int mhPassPost0TextureCoord;
    private int mhPassPost0VetexCoord;
    private int mhPassPost0Texture;
    private int mhPassPost0SkinLook;
    private int mhPassPost0SkinLookStep;

    /**
     * Handles for the final pass, which samples two textures and takes the look parameters.
     */
    private int mhPassPost1Program;
    private int mhPassPost1TextureCoord;
    private int mhPassPost1VetexCoord;
    private int mhPassPost1Texture0;
    private int mhPassPost1Texture1;
    private int mhPassPost1SkinLook;
    private int mhPassPost1SkinLookStep;
    private int mhPassPost1Whiteness;
    private int mhPassPost1Pink;
    private int mhPassPost1Opacity;

    /**
     * Three offscreen targets. Target 0 holds YCbCr plus skin weight and is read again by the last
     * pass. Target 1 holds the guided0 output and is then reused for post0. Target 2 holds the
     * guided1 output.
     */
    private final int FRAMEBUFFER_NUM = 3;
    /**
     * Null until the first draw after init or after a size change; onDraw creates both arrays
     * together, and destroyFramebuffers clears both.
     */
    private int[] mFrameBuffer = null;
    private int[] mFrameBufferTexture = null;
    /**
     * One-int buffer that receives the framebuffer bound when onDraw starts, so the final pass can
     * draw into the caller's target.
     */
    private IntBuffer mOldFramebuffer = null;

    /**
     * Gives the base class a plain copy shader pair; the passes of this class draw with their own
     * programs, which onInit builds from passthrouth_vs.
     */
    public GPUImageBeautyFilter() {
        super("attribute vec4 position;\n"
                        + "attribute vec4 inputTextureCoordinate;\n"
                        + " \n"
                        + "varying vec2 textureCoordinate;\n"
                        + " \n"
                        + "void main()\n"
                        + "{\n"
                        + "    gl_Position = position;\n"
                        + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                        + "}",
                "varying highp vec2 textureCoordinate;\n"
                        + " \n"
                        + "uniform sampler2D inputImageTexture;\n"
                        + " \n"
                        + "void main()\n"
                        + "{\n"
                        + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                        + "}");
    }

    /**
     * Builds five programs, each pairing passthrouth_vs with one pass shader, and caches every
     * location onDraw needs. Attribute and uniform names must match the shader strings exactly: GL
     * reports a missing name as location -1 and then ignores writes to it. Framebuffers are not
     * created here; onDraw makes them at mOutputWidth by mOutputHeight.
     */
    @Override
    public void onInit() {
        super.onInit();

        // Allocated once here and reused every frame by glGetIntegerv.
        mOldFramebuffer = IntBuffer.allocate(1);

        // Skin detection program; its four-channel output is the layout every later pass reads.
        mhPassSkinProgram = OpenGlUtils.loadProgram(passthrouth_vs, skin_fs);
        mhPassSkinTextureCoord = GLES20.glGetAttribLocation(mhPassSkinProgram,
                "aTextureCoord");
        mhPassSkinVetexCoord = GLES20.glGetAttribLocation(mhPassSkinProgram,
                "aPosition");
        mhPassSkinTexture = GLES20.glGetUniformLocation(mhPassSkinProgram,
                "uTexture0");
        mhPassSkinSkinCb = GLES20.glGetUniformLocation(mhPassSkinProgram,
                "uSkinCb");
        mhPassSkinSkinCr = GLES20.glGetUniformLocation(mhPassSkinProgram,
                "uSkinCr");
        mhPassSkinMaxSkinVal = GLES20.glGetUniformLocation(mhPassSkinProgram,
                "uMaxSkinVal");

        // Horizontal guided program, paired with the shared vertex shader.
        mhPassGuided0Program = OpenGlUtils.loadProgram(passthrouth_vs,
                passguided0_fs);
        mhPassGuided0TextureCoord = GLES20.glGetAttribLocation(
                mhPassGuided0Program, "aTextureCoord");
        mhPassGuided0VetexCoord = GLES20.glGetAttribLocation(
                mhPassGuided0Program, "aPosition");
        mhPassGuided0Texture = GLES20.glGetUniformLocation(mhPassGuided0Program,
                "uTexture0");
        mhPassGuided0BlurRadius = GLES20.glGetUniformLocation(
                mhPassGuided0Program, "uBlurRadius");
        mhPassGuided0Width = GLES20.glGetUniformLocation(mhPassGuided0Program,
                "uWidth");
        mhPassGuided0Step = GLES20.glGetUniformLocation(mhPassGuided0Program,
                "uStep");

        // Vertical guided program; it also needs uHeight and uEps.
        mhPassGuided1Program = OpenGlUtils.loadProgram(passthrouth_vs,
                passguided1_fs);
        mhPassGuided1TextureCoord = GLES20.glGetAttribLocation(
                mhPassGuided1Program, "aTextureCoord");
        mhPassGuided1VetexCoord = GLES20.glGetAttribLocation(
                mhPassGuided1Program, "aPosition");
        mhPassGuided1Texture = GLES20.glGetUniformLocation(mhPassGuided1Program,
                "uTexture0");
        mhPassGuided1Step = GLES20.glGetUniformLocation(mhPassGuided1Program,
                "uStep");
        mhPassGuided1BlurRadius = GLES20.glGetUniformLocation(mhPassGuided1Program,
                "uBlurRadius");
        mhPassGuided1Height = GLES20.glGetUniformLocation(mhPassGuided1Program,
                "uHeight");
        mhPassGuided1Eps = GLES20.glGetUniformLocation(mhPassGuided1Program,
                "uEps");

        // Horizontal post blur program.
        mhPassPost0Program = OpenGlUtils.loadProgram(passthrouth_vs,
                passpost0_fs);
        mhPassPost0TextureCoord = GLES20.glGetAttribLocation(mhPassPost0Program,
                "aTextureCoord");
        mhPassPost0VetexCoord = GLES20.glGetAttribLocation(mhPassPost0Program,
                "aPosition");
        mhPassPost0Texture = GLES20.glGetUniformLocation(mhPassPost0Program,
                "uTexture0");
        mhPassPost0SkinLook = GLES20.glGetUniformLocation(mhPassPost0Program,
                "uSkinLook");
        mhPassPost0SkinLookStep = GLES20.glGetUniformLocation(mhPassPost0Program,
                "uSkinLookStep");

        // Final blend program, which samples both the blur result and the skin pass output.
        mhPassPost1Program = OpenGlUtils.loadProgram(passthrouth_vs, passpost1_fs);
        mhPassPost1TextureCoord = GLES20.glGetAttribLocation(mhPassPost1Program,
                "aTextureCoord");
        mhPassPost1VetexCoord = GLES20.glGetAttribLocation(mhPassPost1Program,
                "aPosition");
        mhPassPost1Texture0 = GLES20.glGetUniformLocation(mhPassPost1Program,
                "uTexture0");
        mhPassPost1Texture1 = GLES20.glGetUniformLocation(mhPassPost1Program,
                "uTexture1");
        mhPassPost1SkinLook = GLES20.glGetUniformLocation(mhPassPost1Program,
                "uSkinLook");
        mhPassPost1SkinLookStep = GLES20.glGetUniformLocation(mhPassPost1Program,
                "uSkinLookStep");
        mhPassPost1Whiteness = GLES20.glGetUniformLocation(mhPassPost1Program,
                "uWhiteness");
        mhPassPost1Pink = GLES20.glGetUniformLocation(mhPassPost1Program,
                "uPink");
        mhPassPost1Opacity = GLES20.glGetUniformLocation(mhPassPost1Program,
                "uOpacity");

    }

    /**
     * Deletes the textures and framebuffers and nulls both arrays, which is the signal onDraw uses
     * to rebuild them. The null checks make a second call do nothing.
     */
    private void destroyFramebuffers() {
        if (mFrameBufferTexture != null) {
            GLES20.glDeleteTextures(mFrameBufferTexture.length,
                    mFrameBufferTexture, 0);
            mFrameBufferTexture = null;
        }
        if (mFrameBuffer != null) {
            GLES20.glDeleteFramebuffers(mFrameBuffer.length, mFrameBuffer, 0);
            mFrameBuffer = null;
        }
    }

    /**
     * Releases the five pass programs and the offscreen targets after the base cleanup; the GL
     * context that created them must be current.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteProgram(mhPassSkinProgram);
        GLES20.glDeleteProgram(mhPassGuided0Program);
        GLES20.glDeleteProgram(mhPassGuided1Program);
        GLES20.glDeleteProgram(mhPassPost0Program);
        GLES20.glDeleteProgram(mhPassPost1Program);
        destroyFramebuffers();
    }

    /**
     * Binds textureId on unit GL_TEXTURE0 + textureUnit and points the sampler uniform at that
     * unit. glUniform1i writes to the program in use, so this must follow glUseProgram. Two
     * samplers read in one pass need distinct units.
     */
    protected void setTexture(int location, int textureId, int textureUnit) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(location, textureUnit);
    }

    /**
     * Runs the five passes in order, each reading only targets written earlier in the same frame.
     * That ordering is why framebuffer 1 can be overwritten by post0 once guided1 has consumed it.
     * The caller's binding is read at the start and used only by the final pass.
     */
    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        // Before init, the program and location fields are still zero, so the frame is skipped
        // instead of drawn with them.
        if (!isInitialized()) {
            return;
        }

        // Lazy creation at the current output size; both arrays are null only on first use or
        // after destroyFramebuffers. For example, after onOutputSizeChanged(720, 1280), the next
        // draw builds three 720 by 1280 targets.
        if (mFrameBuffer == null && mFrameBufferTexture == null) {
            mFrameBuffer = new int[FRAMEBUFFER_NUM];
            mFrameBufferTexture = new int[FRAMEBUFFER_NUM];
            OpenGlUtils.createFrameBuffer(mOutputWidth, mOutputHeight,
                    mFrameBuffer, mFrameBufferTexture, FRAMEBUFFER_NUM);
        }

        // Records the framebuffer the caller had bound, which may be another offscreen target or
        // the default one.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, mOldFramebuffer);

        // Chroma tolerance fed to uMaxSkinVal. With the default Cb target of 0.4, a pixel's Cb
        // term reaches zero 0.183 away, that is outside 0.217 to 0.583.
        final float skinMaxVal = 0.183f;

        // pass 0 skin
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        // The skin pass samples the caller's input texture on unit 0 and writes to framebuffer 0.
        GLES20.glUseProgram(mhPassSkinProgram);
        setTexture(mhPassSkinTexture, textureId, 0);
        // The static targets are read fresh each frame, so setter calls take effect on the next
        // draw.
        GLES20.glUniform1f(mhPassSkinSkinCb, mSkinCb);
        GLES20.glUniform1f(mhPassSkinSkinCr, mSkinCr);
        GLES20.glUniform1f(mhPassSkinMaxSkinVal, skinMaxVal);
        drawQuad(cubeBuffer, textureBuffer, mhPassSkinTextureCoord,
                mhPassSkinVetexCoord);

        // pass 0 guided
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[1]);
        GLES20.glUseProgram(mhPassGuided0Program);
        // Reads the skin pass output from framebuffer 0 and writes to framebuffer 1.
        setTexture(mhPassGuided0Texture, mFrameBufferTexture[0], 0);
        // The tap limit scales with skin weight. At weight 1, int(5.0) = 5 gives offsets 1 to 4 on
        // each side, 9 samples. At weight 0.15, int(0.75) = 0 leaves only the center.
        GLES20.glUniform1f(mhPassGuided0BlurRadius, 5.0f);
        GLES20.glUniform1f(mhPassGuided0Width, mOutputWidth);
        // A step of 4, divided by the width in the shader, puts taps four pixels apart; at width
        // 720 that is 4 / 720 of the texture.
        GLES20.glUniform1f(mhPassGuided0Step, 4.0f);
        drawQuad(cubeBuffer, textureBuffer, mhPassGuided0TextureCoord,
                mhPassGuided0VetexCoord);

        // pass 1 guided
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[2]);
        GLES20.glUseProgram(mhPassGuided1Program);
        // Reads the guided0 horizontal means from framebuffer 1 and writes to framebuffer 2.
        setTexture(mhPassGuided1Texture, mFrameBufferTexture[1], 0);
        GLES20.glUniform1f(mhPassGuided1BlurRadius, 5.0f);
        // Height turns the same four-pixel step into vertical texture units.
        GLES20.glUniform1f(mhPassGuided1Height, mOutputHeight);
        GLES20.glUniform1f(mhPassGuided1Step, 4.0f);
        // A larger eps drives a toward 0 and flattens more edges. It must stay above zero so var /
        // (var + eps) never divides by zero on flat areas.
        GLES20.glUniform1f(mhPassGuided1Eps, 0.00509f);
        drawQuad(cubeBuffer, textureBuffer, mhPassGuided1TextureCoord,
                mhPassGuided1VetexCoord);

        // pass 0 post
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[1]);
        GLES20.glUseProgram(mhPassPost0Program);
        // Reads guided1 from framebuffer 2 into framebuffer 1; the guided0 data there is no longer
        // needed at this point.
        setTexture(mhPassPost0Texture, mFrameBufferTexture[2], 0);
        // The shader truncates 2.362857 to 2, so only offset 1 is sampled and the fraction has no
        // effect.
        GLES20.glUniform1f(mhPassPost0SkinLook, 2.362857f);
        // Step of one pixel horizontally, in texture units.
        GLES20.glUniform1f(mhPassPost0SkinLookStep, 1.0f / mOutputWidth);
        drawQuad(cubeBuffer, textureBuffer, mhPassPost0TextureCoord,
                mhPassPost0VetexCoord);

        // pass 1 post
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
                mOldFramebuffer.get(0));
        // The final pass draws into the framebuffer captured at the start of onDraw, not into a
        // target of its own.
        GLES20.glUseProgram(mhPassPost1Program);
        // Unit 0 receives the post0 blur from framebuffer 1.
        setTexture(mhPassPost1Texture0, mFrameBufferTexture[1], 0);
        // Unit 1 receives the skin pass output from framebuffer 0; a separate unit is needed
        // because both samplers are read in one draw.
        setTexture(mhPassPost1Texture1, mFrameBufferTexture[0], 1);
        GLES20.glUniform1f(mhPassPost1SkinLook, 2.362857f);
        // Vertical step of one pixel, completing the three-by-three box blur begun in post0.
        GLES20.glUniform1f(mhPassPost1SkinLookStep, 1.0f / mOutputHeight);
        // Whitening base; it must not be 1, because the shader divides by log(uWhiteness).
        GLES20.glUniform1f(mhPassPost1Whiteness, 1.54f);
        // Tint weight, scaled per pixel by the blurred skin weight.
        GLES20.glUniform1f(mhPassPost1Pink, 0.12449f);
        // Intensity scales only the smoothing blend. Whitening and tint depend on the skin weight
        // alone, so an intensity of 0 still whitens and tints skin.
        GLES20.glUniform1f(mhPassPost1Opacity, mIntensity);
        drawQuad(cubeBuffer, textureBuffer, mhPassPost1TextureCoord,
                mhPassPost1VetexCoord);

        // Leaves the default framebuffer bound once the frame is drawn.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Draws one four-vertex triangle strip with two floats per vertex for both position and
     * texture coordinate, so vertexBuffer must hold 2D positions in strip order. Both buffers are
     * rewound to 0 because glVertexAttribPointer reads from a buffer's current position.
     * Afterwards both attribute arrays are disabled and the 2D texture on the active unit is
     * unbound; in the final pass that unit is 1.
     */
    public void drawQuad(FloatBuffer vertexBuffer,
                         FloatBuffer textureCoordBuffer, int textureCoordLocation,
                         int vertexLocation) {
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(vertexLocation, 2, GLES20.GL_FLOAT, false, 0,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(vertexLocation);

        textureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false,
                0, textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(vertexLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Only frees the targets; the next onDraw rebuilds them at the new size, so no GL objects are
     * created here.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        destroyFramebuffers();
    }

}
