/*
 * Collects device identifiers into a JSON string. hasPermission checks a permission, and
 * getDeviceInfoJson calls it before reading the telephony device ID. The MAC is read from a sysfs
 * network interface file. device_id takes the first non-empty value of device ID, MAC and
 * ANDROID_ID.
 */
package com.alrelix.grouputil_core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 设备信息
 */

public class DeviceInfo {
    /**
     * 检查应用是否拥有指定权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // From API 23 (M) the permission is checked through Context.checkSelfPermission found by
        // reflection; any reflection or invocation error yields false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> contextCompat = Class.forName("android.content.Context");
                Method checkSelfPermission = contextCompat.getMethod("checkSelfPermission", new Class[]{String.class});
                int result = ((Integer)checkSelfPermission.invoke(context, new Object[]{permission})).intValue();
                // 0 is PackageManager.PERMISSION_GRANTED, so any denial value gives false.
                return result == 0;
            } catch (Exception e) {
                return false;
            }
        } else {
            // Below API 23 the install-time grant is checked against this package's name.
            PackageManager pm = context.getPackageManager();
            return pm.checkPermission(permission, context.getPackageName()) == 0;
        }
    }

    /**
     * 获取设备信息：MAC 地址及设备标识（优先使用 deviceId，其次 MAC 地址，最后 ANDROID_ID）
     *
     * @param context 应用Content上下文
     * @return 设备信息JSON字符串 {"mac":"XXXXXX", "device_id":"XXXXXX"}
     */
    public static String getDeviceInfoJson(Context context) {
        try {
            JSONObject deviceInfoJsonObject = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = null;
            // Without READ_PHONE_STATE, or if the read throws SecurityException, deviceId stays
            // null and the fallbacks decide device_id.
            if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                try {
                    deviceId = tm.getDeviceId();//设备唯一标识符
                } catch (SecurityException e) {
                    deviceId = null;
                }
            }

            String macAddress = null;
            FileReader fstream = null;
            try {
                // The Wi-Fi interface is tried first; when it is missing, the Ethernet file is
                // tried. If that one is missing too, the MAC stays null and the fallbacks are
                // used.
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                try {
                    fstream = new FileReader("/sys/class/net/eth0/address");
                } catch (FileNotFoundException ignored) {
                    fstream = null;
                }
            }
            if (fstream != null) {
                BufferedReader in = null;
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line of the file is taken as the MAC; a read error leaves it
                    // null.
                    macAddress = in.readLine();
                } catch (IOException e) {
                } finally {
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // A null MAC leaves "mac" out, since JSONObject.put with a null value removes the key.
            deviceInfoJsonObject.put("mac", macAddress);
            // Example: with no device ID and a MAC of "m", device_id is "m"; if both are empty,
            // ANDROID_ID from Settings.Secure is used.
            deviceInfoJsonObject.put("device_id", TextUtils.isEmpty(deviceId) ? (TextUtils.isEmpty(macAddress) ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : macAddress) : deviceId);
            return deviceInfoJsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from the steps above is printed and the method returns null instead of
        // JSON.
        return null;
    }
}
