/*
 * Collects metrics about one video-effect processing run (codec choice, decode color format, input
 * material, timings, output video properties and result) and uploads them through a Hiido
 * StatisticsApi. Each value is held in an instance field and also written to a private
 * SharedPreferences file, so the data outlive the process until they are reported. Construction
 * sets up the API and stores version and device data, and the save methods record values as the
 * run goes on. reportStatisticContent then builds a StatContent from the fields on a background
 * executor, reports it under act, and wipes both the fields and the preference file.
 * checkSharedPreferences handles stored data that no report has cleared: it rebuilds the content
 * from the stored keys, marks it failed and reports it the same way.
 */
package com.zalsaza.statistics.videoeffect;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zalsaza.Version;
import com.zalsaza.utils.ExecutorUtils;
import com.yy.hiidostatis.api.AppOption;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatContent;
import com.yy.hiidostatis.defs.StatisticsApi;

public class HiidoStatistics {

  public static final String TAG = "HiidoStatistics";

  public static final String HIDDO_APP_KEY = "YOUR_HIIDO_APP_KEY";

  /**
   * Name of the preference file behind every save method. clearSharedPreferences empties the whole
   * file, so any other data kept in it would be lost too.
   */
  public static final String SP_NAME = "statiticsData";

  /**
   * Becomes act, which is both the event name passed to every report call and a value stored under
   * the "act" key.
   */
  public static final String ZALSAZA_MEDIA_SDK = "ycloudmediasdk";

  private String appkey = HIDDO_APP_KEY;
  private String act = ZALSAZA_MEDIA_SDK;
  private String ver = Version.getVersion();
  private String app;
  private String from;
  private String deviced_id;

  private String cpu;
  private String config_version;
  public String codec_type;
  public int color_format;

  public String material_name;
  public long material_duration;
  public int material_frame_counts;
  public float material_frame_rate;
  public int material_bitrate;
  public String material_resolution;

  /**
   * Values for mode, which starts as PRODUCTION_MODE; no method in this class changes it, and it
   * is only stored and reported.
   */
  public static final int TEST_MODE = 0;
  public static final int PRODUCTION_MODE = 1;
  /**
   * Static, so every instance shares these; clear() sets them back to -1.
   */
  public static long startTime = -1;
  public static long endTime = -1;
  private int mode = PRODUCTION_MODE;

  private Context mContext = null;
  private StatisticsApi mStatisAPI = null;

  public long total_cost_time;
  public long algorithm_cost_time;
  public long decode_time;
  public long encode_time;
  /**
   * Also static and shared; clear() resets them to -1 along with startTime and endTime.
   */
  public static long start_algorithmTime = -1;
  public static long end_algorithmTime = -1;

  /**
   * Starts as Failed (0), so a report built before saveOutputResult records a failed run; clear()
   * later sets it to -1, which matches no ExcuteResult value.
   */
  public int excute_result = ExcuteResult.Failed.value();

  public long output_video_duration;
  public long output_video_size;
  public float output_video_frame_rate;
  public int output_video_bitrate;
  public int output_video_frame_counts;
  private String output_video_resolution;

  private SharedPreferences mSharedPreferences = null;

  /**
   * Numeric result codes kept in excute_result and stored as ints: Failed is 0, Success is 1,
   * Cancel is 2.
   */
  public enum ExcuteResult {
    Failed(0), Success(1), Cancel(2);

    private int _value;

    ExcuteResult(int value) {
      _value = value;
    }

    public int value() {
      return _value;
    }
  }


  public HiidoStatistics(Context cxt) {
    initHiidoStatistics(cxt, null, null);
  }

  public HiidoStatistics(Context cxt, String app, String from) {
    initHiidoStatistics(cxt, app, from);
  }

  /**
   * mStatisAPI is still null on a new instance, so the API is always created and initialised here.
   * app and from are applied only when non-empty; otherwise the fields stay null and are stored
   * and reported as null. mContext and mSharedPreferences must be assigned before
   * savePhoneInfoAndVersionInfo runs, because it uses both.
   */
  private void initHiidoStatistics(Context cxt, String app, String from) {
    mContext = cxt;
    mSharedPreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    if (mStatisAPI == null) {
      AppOption sdkConfig = new AppOption();
      sdkConfig.setAppKey(appkey);
      ver = Version.getVersion();
      sdkConfig.setVersion(ver);
      if (!TextUtils.isEmpty(app)) {
        this.app = app;
        sdkConfig.setApp(this.app);
      }
      if (!TextUtils.isEmpty(from)) {
        this.from = from;
        sdkConfig.setFrom(this.from);
      }
      mStatisAPI = HiidoSDK.instance().createStatisticsApi();
      mStatisAPI.init(mContext, sdkConfig);
    }
    savePhoneInfoAndVersionInfo();
  }

  public void savePhoneInfoAndVersionInfo() {
    // Stores the values that describe the app and device rather than a single run.
    // clearSharedPreferences removes them after each report, so they must be saved again before
    // checkSharedPreferences can read them.
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putString("act", act);
    editor.putInt("mode", mode);
    editor.putString("ver", ver);
    editor.putString("app", app);
    editor.putString("from", from);

    // 获取设备号、统一码
    deviced_id = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    // getDeviceId needs the READ_PHONE_STATE permission and can return null, in which case null is
    // stored and reported.
    editor.putString("deviced_id", deviced_id);

    // commit writes to disk synchronously on the calling thread before it returns.
    editor.commit();
  }

  /**
   * true selects "mediacodec" and false selects the other codec string. checkSharedPreferences
   * treats a stored codec_type as one of two markers that a run's data are pending.
   */
  public void saveCodecType(boolean useMediacodec) {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    codec_type = useMediacodec ? "mediacodec" : "ffmepg";
    editor.putString("codec_type", codec_type);
    editor.commit();
  }

  /**
   * The stored config_version is the second marker checkSharedPreferences needs before it reports
   * anything.
   */
  public void saveConfigVersion(String configVersion) {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    this.config_version = configVersion;
    editor.putString("config_version", this.config_version);
    editor.commit();
  }

  public void saveDecodeColorFormat(int colorFormat) {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    this.color_format = colorFormat;
    editor.putInt("color_format", colorFormat);
    editor.commit();
  }

  /**
   * Each argument is copied to the field of the same name and stored under a key of that name, so
   * the in-memory report and the stored report use matching keys.
   */
  public void saveMaterial(String material_name, long material_duration, int material_frame_counts,
                           float material_frame_rate, int material_bitrate, String material_resolution) {
    SharedPreferences.Editor editor = mSharedPreferences.edit();

    this.material_name = material_name;
    editor.putString("material_name", this.material_name);
    this.material_duration = material_duration;
    editor.putLong("material_duration", this.material_duration);
    this.material_frame_counts = material_frame_counts;
    editor.putInt("material_frame_counts", this.material_frame_counts);
    this.material_frame_rate = material_frame_rate;
    editor.putFloat("material_frame_rate", this.material_frame_rate);
    this.material_bitrate = material_bitrate;
    editor.putInt("material_bitrate", this.material_bitrate);
    this.material_resolution = material_resolution;
    editor.putString("material_resolution", this.material_resolution);

    editor.commit();
  }

  /**
   * Values are stored exactly as passed; no unit conversion happens here.
   */
  public void saveCostTimes(long total_cost_time, long algorithm_cost_time, long decode_time, long encode_time) {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    this.total_cost_time = total_cost_time;
    editor.putLong("total_cost_time", this.total_cost_time);
    this.algorithm_cost_time = algorithm_cost_time;
    editor.putLong("algorithm_cost_time", this.algorithm_cost_time);
    this.decode_time = decode_time;
    editor.putLong("decode_time", this.decode_time);
    this.encode_time = encode_time;
    editor.putLong("encode_time", this.encode_time);
    editor.commit();
  }

  /**
   * excute_result is expected to be one of the ExcuteResult values. A later report sends it
   * unchanged, but the stored-data path in checkSharedPreferences ignores it and always sends
   * Failed.
   */
  public void saveOutputResult(int excute_result, long output_video_duration, long output_video_size, float output_video_frame_rate,
                               int output_video_bitrate, int output_video_frame_counts, String output_video_resolution) {
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    this.excute_result = excute_result;
    editor.putInt("excute_result", this.excute_result);

    this.output_video_duration = output_video_duration;
    editor.putLong("output_video_duration", this.output_video_duration);
    this.output_video_size = output_video_size;
    editor.putLong("output_video_size", this.output_video_size);
    this.output_video_frame_rate = output_video_frame_rate;
    editor.putFloat("output_video_frame_rate", this.output_video_frame_rate);
    this.output_video_bitrate = output_video_bitrate;
    editor.putInt("output_video_bitrate", this.output_video_bitrate);
    this.output_video_frame_counts = output_video_frame_counts;
    editor.putInt("output_video_frame_counts", this.output_video_frame_counts);
    this.output_video_resolution = output_video_resolution;
    editor.putString("output_video_resolution", this.output_video_resolution);
    editor.commit();
  }

  /**
   * The snapshot is taken inside run(), not at call time, so fields changed after this call but
   * before the task runs are still included. After the report, both fields and preferences are
   * reset, so a stale copy is not reported again by checkSharedPreferences.
   */
  public void reportStatisticContent() {
    ExecutorUtils.getBackgroundExecutor("HiidoStatistics").execute(new Runnable() {
      @Override
      public void run() {
        StatContent uploadContent = getUploadStatisContent();
        Log.i(TAG, "Hiido data act=" + act);
        mStatisAPI.report(act, uploadContent, true, true);

        clear();
        clearSharedPreferences();
      }
    });
  }

  /**
   * Null content does nothing, and nothing is cleared. Otherwise the given content is reported and
   * the current fields and preference file are still wiped, which also discards any in-progress
   * run data held by this instance.
   */
  public void reportStatisticContent(final StatContent statisContent) {
    if (statisContent != null) {
      ExecutorUtils.getBackgroundExecutor("HiidoStatistics").execute(new Runnable() {
        @Override
        public void run() {
          Log.i(TAG, "Hiido redata =");
          mStatisAPI.report(act, statisContent, true, true);

          clear();
          clearSharedPreferences();
        }
      });
    }
  }

  /**
   * Reports data left by an earlier run only if both codec_type and config_version are stored. For
   * example, if only saveCodecType ran before the process ended, config_version is missing, so
   * nothing is reported and the stored data remain. Missing keys fall back to -1 or null, and mode
   * falls back to the current field.
   */
  public void checkSharedPreferences() {
    if (mSharedPreferences == null) {
      return;
    }

    String codec_type = mSharedPreferences.getString("codec_type", null);
    String config_version = mSharedPreferences.getString("config_version", null);
    if (codec_type == null || config_version == null) {
      return;
    }

    StatContent statisContent = new StatContent();
    statisContent.put("ver", mSharedPreferences.getString("ver", null));
    statisContent.put("app", mSharedPreferences.getString("app", null));
    statisContent.put("from", mSharedPreferences.getString("from", null));
    statisContent.put("mode", mSharedPreferences.getInt("mode", mode));
    statisContent.put("deviced_id", mSharedPreferences.getString("deviced_id", null));
    statisContent.put("config_version", mSharedPreferences.getString("config_version", null));
    statisContent.put("codec_type", mSharedPreferences.getString("codec_type", null));
    statisContent.put("color_format", mSharedPreferences.getInt("color_format", -1));
    statisContent.put("material_name", mSharedPreferences.getString("material_name", null));
    statisContent.put("material_duration", mSharedPreferences.getLong("material_duration", -1));
    statisContent.put("material_frame_counts", mSharedPreferences.getInt("material_frame_counts", -1));
    statisContent.put("material_frame_rate", mSharedPreferences.getFloat("material_frame_rate", -1));
    statisContent.put("material_bitrate", mSharedPreferences.getInt("material_bitrate", -1));
    statisContent.put("material_resolution", mSharedPreferences.getString("material_resolution", null));
    statisContent.put("total_cost_time", mSharedPreferences.getLong("total_cost_time", -1));
    statisContent.put("algorithm_cost_time", mSharedPreferences.getLong("algorithm_cost_time", -1));
    statisContent.put("decode_time", mSharedPreferences.getLong("decode_time", -1));
    statisContent.put("encode_time", mSharedPreferences.getLong("encode_time", -1));
    // Always reported as Failed, whatever excute_result was stored, because stored data are only
    // found here when no report has cleared them.
    statisContent.put("excute_result", ExcuteResult.Failed.value());
    statisContent.put("output_video_duration", mSharedPreferences.getLong("output_video_duration", -1));
    statisContent.put("output_video_size", mSharedPreferences.getLong("output_video_size", -1));
    statisContent.put("output_video_frame_rate", mSharedPreferences.getFloat("output_video_frame_rate", -1));
    statisContent.put("output_video_bitrate", mSharedPreferences.getInt("output_video_bitrate", -1));
    statisContent.put("output_video_frame_counts", mSharedPreferences.getInt("output_video_frame_counts", -1));
    statisContent.put("output_video_resolution", mSharedPreferences.getString("output_video_resolution", null));

    reportStatisticContent(statisContent);
  }


  /**
   * Uses the same keys as checkSharedPreferences, so both paths upload content of the same shape.
   * act is not included and is passed separately to report.
   */
  public StatContent getUploadStatisContent() {

    StatContent statisContent = new StatContent();
    statisContent.put("ver", ver);
    statisContent.put("app", app);
    statisContent.put("from", from);
    statisContent.put("mode", mode);
    statisContent.put("deviced_id", deviced_id);
    statisContent.put("config_version", config_version);
    statisContent.put("codec_type", codec_type);
    statisContent.put("color_format", color_format);
    statisContent.put("material_name", material_name);
    statisContent.put("material_duration", material_duration);
    statisContent.put("material_frame_counts", material_frame_counts);
    statisContent.put("material_frame_rate", material_frame_rate);
    statisContent.put("material_bitrate", material_bitrate);
    statisContent.put("material_resolution", material_resolution);
    statisContent.put("total_cost_time", total_cost_time);
    statisContent.put("algorithm_cost_time", algorithm_cost_time);
    statisContent.put("decode_time", decode_time);
    statisContent.put("encode_time", encode_time);
    statisContent.put("excute_result", excute_result);
    statisContent.put("output_video_duration", output_video_duration);
    statisContent.put("output_video_size", output_video_size);
    statisContent.put("output_video_frame_rate", output_video_frame_rate);
    statisContent.put("output_video_bitrate", output_video_bitrate);
    statisContent.put("output_video_frame_counts", output_video_frame_counts);
    statisContent.put("output_video_resolution", output_video_resolution);

    return statisContent;
  }

  /**
   * Resets the per-run values to -1 or null. ver, app, from, mode, deviced_id and codec_type keep
   * their values, so the next report from this instance repeats them. Because the preference file
   * is also emptied, checkSharedPreferences finds no codec_type until saveCodecType is called
   * again.
   */
  private void clear() {
    config_version = null;
    color_format = -1;
    material_name = null;
    material_name = null;
    material_duration = -1;
    material_frame_counts = -1;
    material_frame_rate = -1;
    material_bitrate = -1;
    material_resolution = null;
    total_cost_time = -1;
    algorithm_cost_time = -1;
    decode_time = -1;
    encode_time = -1;
    excute_result = -1;
    output_video_duration = -1;
    output_video_size = -1;
    output_video_frame_rate = -1;
    output_video_bitrate = -1;
    output_video_frame_counts = -1;
    output_video_resolution = null;

    startTime = -1;
    endTime = -1;
    start_algorithmTime = -1;
    end_algorithmTime = -1;
  }

  /**
   * Removes every key, including act, ver and deviced_id written at construction, not just the
   * per-run values.
   */
  private void clearSharedPreferences() {
    if (mSharedPreferences != null) {
      mSharedPreferences.edit().clear().commit();
    }
  }

}
