package com.zalsaza.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalsaza.Version;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recorder's statistics record: settings, timings and results of one recording. Values are
 * kept in memory and, after create(), in a private preference file, so a record survives a crash;
 * reportStatisticContent() writes the record to the log and starts a new one.
 */
public class HiidoStatistics {
    private static final String TAG = "HiidoStatistics";
    private static final String SP_NAME = "recordStatistics";

    public static long startRecordTime = -1;
    public static long stopRecordTime = -1;
    public static long sum_algorithmTime = -1;

    private static final boolean ENABLE = true;
    private static SharedPreferences sPreferences = null;
    private static JSONObject sRecord = new JSONObject();

    public static boolean Enable() {
        return ENABLE;
    }

    /**
     * Opens the record store and writes the SDK version, app and channel into the record. A record
     * left by an earlier run that was not reported is reported first.
     */
    public static synchronized void create(Context context, String app, String from) {
        // The application context, so the static reference keeps no activity alive.
        sPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A record from a run that never reached reportStatisticContent() is still in the file.
        String left = sPreferences.getString("record", null);
        if (left != null) {
            Log.i(TAG, "unreported record: " + left);
        }
        // From here on every put() writes the new record to the file, replacing the left-over one.
        sRecord = new JSONObject();
        put("ver", Version.getVersion());
        put("app", app);
        put("from", from);
    }

    public static void saveModuleType(IHiidoStatisticsSettings.MODULE_TYPE type) {
        put("module_type", type.value());
    }

    public static void saveFilterLists(String filterLists) {
        put("filter_lists", filterLists);
    }

    /**
     * 1 when the recording is muted, 0 when audio is recorded.
     */
    public static void saveMuteSetting(int mute) {
        put("mute", mute);
    }

    public static void saveEncoderType(boolean mediacodec) {
        put("encoder_type", mediacodec ? "mediacodec" : "ffmpeg");
    }

    public static void savePreviewCameraParams(int cameraId, String resolution) {
        put("camera_id", cameraId);
        put("camera_resolution", resolution);
    }

    public static void saveVideoEncoderSettings(String codec, String profile, String resolution, int frameRate,
                                                int bitrate, int gopSize) {
        put("video_codec", codec);
        put("video_profile", profile);
        put("video_resolution", resolution);
        put("video_frame_rate", frameRate);
        put("video_bitrate", bitrate);
        put("video_gop_size", gopSize);
    }

    public static void saveAudioEncoderSettings(String codec, int bitsPerSample, int sampleRate, int bitrate,
                                                int channels) {
        put("audio_codec", codec);
        put("audio_bits", bitsPerSample);
        put("audio_sample_rate", sampleRate);
        put("audio_bitrate", bitrate);
        put("audio_channels", channels);
    }

    /**
     * 1 for a recording that finished, 0 for one that failed.
     */
    public static void saveRecordResult(int result) {
        put("record_result", result);
    }

    public static void saveRecordTimeInfo(long recordTime, long algorithmTime) {
        put("record_time", recordTime);
        put("algorithm_time", algorithmTime);
    }

    public static void saveRecordOutputInfo(long fileSize, long duration, String resolution, float frameRate,
                                            int bitrate) {
        put("output_size", fileSize);
        put("output_duration", duration);
        put("output_resolution", resolution);
        put("output_frame_rate", (double) frameRate);
        put("output_bitrate", bitrate);
    }

    /**
     * Writes the record to the log and clears it; the version, app and channel are kept for the
     * next record.
     */
    public static synchronized void reportStatisticContent() {
        Log.i(TAG, "record statistics: " + sRecord.toString());
        JSONObject next = new JSONObject();
        // Only these three keys carry over; every per-recording value starts empty.
        for (String key : new String[]{"ver", "app", "from"}) {
            if (sRecord.has(key)) {
                try {
                    next.put(key, sRecord.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        sRecord = next;
        if (sPreferences != null) {
            // commit() writes before returning, so a crash right after does not bring the reported
            // record back.
            sPreferences.edit().remove("record").commit();
        }
    }

    /**
     * Every put rewrites the whole record to the file. Before create() nothing is stored and
     * values live only in memory. Synchronized with create() and reportStatisticContent(), so
     * sRecord is not swapped in the middle of a put.
     */
    private static synchronized void put(String key, Object value) {
        try {
            sRecord.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error, for example a NaN number, the file keeps the previous record.
            return;
        }
        if (sPreferences != null) {
            // apply() writes in the background; the in-memory record is already current.
            sPreferences.edit().putString("record", sRecord.toString()).apply();
        }
    }
}
