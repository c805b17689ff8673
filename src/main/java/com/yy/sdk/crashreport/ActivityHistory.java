package com.yy.sdk.crashreport;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * The last activity lifecycle steps of the app, sent with each report to show what the user was
 * doing.
 */
public enum ActivityHistory {
    INSTANCE;

    private static final int MAX_ENTRIES = 20;

    private final LinkedList<String> entries = new LinkedList<>();
    private boolean registered;

    public synchronized void init(Application application) {
        // Registering twice would record every step twice, so later init calls return early.
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only the created, resumed, paused and destroyed steps are kept. Started, stopped
                // and save-state are not recorded.
                record(activity, "created");
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                record(activity, "resumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                record(activity, "paused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                record(activity, "destroyed");
            }
        });
    }

    private synchronized void record(Activity activity, String step) {
        // An entry reads "millis class step", for example "1700 com.x.MainActivity resumed".
        entries.addLast(System.currentTimeMillis() + " " + activity.getClass().getName() + " " + step);
        // Only the newest 20 steps are kept; the oldest is dropped first.
        while (entries.size() > MAX_ENTRIES) {
            entries.removeFirst();
        }
    }

    /**
     * Lifecycle callbacks write the list while a crashing thread may read it, so both sides lock.
     */
    public synchronized String getHistory() {
        StringBuilder sb = new StringBuilder();
        for (String entry : entries) {
            // Each step goes on its own line. With no steps the history is "".
            sb.append(entry).append('\n');
        }
        return sb.toString();
    }
}
