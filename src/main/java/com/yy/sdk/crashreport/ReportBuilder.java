package com.yy.sdk.crashreport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds what init was given (app id, market, the app's version) and builds the text part
 * (nyyData) that every report sends.
 */
public class ReportBuilder {

    private static Context appContext;
    private static String appId = "";
    private static String market = "";
    private static String appVersion = "";
    private static Map<String, String> extInfo = new HashMap<>();

    public static void init(Context context, String id, String channel) {
        // Using the application context keeps an activity from being held by this static.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appId = id == null ? "" : id;
        market = channel == null ? "" : channel;
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            appVersion = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            appVersion = "";
        }
    }

    public static void setExtInfo(Map<String, String> info) {
        // The map is copied, so later changes to the caller's map do not reach reports. Null
        // clears the extra info.
        extInfo = info == null ? new HashMap<String, String>() : new HashMap<>(info);
    }

    public static String appId() {
        return appId;
    }

    /**
     * The report directory under the app's files dir, created on demand; the path ends with a
     * separator so a file name can be appended.
     */
    public static String crashDir() {
        // appContext is null until init runs, so calling this before init throws.
        File dir = new File(appContext.getFilesDir(), "crashreport");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String stackTraceOf(Throwable throwable) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        // printStackTrace also prints the causes and suppressed exceptions.
        throwable.printStackTrace(writer);
        writer.close();
        return out.toString();
    }

    /**
     * The daily-active report: no crash, only the app and device fields.
     */
    public static ReportInfo newReportInfo() {
        ReportInfo info = new ReportInfo();
        info.crashId = UUID.randomUUID().toString();
        // A daily-active report has an empty message and level 0.
        info.nyyData = buildNyyData(info.crashId, "DAU", System.currentTimeMillis(), "", 0);
        return info;
    }

    public static String buildNyyData(String crashId, String type, long time, String message, int level) {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            json.put("market", market);
            json.put("appVersion", appVersion);
            json.put("crashId", crashId);
            json.put("type", type);
            json.put("time", time);
            json.put("level", level);
            // A null message is sent as "", so the field is always present.
            json.put("message", message == null ? "" : message);
            // The history is taken when the data is built, so it shows the steps up to that
            // moment.
            json.put("history", ActivityHistory.INSTANCE.getHistory());
            json.put("model", Build.MODEL);
            json.put("sysVersion", Build.VERSION.RELEASE);
            // Converting to a JSONObject puts the ext map in as a nested object rather than a
            // string.
            json.put("ext", new JSONObject(extInfo));
        } catch (JSONException e) {
            // Fields put before the error are kept, and that partial JSON is returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
