/*
 * Writes a bitmap as a JPEG into the configured download directory, asks the media scanner to
 * index it and returns its absolute path, or null when any step throws. The outcome is also
 * reported through a SaveListener, posted to the main thread.
 */
package com.alrelix.grouputil.ui.image.photoliarary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.alrelix.grouputil.ui.image.photoliarary.listener.SaveListener;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

    public static String saveBitmap(Context context, Bitmap bm, SaveListener listener) {
        String path = null;
        try {
            // The storage state is only logged; the save goes ahead either way.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Logger2.e("BitmapUtil", "SD *****>> SD卡 存在");
            } else {
                Logger2.e("BitmapUtil", "SD *****>> SD卡不存在");
            }
            File dirFile = BasicConfig.INSTANCE.getDownloadDir();
            // mkdir creates only the last directory level, not missing parents.
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            File file = null;
            // Millisecond-timestamped name, so saves made in different milliseconds get distinct
            // files.
            String filename = "img" + System.currentTimeMillis() + ".jpg";
            file = new File(dirFile, filename);
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 100, the highest the compressor accepts.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            MediaScannerConnection.scanFile(context, new
                    String[]{file.getAbsolutePath()}, null, null
            );
            // Posting to the main looper runs the listener on the UI thread whatever thread calls
            // saveBitmap; a null listener is skipped.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSaved();
                    }
                }
            });
            path = file.getAbsolutePath();

        } catch (final Exception e) {
            Logger2.error("BitmapUtil", e.getMessage(), e, new Object[0]);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSaveFailed();
                    }
                }
            });
        }
        // Null here means an exception was caught and onSaveFailed was posted.
        return path;
    }

}
