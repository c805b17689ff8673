/*
 * Sends statistics records to a reporting SDK client that the static initializer builds once. Each
 * public method tags one record type with its action name and hands it to report. When FeatureFlag
 * is enabled, report copies every declared field of the record into a ReportData by reflection,
 * adds app identity, platform and SDK version entries, and submits it. Every Exception raised
 * while building or sending is caught and logged, so reporting never passes an exception to the
 * caller.
 */
package com.yy.yycloud.bs2.stat;

import com.yy.hdreportsdk.api.HdReportSdk;
import com.yy.hdreportsdk.model.ReportConfig;
import com.yy.hdreportsdk.model.ReportData;
import com.yy.hdreportsdk.model.client.ReportClient;
import com.yy.yycloud.bs2.conf.AppConfig;
import com.yy.yycloud.bs2.conf.FeatureFlag;
import com.yy.yycloud.bs2.stat.model.ClientStat;
import com.yy.yycloud.bs2.stat.model.RequestRecord;
import com.yy.yycloud.bs2.stat.model.TxUploadStat;
import com.yy.yycloud.bs2.util.BS2Logger;

import java.lang.reflect.Field;

public class StatReporter {

    private static BS2Logger logger = BS2Logger.forClass(StatReporter.class);

    /**
     * Shared by all calls; it is created once when the class is initialized, with SDK logging
     * turned off.
     */
    private static ReportClient sdk;

    static {
        HdReportSdk.init(false);

        // 创建数据上报sdk
        sdk = HdReportSdk.create("YOUR_APP_KEY");

        // 修改sdk配置后写回
        ReportConfig config = sdk.getConfig();
        config.setLogEnabled(false);
        sdk.setConfig(config);
    }

    public static void reportRequestStat(RequestRecord stat) {
        report(stat, "bs2requeststat");
    }

    public static void reportClientStat(ClientStat stat) {
        report(stat, "bs2client");
    }

    public static void reportTxUploadStat(TxUploadStat stat) {
        report(stat, "bs2txupload");
    }

    private static void report(Object stat, String statAct) {
        try {
            if (FeatureFlag.isEnabled()) {
                // Only fields declared on the record's own class are read, keyed by the
                // lower-cased field name, so ClientStat.appVersion is reported as appversion and
                // renaming a field renames its key.
                Class statCls  = stat.getClass();
                ReportData reportData =new ReportData();
                String content = "";
                for (Field field : statCls.getDeclaredFields()) {
                    field.setAccessible(true);
                    String fieldData = null;
                    // A null field value makes toString throw NullPointerException, which is
                    // swallowed, so fieldData stays null and the line reads e.g. "errormessage =
                    // null".
                    try {
                       fieldData = field.get(stat).toString();

                    } catch (NullPointerException e) {
                    }
                    content += String.format("%s = %s\n", field.getName().toLowerCase(), fieldData);
                    reportData.put(field.getName().toLowerCase(), fieldData);
                }

                logger.debug("do report, stat act: %s, content: %s",
                        statAct, content);

                logger.debug("app info, appid :%s , userid :%s , appretrycount :%d",
                        AppConfig.getAppKey(),
                        AppConfig.getUserId(),
                        AppConfig.getRetryCount()
                        );

                // ClientStat's appId field also lower-cases to appid, the same key written here
                // from AppConfig.
                reportData.put("appid", AppConfig.getAppKey());
                reportData.put("userid", AppConfig.getUserId());
                // The retry count entry is added only when a value exists, because intValue on null
                // would throw.
                if (AppConfig.getRetryCount() != null) {
                    reportData.put("appretrycount",
                            AppConfig.getRetryCount().intValue());
                }

                // Platform is 0 when the Java vendor URL identifies Android and 1 otherwise; on
                // Android sysver is read reflectively from Build.VERSION.RELEASE and stays null if
                // that lookup fails.
                String sysver = null;
                int platform = 0;
                if (System.getProperties().getProperty("java.vendor.url").equals("http://www.android.com/")) {
                    platform = 0;
                    try {
                        sysver = "android:" +
                                Class.forName("android.os.Build$VERSION").getDeclaredField("RELEASE").get(null).toString();
                    }
                    catch (Exception e) {
                        logger.warn("get android version failed, exception: %s", e.toString());
                    }
                } else {
                    sysver = System.getProperties().getProperty("os.name") + ":" +
                            System.getProperties().getProperty("os.version");
                    platform = 1;
                }

                logger.debug("sys info, platform: %d, sysver: %s , sdkversion: %s",
                        platform,
                        sysver,
                        "1.1.8");

                reportData.put("platform", platform);
                reportData.put("sysver", sysver);
                reportData.put("bs2sdkver", "1.1.8");

                sdk.report(statAct, reportData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.warn("report stat failed, stat act: %s, exception: %s",
                    statAct, e.toString());
        }
    }
}
