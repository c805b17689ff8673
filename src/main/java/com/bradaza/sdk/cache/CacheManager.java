package com.bradaza.sdk.cache;

import android.util.Log;

import com.bradaza.sdk.BradaZaImpl;

/**
 * Owns the answer cache of a BradaZaImpl.
 */
public class CacheManager {
    /** Seconds; 0 or less keeps the TTL each answer came with. */
    private static volatile long sTtl = 0;

    private final BradaZaImpl core;
    private final DnsCache cache = new DnsCache();

    public CacheManager(BradaZaImpl core) {
        this.core = core;
    }

    /**
     * Sets the TTL in seconds given to answers stored from now on, instead of their own TTL.
     */
    public static void setTtl(long ttl) {
        // Static, so it is shared by every CacheManager. Only later stores use it; answers already
        // cached keep their TTL.
        sTtl = ttl;
    }

    static long getTtl() {
        return sTtl;
    }

    public DnsCache getCache() {
        return cache;
    }

    /**
     * Drops the host's cached answers, so the lookup that follows waits for fresh ones.
     */
    public void prefetch(String host) {
        // Nothing is fetched here. The host is only removed, so the next lookup misses.
        cache.remove(host);
    }

    /**
     * Called when the network changed: answers chosen for the old network are dropped.
     */
    public void refresh() {
        cache.clear();
        Log.i("bradaza", "cache cleared, network=" + core.getNetworkInfo());
    }
}
