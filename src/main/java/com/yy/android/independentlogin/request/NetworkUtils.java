/*
 * Classifies the device's connectivity from ConnectivityManager's active network.
 * isNetworkConnected uses the context held by LoginConfig, while getNetworkType and isWifiNetwork
 * take the caller's context. getNetworkType maps the active network to one of the integer codes
 * below, using isWifiNetwork, isLegacyNetwork and isLteNetwork to choose the code.
 */
package com.yy.android.independentlogin.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.yy.android.independentlogin.LoginConfig;
import com.yy.android.independentlogin.log.LoginLog;

public class NetworkUtils {

    /**
     * The codes are not in speed order: 4G is 5 and WLAN is 3. getNetworkType can also return 0,
     * which has no constant.
     */
    public static final int NETWORK_MOBILE_2G = 1;
    public static final int NETWORK_MOBILE_3G = 2;
    public static final int NETWORK_MOBILE_4G = 5;
    public static final int NETWORK_WLAN = 3;
    public static final int NETWORK_NONE = 4;

    /**
     * Returns false when LoginConfig has no context or there is no active network. Otherwise it
     * returns true when the network is connected, or is available and still connecting.
     */
    public static boolean isNetworkConnected() {
        boolean result = false;
        Context context = getAppContext();
        if (null == context) {
            LoginLog.logError("HttpUtils", " context == null ");
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null) {
                result = netInfo.isConnected()
                        || (netInfo.isAvailable() && netInfo.isConnectedOrConnecting());
            }
        }
        return result;
    }

    public static Context getAppContext() {
        return LoginConfig.INSTANCE.getContext();
    }

    /**
     * 获取当前网络类型
     *
     * @return 0：无法获取   1：2G    2：3G     3：WIFI  4：无网络连接 5：4G网络
     */
    public static int getNetworkType(Context context) {
        // Stays 0 if the context is null or any exception is thrown, because the empty catch
        // swallows it.
        int netType = 0;
        try {
            if (context == null) {
                return netType;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                netType = NETWORK_NONE;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // isWifiNetwork reads the active network a second time, so a network that drops
                // between the two reads is reported as NETWORK_NONE.
                netType = isWifiNetwork(context) ? NETWORK_WLAN : NETWORK_NONE;
            } else {
                // Every other connected type lands here, including non-mobile ones. For example,
                // subtype EDGE gives 1, LTE gives 5, and any unlisted subtype gives 2.
                int nSubType = networkInfo.getSubtype();
                netType = isLegacyNetwork(nSubType) ?
                        NETWORK_MOBILE_2G : isLteNetwork(nSubType) ? NETWORK_MOBILE_4G : NETWORK_MOBILE_3G;
            }
        } catch (Exception e) {

        }
        return netType;
    }

    public static boolean isLegacyNetwork(int networkSubType) {
        // UMTS is grouped with GPRS, EDGE and 1xRTT, so a UMTS connection reports as 2G.
        if (networkSubType == TelephonyManager.NETWORK_TYPE_GPRS ||
                networkSubType == TelephonyManager.NETWORK_TYPE_EDGE ||
                networkSubType == TelephonyManager.NETWORK_TYPE_UMTS ||
                networkSubType == TelephonyManager.NETWORK_TYPE_1xRTT) {
            return true;
        }
        return false;
    }

    public static boolean isLteNetwork(int networkSubType) {
        if (networkSubType == TelephonyManager.NETWORK_TYPE_LTE) {
            return true;
        }
        return false;
    }

    /**
     * 当前网络是否为wifi网络
     *
     * @param pContext 上下文对象
     * @return true : wifi网络
     */
    public static boolean isWifiNetwork(Context pContext) {
        // Returns false for a null context, a missing or disconnected active network, a non-wifi
        // type, or an exception, which is printed.
        boolean b = false;
        try {
            if (pContext == null) {
                return b;
            }
            ConnectivityManager cService = (ConnectivityManager) pContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cService.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    b = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

}
