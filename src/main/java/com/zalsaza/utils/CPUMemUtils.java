package com.zalsaza.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Reads the CPU's features from /proc/cpuinfo.
 */
public class CPUMemUtils {
    public static final int CPU_FEATURE_VFP = 0x1;
    public static final int CPU_FEATURE_VFPV3 = 0x2;
    public static final int CPU_FEATURE_NEON = 0x100;

    public static class CPUInfo {
        /** CPU_FEATURE_ bits. */
        public int mCPUFeature = 0;
        public int mProcessorCount = 0;
    }

    private static CPUInfo sInfo = null;

    /**
     * Parsed once; later calls return the same object. A failed read is cached too, as a CPUInfo
     * with no features and no processors.
     */
    public static synchronized CPUInfo getCPUInfo() {
        if (sInfo != null) {
            return sInfo;
        }
        CPUInfo info = new CPUInfo();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                String lower = line.toLowerCase(Locale.US);
                // Each line starting with "processor" counts as one processor.
                if (lower.startsWith("processor")) {
                    info.mProcessorCount++;
                } else if (lower.startsWith("features") || lower.startsWith("flags")) {
                    String[] features = lower.substring(lower.indexOf(':') + 1).trim().split("\\s+");
                    for (String feature : features) {
                        // asimd is the 64-bit ARM name of NEON, so both set the same bit.
                        if (feature.equals("neon") || feature.equals("asimd")) {
                            info.mCPUFeature |= CPU_FEATURE_NEON;
                        } else if (feature.equals("vfp")) {
                            info.mCPUFeature |= CPU_FEATURE_VFP;
                        } else if (feature.equals("vfpv3")) {
                            info.mCPUFeature |= CPU_FEATURE_VFPV3;
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.w("CPUMemUtils", "cannot read cpuinfo: " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        sInfo = info;
        return info;
    }
}
