/*
 * Plain stand-in for the maker's Hiido statistics SDK (com.yy.hiidostatis.api.HiidoSDK), not its source; the
 * SDK is not served. It keeps the options and the app key it is given and writes each page event and report to
 * the Android log (tag "HiidoSDK") instead of sending it. Names are the ones the callers use:
 * a() the instance, b()/a(options) the SDK options, a(context, option, uidProvider) start,
 * a(uid, activity) page resume, a(activity, option) page pause, a(uid, event, action, property) event report,
 * a(uid) user id, d() a new statistics API object.
 */
package com.yy.hiidostatis.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.defs.c_2;
import com.yy.hiidostatis.defs.obj.Property;

public class HiidoSDK {

    static final String TAG = "HiidoSDK";
    private static final HiidoSDK INSTANCE = new HiidoSDK();

    /** SDK options: c report interval in ms, d report address, e whether to report on background. */
    public static class a_2 {
        public long c;
        public String d;
        public boolean e = true;
    }

    public enum PageActionReportOption {
        REPORT_ON_FUTURE_RESUME,
        DO_NOT_REPORT_ON_FUTURE_RESUME
    }

    private a_2 options = new a_2();
    private d option;
    private b uidProvider;
    private long userId;

    public static HiidoSDK a() {
        return INSTANCE;
    }

    public a_2 b() {
        return options;
    }

    public void a(a_2 options) {
        this.options = options;
    }

    public void a(Context context, d option, b uidProvider) {
        this.option = option;
        this.uidProvider = uidProvider;
        Log.i(TAG, "start appKey=" + option.a() + " app=" + option.b + " from=" + option.c);
    }

    public void a(long uid, Activity activity) {
        Log.d(TAG, "page resume uid=" + uid + " page=" + activity.getClass().getSimpleName());
    }

    public void a(Activity activity, PageActionReportOption option) {
        Log.d(TAG, "page pause page=" + activity.getClass().getSimpleName() + " " + option);
    }

    public void a(long uid, String event, String action, Property property) {
        Log.d(TAG, "event uid=" + uid + " event=" + event + " action=" + action + " " + property);
    }

    public void a(long userId) {
        this.userId = userId;
        Log.d(TAG, "user id " + userId);
    }

    public c_2 d() {
        return new c_2();
    }
}
