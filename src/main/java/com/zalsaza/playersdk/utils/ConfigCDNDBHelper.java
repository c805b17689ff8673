package com.zalsaza.playersdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalsaza.playersdk.model.VideoUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The video CDN config: fetched from the video service, kept in a local database, and fetched
 * again once a day. The service answers {"cdn":[{"region":..,"host":..,"percentage":..,
 * "switch":"on"|"off"}, ...]}.
 */
public class ConfigCDNDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "ConfigCDNDBHelper";
    private static final String CDN_CONFIG_URL = "http://vod.huanjuyun.com/cdnconfig";
    private static final long EXPIRE_MS = 24 * 60 * 60 * 1000L;
    private static final String DB_NAME = "player_cdn_config.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "cdn_video_url";

    public interface IAsynCallBack {
        /**
         * @param videoUrlList the config, or null when it could not be fetched
         */
        void onRequestComplete(List<VideoUrl> videoUrlList);
    }

    /**
     * One helper per process, so all callers share one database.
     */
    private static ConfigCDNDBHelper sInstance = null;

    private ConfigCDNDBHelper(Context context) {
        // The application context, so the singleton holds no activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    private static synchronized ConfigCDNDBHelper get(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigCDNDBHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (region TEXT, host TEXT, percentage INTEGER, switch TEXT, updated INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the stored config makes isExpired true, so the config is fetched again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * True when no config is stored or the stored one is more than a day old.
     */
    public static boolean isExpired(Context context) {
        // MAX(updated) returns one row, NULL on an empty table. saveVideoUrlList gives every row
        // the same timestamp.
        Cursor cursor = get(context).getReadableDatabase().query(TABLE, new String[]{"MAX(updated)"}, null, null, null, null, null);
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                // Example: saved 25 hours ago means 90,000,000 ms, more than 86,400,000, so
                // expired.
                return System.currentTimeMillis() - cursor.getLong(0) > EXPIRE_MS;
            }
            return true;
        } finally {
            cursor.close();
        }
    }

    /**
     * The stored config, or null when none is stored.
     */
    public static List<VideoUrl> getVideoUrlListFromLocal(Context context) {
        Cursor cursor = get(context).getReadableDatabase().query(TABLE, new String[]{"region", "host", "percentage", "switch"},
                null, null, null, null, null);
        try {
            List<VideoUrl> list = new ArrayList<VideoUrl>();
            while (cursor.moveToNext()) {
                VideoUrl url = new VideoUrl();
                url.region = cursor.getString(0);
                url.host = cursor.getString(1);
                url.percentage = cursor.getInt(2);
                url._switch = cursor.getString(3);
                list.add(url);
            }
            // An empty table gives null, not an empty list.
            return list.isEmpty() ? null : list;
        } finally {
            cursor.close();
        }
    }

    /**
     * Replaces the stored config.
     */
    public static void saveVideoUrlList(Context context, List<VideoUrl> list) {
        SQLiteDatabase db = get(context).getWritableDatabase();
        long now = System.currentTimeMillis();
        // The delete and the inserts commit together; if one fails, the old config stays.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            // list must not be null; an empty list clears the stored config.
            for (VideoUrl url : list) {
                ContentValues values = new ContentValues();
                values.put("region", url.region);
                values.put("host", url.host);
                values.put("percentage", url.percentage);
                values.put("switch", url._switch);
                values.put("updated", now);
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Fetches the config on the calling thread; null when it fails.
     */
    public static List<VideoUrl> getVideoUrlListFromNet(Context context) {
        // Blocks on the network, so it must not run on the main thread.
        return parse(HttpUtils.doGet(CDN_CONFIG_URL));
    }

    /**
     * Fetches the config on a background thread; the callback runs on the main thread.
     */
    public static void getVideoUrlListFromNetAsyn(Context context, final IAsynCallBack callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<VideoUrl> list = parse(HttpUtils.doGet(CDN_CONFIG_URL));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Also runs with null when the fetch or the parse fails; callBack must not
                        // be null.
                        callBack.onRequestComplete(list);
                    }
                });
            }
        }, "cdn-config").start();
    }

    static List<VideoUrl> parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            // A missing "cdn" array throws, giving null. Missing fields in an entry become "", 0
            // and "off".
            JSONArray array = new JSONObject(json).getJSONArray("cdn");
            List<VideoUrl> list = new ArrayList<VideoUrl>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                VideoUrl url = new VideoUrl();
                url.region = item.optString("region");
                url.host = item.optString("host");
                url.percentage = item.optInt("percentage");
                url._switch = item.optString("switch", "off");
                list.add(url);
            }
            return list;
        } catch (JSONException e) {
            Log.w(TAG, "bad cdn config: " + e);
            return null;
        }
    }
}
