/*
 * Saves bitmaps to files. The short overload picks JPEG, and the full overload compresses at
 * quality 90 in the given format, or PNG when the format is null. The target file is created if it
 * is missing, and any write failure is logged and rethrown.
 */
package com.alrelix.grouputil_framework.file;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import com.alrelix.grouputil_framework.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public class MediaFileUtils extends FileSizeUtils
{
    static final String[] RECORD_EXTENSIONS = { ".aac", ".wav", ".m4a", ".rec", ".mp4", ".rec2" };

    private static final Pattern NON_ALNUM_PATTERN = Pattern.compile("[^A-Za-z0-9]");
    /**
     * 保存 bitmap 到指定的文件路径 ( jpg 格式 )
     */
    public static void saveBitmap(Bitmap aBitamp, String aAbsolutePath) throws IOException
    {
        saveBitmap(aBitamp, aAbsolutePath, CompressFormat.JPEG);
    }

    /**
     * 保存 bitmap 到指定的文件路径
     */
    public static void saveBitmap(Bitmap aBitamp, String aAbsolutePath,
            CompressFormat aCompressFormat) throws IOException
    {
        // A null bitmap returns at once, before any file is created.
        if (aBitamp == null) {
            return;
        }
        if (aCompressFormat == null) {
            aCompressFormat = CompressFormat.PNG;
        }
        FileOutputStream fostream = null;
        File saveFile = new File(aAbsolutePath);
        // createNewFile throws IOException when the parent directory is missing. That call sits
        // outside the try, so such a failure reaches the caller without being logged.
        if (!saveFile.exists()) {
            saveFile.createNewFile();
        }
        try {
            fostream = new FileOutputStream(saveFile);
            aBitamp.compress(aCompressFormat, 90, fostream);
        } catch (Exception e) {
            Logger2.i("YYFileUtils", "Couldn't access file %s due to %s", saveFile, e);
            // The failure is rethrown so callers still see it, while an error from the close in
            // finally is ignored.
            throw e;
        } finally {
            if (fostream != null) {
                try {
                    fostream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
