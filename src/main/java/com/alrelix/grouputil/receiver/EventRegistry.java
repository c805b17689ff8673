package com.alrelix.grouputil.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners about network changes. After init it follows the system's connectivity
 * broadcast; each change from one state (none, WiFi, mobile data) to another reaches every
 * listener as onConnectiveChange(old, new) and then as the named callbacks that fit it.
 */
public class EventRegistry {

    public static final int CONNECTIVE_NONE = 0;
    public static final int CONNECTIVE_WIFI = 1;
    public static final int CONNECTIVE_MOBILE = 2;

    /**
     * Created eagerly when the class loads, and shared by the whole process.
     */
    private static final EventRegistry INSTANCE = new EventRegistry();

    private final List<Listener> listeners = new ArrayList<>();
    private int connectiveState = CONNECTIVE_NONE;
    private Context appContext;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectiveState(currentState(context));
        }
    };

    private EventRegistry() {
    }

    public static EventRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Starts following connectivity; later calls do nothing.
     */
    public synchronized void init(Context context) {
        // A non-null appContext marks init as done, under the same lock as register, so the
        // receiver is registered at most once.
        if (appContext != null) {
            return;
        }
        // The application context is kept instead of the caller's, so the registry holds no
        // activity.
        appContext = context.getApplicationContext();
        // The state is read before registering. A first broadcast that only repeats it is then
        // dropped by onConnectiveState as no change.
        connectiveState = currentState(appContext);
        appContext.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void register(Listener listener) {
        // Null and duplicate listeners are ignored. Duplicates are checked with equals.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(Listener listener) {
        listeners.remove(listener);
    }

    static int currentState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager, no active network or one not connected all count as none. Any connected
        // type other than WiFi counts as mobile.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return CONNECTIVE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? CONNECTIVE_WIFI : CONNECTIVE_MOBILE;
    }

    /**
     * Dispatches a change to state; the same state again is no change.
     */
    void onConnectiveState(int newState) {
        int oldState;
        List<Listener> targets;
        // The list is copied under the lock and the callbacks run outside it. A listener may then
        // register or unregister from its callback without ConcurrentModificationException. A
        // listener removed meanwhile still gets this change.
        synchronized (this) {
            oldState = connectiveState;
            if (oldState == newState) {
                return;
            }
            connectiveState = newState;
            targets = new ArrayList<>(listeners);
        }
        // Per listener the order is: onConnectiveChange, then the transition's callback, then
        // wifi2NotWifi when leaving WiFi, then wifiConnected when arriving on it. For example,
        // WiFi to none gives onConnectiveChange, change2NoConnection, wifi2NoNetwork,
        // wifi2NotWifi.
        for (Listener l : targets) {
            l.onConnectiveChange(oldState, newState);
            if (newState == CONNECTIVE_NONE) {
                l.change2NoConnection();
                if (oldState == CONNECTIVE_WIFI) {
                    l.wifi2NoNetwork();
                }
            } else if (oldState == CONNECTIVE_NONE) {
                l.noNetChangeConnect();
                if (newState == CONNECTIVE_WIFI) {
                    l.connectiveWifi();
                } else {
                    l.connectiveMobileData();
                }
            } else if (oldState == CONNECTIVE_WIFI) {
                l.wifiChange2MobileData();
            } else {
                l.mobileDataChange2Wifi();
            }
            if (oldState == CONNECTIVE_WIFI) {
                l.wifi2NotWifi();
            }
            if (newState == CONNECTIVE_WIFI) {
                l.wifiConnected();
            }
        }
    }

    public interface Listener {
        void onConnectiveChange(int oldState, int newState);

        void wifiChange2MobileData();

        void change2NoConnection();

        void noNetChangeConnect();

        void connectiveWifi();

        void connectiveMobileData();

        void mobileDataChange2Wifi();

        void wifi2NotWifi();

        void wifi2NoNetwork();

        void wifiConnected();
    }
}
