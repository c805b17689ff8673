/*
 * Plain stand-in for the data report SDK's config (com.yy.hdreportsdk.model.ReportConfig), not its source.
 */
package com.yy.hdreportsdk.model;

public class ReportConfig {
    private boolean logEnabled = true;

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }
}
