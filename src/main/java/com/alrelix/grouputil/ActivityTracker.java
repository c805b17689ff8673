/*
 * Tracks the app's activities through the Application lifecycle callbacks, using two lists of weak
 * references. One list holds every created and not yet destroyed activity, the other every resumed
 * and not yet paused one. Resume and pause update the visible list and then broadcast the
 * foreground state to registered IAppClient cores. A non-empty visible list means foreground.
 * Callers can also look up or finish alive activities by simple class name, or finish everything
 * at once.
 */
package com.alrelix.grouputil;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alrelix.grouputil_core.IAppClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityTracker.class.getSimpleName();
    /**
     * Weak references, so an entry never keeps a finished activity from being garbage collected;
     * the pause and destroy loops only match live referents, so a collected entry stays until a
     * clear().
     */
    private List<WeakReference<Activity>> visibleActivities = new LinkedList<>();
    private List<WeakReference<Activity>> aliveActivities = new LinkedList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        aliveActivities.add(new WeakReference<Activity>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Appended at the end, so index 0 holds the earliest-resumed entry still in the list.
        visibleActivities.add(new WeakReference<Activity>(activity));
        notifyVisibilityChanged();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Matches by equals against the live referent; a reference whose activity was collected is
        // skipped, not removed.
        for (int i = 0; i < visibleActivities.size(); ++i) {
            WeakReference<Activity> ref = visibleActivities.get(i);
            if (ref.get() != null && ref.get().equals(activity)) {
                Logger2.info(TAG, "before onActivityPaused :%d",visibleActivities.size());
                visibleActivities.remove(i);
                Logger2.info(TAG, "after onActivityPaused :%d",visibleActivities.size());
            }
        }

        // Runs after every pause, even when nothing matched, so listeners always receive the
        // current state.
        notifyVisibilityChanged();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Same matching as onActivityPaused, applied to the alive list.
        for (int i = 0; i < aliveActivities.size(); ++i) {
            WeakReference<Activity> ref = aliveActivities.get(i);
            if (ref.get() != null && ref.get().equals(activity)) {
                Logger2.info(TAG, "before onActivityDestoryed :%d",aliveActivities.size());
                aliveActivities.remove(i);
                Logger2.info(TAG, "after onActivityDestoryed :%d",aliveActivities.size());
            }
        }
    }

    private void notifyVisibilityChanged() {
        if(isForeground())
        {
            Logger2.info(this,"onActivityChanged is foreground");
        }
        else
        {
            Logger2.info(this,"onActivityChanged is background");
        }

        // 通知app framework中app的前后台状态变化
        notifyAppVisibleChange(isForeground());

        logActivityCounts();
    }

    public Activity getTopActivity() {
        Activity activity = null;
        // Returns null when the list is empty or when the first entry's activity has been
        // collected.
        if (!StringUtils.isEmpty(visibleActivities)) {
            activity = visibleActivities.get(0).get();
        }

        return activity;
    }

    public boolean isForeground() {
        // Counts list entries, not live referents: one collected but unremoved reference still
        // reads as foreground.
        return visibleActivities.size() > 0;
    }

    public void finishAllActivities() {
        if (!StringUtils.isEmpty(aliveActivities)) {
            for (WeakReference<Activity> ref : aliveActivities) {
                if (ref.get() != null) {
                    ref.get().finish();
                }
            }

            // Lists are cleared here directly, so the later pause and destroy callbacks for these
            // activities find nothing to remove.
            aliveActivities.clear();
        }

        if (!StringUtils.isEmpty(visibleActivities)) {
            for (WeakReference<Activity> ref : visibleActivities) {
                if (ref.get() != null) {
                    ref.get().finish();
                }
            }

            visibleActivities.clear();
        }
    }

    public void finishActivity(String activityName) {
        if (!StringUtils.isEmpty(aliveActivities)) {
            // Compares against getClass().getSimpleName(), so every alive activity of that simple
            // name is finished and removed, not just the first.
            for (int i = 0; i < aliveActivities.size(); ++i) {
                WeakReference<Activity> ref = aliveActivities.get(i);
                Activity activity = ref.get();
                if (activity == null) {
                    continue;
                }
                Logger2.info(TAG, "ext avtivitySimpleName:%s; aliveActivity: %s",activityName,activity.getClass().getSimpleName());
                if (activity != null && activityName.equals(activity.getClass().getSimpleName())) {

                    activity.finish();
                    Logger2.info(TAG, "center ext avtivitySimpleName:%s; aliveActivity: %s",activityName,activity.getClass().getSimpleName());
                    aliveActivities.remove(i);
                    // stay on the same index after removal so the next entry is not skipped
                    i--;
                }
            }

            // Only logs the entries that survived the removal pass.
            for (int i = 0; i < aliveActivities.size(); ++i) {
                WeakReference<Activity> ref = aliveActivities.get(i);
                Activity activity = ref.get();
                if (activity != null) {
                    Logger2.info(TAG, "after ext avtivitySimpleName:%s; aliveActivity: %s",activityName,activity.getClass().getSimpleName());
                }

            }
        }
    }

    public boolean isActivityAlive(String activityName) {
        boolean result = false;
        if (!StringUtils.isEmpty(aliveActivities)) {
            for (WeakReference<Activity> ref : aliveActivities) {
                // Stops at the first live match; an empty list or only collected referents give
                // false.
                if (ref.get() != null && activityName.equals(ref.get().getClass().getSimpleName())) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    private void logActivityCounts() {
        // Each count is logged only when its list is non-empty.
        if (!StringUtils.isEmpty(aliveActivities)) {
            Logger2.info(this, "aliveActivities size:%d", aliveActivities
                    .size());
        }

        if (!StringUtils.isEmpty(visibleActivities)) {
            Logger2.info(this, "visibleActivities size:%d", visibleActivities.size());
        }
    }

    private void notifyAppVisibleChange(boolean bVisible) {
        // Broadcasts by method name to IAppClient implementations through CoreManager, passing the
        // new foreground flag.
        CoreManager.notifyClients(IAppClient.class, "onAppVisibleChange", bVisible);
    }
}
