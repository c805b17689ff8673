package com.bradaza.sdk.network;

import android.util.Log;

import com.bradaza.sdk.BradaZaImpl;
import com.bradaza.sdk.net.NetMgr;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Watches the device's interfaces every few seconds. When the set of addresses changes, the
 * connection flag is updated and the core refreshes its network info and cache.
 */
public class NetworkMonitor {
    private static final long PERIOD_MS = 5000;

    private final BradaZaImpl core;
    private final Timer timer = new Timer("bradaza-netmon", true);
    /**
     * After the constructor it is used only by the timer thread.
     */
    private String lastState;

    public NetworkMonitor(BradaZaImpl core) {
        this.core = core;
        // Read before scheduling, so the first check compares against the state at construction.
        lastState = readState();
        // The connection flag is set once here, before the first tick at PERIOD_MS.
        NetMgr.getInstance().setConnected(NetMgr.hasNetworkInterface());
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                check();
            }
        }, PERIOD_MS, PERIOD_MS);
    }

    private void check() {
        String state = readState();
        // Any interface/address pair added or removed counts as a change. The TreeSet makes the
        // string independent of enumeration order.
        if (!state.equals(lastState)) {
            lastState = state;
            NetMgr.getInstance().setConnected(NetMgr.hasNetworkInterface());
            Log.i("bradaza", "network changed: " + state);
            core.refreshNetworkInfo();
        }
    }

    private static String readState() {
        TreeSet<String> addresses = new TreeSet<String>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    addresses.add(ni.getName() + "/" + address.getHostAddress());
                }
            }
        } catch (Exception e) {
            Log.i("bradaza", "NetworkMonitor read failed: " + e);
        }
        // After a read failure the partial set is returned, which may itself look like a change.
        return addresses.toString();
    }

    public void stop() {
        timer.cancel();
    }
}
