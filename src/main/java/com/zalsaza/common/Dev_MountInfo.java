package com.zalsaza.common;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Storage volumes of the device, from the kernel's mount table: the primary (internal) one and a
 * removable (external) card if one is mounted.
 */
public class Dev_MountInfo {

    public static class DevInfo {
        private final String mDevice;
        private final String mPath;
        private final String mType;

        DevInfo(String device, String path, String type) {
            mDevice = device;
            mPath = path;
            mType = type;
        }

        public String getPath() {
            return mPath;
        }

        public String getDevice() {
            return mDevice;
        }

        public String getType() {
            return mType;
        }
    }

    private static Dev_MountInfo sInstance = null;

    private DevInfo mInternal = null;
    private DevInfo mExternal = null;

    private Dev_MountInfo() {
    }

    public static synchronized Dev_MountInfo getInstance() {
        if (sInstance == null) {
            sInstance = new Dev_MountInfo();
        }
        return sInstance;
    }

    /**
     * Reads the mount table again and returns the primary storage volume, or null.
     */
    public DevInfo getInternalInfo() {
        // Rereads on every call, so a card mounted or removed since the last call is seen.
        // getExternalInfo only returns what this read found.
        load();
        return mInternal;
    }

    /**
     * The removable storage volume found by the last read, or null.
     */
    public DevInfo getExternalInfo() {
        // Does not reload: null until getInternalInfo has run at least once.
        return mExternal;
    }

    private void load() {
        ArrayList<DevInfo> volumes = new ArrayList<DevInfo>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Mount table fields are device, mount point, filesystem type, then options; a
                // line with fewer than three fields is skipped.
                String[] fields = line.split("\\s+");
                if (fields.length < 3) {
                    continue;
                }
                String path = fields[1];
                String type = fields[2];
                boolean storageType = type.equals("vfat") || type.equals("exfat") || type.equals("sdcardfs")
                        || type.equals("fuse") || type.equals("texfat");
                boolean storagePath = path.startsWith("/storage/") || path.startsWith("/mnt/");
                // Only shared-storage filesystems mounted under /storage/ or /mnt/ count. App
                // containers, OBB mounts and runtime views are left out.
                if (storageType && storagePath && !path.contains("/asec") && !path.contains("/obb")
                        && !path.contains("/secure") && !path.contains("/runtime")) {
                    volumes.add(new DevInfo(fields[0], path, type));
                }
            }
        } catch (IOException e) {
            // A failed read keeps the volumes found so far, so both results may be null.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String primary = Environment.getExternalStorageDirectory().getPath();
        // Cleared before matching, so a card that was removed no longer shows.
        mInternal = null;
        mExternal = null;
        for (DevInfo info : volumes) {
            // A volume is primary when either path is a prefix of the other, e.g.
            // /storage/emulated and /storage/emulated/0. Only the first volume of each kind is
            // kept.
            if (primary.startsWith(info.getPath()) || info.getPath().startsWith(primary)) {
                if (mInternal == null) {
                    mInternal = info;
                }
            } else if (mExternal == null) {
                mExternal = info;
            }
        }
    }
}
