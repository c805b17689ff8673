/*
 * Plain stand-in for the data report SDK's client (com.yy.hdreportsdk.model.client.ReportClient), not its
 * source: report(act, data) writes the report to the Android log when logging is on.
 */
package com.yy.hdreportsdk.model.client;

import android.util.Log;

import com.yy.hdreportsdk.model.ReportConfig;
import com.yy.hdreportsdk.model.ReportData;

public class ReportClient {
    private final String appKey;
    private ReportConfig config = new ReportConfig();

    public ReportClient(String appKey) {
        this.appKey = appKey;
    }

    public ReportConfig getConfig() {
        return config;
    }

    public void setConfig(ReportConfig config) {
        this.config = config;
    }

    public void report(String act, ReportData data) {
        if (config.isLogEnabled()) {
            Log.d("HdReportSdk", appKey + " act=" + act + " " + data);
        }
    }
}
