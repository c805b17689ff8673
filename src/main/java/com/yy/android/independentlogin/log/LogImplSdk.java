package com.yy.android.independentlogin.log;

public enum  LogImplSdk {
    INSTANCE;
    /**
     * init log, but in current there is no initialize needed
     */
    public void init() {
    }

    /**
     * Log folder path; init does no setup.
     */
    public static final String LOG_FOLDER = "/Login/log";
}
