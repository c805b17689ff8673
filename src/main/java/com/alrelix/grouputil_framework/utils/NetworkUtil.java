package com.alrelix.grouputil_framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state: connected or not, Wi-Fi or mobile, and the mobile generation.
 */
public class NetworkUtil {

    /**
     * The values getNetworkType returns. Callers compare against these numbers.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_UNKNOWN = 5;

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, such as in airplane mode, gives null, which every caller treats as
        // offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Connecting is not enough. Only a connected network counts.
        return info != null && info.isConnected();
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Ethernet or mobile data give false even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * {@link #NETWORK_NONE}, {@link #NETWORK_WIFI}, {@link #NETWORK_2G}, {@link #NETWORK_3G},
     * {@link #NETWORK_4G} or {@link #NETWORK_UNKNOWN}.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Connected networks that are neither Wi-Fi nor mobile, such as ethernet or Bluetooth
        // tethering, report UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_UNKNOWN;
        }
        // Only the subtypes listed here are mapped. Any other mobile subtype, 5G NR included,
        // reports UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_UNKNOWN;
        }
    }

    /**
     * The mobile operator's name, or "" when it cannot be read.
     */
    public static String getServiceProvider(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This is the name of the network the phone is registered on, which can differ from the
        // SIM's operator while roaming.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
