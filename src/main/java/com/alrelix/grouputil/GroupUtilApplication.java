/*
 * Application entry point that sets up framework configuration and registers cores. Only in the
 * main process does it also install crash handling, initialize the app's modules and attach an
 * ActivityTracker. In every process it caches two on/off switches from preferences and replaces
 * the default uncaught-exception handler. When a previous handler existed, a crash finishes
 * tracked activities, schedules a relaunch of SplashActivity and kills the process. The static
 * helpers reach the tracker through the instance field. They return false, null or do nothing
 * until onCreate has set the instance and, in the main process, the tracker.
 */
package com.alrelix.grouputil;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.multidex.MultiDex;

import com.bradaza.sdk.BradaZaImpl;
import com.facebook.stetho.Stetho;
import com.alrelix.grouputil.receiver.EventRegistry;
import com.alrelix.grouputil.ui.SplashActivity;
import com.alrelix.grouputil.ui.file.tag.NetworkResumeListener;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil.update.UpdateModel;
import com.alrelix.grouputil_core.CoreRegistrar;
import com.alrelix.grouputil_core.Env;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.db.DbInitializer;
import com.alrelix.grouputil_core.file.bean.MediaScanUtils;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_core.setting.SuggestService;
import com.alrelix.grouputil_core.utils.Logger;
import com.alrelix.grouputil_framework.prefs.CommonPrefs;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.crash.CrashHandler;
import com.alrelix.grouputil_framework.crash.CrashManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.utils.ChannelUtils;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.squareup.leakcanary.LeakCanary;
import com.yy.android.independentlogin.Login;
import com.yy.android.sharesdk.ShareSdk;
import com.yy.sdk.crashreport.CrashReport;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupUtilApplication extends Application implements Thread.UncaughtExceptionHandler {
    public static GroupUtilApplication instance;
    /**
     * Holds IS_VOICE_OPEN and IS_VIBRATION_OPEN as "OPEN" or "CLOSED"; the getter returns this
     * same map, so callers' writes are seen by everyone reading it.
     */
    private Map<String, String> settingsCache = new HashMap<>();

    public Map<String, String> getSettingsCache() {
        return settingsCache;
    }

    /**
     * Bound to the main looper when the class is initialized, so posted work runs on the UI
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so a write from one thread is visible to reads on others.
     */
    public static volatile boolean isAppRunning = true;
    private ActivityTracker activityTracker;
    CrashHandler crashHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.info("GroupUtilApplication","onCreate()");
        // In the LeakCanary analyzer process onCreate returns here, so instance stays null and
        // every static helper below returns its default.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            Logger2.info("GroupUtilApplication","onCreate()---center");
            return;
        }
        Logger2.info("GroupUtilApplication","onCreate()---end");
        instance = this;
        BasicConfig.INSTANCE.setAppContext(getApplicationContext());
        BasicConfig.INSTANCE.setDebuggable(false);
        Env.getInstance().applyUriSetting();
        //注册core
        CoreRegistrar.registerCores();

        // Runs in every process, unlike the block below, and needs registerCores to have run first
        // so getCore can resolve the push core.
        CoreManager.getCore(IPushManager.class).initPush(this);

        // In a secondary process activityTracker stays null, so the tracker helpers fall back to
        // false or null there.
        if(isMainProcess()) {
            crashHandler = new CrashHandler();
            crashHandler.init();
            initModules();
            activityTracker = new ActivityTracker();
            registerActivityLifecycleCallbacks(activityTracker);
            LeakCanary.install(this);
        }
        // Stetho, the switch settings and the crash handler swap run in all processes.
        Stetho.initializeWithDefaults(this);
        Logger2.info(this, "before isMainProcess");
        loadSwitchSettings();
        // The previous default handler is saved before replacing it; uncaughtException only acts
        // when one existed.
        defaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    /**
     * 加载一些开关状态
     */
    private void loadSwitchSettings()
    {
        String isVoiceOpen=CommonPrefs.getInstance(getApplicationContext()).getString("IS_VOICE_OPEN");
        String isVibrationOpen=CommonPrefs.getInstance(getApplicationContext()).getString("IS_VIBRATION_OPEN");
        // An empty stored value defaults to OPEN; a stored value other than OPEN or CLOSED, e.g.
        // "ON", leaves the key absent from the cache.
        if(DateUtils2.isEmpty(isVoiceOpen)) {
            settingsCache.put("IS_VOICE_OPEN", "OPEN");
        }else {
            if (isVoiceOpen.equals("OPEN")) {
                settingsCache.put("IS_VOICE_OPEN", "OPEN");
            } else if (isVoiceOpen.equals(("CLOSED"))) {
                settingsCache.put("IS_VOICE_OPEN", "CLOSED");
            }
        }

        if(DateUtils2.isEmpty(isVibrationOpen)) {
            settingsCache.put("IS_VIBRATION_OPEN", "OPEN");
        }else {
            if (isVibrationOpen.equals("OPEN")) {
                settingsCache.put("IS_VIBRATION_OPEN", "OPEN");
            } else if (isVibrationOpen.equals(("CLOSED"))) {
                settingsCache.put("IS_VIBRATION_OPEN", "CLOSED");
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
        // files can load by the time onCreate starts.
        MultiDex.install(this);
    }

    private Thread.UncaughtExceptionHandler defaultUncaughtHandler;
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger2.error("GroupUtilApplication", "uncaughtException ueh:%b", defaultUncaughtHandler != null);
        // With no previous handler the exception is only logged: no restart is scheduled and the
        // process is not killed here.
        if (defaultUncaughtHandler != null) {
            if (activityTracker != null) {
                // activityTracker is null outside the main process, hence the check.
                activityTracker.finishAllActivities();
            }

            Intent intent = new Intent(instance, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent restartIntent = PendingIntent.getActivity(instance, 0, intent, 0);
            AlarmManager mgr = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
            // An RTC alarm at now + 500 ms: a crash at time t launches SplashActivity in a new
            // task at t + 500. It is set before delegating, so it is already registered when the
            // process is killed.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent); // 500毫秒后重启应用
            // The previous handler runs first, then the process is killed so the alarm starts a
            // fresh one.
            defaultUncaughtHandler.uncaughtException(t, e);
            // 结束进程
            Process.killProcess(Process.myPid());
        }
    }

    private void initModules() {
        // All module directories are given as relative paths under the same "grouputil" root set
        // last.
        BasicConfig.INSTANCE.setLogDir("grouputil" + File.separator + "logs");
        BasicConfig.INSTANCE.setConfigDir("grouputil" + File.separator + "config");
        BasicConfig.INSTANCE.setCacheDir("grouputil" + File.separator + "cache");
        BasicConfig.INSTANCE.setDownloadDir("grouputil" + File.separator + "download");
        BasicConfig.INSTANCE.setVideoThumbDir("grouputil" + File.separator + "videoThumb");
        BasicConfig.INSTANCE.setCompressPicDir("grouputil" + File.separator + "compressPic");
        BasicConfig.INSTANCE.setVideoTranscodeDir("grouputil" + File.separator + "videoTranscode");
        BasicConfig.INSTANCE.setUpdateApkDir("grouputil" + File.separator + "updateApk");
        BasicConfig.INSTANCE.setRootDir("grouputil");


        Logger.Config config = new Logger.Config();
        // When no log directory is available the Logger config keeps its default logPath.
        if (BasicConfig.INSTANCE.getLogDir() != null) {
            config.logPath = BasicConfig.INSTANCE.getLogDir().getAbsolutePath();
        }

        Logger.init(config);

        MyOkHttp.init(getApplicationContext());
        // Crash reporting is only scheduled here; its setup runs later inside the Runnable in
        // initCrashReport.
        initCrashReport(getApplicationContext());
        CrashManager.getInstance().init(getApplicationContext());

        // The registry is initialized before the network receiver is registered with it.
        EventRegistry.getInstance().init(getApplicationContext());
        NetworkResumeListener receiver = new NetworkResumeListener();
        EventRegistry.getInstance().register(receiver);
        // CoreManager is given the log directory path before the database and upload cores are
        // fetched.
        CoreManager.init(BasicConfig.INSTANCE.getLogDir().getAbsolutePath());
        CoreManager.getCore(DbInitializer.class).init(this);
        Login.INSTANCE.init(this.getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_KEY", UriConfig.uaasUrl);
        ShareSdk.INSTANCE.initKeyInfo(5, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", null, null);
        ShareSdk.INSTANCE.initKeyInfo(6, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY", null, null);
        ShareSdk.INSTANCE.initKeyInfo(7, "YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "YOUR_WEIBO_REDIRECT_URL", null);

        // Upload and download setup failures are caught and printed so initialization of the
        // remaining modules continues; DownloadCore is fetched and the result discarded.
        try {
            CoreManager.getCore(IUploadManager.class).init(getApplicationContext());
            CoreManager.getCore(DownloadCore.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Reporting needs the manifest meta-data; if the package info lookup fails, only a
            // warning is logged and reporting stays uninitialized.
            ReportService.init(this, this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.warn(this, "获取不到appInfo，初始化海度统计失败");
        }
        // Passes the app's file provider authority for media scanning and file sharing.
        MediaScanUtils.init(this, "com.alrelix.grouputil.fileprovider");
        BradaZaImpl.setContext(getApplicationContext());

        Logger2.error("channel", "CHANNEL NAME:%s", ChannelUtils.getChannel(this));

        // 初始化更新信息
        UpdateModel.INSTANCE.init(getApplicationContext());
    }

    private void initCrashReport(final Context context) {
        // The setup is wrapped in a Runnable and handed to TaskExecutor; context is final so the
        // anonymous class can capture it.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CrashReport.init(context, "YOUR_CRASH_APP_ID", ChannelUtils.getChannel(context));
                // Crash reports attach the log path that SuggestService reports.
                String logsPath = CoreManager.getCore(SuggestService.class).getLogsPath();
                CrashReport.setUserLogFile(logsPath);
                CrashReport.startANRDetecting(context);
                // On each crash the callback logs the id, native flag and dump file, then tells
                // SuggestService.
                CrashReport.setCrashCallback(new CrashReport.CrashCallback() {
                    @Override
                    public void onCrash(String crashId, boolean isNativeCrash, String dumpFile) {
                        Logger2.info("CrashReport", "crashId:%s, isNativeCrash:%b, dumpFile:%s", crashId, isNativeCrash, dumpFile);
                        CoreManager.getCore(SuggestService.class).onCrash();
                    }
                });
                // Extra key/value info attached to every crash report, mapping SDK names to
                // version strings.
                Map<String, String> customInfo = new HashMap<>();
                customInfo.put("pushsdk", "1.1.16");
                customInfo.put("loginsdk", "1.1.0");
                customInfo.put("bs2sdklib", "1.2.2");
                customInfo.put("yymediarecorder_sdk", "2.7.4");
                customInfo.put("yyplayersdk", "1.7.8");
                customInfo.put("crashreportsdk", "1.46");
                CrashReport.setExtInfo(customInfo);
            }
        }, 100);
    }

    /**
     * True only when a running process has this pid and a name equal to the package name; a null
     * or empty process list gives false.
     */
    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am
                .getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        boolean result = false;
        if (!StringUtils.isEmpty(processInfos)) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * app 是否在前台
     *
     * @return true if foreground, false else
     */
    public static boolean isAppForeground() {
        // False before onCreate sets instance, in the analyzer process, and in secondary processes
        // where no tracker exists.
        if (instance != null && instance.activityTracker != null) {
            return instance.activityTracker.isForeground();
        }

        return false;
    }

    public static Activity getTopActivity() {
        if (instance != null && instance.activityTracker != null) {
            return instance.activityTracker.getTopActivity();
        }

        return null;
    }

    public static boolean isActivityAlive(String activityName) {
        // An empty name returns false without consulting the tracker.
        if (instance != null && instance.activityTracker != null && !StringUtils.isEmpty(activityName)) {
            return instance.activityTracker.isActivityAlive(activityName);
        }

        return false;
    }

    public static void finishAllActivities() {
        if (instance != null && instance.activityTracker != null) {
            instance.activityTracker.finishAllActivities();
        }
    }

    public static void finishActivity(String activityName) {
        // An empty name is ignored; otherwise every alive activity with that simple class name is
        // finished.
        if (instance != null && instance.activityTracker != null && !StringUtils.isEmpty(activityName)) {
            instance.activityTracker.finishActivity(activityName);
        }
    }
}
