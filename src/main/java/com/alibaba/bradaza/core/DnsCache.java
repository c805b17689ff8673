package com.alibaba.bradaza.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide host cache, and the set of hosts whose lookup is running.
 */
public class DnsCache {
    private static final DnsCache INSTANCE = new DnsCache();

    /**
     * Keyed by host. A put for a host replaces its earlier entry, expired or not.
     */
    private final ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<String, CacheEntry>();
    /**
     * Synchronized so that add, contains and remove from different threads all work on one
     * consistent set.
     */
    private final Set<String> refreshing = Collections.synchronizedSet(new HashSet<String>());

    private DnsCache() {
    }

    /**
     * Every caller gets the same cache, so lookups and resolve tasks share it.
     */
    public static DnsCache create() {
        return INSTANCE;
    }

    /**
     * The entry of host, expired or not, or null.
     */
    public CacheEntry get(String host) {
        return entries.get(host);
    }

    public void put(CacheEntry entry) {
        entries.put(entry.getHost(), entry);
    }

    public boolean isRefreshing(String host) {
        return refreshing.contains(host);
    }

    /**
     * Marks host as being looked up; false when it already was.
     */
    boolean startRefresh(String host) {
        // add on the synchronized set is atomic. Only one caller per host gets true and runs the
        // lookup.
        return refreshing.add(host);
    }

    void endRefresh(String host) {
        refreshing.remove(host);
    }
}
