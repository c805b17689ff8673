/*
 * Gathers the app's analytics calls as static methods over three SDKs: Hiido for custom events,
 * and Umeng (MobclickAgent) and Baidu (StatService) for page and session tracking. Setup is done
 * by init, initUmengAnalytics and initBaiduStat. Activity callbacks forward to onPageResume and
 * onPagePause, and fragment callbacks forward to onFragmentVisibilityChanged and onFragmentPause.
 * The fragment path shares the static activePages set so that each page start is paired with one
 * end. The report methods turn a few numeric arguments into string properties and send them to
 * Hiido under fixed event and action codes.
 */
package com.alrelix.grouputil_core.report;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.baidu.mobstat.StatService;
import com.alrelix.grouputil_core.Env;
import com.alrelix.grouputil_core.R;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.utils.DeviceInfo;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.crash.CrashHandler;
import com.alrelix.grouputil_framework.log.Logger2;
import com.umeng.analytics.MobclickAgent;
import com.yy.hiidostatis.api.AppOption;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.UidProvider;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ReportService {
    /**
     * Holds the names of fragment pages currently counted as visible; it is shared by all callers
     * and keeps a second start or end from being sent for a page already in that state.
     */
    public static final Set<String> activePages = new HashSet<>();
    public static final List<String> pageList = new LinkedList<>();

    static {
        // Runs once when this class is first initialized, so the flag is set as soon as any static
        // member here is touched.
        CrashHandler.enabled = true;
    }

    /**
     * 初始化海度统计sdk
     */
    public static void init(Context context, ApplicationInfo appInfo) {

        // Reads the channel label from resources and both app keys from the manifest meta-data;
        // appInfo must carry its meta-data, since a null metaData makes the next lines throw.
        String channelName = context.getResources().getString(R.string.channelname);
        // 取AndroidMainfest.xml里面配置的<meta-data>值
        String haiDuAppKeyRelease = appInfo.metaData.getString("HIIDO_APPKEY_RELEASE");
        String haiDuAppKeyTest = appInfo.metaData.getString("HIIDO_APPKEY_TEST");
        String packageName = appInfo.packageName;

        Logger2.info("ReportService", "haiDuAppKeyRelease:", haiDuAppKeyRelease, "haiDuAppKeyTest:", haiDuAppKeyTest);

        // The SDK options are changed here and passed back with setOptions(sdkConfig) before the SDK is
        // initialised with the context below.
        HiidoSDK.Options sdkConfig = HiidoSDK.instance().getOptions();

        // Only debuggable builds point the SDK at a separate report address; release builds keep
        // the SDK's default.
        if (BasicConfig.INSTANCE.isDebuggable()) {
            // Debug 上报地址
            sdkConfig.reportUrl = "http://203.0.113.14/c.gif";
        }

        // Reports are sent at an interval of 30000 ms (30 s) and are not sent while the app is in
        // the background.
        sdkConfig.reportIntervalMs = 30000L;
        sdkConfig.reportOnBackground = false;
        HiidoSDK.instance().setOptions(sdkConfig);
        // config identifies the app to the SDK by package name and release key, plus the channel
        // label set below as its source.
        AppOption config = new AppOption();
        config.setApp(packageName);
        config.setAppKey(haiDuAppKeyRelease);

        Logger2.info("ReportService", "appKey:", config.getAppKey());

        config.setFrom(channelName);
        HiidoSDK.instance().init(context, config, new UidProvider() {
            @Override
            public long getUid() {
                // Read from AccountStore each time getUid runs, not once at init; for example, a
                // value of -1 is sent as 0 and 1234 as 1234.
                long uid = CoreManager.getCore(AccountStore.class).getAccountUid();
                // 负数的uid按0上报
                return uid < 0L ? 0L : uid;
            }
        });
        Logger2.info("ReportService", "已接入海度统计");
    }

    /**
     * 初始化友盟sdk
     */
    public static void initUmengAnalytics(Context context) {
        // 友盟统计
        Logger2.debug(context, "MobclickAgent.setDebugMode(" + Env.isProduct() + ");");
        // Sets the normal scenario type first, then the options for each environment; the two
        // branches differ only in debug mode and in logging the device-info JSON outside
        // production.
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        if (!Env.isProduct()) {
            MobclickAgent.setCatchUncaughtExceptions(false);
            MobclickAgent.setDebugMode(false);
            MobclickAgent.openActivityDurationTrack(false);
            // With 30 * 1000 = 30000 ms, a pause shorter than 30 seconds continues the same
            // session.
            MobclickAgent.setSessionContinueMillis(30 * 1000L);
            Logger2.debug(context,
                    "MobclickAgentTestInfoUtil.getDeviceInfo : " + DeviceInfo.getDeviceInfoJson(context));
        } else {
            MobclickAgent.setCatchUncaughtExceptions(false);
            MobclickAgent.setDebugMode(true);
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.setSessionContinueMillis(30 * 1000L);
        }

        Logger2.info("ReportService", "已接入友盟统计");
    }

    /**
     * 初始化百度sdk
     */
    public static void initBaiduStat(Context context) {
        // 百度统计
        StatService.start(context);
        if (!Env.isProduct()) {
            StatService.setDebugOn(false);
        } else {
            StatService.setDebugOn(false);
        }
        Logger2.info("ReportService", "已接入百度统计");
    }

    /**
     * A shared empty Property reused by every report that sends no keys; no method here writes to
     * it.
     */
    private static Property defaultProperty = new Property();

    /**
     * The body is empty, but calling it forces class initialization, which runs the static block
     * above.
     */
    public static void doNothing() {
    }

    /**
     * the callback in acitvity onResume
     */
    public static void onPageResume(Activity context, long userUid) {
        // Forwards the resume to all three SDKs in turn, and only Hiido also receives the user's
        // uid; it pairs with onPagePause for the same activity.
        MobclickAgent.onResume(context);
        StatService.onResume(context);
        HiidoSDK.instance().onResume(userUid, context);
        Logger2.info(context, "analysis trace activity onResume " + context.getClass().getSimpleName());
    }

    /**
     * the callback in activity onPause
     */
    public static void onPagePause(Activity context, long userUid) {
        MobclickAgent.onPause(context);
        StatService.onPause(context);
        HiidoSDK.instance().onPause(context, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);
        Logger2.info(context, "analysis trace activity onPause " + context.getClass().getSimpleName());
    }

    /**
     * the callback in fragment onResume
     */
    public static void onFragmentResume(Activity context, String pageName, long userUid) {
    }

    /**
     * the callback in fragment onPause
     */
    public static void onFragmentPause(Activity context, String pageName, long userUid) {
        // Ends the page only if it was counted as visible; remove returns false otherwise, so a
        // fragment already hidden through onFragmentVisibilityChanged is not ended twice.
        if (activePages.remove(pageName)) {
            MobclickAgent.onPageEnd(pageName);
            StatService.onPageEnd(context, pageName);
            Logger2.info(pageName, "analysis trace fragment onPause invisible " + pageName);
        }
    }

    /**
     * the callback in fragment setUserVisibleHint
     */
    public static void onFragmentVisibilityChanged(
            Activity context, String pageName, long userUid, boolean isVisibileToUser) {
        // Trace for page "A": visible true adds it and sends a start; visible true again fails to
        // add and sends nothing; visible false removes it and sends an end; onFragmentPause("A")
        // then fails to remove and sends nothing.
        if (isVisibileToUser) {
            if (activePages.add(pageName)) {
                MobclickAgent.onPageStart(pageName);
                StatService.onPageStart(context, pageName);
                Logger2.info(pageName, "analysis trace fragment setUserVisibleHint visible " + pageName);
            }
        } else {
            if (activePages.remove(pageName)) {
                MobclickAgent.onPageEnd(pageName);
                StatService.onPageEnd(context, pageName);
                Logger2.info(pageName, "analysis trace fragment setUserVisibleHint invisible " + pageName);
            }
        }
    }

    /**
     * Every Hiido report below goes through here, with event and action as four-digit code
     * strings; for example, launch is "0101"/"0001".
     */
    public static void reportEvent(long userUid, String event, String action, Property property) {
        HiidoSDK.instance().reportEvent(userUid, event, action, property);
    }

    /**
     * Event "0101" covers the app lifecycle, with actions "0001" to "0004" for launch, background,
     * foreground and quit, all sent without keys.
     */
    public static void reportLaunch(long userUid) {
        reportEvent(userUid, "0101", "0001", defaultProperty);
    }

    public static void reportBackground(long userUid) {
        reportEvent(userUid, "0101", "0002", defaultProperty);
    }

    public static void reportForeground(long userUid) {
        reportEvent(userUid, "0101", "0003", defaultProperty);
    }

    public static void reportQuit(long userUid) {
        reportEvent(userUid, "0101", "0004", defaultProperty);
    }

    /**
     * Event "0201" covers page enter, leave and refresh as actions "0001" to "0003".
     */
    public static void reportPageEnter(long userUid) {
        reportEvent(userUid, "0201", "0001", defaultProperty);
    }

    public static void reportPageLeave(long userUid) {
        reportEvent(userUid, "0201", "0002", defaultProperty);
    }

    public static void reportPageRefresh(long userUid) {
        reportEvent(userUid, "0201", "0003", defaultProperty);
    }

    /**
     * Ints are sent as decimal strings; for example, key1 3 and key2 -1 become "3" and "-1".
     */
    public static void reportIntPair(long userUid, int key1, int key2) {
        Property property = new Property();
        property.putString("key1", key1 + "");
        property.putString("key2", key2 + "");
        reportEvent(userUid, "0301", "0001", property);
    }

    public static void reportCount(long userUid, long key1) {
        Property property = new Property();
        property.putString("key1", key1 + "");
        reportEvent(userUid, "0401", "0001", property);
    }

    public static void reportCountWithType(long userUid, long key1, int key2) {
        Property property = new Property();
        property.putString("key1", key1 + "");
        property.putString("key2", key2 + "");
        reportEvent(userUid, "0401", "0003", property);
    }

    /**
     * reportStart and reportEnd reuse reportCountWithType with type 1 and type 2, so both arrive
     * as event "0401"/"0003" and differ only in key2.
     */
    public static void reportStart(long userUid, long key) {
        reportCountWithType(userUid, key, 1);
    }

    public static void reportEnd(long userUid, long key) {
        reportCountWithType(userUid, key, 2);
    }

    public static void reportSingleValue(long userUid, long key1) {
        Property property = new Property();
        property.putString("key1", key1 + "");
        reportEvent(userUid, "0401", "0002", property);
    }

    public static void reportGroupAction(long userUid, long key1) {
        Property property = new Property();
        property.putString("key1", key1 + "");
        reportEvent(userUid, "0402", "0001", property);
    }

    public static void reportGroupActionWithType(long userUid, long key1, int key2) {
        Property property = new Property();
        property.putString("key1", key1 + "");
        property.putString("key2", key2 + "");
        reportEvent(userUid, "0402", "0002", property);
    }

    /**
     * key1 and key2 are sent as given, while key3, key4 and a positive key5 are integer-divided by
     * 1000, so 2500 becomes "2" and 999 becomes "0". A null, zero or negative key5 is sent as "0".
     * A null key1 or key2 is concatenated as "null", and a null key3 or key4 throws when unboxed.
     */
    public static void reportBrowseDuration(Long userUid, Long key1, Long key2, Long key3, Long key4, Long key5) {
        Property property = new Property();
        property.putString("key1", key1 + "");
        property.putString("key2", key2 + "");
        property.putString("key3", (key3 / 1000) + "");
        property.putString("key4", (key4 / 1000) + "");
        if (key5 != null && key5 > 0) {
            property.putString("key5", (key5 / 1000) + "");
        } else {
            property.putString("key5", "0");
        }

        reportEvent(userUid, "0402", "0003", property);
    }

    /**
     * Uses the same pattern as reportStart and reportEnd under event "0402"/"0002": key2 is 1 for
     * start and 2 for end.
     */
    public static void reportGroupStart(long userUid, long key) {
        reportGroupActionWithType(userUid, key, 1);
    }

    public static void reportGroupEnd(long userUid, long key) {
        reportGroupActionWithType(userUid, key, 2);
    }

    /**
     * Event "0501" takes two long keys, with actions "0001", "0002" and "0003" for triple,
     * transfer and data check.
     */
    public static void reportTriple(long userUid, long key1, long key2) {
        Property property = new Property();
        property.putString("key1", key1 + "");
        property.putString("key2", key2 + "");
        reportEvent(userUid, "0501", "0001", property);
    }

    public static void reportTransfer(long userUid, long key1, long key2) {
        Property property = new Property();
        property.putString("key1", key1 + "");
        property.putString("key2", key2 + "");
        reportEvent(userUid, "0501", "0002", property);
    }

    public static void reportDataCheck(long userUid, long key1, long key2) {
        Property property = new Property();
        property.putString("key1", key1 + "");
        property.putString("key2", key2 + "");
        reportEvent(userUid, "0501", "0003", property);
    }

    /**
     * Numbers the keys from 1 in argument order; for example, keys(7, 9) gives key1 "7" and key2
     * "9", and no arguments give an empty Property.
     */
    private static Property keys(long... values) {
        Property property = new Property();
        for (int i = 0; i < values.length; i++) {
            property.putString("key" + (i + 1), values[i] + "");
        }
        return property;
    }

    // The main tabs, each under its own action code of event "0601".
    public static void reportMessageTab(long userUid) {
        reportEvent(userUid, "0601", "0001", defaultProperty);
    }

    public static void reportDiscoveryTab(long userUid) {
        reportEvent(userUid, "0601", "0002", defaultProperty);
    }

    public static void reportDynamicTab(long userUid) {
        reportEvent(userUid, "0601", "0003", defaultProperty);
    }

    public static void reportMineTab(long userUid) {
        reportEvent(userUid, "0601", "0004", defaultProperty);
    }

    // Group actions of one user on one group, key1 being the group id.
    public static void reportJoinGroup(long userUid, long groupId) {
        reportEvent(userUid, "0602", "0001", keys(groupId));
    }

    public static void reportApplyGroup(long userUid, long groupId) {
        reportEvent(userUid, "0602", "0002", keys(groupId));
    }

    public static void reportOpenResource(long userUid, long groupId) {
        reportEvent(userUid, "0602", "0003", keys(groupId));
    }

    public static void reportViewGroupResource(long userUid, long groupId) {
        reportEvent(userUid, "0602", "0004", keys(groupId));
    }

    public static void reportViewGroupResources(long userUid, long groupId) {
        reportEvent(userUid, "0602", "0005", keys(groupId));
    }

    // Actions on one resource of a group: key1 the group id, key2 the resource id.
    public static void reportView(long userUid, long groupId, long resId) {
        reportEvent(userUid, "0603", "0001", keys(groupId, resId));
    }

    public static void reportFavor(long userUid, long groupId, long resId) {
        reportEvent(userUid, "0603", "0002", keys(groupId, resId));
    }

    public static void reportComment(long userUid, long groupId, long resId) {
        reportEvent(userUid, "0603", "0003", keys(groupId, resId));
    }

    /**
     * A like on a feed item: key1 the item's sender, key2 the item.
     */
    public static void reportLikeClick(long userUid, long fromUid, long dynamicId) {
        reportEvent(userUid, "0603", "0004", keys(fromUid, dynamicId));
    }

    /**
     * A played range of a file, start and end in milliseconds sent as seconds.
     */
    public static void reportPlayRange(Long groupId, Long resId, Long fileId, Long userUid, Long startTime, Long endTime) {
        // Each Long is unboxed, so none may be null. The key order is group, resource, file,
        // start, end, and times are integer-divided by 1000 into whole seconds; for example, a
        // start of 90500 ms is sent as key4 "90".
        reportEvent(userUid, "0603", "0005", keys(groupId, resId, fileId, startTime / 1000, endTime / 1000));
    }

    public static void setUserId(Context context, long userId) {
        // Passes the id straight to Hiido; unlike getUid in init, a negative value is not mapped
        // to 0 here.
        HiidoSDK.instance().setUserId(userId);
    }

    /**
     * Reports under eight-digit numeric ids, each call giving the id, the uid and then alternating
     * name and value pairs, such as "groupid" followed by the group id.
     */
    public static final class Haidu {
        private static volatile long firstValue = 0L;
        private static volatile String firstLabel = null;
        private static volatile long secondValue = 0L;
        private static volatile String secondLabel = null;
        private static volatile long thirdValue = 0L;

        private static void reportWithParams(
                String reportId,
                long uid,
                Object... params) {

        }

        public static void reportGroupView(long uid, long groupId) {
            reportWithParams("20014691", uid, "groupid", groupId);
        }

        public static void reportRoomView(long uid, long roomId) {
            reportWithParams("20014697", uid, "roomid", roomId);
        }

        public static void reportMidtabClick(long uid, String midtabId) {
            reportWithParams("20014707", uid, "midtab_id", midtabId);
        }

        public static void reportGroupClick(long uid, long groupId) {
            reportWithParams("20014709", uid, "groupid", groupId);
        }

        public static void reportTabShow() {
            reportWithParams("20014721", -400);
        }

        public static void reportTabHide() {
            reportWithParams("20014723", -400);
        }

        public static void reportMusicStatus(long uid, Long musicId, long statusId, long actType) {
            // The pairs go in the order musicid, statusid, act_type, and musicId is passed as a
            // boxed Long.
            reportWithParams("20014727", uid, "musicid", musicId, "statusid", statusId, "act_type", actType);
        }

        public static void reportAudioStart(long uid) {
            reportWithParams("20014729", uid);
        }

        public static void reportAudioStop(long uid) {
            reportWithParams("20014733", uid);
        }

        public static void reportResourceStatus(long uid, Long resourcesId, long statusId, long actType) {
            reportWithParams("20014735", uid, "resourcesid", resourcesId, "statusid", statusId, "act_type", actType);
        }

        /**
         * An upload of a music file, reported as a music status.
         */
        public static void reportMusicUpload(long uid, Long musicId, long statusId, long actType) {
            // Shares id 20014727 with reportMusicStatus, so an upload and a status change with the
            // same arguments send identical reports.
            reportMusicStatus(uid, musicId, statusId, actType);
        }

        /**
         * An upload of any other file, reported as a resource status.
         */
        public static void reportFileUpload(long uid, Long resourcesId, long statusId, long actType) {
            // Shares id 20014735 with reportResourceStatus, so the two produce identical reports
            // for the same arguments.
            reportResourceStatus(uid, resourcesId, statusId, actType);
        }

        public static void reportGroupExpose(long uid, long GroupId) {
            reportWithParams("20014737", uid, "groupid", GroupId);
        }

        /**
         * Each constant carries a fixed value from 1 to 5 that differs from its ordinal; for
         * example, enter.value is 2 while enter.ordinal() is 1, so value and ordinal() are not
         * interchangeable.
         */
        public enum RoomHeartReportType {
            duringReport(1),
            enter(2),
            exit(3),
            switchToBackward(4),
            switchToForward(5);

            RoomHeartReportType(int v) {
                value = v;
            }

            public final int value;
        }

    }

}
