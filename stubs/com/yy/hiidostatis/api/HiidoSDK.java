/*
 * Plain stand-in for the maker's Hiido statistics SDK (com.yy.hiidostatis.api.HiidoSDK), not its source; the
 * SDK is not served. It keeps the options and the app key it is given and writes each page event and report to
 * the Android log (tag "HiidoSDK") instead of sending it: instance(), getOptions()/setOptions(options) the SDK
 * options, init(context, option, uidProvider) start, onResume(uid, activity) page resume, onPause(activity, option)
 * page pause, reportEvent(uid, event, action, property) event report, setUserId(uid) user id,
 * createStatisticsApi() a new statistics API object.
 */
package com.yy.hiidostatis.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.defs.StatisticsApi;
import com.yy.hiidostatis.defs.obj.Property;

public class HiidoSDK {

    static final String TAG = "HiidoSDK";
    private static final HiidoSDK INSTANCE = new HiidoSDK();

    /** SDK options: report interval in ms, report address, whether to report on background. */
    public static class Options {
        public long reportIntervalMs;
        public String reportUrl;
        public boolean reportOnBackground = true;
    }

    public enum PageActionReportOption {
        REPORT_ON_FUTURE_RESUME,
        DO_NOT_REPORT_ON_FUTURE_RESUME
    }

    private Options options = new Options();
    private AppOption option;
    private UidProvider uidProvider;
    private long userId;

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public void init(Context context, AppOption option, UidProvider uidProvider) {
        this.option = option;
        this.uidProvider = uidProvider;
        Log.i(TAG, "start appKey=" + option.getAppKey() + " app=" + option.app + " from=" + option.from);
    }

    public void onResume(long uid, Activity activity) {
        Log.d(TAG, "page resume uid=" + uid + " page=" + activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity, PageActionReportOption option) {
        Log.d(TAG, "page pause page=" + activity.getClass().getSimpleName() + " " + option);
    }

    public void reportEvent(long uid, String event, String action, Property property) {
        Log.d(TAG, "event uid=" + uid + " event=" + event + " action=" + action + " " + property);
    }

    public void setUserId(long userId) {
        this.userId = userId;
        Log.d(TAG, "user id " + userId);
    }

    public StatisticsApi createStatisticsApi() {
        return new StatisticsApi();
    }
}
