/*
 * Keys out a chosen color by setting alpha to 0 on pixels whose HSV values lie near it, leaving
 * RGB unchanged. Uniform locations are looked up in onInit and the current values are pushed in
 * onInitialized. Each setter then stores its value and pushes both uniforms again. A key color
 * takes effect only while its fourth component is above zero: setColorRemove sets it to 1 and
 * clearColorRemove resets it to 0.
 */
package com.zalsaza.gpuimage;

import android.opengl.GLES20;

public class GPUImageBackgroundColorFilter extends GPUImageFilter
{

    /**
     * Passed as is to the shadowOfWight uniform; setMixWight keeps it within 0.3 to 1.0 for inputs
     * from 0 to 1.
     */
    private float shadowWight = 0.5f;
    private float colorRemove[] = {0, 0, 0, 0};

    private int shadowWightUniform;

    private int colorRemoveUniform;
    
    /**
     * converthsv yields hue in [0,1), S as max minus min and V as max. When key and pixel are both
     * near gray, only V decides: a bright key clears pixels at or above whitew, a dark key clears
     * those below blackw, and a middle key clears the band between. Otherwise, pixels within 0.042
     * of the key's hue whose S and V reach the thresholds are cleared. For example, key V 1.0 and
     * shadowOfWight 0.65 give whitew = 1 − 0.8039 × 0.825 ≈ 0.337, so in these gray branches a
     * larger weight removes more.
     */
    public static final String BACKGROUND_COLOR_FRAGMENT_SHADER = ""+
        "precision lowp float;\n"+
        "varying highp vec2 textureCoordinate;\n"+
        "uniform sampler2D inputImageTexture;\n"+
        "\n"+
        "uniform float shadowOfWight;\n"+
        "uniform vec4 colorToRemove;\n"+
        "\n"+
        "vec3 converthsv(vec3 color){\n"+
        "float H;\n"+
        "float V = max(max(color.r,color.g),color.b);\n"+
        "float mini = min(min(color.r,color.g),color.b);\n"+
        "float S = V - mini;\n"+
        "\n"+
        "if(V == color.r){\n"+
        "H = 0.1667 * (color.g - color.b)/(V - mini);\n"+
        "}else if(V == color.g){\n"+
        "H = 0.3333 + 0.1667 * (color.b - color.r)/(V - mini);\n"+
        "}else{\n"+
        "H = 0.6667 + 0.1667 * (color.r - color.g)/(V - mini);\n"+
        "}\n"+
        "\n"+
        "if(H < 0.0){\n"+
        " H = H + 1.0;\n"+
        "}\n"+
        " return vec3(H,S,V);\n"+
        "}\n"+
        "\n"+
        "void main()\n"+
        "{\n"+
        "vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"+
        "float alpha = 1.0;\n"+
        "if(colorToRemove.a > 0.0){\n"+
        "vec3 removehsv = converthsv(colorToRemove.rgb);\n"+
        "vec3 texturehsv = converthsv(textureColor.rgb);\n"+
        "\n"+
        "float wights = 0.1372;\n"+
        "if(removehsv.y < wights && texturehsv.y < wights){\n"+
        "if(removehsv.z > 0.7059){\n"+
        "float whitew = removehsv.z - (removehsv.z - 0.1961) * (shadowOfWight * 0.5 + 0.5);\n"+
        "alpha= 1.0 - step(whitew,texturehsv.z);\n"+
        "}else if(removehsv.z < 0.1961){\n"+
        "float blackw = 0.1961 + shadowOfWight*0.3922;\n"+
        "alpha = step(blackw,texturehsv.z);\n"+
        "}else{\n"+
        "float blackw = removehsv.z - 0.1961 - 0.1961 * shadowOfWight;\n"+
        "float whitew = removehsv.z + 0.1961 + 0.1961 * shadowOfWight;\n"+
        "float a1 = step(blackw, texturehsv.z);\n"+
        "float a2 = 1.0 - step(whitew, texturehsv.z);\n"+
        "alpha = 1.0 - a1 * a2;\n"+
        "}\n"+
        "}else{\n"+
        "float wigths2 = removehsv.y - (removehsv.y - wights) * (shadowOfWight * 0.8 + 0.2);\n"+
        "float wightv2 = removehsv.z - (removehsv.z - 0.1961) * (shadowOfWight * 0.8 + 0.2);\n"+
        "if(abs(texturehsv.x - removehsv.x) < 0.042){\n"+
        "float a3 = step(wigths2,texturehsv.y);\n"+
        "float a4 = step(wightv2,texturehsv.z);\n"+
        "alpha = 1.0 - a3*a4;\n"+
        "}\n"+
        "}\n"+
        "}\n"+
        "gl_FragColor = vec4(textureColor.rgb,alpha);\n"+
        "}";
    
    /**
     * The vertex stage passes position and texture coordinate through unchanged.
     */
    public GPUImageBackgroundColorFilter() {
        super("attribute vec4 position;\n"+
              "attribute vec4 inputTextureCoordinate;\n"+
              " \n"+
              "varying vec2 textureCoordinate;\n"+
              " \n"+
              "void main()\n"+
              "{\n"+
              "    gl_Position = position;\n"+
              "    textureCoordinate = inputTextureCoordinate.xy;\n"+
              "}",
              BACKGROUND_COLOR_FRAGMENT_SHADER);
    }

    /**
     * Runs after super.onInit so that getProgram refers to the program these lookups need.
     */
    @Override
    public void onInit() {
        super.onInit();
        shadowWightUniform = GLES20.glGetUniformLocation(getProgram(), "shadowOfWight");
        colorRemoveUniform = GLES20.glGetUniformLocation(getProgram(), "colorToRemove");
    }
    
    @Override
    public void onInitialized() {
        super.onInitialized();
        updateUniforms();
    }
    
    public void updateUniforms() {
        setFloat(shadowWightUniform, shadowWight);
        setFloatVec4(colorRemoveUniform, colorRemove);
    }

    /**
     * Maps weight linearly onto 0.3 to 1.0: 0 gives 0.3, 0.5 gives 0.65 and 1 gives 1.0.
     * getMixWight returns this mapped value, not the input.
     */
    public void setMixWight(final float weight) {
        this.shadowWight = 0.3f + (weight/1.0f)*0.7f;
        updateUniforms();
    }

    /**
     * Alpha 1 turns keying on, because the shader checks colorToRemove.a > 0.0 before comparing
     * colors.
     */
    public void setColorRemove(float r, float g, float b) {
        colorRemove[0] = r;
        colorRemove[1] = g;
        colorRemove[2] = b;
        colorRemove[3] = 1.0f;

        updateUniforms();
    }

    public void clearColorRemove() {
        colorRemove[0] = 0.0f;
        colorRemove[1] = 0.0f;
        colorRemove[2] = 0.0f;
        colorRemove[3] = 0.0f;

        updateUniforms();
    }

    public float getMixWight() {
        return this.shadowWight;
    }
    
}
