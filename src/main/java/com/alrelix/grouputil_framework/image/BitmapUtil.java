/*
 * Static helpers that turn content or file URIs into files and bitmaps, and shrink bitmaps by
 * resizing and by re-encoding them as JPEG at falling quality. decodeSampledBitmap reads the
 * stream twice, once for dimensions and once for a subsampled decode, then runs the same size loop
 * as compressBitmap. saveCompressedBitmap caps the longer side, lowers quality in steps of ten,
 * and writes the bytes to disk. The methods share no state.
 */
package com.alrelix.grouputil_framework.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public class BitmapUtil {
    /**
     * Content URIs resolve through the MediaStore DATA column of the first row. File URIs use
     * their path directly. Any other scheme, or a content query that returns no cursor, yields
     * null.
     */
    public static File getFileFromUri(Context activity, Uri uri) {
        File  originalFile = null;
        String scheme = uri.getScheme().toString();  //获取 scheme
        if (scheme.compareTo("content") == 0) {
            Cursor cursor = activity.getContentResolver().query(uri,
                    null, null, null, null);
            if (cursor != null) {
                // An empty cursor or a missing DATA column leaves path null.
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = null;
                if (cursor.moveToFirst() && index != -1) {
                    path = cursor.getString(index);
                }
                cursor.close();
                if (path != null) {
                    originalFile = new File(path);
                }
            }
        } else if (scheme.compareTo("file") == 0) {
            originalFile = new File(uri.getPath());  //去掉file://头
        }
        return originalFile;
    }

    /**
     * Returns null when the first pass cannot read dimensions, which shows as an outWidth or
     * outHeight of -1. The result is not the subsampled bitmap itself but a fresh decode of its
     * JPEG re-encoding.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri) throws IOException {
        Bitmap bmp = null;
        ContentResolver resolver = context.getContentResolver();
        InputStream stream = resolver.openInputStream(uri);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With inJustDecodeBounds set, this pass allocates no pixels and only fills outWidth and
        // outHeight. It consumes the stream, so a second stream is opened for the real decode.
        BitmapFactory.decodeStream(stream, null, opts);
        stream.close();
        int originalWidth = opts.outWidth;
        int originalHeight = opts.outHeight;
        if (originalWidth == -1 || originalHeight == -1) {
            return bmp;
        }
        float requestHeight = 800;
        float requestWidth = 480;
        int be = 1; //be=1表示不缩放
        // Example: a 2000x1000 landscape gives be = (int)(2000/480) = 4. A square image takes
        // the first branch.
        if (originalWidth >= originalHeight && originalWidth > requestWidth){
            be = (int)(originalWidth / requestWidth);
        }
        else if (originalWidth < originalHeight && originalHeight > requestHeight){
            be = (int)(originalHeight / requestHeight);
        }
        if (be <= 0)
            be =1;
        BitmapFactory.Options newOpt = new BitmapFactory.Options();
        newOpt.inSampleSize = be;  //设置缩放比例
        newOpt.inDither = true;
        newOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        stream = resolver.openInputStream(uri);
        bmp = BitmapFactory.decodeStream(stream, null, newOpt);   //再进行读取
        stream.close();
        // 此步骤进行二次压缩
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
        int options = 100;
        // Because of integer KB division, the loop runs while the JPEG is 103424 bytes or more;
        // 103423 bytes gives 100 and stops. The first pass re-encodes at 100, and each later pass
        // lowers quality by 10.
        while ( os.toByteArray().length / 1024 > 100) {
            os.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, options, os);
            options -= 10;
        }
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        return BitmapFactory.decodeStream(is, null, null);
    }

    /**
     * Uses the same size loop as decodeSampledBitmap, without subsampling. It returns a new bitmap
     * decoded from the final JPEG bytes.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        int options = 100;
        while ( os.toByteArray().length / 1024 > 100) {     //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, os);
            options -= 10;
        }
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        return BitmapFactory.decodeStream(is, null, null);
    }

    /**
     * Decodes at full size with RGB_565, which uses two bytes per pixel instead of four and has no
     * alpha. Returns null if the file cannot be decoded.
     */
    public static Bitmap decodeFileRgb565(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inSampleSize = 1;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(filePath, opts);
    }

    public static void saveCompressedBitmap(final Bitmap bitmap, String originalPath, int requestKb, int requestSize) throws IOException {
        Bitmap compressedBitmap;
        BigDecimal decimal = null;
        // Example with requestSize 1000: 3000x4000 gives decimal 0.75 and a 750x1000 result.
        // 4000x3000 gives decimal 1.33334, rounded up; 1000/1.33334 is about 749.996, rounded up
        // to 750, so the result is 1000x750.
        if (bitmap.getHeight() > requestSize || bitmap.getWidth() > requestSize){
            if(bitmap.getHeight()>0){
                // A zero height leaves decimal null, so the check below throws.
                decimal =new BigDecimal(bitmap.getWidth()).divide(new BigDecimal(bitmap.getHeight()),5,BigDecimal.ROUND_CEILING);
            }
            if (decimal == null || decimal.equals(BigDecimal.ZERO)){
                throw new RuntimeException("非法分辨率的图片");
            }
            if (bitmap.getHeight() > bitmap.getWidth()) {
                compressedBitmap = Bitmap.createScaledBitmap(bitmap, decimal.multiply(new BigDecimal(requestSize)).intValue(), requestSize, true);
            } else {
                compressedBitmap = Bitmap.createScaledBitmap(bitmap, requestSize, new BigDecimal(requestSize).divide(decimal,0,BigDecimal.ROUND_CEILING).intValue(), true);
            }
        } else {
            compressedBitmap = bitmap;
        }

        ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();
        compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytesOutStream);
        int quality = 100;
        // 小于requestKB的时候跳出循环
        while (bytesOutStream.toByteArray().length / 1024 > requestKb) {
            // 90 80 70 。。。 递减
            quality -= 10; // 每次减10
            // Quality drops before this check, so the lowest encoding tried is 20. If that is
            // still above requestKb, the quality-20 bytes are written anyway.
            if (quality < 11) {// 如果这时候 质量 < 11 %  认为已经压缩不动了 跳出循环
                break;
            }
            bytesOutStream.reset(); // 重置，清空
            compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytesOutStream); // 压缩
        }
        FileOutputStream fos = new FileOutputStream(originalPath);
        fos.write(bytesOutStream.toByteArray());
        fos.flush();
        fos.close();
    }
}
