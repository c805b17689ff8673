package com.alibaba.bradaza.core;

/**
 * Addresses of one host and when they stop being valid.
 */
public class CacheEntry {
    private final String host;
    private final String[] ips;
    private final long expireAt;

    /**
     * @param ttl seconds the addresses stay valid from now
     */
    public CacheEntry(String host, String[] ips, long ttl) {
        this.host = host;
        this.ips = ips;
        // ttl is in seconds. A ttl of 60 puts expireAt 60000 ms after construction.
        this.expireAt = System.currentTimeMillis() + ttl * 1000L;
    }

    public String getHost() {
        return host;
    }

    public String[] getIps() {
        return ips;
    }

    public boolean isExpired() {
        // The entry counts as expired from the millisecond expireAt is reached. A ttl of 0 is
        // therefore expired on any later check.
        return System.currentTimeMillis() >= expireAt;
    }
}
