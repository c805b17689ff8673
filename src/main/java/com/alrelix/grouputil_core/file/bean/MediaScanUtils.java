/*
 * Works with the Android media scanner and MediaStore. It sends broadcasts asking the scanner to
 * index a directory or a single file. It also queries the external files table for paths ending in
 * given suffixes and turns each row into a FileItem, newest first. Rows are classified with the
 * suffix lists defined by ScanFileTask, so both scanners assign the same categories. The array
 * forms of those lists are built once, when the class loads.
 */
package com.alrelix.grouputil_core.file.bean;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_framework.file.FileSizeUtils;
import com.alrelix.grouputil_framework.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaScanUtils {
    /**
     * toArray copies, so later changes to the ScanFileTask lists are not reflected in these
     * arrays.
     */
    public final static String[] videoSuffixArray = ScanFileTask.videoSuffixes.toArray(new String[0]);
    public final static String[] musicSuffixArray = ScanFileTask.musicSuffixes.toArray(new String[0]);
    public final static String[] fictionSuffixArray = ScanFileTask.fictionSuffixes.toArray(new String[0]);
    public final static String[] btSuffixArray = ScanFileTask.btSuffixes.toArray(new String[0]);

    /**
     * 应用启动时让媒体扫描器扫描一次外部存储, 之后 queryFilesBySuffix 才能查到新文件。
     */
    public static void init(Context context, String providerAuth) {
        broadcastScanDir(context, providerAuth);
    }

    /**
     * 通知媒体扫描器扫描外部存储根目录。
     * @param context
     * @param providerAuth
     */
    public static void broadcastScanDir(Context context, String providerAuth) {
        // 外部存储器，一般指SD卡，但也有可能是内置存储空间。
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // Without an existing external root there is nothing to scan, so no broadcast is sent.
        if (externalStorageDirectory == null || !externalStorageDirectory.exists()) {
            Logger2.i(context, "externalStorageDirectory == null");
            return;
        }
        String path = externalStorageDirectory.getPath();
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_DIR");
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 7.0+ 使用 FileProvider
            try {
                // getUriForFile throws when the path lies outside the provider's configured roots;
                // the catch then falls back to a plain file URI.
                uri = FileProvider.getUriForFile(context, providerAuth, new File(path));
            } catch (Exception e) {
                Logger2.error("ScanUtils", "FileProvider error ", e);
                uri = Uri.fromFile(new File(path));
            }
            // The read grant is added in both 7.0+ outcomes, including the file URI fallback.
            scanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(path));
        }
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * Returns every MediaStore file whose path ends in one of pSuffixes. Only files the media
     * scanner has already indexed can appear.
     */
    public static List<FileItem> queryFilesBySuffix(Context pContext, String[] pSuffixes) {
        List<FileItem> oItem = new ArrayList<>();

        Uri tUri = MediaStore.Files.getContentUri("external");
        String[] tProjection = new String[]{
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE
        };

        String tSuffixes = "";
        String[] tSelectionArgs = new String[pSuffixes.length];
        // Builds one LIKE test per suffix joined by OR, with % put in front so only the path end
        // must match. For example, {".mp3", ".wav"} gives "_data LIKE ? OR _data LIKE ?" with args
        // "%.mp3" and "%.wav".
        for (int i = 0; i < pSuffixes.length; i++) {
            if (i != 0) {
                tSuffixes += " OR ";
            }
            tSuffixes += MediaStore.Files.FileColumns.DATA + " LIKE ?";
            tSelectionArgs[i] = "%" + pSuffixes[i];
        }
        // Sorted ascending by modification time; the loop below walks from the last row backwards,
        // so the list comes out newest first.
        Cursor c = pContext.getContentResolver().query(tUri, tProjection, tSuffixes, tSelectionArgs, MediaStore.Files.FileColumns.DATE_MODIFIED);
        if (c != null) {
            if (c.moveToLast()) {
                do {
                    FileItem tFile = new FileItem();
                    // Column indexes follow tProjection: 0 is the path, 2 the modification time
                    // and 3 the size. The ID at index 1 is never read.
                    tFile.setPath(c.getString(0));
                    String tSuffix = FileSizeUtils.getSuffix(tFile.getPath());
                    File file = new File(tFile.getPath());
                    tFile.setName(file.getName());
                    tFile.setSize(file.length());
                    tFile.setSuffix(tSuffix);
                    // The lists are checked in this order and the first match wins; a suffix in
                    // none of them leaves the type null.
                    if (ScanFileTask.videoSuffixes.contains(tSuffix)) {
                        tFile.setType(UploadFileType.video);
                    } else if (ScanFileTask.fictionSuffixes.contains(tSuffix)) {
                        tFile.setType(UploadFileType.fiction);
                    } else if (ScanFileTask.musicSuffixes.contains(tSuffix)) {
                        tFile.setType(UploadFileType.music);
                    }else if (ScanFileTask.btSuffixes.contains(tSuffix)) {
                        tFile.setType(UploadFileType.btVideo);
                    }
                    // MediaStore gives seconds; for example 5 becomes 5000 ms, the same unit
                    // File.lastModified uses in ScanFileTask.
                    tFile.setLastModified(c.getLong(2) * 1000);
                    // Overwrites the file.length() value set above, so the size kept is
                    // MediaStore's.
                    tFile.setSize(c.getLong(3));
                    oItem.add(tFile);
                    Logger2.debug("getSpecificTypeOfFile", tFile.getPath());
                } while (c.moveToPrevious());
            }
            // A null cursor skips all of this and the method returns an empty list.
            c.close();
        }
        return oItem;
    }

    public static void broadcastScanFile(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(intent);
    }
}
