/*
 * On each broadcast, asks NetworkUtils to classify the connection for the given context. The
 * switch matches only the WLAN code and takes no action for that code or any other.
 */
package com.yy.android.independentlogin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.android.independentlogin.request.NetworkUtils;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (NetworkUtils.getNetworkType(context)) {
            case NetworkUtils.NETWORK_WLAN:
                break;
        }
    }
}
