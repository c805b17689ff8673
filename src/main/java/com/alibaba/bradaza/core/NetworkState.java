package com.alibaba.bradaza.core;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Connectivity as the device's interfaces show it; no Context is needed.
 */
public class NetworkState {

    /**
     * True when an interface other than loopback is up and has an address.
     */
    public static boolean isConnected() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback() && ni.getInetAddresses().hasMoreElements()) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure while listing the interfaces is logged and counts as not connected.
            SmartLog.log(e);
        }
        return false;
    }
}
