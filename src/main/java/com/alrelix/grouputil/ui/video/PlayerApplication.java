/*
 * Sets up the application object and its StrictMode checks. On start it stores itself in a static
 * instance field. On Gingerbread or newer it installs a thread policy that logs disk reads, disk
 * writes and network use on the calling thread, and a VM policy that logs leaked objects, adding
 * checks only on API levels that support them. It also exposes static paths under external storage
 * and a process-wide string map.
 */
package com.alrelix.grouputil.ui.video;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import java.util.HashMap;

public class PlayerApplication extends Application {

    public static final String yyplayerDir = Environment.getExternalStorageDirectory() + "/yyplayer";
    public static final String thumbDir = yyplayerDir + "/thumb/";

    /**
     * Shared mutable map kept for the life of the process; a plain HashMap has no locking, so
     * callers on several threads must synchronise themselves.
     */
    public static HashMap<String, String> urlCache = new HashMap<String, String>();
    private static PlayerApplication instance;

    /**
     * onCreate()  Called when the application is starting, before any other application
     * objects have been created.Implementations should be as quick as possible.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Log.d("StrictModeUtil", "Open StrictMode.");
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                    .detectDiskWrites().detectNetwork().penaltyLog().build());
            StrictMode.VmPolicy.Builder builder =
                    new StrictMode.VmPolicy.Builder()
                            .detectLeakedSqlLiteObjects()
                            .penaltyLog();

            // Each later check is added only when the running API level has it, so older devices
            // get a smaller VM policy with the same log-only penalty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder.detectLeakedClosableObjects();
                builder.detectActivityLeaks();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.detectLeakedRegistrationObjects();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                builder.detectFileUriExposure();
            }
            StrictMode.setVmPolicy(builder.build());
        }
        init();
    }

    private void init() {
    }
}
