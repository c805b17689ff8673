/*
 * Two checks on an Activity before UI work: isActivityAlive reads the activity's own finishing and
 * destroyed flags, and isActivityTopmost asks the system ActivityManager for the top of the most
 * recent task and compares it with the activity's class name. Both return false for a null
 * activity and keep no state, so they can be called in any order.
 */
package com.alrelix.grouputil_framework.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.alrelix.grouputil_framework.log.Logger2;

import java.util.List;

public class ActivityUtils {

    /**
     * 判断activity是否仍然存活（未结束且未销毁）
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        } else {
            try {
                if (activity.isFinishing()) {
                    Logger2.warn(activity, "activity is finishing");
                    return false;
                }
                // for api >= 17
                if (Build.VERSION.SDK_INT >= 17) {
                    if (activity.isDestroyed()) {
                        Logger2.warn(activity, "activity is isDestroyed");
                        return false;
                    }
                }
            } catch (Exception e) {
                // An exception from either check is logged and the method falls through to true,
                // so a failed check counts as alive.
                Logger2.error(ActivityUtils.class, e);
            }
            return true;
        }
    }


    /**
     * activity的onResume下检测是否处于活动的上面（有可能被遮挡）
     */
    public static boolean isActivityTopmost(Activity activity) {
        if (activity == null) {
            return false;
        } else {
            //第一步：获取ActivityManager，用来获取App正在运行的信息
            ActivityManager activityManager = (ActivityManager) activity
                    .getSystemService(Context.ACTIVITY_SERVICE);
            //第二步：获取实例，里面包含正在运行的Activity、Task等信息，我们这里获取正在运行的：
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
                    .getRunningTasks(1);
            //第三步：确定栈顶的Activity，取出的是任务栈中的第一个Activity，即当前正在运行的Activity
            String topActivity = null;
            // topActivity is a ComponentName whose string form holds package and class, so the
            // test below is a substring match: any top activity whose name contains this simple
            // class name counts.
            if (runningTasks != null)
                topActivity = runningTasks.get(0).topActivity
                        .toString();
            if (topActivity == null)
                return false;
            return topActivity.contains(activity.getClass()
                    .getSimpleName());
        }
    }
}
