/*
 * Plain stand-in for the maker's data report SDK (com.yy.hdreportsdk), not its source; it is not served.
 * init(..) and create(appKey) give a ReportClient that writes each report to the Android log when its config
 * has logging on, instead of sending it.
 */
package com.yy.hdreportsdk.api;

import com.yy.hdreportsdk.model.client.ReportClient;

public class HdReportSdk {

    public static void init(boolean debug) {
    }

    public static ReportClient create(String appKey) {
        return new ReportClient(appKey);
    }
}
