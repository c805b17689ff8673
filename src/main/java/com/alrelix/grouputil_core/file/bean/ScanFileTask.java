/*
 * Background thread that walks the external storage root recursively and reports files whose
 * suffix is in the requested list. Each regular file it visits is counted, sent to the media
 * scanner and used to advance a progress fraction. Files that match become FileItems, are passed
 * to onFileFound and are kept in fileList. Progress is an exact fraction held in the numerator and
 * denominator fields, which scanDir rescales as it recurses. After a full walk the callback gets
 * onFinished(true); it gets onFinished(false) when the root is missing or an exception escapes,
 * and no onFinished at all when the thread is interrupted. All callbacks run on this thread.
 */
package com.alrelix.grouputil_core.file.bean;

import android.content.Context;
import android.os.Environment;

import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_framework.file.FileSizeUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 扫描外部存储中指定后缀的文件。
 */
public class ScanFileTask extends Thread {
    /**
     * Shared category lists, also read by MediaScanUtils. They are matched with exact,
     * case-sensitive contains against what FileSizeUtils.getSuffix returns.
     */
    public final static List<String> videoSuffixes = suffixList(".mp4");
    public final static List<String> musicSuffixes = suffixList(".mp3", ".wav");
    public final static List<String> fictionSuffixes = suffixList(".txt");
    public final static List<String> btSuffixes = suffixList(".torrent");
    private Context context;
    private List<String> scanSuffixes;
    private ScanFileCallback callback;

    /**
     * Counts every file visited, matching or not, so the count passed to onFileFound is not the
     * number of matches.
     */
    private long fileCount;//文件总数。初始值
    /**
     * A fraction from 0 to 1 of the tree walked, floored to two decimals.
     */
    private float progress;//进度。初始值
    private float lastReportedProgress;//上次上报的进度。
    private final float progressStep = 0.01f;//进度上报的步长

    /**
     * The progress fraction starts at 0/1; scanDir only rescales and adds to it and never reduces
     * it.
     */
    BigDecimal numerator = BigDecimal.ZERO;
    BigDecimal denominator = BigDecimal.ONE;
    /**
     * Matches in visit order. The whole list goes to onFinished, and it is partial when the scan
     * failed.
     */
    List<FileItem> fileList = new ArrayList<>();

    /**
     * Null or no arguments give an immutable empty list; otherwise a new modifiable ArrayList.
     */
    public static List<String> suffixList(String... pStrings) {
        List<String> r;
        if (pStrings == null || pStrings.length == 0) {
            r = Collections.emptyList();
        } else {
            r = new ArrayList<>();
            for (String pString : pStrings) {
                r.add(pString);
            }
        }
        return r;
    }

    /**
     * Throws IllegalArgumentException for a null context, a null or empty suffix list, or a null
     * callback. The suffix list is kept by reference, not copied.
     */
    public ScanFileTask(Context pContext, List<String> pScanSuffixes, ScanFileCallback pScanFileCallback) {
        if (pContext == null) {
            throw new IllegalArgumentException("pContext==null");
        }

        if (pScanSuffixes == null || pScanSuffixes.size() < 1) {
            throw new IllegalArgumentException("pScanSuffixes==null || pScanSuffixes.size()<1");
        }
        if (pScanFileCallback == null) {
            throw new IllegalArgumentException("pScanFileCallback==null");
        }

        context = pContext;
        scanSuffixes = pScanSuffixes;
        callback = pScanFileCallback;
    }

    @Override
    public void run() {
        // No Runnable target was given, so Thread.run does nothing here; the work follows.
        super.run();

        // 外部存储器，一般指SD卡，但也有可能是内置存储空间。
        File fileStorageRoot = Environment.getExternalStorageDirectory();
        // A missing root ends the task at once with onFinished(false), an empty list and a count
        // of 0.
        if (fileStorageRoot == null || !fileStorageRoot.exists()) {
            Logger2.i(this, "externalStorageDirectory == null");
            ToastUtils.show(context, "读取sd失败，无法扫描,请检查权限设置");
            callback.onFinished(false,fileList,fileCount);
            return;
        }

        try {
            // The root gets base 1 and a parent total of 1, so its entries share the whole range
            // from 0 to 1.
            scanDir(fileStorageRoot, BigDecimal.ONE, BigDecimal.ONE, 1, new FileVisitor() {
                @Override
                public void onFile(File pFile, float pProgress) {
                    fileCount++;
                    progress = pProgress;

                    String tSrcFilePath = pFile.getAbsolutePath();

                    //通知媒体扫描器扫描这个文件，追加到媒体库里面。
                    MediaScanUtils.broadcastScanFile(context, tSrcFilePath);

                    // Reports only after progress has grown by at least one step since the last
                    // report, so onProgress fires roughly once per percent.
                    if (progress - lastReportedProgress >= progressStep) {
                        callback.onProgress((int) (progress * 100), fileCount);
                        lastReportedProgress = progress;
                    }

                    String tSuffix = FileSizeUtils.getSuffix(tSrcFilePath);

                    // Only files with a requested suffix become items. The checks below pick the
                    // first category that matches, or leave the type null.
                    if (scanSuffixes.contains(tSuffix)) {
                        FileItem tFileItem = new FileItem();
                        tFileItem.setSize(pFile.length());
                        tFileItem.setPath(pFile.getAbsolutePath());
                        tFileItem.setLastModified(pFile.lastModified());
                        tFileItem.setSuffix(tSuffix);
                        tFileItem.setName(pFile.getName());
                        if (videoSuffixes.contains(tSuffix)) {
                            tFileItem.setType(UploadFileType.video);
                        } else if (fictionSuffixes.contains(tSuffix)) {
                            tFileItem.setType(UploadFileType.fiction);
                        } else if (musicSuffixes.contains(tSuffix)) {
                            tFileItem.setType(UploadFileType.music);
                        }else if (btSuffixes.contains(tSuffix)) {
                            tFileItem.setType(UploadFileType.btVideo);
                        }
                        fileList.add(tFileItem);
                        callback.onFileFound(tFileItem, fileCount);
                    }

                    // Interruption is noticed only here, after a file has been handled. Throwing
                    // Stop unwinds the whole recursion at once.
                    if (isInterrupted()) {
                        //线程被中断时停止扫描。
                        throw new Stop();
                    }
                }
            });

        } catch (Stop tStop) {
            // This catch must come before the one for Exception, or an interrupt would be reported
            // as a failed scan. No onFinished is sent after a stop.
            Logger2.debug(this,"ScanFileTask has stopped.");
            return;
        } catch (Exception e) {
            // Any other exception from the walk or from a callback ends the task with
            // onFinished(false) and the items found so far.
            callback.onFinished(false,fileList,fileCount);
            return;
        }
        callback.onFinished(true,fileList,fileCount);
    }

    /**
     * 每找到一个文件时回调，附带当前进度。
     */
    private interface FileVisitor {
        void onFile(File pFile, float pProgress);
    }

    /**
     * 使用递归遍历。
     * 扫描的时候想要知道进度，需要先知道当前层有多少文件。
     *
     * @param pDir        当前层的文件夹。
     * @param pCurBase    当前层的基数。
     * @param pPreMax     上一层的一共有多少。
     * @param pCurrentDeep 当前深度,初始值为1.
     */
    private void scanDir(File pDir, BigDecimal pCurBase, BigDecimal pPreMax, int pCurrentDeep, FileVisitor pFileWalker) {
        if(pDir == null){
            //null，返回
            return;
        }
        if (pCurrentDeep > Integer.MAX_VALUE - 1) {
            Logger2.debug("scanDepth","遍历到限制最大层数了");
            return;
        }
        // listFiles returns null for an unreadable directory, and that case is treated like an
        // empty one.
        File[] tFs = pDir.listFiles();
        int tNextDeep = pCurrentDeep + 1;
        if (tFs == null || tFs.length <= 0) {
            //当前为空目录，累加当前层的数量，不处理进度问题
            numerator = numerator.multiply(pPreMax).add(pCurBase.multiply(denominator));
            denominator = denominator.multiply(pPreMax);
            Logger2.debug("scanDir", pDir.getAbsolutePath()+ "目录为空");
            return;
        }


        //上一层的总数乘以当前层的数量
        BigDecimal tThisMax = pPreMax.multiply(new BigDecimal(tFs.length));

        for (File tCurF : tFs) {
            if (tCurF.isFile()) {
                // Adds pCurBase/tThisMax by cross-multiplying: if the fraction is 1/2 and tThisMax
                // is 8, this gives (1*8 + 1*2)/(2*8) = 10/16, which is 0.625.
                numerator = numerator.multiply(tThisMax).add(pCurBase.multiply(denominator));
                denominator = denominator.multiply(tThisMax);
                if (pFileWalker != null) {
                    // Dividing floors to two decimals before the float conversion, so 10/16 is
                    // passed as 0.62.
                    pFileWalker.onFile(tCurF, numerator.divide(denominator, 2, BigDecimal.ROUND_FLOOR).floatValue());
                }
            } else if (tCurF.isDirectory()) {
                // pCurBase is always 1 and is passed down unchanged, so a subfolder's share is set
                // by tThisMax alone.
                scanDir(tCurF, pCurBase, tThisMax, tNextDeep, pFileWalker);
            }else {
                // Entries that are neither files nor directories are only logged, and they add no
                // share to the progress fraction.
                Logger2.debug("scanDir", pDir.getAbsolutePath()+ "目录包含非标准文件" + tCurF.getAbsolutePath());
            }
        }
    }

    /**
     * Unchecked so it can leave FileVisitor.onFile, which declares no exceptions, and unwind
     * through scanDir to run.
     */
    private class Stop extends RuntimeException {
    }
}
