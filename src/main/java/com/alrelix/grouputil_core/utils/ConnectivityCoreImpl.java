package com.alrelix.grouputil_core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.log.Logger2;

/**
 * Watches the connectivity broadcasts and tells IConnectivityClient each time the state changes,
 * with the state before and after.
 */
public class ConnectivityCoreImpl extends BaseCoreClient implements IConnectivityCore {

    private ConnectivityState state;

    public ConnectivityCoreImpl() {
        // Read once here so the first broadcast has a real value to compare with. With no context
        // the state stays NetworkUnavailable and no receiver is registered, so no change is ever
        // reported.
        Context context = getContext();
        state = currentState(context);
        if (context != null) {
            // The sticky broadcast delivered on registration finds the state unchanged and
            // notifies nothing.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onConnectivityChanged(context);
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void onConnectivityChanged(Context context) {
        ConnectivityState previous = state;
        state = currentState(context);
        // Only a change of kind is reported: moving from one wifi network to another stays
        // ConnectedViaWifi and notifies nothing.
        if (previous != state) {
            Logger2.info("ConnectivityCore", "connectivity %s -> %s", previous, state);
            notifyClient(IConnectivityClient.class, "onConnectivityChange", previous, state);
        }
    }

    private static ConnectivityState currentState(Context context) {
        if (context == null) {
            return ConnectivityState.NetworkUnavailable;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectivityState.NetworkUnavailable;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return ConnectivityState.ConnectedViaWifi;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return ConnectivityState.ConnectedViaMobile;
        }
        // Any connected type other than wifi and mobile, such as ethernet, lands here.
        return ConnectivityState.ConnectedViaOther;
    }
}
