package com.bradaza.sdk.cache;

/**
 * One resolved address of a host, with the time it was stored and its time to live.
 * Answers sort by weight, highest first, then by address.
 */
public class DnsAnswer implements Comparable<DnsAnswer> {
    /** Source name of answers that came from the system resolver (the ISP DNS). */
    public static final String SOURCE_SYSTEM = "res_getApi";
    /** Source name of answers that came from a smart DNS server. */
    public static final String SOURCE_SERVER = "res_yydns";

    public String host;
    public String ip;
    /** Seconds. */
    public long ttl;
    public int weight;
    public String isp;
    public String source;
    public long createdAt = System.currentTimeMillis();

    public DnsAnswer(String host, String ip, long ttl, int weight, String isp, String source) {
        this.host = host;
        this.ip = ip;
        this.ttl = ttl;
        this.weight = weight;
        this.isp = isp;
        this.source = source;
    }

    /**
     * The source the answer came from, {@link #SOURCE_SYSTEM} or {@link #SOURCE_SERVER}.
     */
    public String getName() {
        return source;
    }

    public boolean isExpired(long now) {
        // ttl is in seconds. Example: ttl 60 created at 0 is expired from now 60000. A ttl of 0 is
        // expired at once.
        return now - createdAt >= ttl * 1000L;
    }

    @Override
    public int compareTo(DnsAnswer other) {
        if (weight != other.weight) {
            return weight > other.weight ? -1 : 1;
        }
        return ip.compareTo(other.ip);
    }
}
