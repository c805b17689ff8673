/*
 * Static entry points that pass cache lifetime, server filtering, host resolution and server info
 * on to CacheManager or the BradaZaImpl singleton; the first call that reaches getInstance builds
 * the whole resolver.
 */
package com.bradaza.sdk;

import com.bradaza.sdk.cache.CacheManager;

import java.util.ArrayList;

public class BradaZa {
    /**
     * Filled by getByName: success flag, resolved addresses, where the answer came from, and a
     * status code that is negative on failure.
     */
    public static class DnsResult {
        public boolean success;
        public ArrayList<String> ips;
        public String source;
        public int status;
    }

    public static void setCacheTtl(long ttl) {
        CacheManager.setTtl(ttl);
    }

    public static void setServerFilter(boolean enabled) {
        BradaZaImpl.getInstance().setServerFilter(enabled);
    }

    /**
     * The timeout is clamped inside the implementation before it is used.
     */
    public static DnsResult getByName(String host, long timeout, int curNetType) {
        return BradaZaImpl.getInstance().getByName(host, timeout, curNetType);
    }

    public static String getServerInfo() {
        return BradaZaImpl.getInstance().getServerInfo();
    }
}
