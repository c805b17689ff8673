package com.bradaza.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.bradaza.sdk.BradaZaConstants.NetworkInfo2;

/**
 * Reads the current network. Types: 0 none, 1 connected but of unknown kind, 2 wifi, 3/4/5 mobile
 * 2G/3G/4G. Without a context the state cannot be read, and the network counts as type 1.
 */
public class NetworkHelper {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_UNKNOWN = 1;
    public static final int TYPE_WIFI = 2;
    public static final int TYPE_2G = 3;
    public static final int TYPE_3G = 4;
    public static final int TYPE_4G = 5;

    public static final String ISP_UNKNOWN = "ISP_UNKNWON";

    public static int getNetworkType(Context context) {
        // Without a context the network is reported as type 1, connected.
        if (context == null) {
            return TYPE_UNKNOWN;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network counts as type 0, not unknown.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return TYPE_NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Only the listed subtypes are 2G, and only LTE is 4G. Every other subtype,
                // unknown ones included, counts as 3G.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return TYPE_2G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return TYPE_4G;
                    default:
                        return TYPE_3G;
                }
            }
            // Connected through something other than wifi or mobile.
            return TYPE_UNKNOWN;
        } catch (SecurityException e) {
            return TYPE_UNKNOWN;
        }
    }

    /**
     * The carrier of the SIM, as one of the ISP_ names, or ISP_UNKNWON.
     */
    public static String getIsp(Context context) {
        if (context == null) {
            return ISP_UNKNOWN;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return ISP_UNKNOWN;
        }
        // The whole operator code string must match. Codes not listed give ISP_UNKNWON.
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007") || operator.equals("46008")) {
            return "ISP_YiDong";
        }
        if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
            return "ISP_LianTong";
        }
        if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return "ISP_DianXin";
        }
        return ISP_UNKNOWN;
    }

    /**
     * Name (the wifi SSID, or the network type name), type and carrier of the current network.
     */
    public static NetworkInfo2 getNetworkInfo(Context context) {
        int type = getNetworkType(context);
        String name = "UNKNOWN";
        // context is not null here, because a null context gives type 1 and never reaches this
        // branch.
        if (type == TYPE_WIFI) {
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifi = wm == null ? null : wm.getConnectionInfo();
                if (wifi != null && wifi.getSSID() != null) {
                    // The platform may report the SSID wrapped in quotes. It is kept as given.
                    name = wifi.getSSID();
                }
            } catch (SecurityException e) {
                // the name stays UNKNOWN
            }
        } else if (type != TYPE_NONE && type != TYPE_UNKNOWN) {
            name = "MOBILE";
        }
        return new NetworkInfo2(name, type, getIsp(context));
    }
}
