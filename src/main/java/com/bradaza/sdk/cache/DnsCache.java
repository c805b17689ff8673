package com.bradaza.sdk.cache;

import com.sdk.smartdns.resolver.YyDnsMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Resolved addresses per host. Expired answers are dropped when the host is looked up.
 */
public class DnsCache {
    /** A record type 1 is an IPv4 address, 28 an IPv6 address. */
    public static final int RTYPE_A = 1;
    public static final int RTYPE_AAAA = 28;
    /** Seconds kept for answers from the system resolver, which reports no TTL. */
    public static final long SYSTEM_TTL = 60;

    /**
     * Guarded by synchronizing on the map itself. The stored lists are also trimmed in place under
     * this lock by lookup.
     */
    private final HashMap<String, ArrayList<DnsAnswer>> answers = new HashMap<String, ArrayList<DnsAnswer>>();
    private volatile String userIp = null;

    /**
     * Stores the A and AAAA records of every host whose result has status 0. The host's earlier
     * answers are replaced. Returns how many addresses were stored, or -1 when the response held
     * none.
     */
    public int addResponse(YyDnsMessages.YyDnsResponse response) {
        if (response == null || response.resultSet == null) {
            return -1;
        }
        int count = 0;
        for (Map.Entry<String, YyDnsMessages.DnsHostResult> entry : response.resultSet.entrySet()) {
            YyDnsMessages.DnsHostResult result = entry.getValue();
            // A failed or missing result leaves the host's earlier answers untouched.
            if (result == null || result.status != 0) {
                continue;
            }
            ArrayList<DnsAnswer> list = new ArrayList<DnsAnswer>();
            for (YyDnsMessages.DnsRecordList records : result.recordsByType.values()) {
                for (YyDnsMessages.DnsRecord record : records.records) {
                    // Records of other types, and data that is not an address literal, are
                    // skipped.
                    if ((record.rtype == RTYPE_A || record.rtype == RTYPE_AAAA) && record.data != null
                            && com.bradaza.sdk.util.IpUtils.isIp(record.data)) {
                        list.add(new DnsAnswer(entry.getKey(), record.data, getTtl(record.ttl), record.weight,
                                response.userIsp, DnsAnswer.SOURCE_SERVER));
                    }
                }
            }
            // put replaces the whole list. A host with no usable records keeps what it had.
            if (list.size() > 0) {
                synchronized (answers) {
                    answers.put(entry.getKey(), list);
                }
                count += list.size();
            }
        }
        // Also -1 when results came back but none held a usable address.
        return count > 0 ? count : -1;
    }

    /**
     * Stores addresses the system resolver gave for host. Returns how many were stored, or -1 when
     * there were none.
     */
    public int addEntries(String host, ArrayList<String> ips, boolean fromServer, String isp) {
        if (host == null || ips == null || ips.size() == 0) {
            return -1;
        }
        ArrayList<DnsAnswer> list = new ArrayList<DnsAnswer>();
        for (String ip : ips) {
            // Every system answer gets weight 0 and a 60-second TTL, unless setTtl overrides it.
            list.add(new DnsAnswer(host, ip, getTtl(SYSTEM_TTL), 0, isp,
                    fromServer ? DnsAnswer.SOURCE_SERVER : DnsAnswer.SOURCE_SYSTEM));
        }
        synchronized (answers) {
            answers.put(host, list);
        }
        return list.size();
    }

    /**
     * A copy of host's answers that have not expired, or null when there are none.
     */
    public ArrayList<DnsAnswer> lookup(String host) {
        long now = System.currentTimeMillis();
        synchronized (answers) {
            ArrayList<DnsAnswer> list = answers.get(host);
            if (list == null) {
                return null;
            }
            ArrayList<DnsAnswer> valid = new ArrayList<DnsAnswer>();
            // Expired answers are removed from the stored list itself, not only left out of the
            // copy.
            for (Iterator<DnsAnswer> it = list.iterator(); it.hasNext(); ) {
                DnsAnswer answer = it.next();
                if (answer.isExpired(now)) {
                    it.remove();
                } else {
                    valid.add(answer);
                }
            }
            // A host whose answers have all expired is dropped from the map.
            if (valid.size() == 0) {
                answers.remove(host);
                return null;
            }
            // The list is a copy, but the DnsAnswer objects are the cached ones.
            return valid;
        }
    }

    public void remove(String host) {
        synchronized (answers) {
            answers.remove(host);
        }
    }

    public void clear() {
        synchronized (answers) {
            answers.clear();
        }
    }

    public void setUserIp(String ip) {
        userIp = ip;
    }

    /**
     * The client address as the DNS servers last saw it, or an empty string before any answer.
     */
    public String getServerInfo() {
        String ip = userIp;
        return ip == null ? "" : ip;
    }

    private static long getTtl(long recordTtl) {
        long ttl = CacheManager.getTtl();
        // A positive override wins. Example: after setTtl(300) every answer lives 300 s; after
        // setTtl(0) the record's own TTL is used.
        return ttl > 0 ? ttl : recordTtl;
    }
}
