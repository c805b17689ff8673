/*
 * Returns the path of a cached JPEG thumbnail for a video file. The file sits in a "thumb" folder
 * under BasicConfig's video thumbnail directory and is named from Md5Utils.md5 of the video path,
 * so repeat calls for one path use the same file and return at once when it exists. Otherwise
 * MediaMetadataRetriever takes a frame, which is written as a JPEG. The same path is returned
 * whether or not a file was written, so callers should check that it exists.
 */
package com.alrelix.grouputil_framework.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.utils.codec.Md5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoThumbUtils {
    public static String getVideoThumbnail(String filePath) {
        File cacheDir = BasicConfig.INSTANCE.getVideoThumbDir();
        String path = cacheDir.getAbsolutePath() + File.separator + "thumb" + File.separator;
        String cacheName = Md5Utils.md5(filePath) + ".jpg";
        File file = new File(path);
        // mkdir creates only this last folder, so the configured directory must already exist for
        // it to succeed.
        if (!file.exists()) {
            file.mkdir();
        }

        File filePic = new File(path, cacheName);
        // An existing thumbnail is reused without opening the video.
        if (filePic.exists()) {
            return path + cacheName;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // A video it can't read gives no frame: nothing is written.
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap == null) {
                return path + cacheName;
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            // JPEG at quality 80 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // release() declares IOException on newer SDKs.
            try {
                // The finally block releases the retriever on every path out of the try, including
                // the early return when no frame was found.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return path + cacheName;
    }
}
