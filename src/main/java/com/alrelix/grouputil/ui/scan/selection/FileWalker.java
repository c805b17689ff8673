/*
 * Walks directory trees depth-first from given root paths and hands each regular file to a
 * visitor, together with that file's share of a 100-point progress total. Each root gets an equal
 * share, and every directory splits its share evenly among its entries, so the shares of visited
 * files add up toward 100. The visitor is held only weakly, and recursion stops below a fixed
 * depth.
 */
package com.alrelix.grouputil.ui.scan.selection;

import android.os.Environment;

import com.alrelix.grouputil_framework.log.Logger2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FileWalker {
    public interface FileVisitor {
        void onFile(File file, float progress);
    }

    /**
     * Walks a single root, the tencent/MicroMsg folder under external storage, so that folder
     * carries the whole 100.
     */
    public static void scanWeChatDirectory(FileVisitor scanTask) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/MicroMsg";
        List<String> paths = new ArrayList<>();
        paths.add(path);
        walkDirectories(scanTask, paths);
    }

    public static void walkDirectories(FileVisitor visitor, List<String> paths) {
        // If the visitor is collected, walking continues but no further files are reported.
        WeakReference<FileVisitor> weakVisitor = new WeakReference<>(visitor);
        if (paths != null) {
            int num = paths.size();
            for (int i = 0; i < num; i++) {
                // Example: two roots give each 50.
                walkDirectory(new File(paths.get(i)), 100F / num, 0, weakVisitor);
            }
        }
    }

    private static boolean exists(File file) {
        return file != null && file.exists();
    }

    private static boolean isExistingDirectory(File file) {
        if (exists(file)) {
            return file.isDirectory();
        }
        return false;
    }

    private static boolean isExistingFile(File file) {
        if (exists(file)) {
            return file.isFile();
        }
        return false;
    }

    private final static int MAX_LEVEL = 12;

    private static void walkDirectory(File directory, float maxRate, int level, WeakReference<FileVisitor> scanTask) {
        if (directory == null) {
            return;
        }
        // Roots start at level 0 and a directory is listed only while its level is at most 12, so
        // 13 levels are read; deeper subdirectories are skipped and their share is never reported.
        if(level>MAX_LEVEL){
            Logger2.debug("sqr","遍历到限制最大层数了");
            return;
        }
        level++;
        File[] files = directory.listFiles();
        if (files != null) {
            int length = files.length;
            for (int i = 0; i < length; i++) {
                if (isExistingDirectory(files[i])) {
                    // Example: a root with 4 entries gives each 25; a subdirectory among them with
                    // 5 entries gives each of its files 5.
                    walkDirectory(files[i], maxRate / length, level, scanTask);
                    continue;
                }
                if (isExistingFile(files[i])) {
                    if ((scanTask != null) && (scanTask.get() != null)) {
                        FileVisitor visitor = scanTask.get();
                        if (visitor != null) {
                            visitor.onFile(files[i], maxRate / length);
                        }
                    }
                    continue;
                } else {
                    // Entries that are neither directory nor file are only logged, and their share
                    // is not reported.
                    Logger2.debug("sqr", directory.getAbsolutePath() + "目录包含非标准文件" + (files[i] == null ? " null" : files[i].getAbsolutePath()));
                }
            }
        } else {
            Logger2.debug("sqr", directory.getAbsolutePath() + "目录为空");
        }
    }
}
