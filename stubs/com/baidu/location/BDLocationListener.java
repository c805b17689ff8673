/*
 * Plain stand-in for the Baidu location SDK's listener (com.baidu.location.BDLocationListener), not its source.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
