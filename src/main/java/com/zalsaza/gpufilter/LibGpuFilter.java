/*
 * Runs a named GPU image filter over frames of one size at a time, rendering off-screen into a
 * PixelBuffer and reading the result back into a direct byte buffer. init must run first: it
 * resolves the filter, creates or reuses the GPUImageRenderer, and sizes the PixelBuffer, an
 * ARGB_8888 Bitmap and m_outBuffer to the given width and height. filter_frame rebuilds those
 * three when the size changes, loads m_outBuffer into the Bitmap, hands the Bitmap to the renderer
 * and copies the GL output back into that same buffer.
 */
package com.zalsaza.gpufilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zalsaza.gpuimage.GPUImageFilter;
import com.zalsaza.gpuimage.GPUImageRenderer;
import com.zalsaza.gpuimage.PixelBuffer;
import com.zalsaza.utils.CPUMemUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class LibGpuFilter {
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private static final String TAG = "LibGpuFilter";
    private GPUImageRenderer renderer = null;
    private GPUImageFilterTools m_filterTools = null;
    private PixelBuffer m_buffer = null;
    private Context m_context;
    private GPUImageFilter mFilter;


    private int ref = 0;

    private int mWidht = 0;
    private int mHeight = 0;

    private Bitmap mBitmap = null;
    private ByteBuffer m_outBuffer = null;

    static {
        // Native libraries load once, when the class loads. A failed load is only logged, so the
        // class still loads and any later native call raises UnsatisfiedLinkError.
        try {
            System.loadLibrary("yuv");

            int cpuFeature = CPUMemUtils.getCPUInfo().mCPUFeature;

            // Bit 0x100 of the CPU feature mask picks the branch, and both branches load the same
            // libraries; the else branch only adds a warning.
            if((cpuFeature & 0x100) > 0) {
                System.loadLibrary("ffmpeg-neon");
                System.loadLibrary("ycmedia");
            } else {
                Log.w("MediaNative", "non neon cpu!");
                System.loadLibrary("ffmpeg-neon");
                System.loadLibrary("ycmedia");
            }

        } catch(UnsatisfiedLinkError e) {
            Log.e("MediaNative", "load so fail");
            e.printStackTrace();
        }
    }

    public LibGpuFilter(Context context) {
        gpufilterctx();
    }
    private long mGpuInstance = 0;
    protected native void gpufilterctx();
    protected native void gpufilterrelease();


	public LibGpuFilter() {
        if (m_filterTools == null) {
            m_filterTools = new GPUImageFilterTools();
        }

        m_context = null;
        mBitmap = null;
        m_outBuffer = null;
    }
	
    /**
     * Forwards to the adjuster built by the latest init, so init must have run first.
     */
    public void adjust(int value) {
    	mFilterAdjuster.adjust(value);
    }

	public int init(String filterName, int width, int height)
	{
        
	    Log.d("filter_frame", "width:" + width + "height:" + height);
	    
        String filterType = filterName;
        String filterStrength = null;
        
        if (m_filterTools == null) {
            m_filterTools = new GPUImageFilterTools();
        }
        
        // "type@strength" selects a filter together with its strength
        if (!TextUtils.isEmpty(filterName) && filterName.contains("@")) {
            // "sepia@50" gives type "sepia" and strength "50". "a@b@c" splits into three parts and
            // leaves filterType null. A name without "@" is used whole, with no strength.
            final String[] vals = filterName.split("@");
            if (vals != null && vals.length == 2) {
                filterType = vals[0];
                filterStrength = vals[1];
            } else {
                filterType = null;
            }
        }

        mFilter = m_filterTools.createFilterForName(m_context, filterType , filterStrength);
        
        // The renderer is built once and reused by later init calls, which only swap in the new
        // filter; ref counts creations and uninit decrements it.
        if(renderer == null) {
            synchronized(this) {
                renderer = new GPUImageRenderer(mFilter, m_context);
                ref++;
            }
        } else {
            renderer.setFilter(mFilter);
        }

        // The previous PixelBuffer is destroyed here before repeated init calls replace it.
        if(m_buffer != null) {
            renderer.deleteImage();
            m_buffer.destroy();
        }
        m_buffer = new PixelBuffer(width, height);
        m_buffer.setRenderer(renderer);
        
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);

        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Four bytes per ARGB_8888 pixel: 640 × 480 gives 1,228,800 bytes, which is the size
        // copyPixelsFromBuffer needs for the matching Bitmap.
        m_outBuffer = ByteBuffer.allocateDirect(width * height * 4);
        
        mWidht = width;
        mHeight = height;

        return 1;
	}

	public void uninit()
	{
	    // Setting renderer and m_buffer to null makes the next init build both afresh. If an
	    // exception is thrown partway, it is printed and the remaining fields keep their old
	    // values.
	    synchronized(this) {
	        ref--;


	        try {
                mFilter.destroy();

	            if(renderer != null) {
                    renderer.deleteImage();
	            }
	            
	            if(m_buffer != null) {
	                m_buffer.destroy();
	            }

	            renderer = null;
	            m_buffer = null;
	            
	            mBitmap = null;
	            m_outBuffer = null;


	        } catch(Exception e) {
	            e.printStackTrace();
	        }
	    }
	}

	/**
	 * Writes the bitmap as JPEG at quality 80 to a fixed path, creating parent directories first,
	 * then asks the media scanner to index the file.
	 */
	private void saveImage(String desc, String prefix, Bitmap bitmap) {

	    File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	    File file = new File("/sdcard/1.jpg");
	    FileOutputStream out = null;
	    
	    try {
	        file.getParentFile().mkdirs();
	        out = new FileOutputStream(file);
	        
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

            MediaScannerConnection.scanFile(m_context, new String[] { file.toString() }, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });


	    } catch(FileNotFoundException e) {
	        e.printStackTrace();
	    }
	}
	

    public void filter_frame(int width, int height){

        // A size change rebuilds the PixelBuffer, Bitmap and m_outBuffer as init does while
        // keeping the current renderer, so one init serves frames of any size.
        if (width != mWidht || mHeight != height) {
            if(renderer != null) {
                renderer.deleteImage();
            }

            if(m_buffer != null) {
                m_buffer.destroy();
            }

            m_buffer = new PixelBuffer(width, height);
            m_buffer.setRenderer(renderer);

            if (width != mWidht || height != mHeight) {
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            mWidht = width;
            mHeight = height;

            m_outBuffer = ByteBuffer.allocateDirect(width * height * 4);
        }

        if (mBitmap != null && m_buffer != null && renderer != null) {
            // The bytes currently in m_outBuffer become the input Bitmap, and the same buffer then
            // receives the rendered output, so each call filters whatever the buffer held before
            // it.
            mBitmap.copyPixelsFromBuffer(m_outBuffer);       

            renderer.setImageBitmapRotate180AndFlip(mBitmap, false);

            // copyPixelsFromBuffer advanced the position. clear resets position to 0 and limit to
            // capacity, so the readback writes from the start.
            m_outBuffer.clear();
            m_buffer.copyBufferFromGl(m_outBuffer);
        }
    }

    public void Release()
    {
        gpufilterrelease();
    }

}
