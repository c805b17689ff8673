package com.alibaba.bradaza.core;

/**
 * Where the DNS server is: "host" or "host:port".
 */
public class ServerSettings {
    public static final String[] EMPTY_IPS = new String[0];

    /**
     * volatile so that a server set on one thread is seen by resolve tasks on other threads.
     */
    private static volatile String server = null;

    public static void init(String svr) {
        server = svr;
    }

    public static String getServer() {
        return server;
    }
}
