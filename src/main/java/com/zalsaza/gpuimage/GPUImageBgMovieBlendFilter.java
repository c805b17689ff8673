/*
 * Decodes a video through a native decoder handle and uploads each read frame as the second input
 * texture. The shader then lays the first input over that video by its alpha. setVideoPath must
 * succeed before replaceTexture does anything; replaceTexture is called per frame, the pause flag
 * skips uploads, and onDestroy stops the decoder.
 */
package com.zalsaza.gpuimage;

import android.opengl.GLES20;
import android.util.Log;

import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.api.process.MediaProbe;
import com.zalsaza.mediarecord.MediaNative;
import com.zalsaza.utils.FileUtils;
import com.zalsaza.utils.OpenGlUtils;

import java.nio.IntBuffer;

public class GPUImageBgMovieBlendFilter extends GPUImageTwoInputFilter {

    /**
     * Where foreground alpha is strictly between 0 and 1, the foreground is first pulled toward a
     * grey of the two inputs' averaged luminance. For example, alpha 0.5 gives a half-grey
     * foreground that is then mixed half and half with the video. Alpha 0 shows the video and
     * alpha 1 the foreground; output alpha is always 1.
     */
    public static final String MOVIE_BG_BLEND_FRAGMENT_SHADER = "precision lowp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "\n" +
            "vec4 finalColor;\n" +
            "if(textureColor.a > 0.0 && textureColor.a < 1.0){\n" +
            "vec3 wight = vec3(0.2125, 0.7154, 0.0721);\n" +
            "float luminance = dot(textureColor.rgb, wight);\n" +
            "float luminance2 = dot(textureColor2.rgb,wight);\n" +
            "luminance = (luminance + luminance2)*0.5;\n" +
            "vec4 grayColor = vec4(vec3(luminance),1.0);\n" +
            "vec4 foreColor = mix(textureColor, grayColor, 1.0-textureColor.a);\n" +
            "\n" +
            "finalColor = mix(textureColor2,foreColor,textureColor.a);\n" +
            "}else{\n" +
            "finalColor = mix(textureColor2, textureColor, textureColor.a);\n" +
            "}\n" +
            "gl_FragColor = vec4(finalColor.rgb,1.0);\n" +
            "}";

    private int              mWidth       = 0;
    private int              mHeight      = 0;
    private long             mMovieHandle = 0L;
    private IntBuffer        mRGBBuffer;
    private boolean          mPauseVideo  = false;

    public GPUImageBgMovieBlendFilter()
    {
        super(MOVIE_BG_BLEND_FRAGMENT_SHADER);
    }

    public boolean setVideoPath(String videoPath)
    {
        MediaProbe mp = new MediaProbe();
        MediaInfo mediaInfo = mp.getMediaInfo(videoPath);
        mp.release();

        // A failed probe yields an empty format name, which then goes through the same support
        // check.
        String formatName = (mediaInfo != null) ? mediaInfo.format_name : "";

        if (FileUtils.isVideoTypeSupport(formatName))
        {
            // Any previous decoder is stopped before a new handle replaces it.
            if (0 != mMovieHandle)
            {
                MediaNative.mediaStopDecoderNative(mMovieHandle);
            }
            mMovieHandle = MediaNative.mediaCreateDecoderNative(videoPath, null);
            if (0 == mMovieHandle)
            {
                Log.i("GPUImageFgMovieBlendFilter", "GPUImageFgMovieBlendFilter:create video decoder failed:"+videoPath);
                return false;
            }

            mWidth = MediaNative.mediaGetVideoWidthNative(mMovieHandle);
            mHeight = MediaNative.mediaGetVideoHeightNative(mMovieHandle);
            // One int per pixel, so a 640×360 video needs 230400 entries.
            mRGBBuffer = IntBuffer.allocate(mWidth * mHeight);
            return true;
        }
        else
        {
            Log.i("GPUImageBgMovieBlendFilter", "GPUImageBgMovieBlendFilter:video is illegal:"+videoPath);
            return false;
        }
    }

    public void replaceTexture()
    {
        // Nothing is read until a decoder exists, or while paused.
        if (0 == mMovieHandle || mPauseVideo)
        {
            return;
        }

        mRGBBuffer.position(0);
        // Frames are written straight into the buffer's backing array; a return of 0 is the only
        // case that uploads.
        if (0 == MediaNative.mediaReadFrameNative(mMovieHandle, mRGBBuffer.array()))
        {
            // select texture unit 3 only when the texture is first created
            if (mFilterSourceTexture2 == -1)
            {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            }
            // The current texture id is passed in and the returned one stored, so later frames
            // reuse the stored id.
            mFilterSourceTexture2 = OpenGlUtils.loadTexture(mRGBBuffer, mWidth, mHeight, mFilterSourceTexture2);
        }
    }

    public void setPauseOrResumeVideo(boolean isPause)
    {
        mPauseVideo = isPause;
    }



    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (0 != mMovieHandle)
        {
            // The decoder is stopped only if one was created; the handle is then cleared.
            MediaNative.mediaStopDecoderNative(mMovieHandle);
            mMovieHandle = 0L;
        }
    }
}
