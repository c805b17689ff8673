/*
 * Finds directories for app files and caches, and lists the device's storage volumes. The
 * directory helpers use external storage when it is mounted and WRITE_EXTERNAL_STORAGE is granted,
 * and fall back to app-private directories otherwise. Volume listing runs cat on /proc/mounts
 * through CommandRunner and keeps readable media, vold or fuse mounts as StorageInfo records. It
 * adds the primary external root if it is absent, then marks nested mounts as SubStorage and
 * same-sized mounts with matching content as RepeatMount. getStorageGroups splits these records
 * into repeat, available and all-mount sets, and getStoragePathList turns the available set into a
 * sorted list with the primary storage first.
 */
package com.alrelix.grouputil_framework.file;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Storage related utils
 */
public final class StorageUtils
{
    /**
     * Uses the external app cache dir when storage is mounted and permitted, else the internal
     * cache dir. A non-null path is appended as a child, but that child is not created.
     */
    public static File getCacheFile(Context context, String path)
    {
        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasStoragePermission(context)) {
            file = getExternalAppCacheDir(context);
        }

        // This fallback also covers getExternalAppCacheDir returning null because it could not
        // create its directory.
        if (file == null) {
            file = context.getCacheDir();
        }

        if (path != null) {
            file = new File(file, path);
        }

        return file;
    }

    /**
     * Returns path under the external storage root and creates it when needed. If storage is
     * unavailable, permission is missing or mkdirs fails, it returns the internal cache dir
     * itself, without path appended.
     */
    public static File getExternalOrCacheDir(Context context, String path)
    {
        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasStoragePermission(context)) {
            file = new File(Environment.getExternalStorageDirectory(), path);
        }

        if (file == null || (!file.exists() && !file.mkdirs())) {
            return context.getCacheDir();
        }

        return file;
    }

    /**
     * {@code path} under the external storage root when storage is mounted and writable, else
     * under the app's own files dir. The directory is not created here.
     */
    public static File getExternalDir(Context context, String path)
    {
        // A null context yields null instead of throwing.
        if (context == null) {
            return null;
        }
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasStoragePermission(context)) {
            base = Environment.getExternalStorageDirectory();
        }
        if (base == null) {
            base = context.getExternalFilesDir(null);
        }
        // getExternalFilesDir can return null when shared storage is unavailable, so the internal
        // files dir is the last resort.
        if (base == null) {
            base = context.getFilesDir();
        }
        return path == null ? base : new File(base, path);
    }

    /**
     * The app's root directory {@code path}, placed as {@link #getExternalDir(Context, String)}
     * places it.
     */
    public static File getRootDir(Context context, String path)
    {
        return getExternalDir(context, path);
    }

    /**
     * Bytes free for the app where its files are kept (the app root directory once set, else the
     * external storage root).
     */
    public static long getAvailableStorageSize()
    {
        // When no root dir is set, the external storage root is measured instead.
        File dir = BasicConfig.INSTANCE.getRootDir();
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        // getUsableSpace counts only bytes this app can use, and gives 0 for a path that names no
        // partition.
        return dir == null ? 0 : dir.getUsableSpace();
    }

    /**
     * Same result as getAvailableStorageSize.
     */
    public static long getAvailableSize()
    {
        return getAvailableStorageSize();
    }

    /**
     * Builds <external root>/Android/data/<package>/cache, creating it on first use together with
     * a .nomedia file so media scanners skip it. Returns null only when mkdirs fails, and a
     * failure to create .nomedia is ignored.
     */
    private static File getExternalAppCacheDir(Context context)
    {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }
            try {
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return appCacheDir;
    }

    private static boolean hasStoragePermission(Context context)
    {
        // Passes when either the calling process or the app itself holds the permission.
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取手机上的存储路径列表：
     * @return 第一个 Set 为重复挂载点，后续依次为可用的存储路径和挂载点路径（无重复）。
     */
    public static ArrayList<HashSet<String>> getStorageGroups(boolean showRawList)
    {
        String internalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // The list receives three sets in a fixed order: index 0 holds repeat mounts, index 1
        // available paths and index 2 every mount seen.
        ArrayList<HashSet<String>> groupList = new ArrayList<HashSet<String>>(2);

        HashSet<String> repeatMountSet = new HashSet<>();
        HashSet<String> freeList = new HashSet<>();
        HashSet<String> mountList = new HashSet<>();

        final ArrayList<StorageInfo> devSet = listStorages(internalStoragePath);
        // Raw mode takes each type exactly as listStorages marked it.
        if (showRawList) {
            for (StorageInfo info : devSet) {
                String mount = info.path;
                if (!mount.endsWith("/")) {
                    mount = mount + "/";
                }

                mountList.add(mount);
                if (info.type == StorageInfo.TYPE.Available) {
                    freeList.add(mount);
                } else if (info.type == StorageInfo.TYPE.RepeatMount) {
                    repeatMountSet.add(mount);
                }
            }
        } else {
            // Sorting by path puts a nested mount right after a mount whose path it contains,
            // which the prev check below relies on.
            Collections.sort(devSet, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareStorage((StorageInfo) o1, (StorageInfo) o2);
                }

                public int compareStorage(StorageInfo lhs, StorageInfo rhs) {
                    return lhs.path.compareTo(rhs.path);
                }
            });
            int N = devSet.size();
            StorageInfo prev = null;
            for (int i = 0; i < N; i++) {
                StorageInfo storageInfo = devSet.get(i);
                String mount = storageInfo.path;
                if (!mount.endsWith("/")) {
                    storageInfo.path = storageInfo.path + "/";
                }

                mountList.add(mount);
                // A SubStorage counts as available when the entry just before it is Available and
                // its path contains that entry's path. For example, /storage/emulated/0/usb/
                // following an Available /storage/emulated/0/ is added to the available set.
                if (storageInfo.type == StorageInfo.TYPE.Available ||
                    (storageInfo.type == StorageInfo.TYPE.SubStorage && prev != null
                     && storageInfo.path.contains(prev.path) && prev.type ==
                        StorageInfo.TYPE.Available)) {
                    freeList.add(mount);
                } else if (storageInfo.type == StorageInfo.TYPE.RepeatMount) {
                    repeatMountSet.add(mount);
                }
                prev = storageInfo;
            }
        }

        // If no volume qualified, the primary external root is used, so the available set is never
        // empty.
        if (freeList.isEmpty()) {
            freeList.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
        }

        // A path that was also found Available stays only in the available set and is removed from
        // the repeat set.
        repeatMountSet.removeAll(freeList);
        groupList.add(repeatMountSet);
        groupList.add(freeList);
        groupList.add(mountList);
        return groupList;
    }

    /**
     * One mount entry. device is the device token from the mounts line, path ends with "/", and
     * totalSpace is in bytes. type starts as Available and is only changed by the marking passes.
     */
    private static class StorageInfo
    {
        /**
         * The ordinal order matters, because markRepeatMounts sorts entries with equal paths or
         * equal sizes by it, putting Available before SubStorage and SubStorage before
         * RepeatMount.
         */
        enum TYPE
        {
            Available, // 可用
            SubStorage, // 子存储空间
            RepeatMount // 重复挂载（虚假）
        }

        ;

        private String device;
        private String path;
        public long totalSpace = 0;
        public TYPE type = TYPE.Available;

        @Override
        public String toString()
        {
            return String.format("[挂载点 device:%s;path:%s;size:%s;type:%s]", device, path,
                                 totalSpace, type);
        }
    }

    /**
     * Runs markSubStorages before markRepeatMounts. The repeat pass only changes entries still
     * marked Available, so an entry already marked SubStorage is never turned into RepeatMount.
     */
    private static ArrayList<StorageInfo> listStorages(String defaultStoragePath)
    {
        String info = readMountsOutput();
        ArrayList<StorageInfo> list = parseMountInfo(info);
        File defaultStorage = new File(defaultStoragePath);

        // Parsed paths end with "/", so the check compares against defaultStoragePath plus a
        // slash. The default storage is added only when that directory exists.
        if (!containsMountPoint(list, defaultStoragePath) && defaultStorage.exists()) {
            StorageInfo storageInfo = new StorageInfo();
            storageInfo.device = "sdcard";
            storageInfo.path = defaultStoragePath + "/";
            storageInfo.totalSpace = defaultStorage.getTotalSpace();
            list.add(storageInfo);
        }

        list = markSubStorages(list, defaultStoragePath);
        list = markRepeatMounts(list, defaultStoragePath);

        return list;
    }

    /**
     * Reads /proc/mounts through CommandRunner. If the command fails, the result is empty or
     * partial text, which yields fewer entries or none.
     */
    private static String readMountsOutput()
    {
        CommandRunner runner = new CommandRunner();
        return runner.exec(new String[]{ "/system/bin/cat", "/proc/mounts" }, "/system/bin/");
    }

    /**
     * Each mounts line has the form "device mountpoint fstype options ...". For example,
     * "/dev/block/vold/x /storage/sdcard1 vfat rw 0 0" yields device /dev/block/vold/x and path
     * /storage/sdcard1/, provided that directory exists and is readable.
     */
    private static ArrayList<StorageInfo> parseMountInfo(String info)
    {
        ArrayList<StorageInfo> list = new ArrayList<>();

        if (!StringUtils2.isEmpty((CharSequence) info)) {
            for (String line : info.split("\n")) {
                String lowerLine = line.toLowerCase();

                // These checks are case-sensitive substring matches anywhere in the line, so a
                // mount whose name merely contains a word such as "sys" or "data" is skipped too.
                if (line.contains("secure")
                        || line.contains("asec")
                        || line.contains("/blinkfeed")
                        || line.contains("system")
                        || line.contains("cache")
                        || line.contains("sys")
                        || line.contains("data")
                        || line.contains("tmpfs")
                        || line.contains("shell")
                        || line.contains("root")
                        || line.contains("acct")
                        || line.contains("proc")
                        || line.contains("misc")
                        || line.contains("obb")) {
                    continue;
                }

                // The line must start with "/" and show a media, vold or fuse token, then a known
                // filesystem type, then "rw" somewhere after it.
                if (lowerLine.startsWith("/")
                        && lowerLine
                        .matches("(?i).*(media|vold|fuse).*(vfat|ntfs|exfat|fat32|ext3|ext4|fuse|sdcardfs).*rw.*")) {
                    String[] parts = line.split(" ");
                    String path = null;
                    String device = null;

                    for (int j = 0; j < parts.length; j++) {
                        String token = parts[j];

                        // Only absolute tokens are considered. Those naming vold, fuse, media or
                        // /data/share become the device, and among the rest the last one becomes
                        // the path.
                        if (token.startsWith("/")) {
                            if (token.toLowerCase().contains("vold")
                                    || token.toLowerCase().contains("fuse")
                                    || token.toLowerCase().contains("media")
                                    || token.toLowerCase().contains(
                                    "/data/share")) {
                                device = token;
                                continue;
                            }
                            path = token;
                        }

                    }
                    if (device != null && path != null && !path.contains("shell")) {
                        // check that this is a legit storage path and
                        // it's readable
                        File storage = new File(path);

                        // storage was built before the slash is appended, and both forms name the
                        // same directory.
                        if (!path.endsWith("/")) {
                            path = path + "/";
                        }

                        // Only existing, readable mount points are kept. Their total size is used
                        // later to spot duplicate mounts.
                        if (storage.exists() && storage.canRead()) {
                            StorageInfo si = new StorageInfo();
                            si.device = device;
                            si.path = path;
                            si.totalSpace = storage.getTotalSpace();
                            list.add(si);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * True as soon as any entry's path equals path plus a trailing slash.
     */
    private static boolean containsMountPoint(ArrayList<StorageInfo> list, String path)
    {
        boolean bFind = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).path.equals(path + "/")) {
                bFind = true;
                break;
            }
        }
        return bFind;
    }

    /**
     * Sorts by path, then marks an entry as SubStorage when its path contains the path of the
     * entry right before it. Only neighbours are compared, and a duplicate path is marked as well,
     * because it contains itself.
     */
    private static ArrayList<StorageInfo> markSubStorages(ArrayList<StorageInfo> list, String path)
    {
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareStorage((StorageInfo) o1, (StorageInfo) o2);
            }

            public int compareStorage(StorageInfo lhs, StorageInfo rhs) {
                return lhs.path.compareTo(rhs.path);
            }
        });

        int N = list.size();
        for (int i = 0; i < N - 1; i++) {
            StorageInfo info = list.get(i + 1);
            if (info.path.contains(list.get(i).path)) {
                list.get(i + 1).type = StorageInfo.TYPE.SubStorage;
            }
        }
        return list;
    }

    private static ArrayList<StorageInfo> markRepeatMounts(ArrayList<StorageInfo> list,
                                                           final String rootPath)
    {
        // Orders entries by ascending totalSpace, with the root path first among equal sizes, so
        // the primary storage becomes the reference that same-sized mounts are checked against.
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareStorage((StorageInfo) o1, (StorageInfo) o2);
            }

            public int compareStorage(StorageInfo lhs, StorageInfo rhs) {
                if(lhs.path.equals(rhs.path)) {
                    return lhs.type.ordinal() - rhs.type.ordinal();
                } else {
                    int i = Long.compare(lhs.totalSpace, rhs.totalSpace);
                    if(i == 0) {
                        if(lhs.path.equals(rootPath + "/")) {
                            return -1;
                        } else if(rhs.path.equals(rootPath + "/")) {
                            return 1;
                        }
                        return lhs.type.ordinal() - rhs.type.ordinal();
                    } else {
                        return i;
                    }
                }
            }
        });

        int N = list.size();
        for (int i = 0; i < N - 1; i++) {
            StorageInfo info = list.get(i);
            StorageInfo next = list.get(i + 1);

            // For each run of equal sizes, every later entry in the run that is still Available is
            // compared with the current entry. If the content matches, that later entry becomes a
            // RepeatMount.
            if (info.totalSpace == next.totalSpace) {
                for (int j = i; j < N - 1; j++) {
                    StorageInfo later = list.get(j + 1);
                    if (info.totalSpace != later.totalSpace) {
                        break;
                    }
                    if (later.type == StorageInfo.TYPE.Available
                        && (isSameContent(info, later)
                            || isSameContent(info, later)
                            || isSameContent(info, later))) {
                        later.type = StorageInfo.TYPE.RepeatMount;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Decides whether current holds the same entries as target. Identical paths, a missing or
     * non-directory current, and an empty or unlistable current all count as the same.
     */
    private static boolean isSameContent(StorageInfo target, StorageInfo current)
    {
        if (target.path.equals(current.path)) {
            return true;
        }

        File f = new File(current.path);
        if (!f.exists() || !f.isDirectory()) {
            return true;
        }

        File[] files = f.listFiles();
        if (files == null || files.length == 0) {
            return true;
        }

        int same = 0;
        for (int i = 0; i < files.length; i++) {
            File srcFile = files[i];
            // An entry matches when the file of the same name in target exists with the same
            // lastModified time.
            File dstFile = new File(target.path, srcFile.getName());
            if (dstFile.exists() && srcFile.exists()) {
                if (srcFile.lastModified() == dstFile.lastModified()) {
                    same++;
                }
            } else if (!dstFile.exists() && !srcFile.exists()) {
                same++;
            }

            // From index 11 on, the loop can exit early. It divides by i rather than i + 1, so if
            // the first 12 entries all match, 12 / 11 exceeds 0.99 and the method returns true; if
            // none match, 0 / 11 falls below 0.01 and it returns false.
            if (i > 10) {
                if ((float)same / i > 0.99) {
                    return true;
                } else if ((float)same / i < 0.01) {
                    return false;
                }
            }
        }

        // More than 90 percent of the entries must match. With 10 entries and 9 matches the ratio
        // is exactly 0.9, so the result is false.
        return ((float)same / files.length > 0.9);
    }

    /**
     * 获取手机上的存储路径：排除虚假挂载点。（已排重）
     */
    public static ArrayList<String> getStoragePathList(boolean showRawList)
    {
        ArrayList<HashSet<String>> temp = getStorageGroups(showRawList);
        // Index 1 is the available set from getStorageGroups.
        HashSet<String> mountList = temp.get(1); // 1:可用的
        ArrayList<String> list = new ArrayList<String>();
        Iterator<String> it = mountList.iterator();
        while (it.hasNext()) {
            String path = it.next();
            // Strips one trailing separator, so "/storage/sdcard1/" becomes "/storage/sdcard1".
            if (File.separatorChar == path.charAt(path.length() - 1)) {
                path = path.substring(0, path.length() - 1);
            }
            list.add(path);
        }

        final String externalSdcardPath = Environment.getExternalStorageDirectory()
                                                     .getAbsolutePath();
        // Puts the primary external storage path first and sorts the rest lexicographically.
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return comparePaths((String)o1, (String)o2);
            }

            public int comparePaths(String lhs, String rhs) {
                if(lhs.equals(externalSdcardPath)) {
                    return -1;
                } else if(rhs.equals(externalSdcardPath)) {
                    return 1;
                }
                return lhs.compareTo(rhs);
            }
        });

        return list;
    }

    /**
     * Returns the bytes available to the app on the external storage root, or 0 when storage is
     * not mounted. Unlike the directory helpers, it does not check the permission.
     */
    public static long getExternalAvailableBytes()
    {
        long sdcardFreeSize = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            sdcardFreeSize = sf.getAvailableBytes();
        }
        return sdcardFreeSize;
    }
}
