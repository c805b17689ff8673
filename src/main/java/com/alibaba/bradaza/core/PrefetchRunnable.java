package com.alibaba.bradaza.core;

import android.content.Context;

/**
 * Waits until the device is online, then looks up again every host remembered by ServerConfig,
 * so their addresses are cached before they are asked for.
 */
public class PrefetchRunnable implements Runnable {
    private static final long POLL_MS = 2000;
    private static final long GIVE_UP_MS = 10 * 60 * 1000;

    private final Context context;

    public PrefetchRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        while (!NetworkState.isConnected()) {
            // Polls every 2 seconds. After 10 minutes without a connection it gives up and
            // prefetches nothing.
            if (System.currentTimeMillis() - start > GIVE_UP_MS) {
                return;
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the wait and skips the prefetch.
                return;
            }
        }
        // Loads the remembered hosts from preferences before they are listed.
        ServerConfig.init(context);
        for (String host : ServerConfig.getHosts()) {
            // The lookups run on this thread, one after another.
            new ResolveTask(host).call();
        }
    }
}
