package com.bradaza.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Statistics of each getByName request: which server answered first, how long it took, and the
 * result of every query sent for it. Finished requests are written to the log by report().
 */
public class DnsQueryStats {
    /** Requests older than this are reported even if no result was recorded. */
    private static final long MAX_AGE_MS = 60 * 1000;

    /**
     * Outcome of one query to one server.
     */
    public static class DnsResult {
        /** "yyudp", "yyhttp" or "ispdns". */
        public String type;
        public String server;
        /** "res_sucess", "res_success", "res_fail" or "unres_timeout". */
        public String resultCode;
        /** Address count on success, otherwise an error name. */
        public String detail;
        public long duration;

        public String toString() {
            return "{" + type + " " + server + " " + resultCode + " " + detail + " " + duration + "ms}";
        }
    }

    /**
     * One getByName request.
     */
    public static class QueryStat {
        public int requestId;
        public String host;
        public int timeout;
        public int netType;
        /**
         * Set when the stat is first touched by any call, which need not be insertRequest.
         */
        public long createdAt = System.currentTimeMillis();
        public long queryStart = 0;
        /** The first server that answered, its query type, and that answer's latency. */
        public String ip;
        public String source;
        public long firstRtt;
        /** Time from the first query sent to the first answer. */
        public long networkCost;
        /** Which kind of query answered first: 1 http, 2 udp, 3 isp dns. */
        public int flags;
        public String result;
        public long totalCost;
        public final ArrayList<DnsResult> queries = new ArrayList<DnsResult>();
    }

    private final BradaZaImpl core;
    private final ConcurrentHashMap<Integer, QueryStat> stats = new ConcurrentHashMap<Integer, QueryStat>();
    private volatile boolean started = false;

    public DnsQueryStats(BradaZaImpl core) {
        this.core = core;
    }

    public void start() {
        started = true;
    }

    /**
     * Creates the stat on first touch, so the report calls may arrive in any order. When two
     * threads race, putIfAbsent keeps a single instance and the loser takes the winner's.
     */
    private QueryStat get(int requestId) {
        QueryStat stat = stats.get(requestId);
        if (stat == null) {
            stat = new QueryStat();
            stat.requestId = requestId;
            QueryStat old = stats.putIfAbsent(requestId, stat);
            if (old != null) {
                stat = old;
            }
        }
        return stat;
    }

    public void insertRequest(int requestId, int timeoutMs, String host, int netType) {
        QueryStat stat = get(requestId);
        stat.host = host;
        stat.timeout = timeoutMs;
        stat.netType = netType;
    }

    /**
     * Marks the moment the first network query of the request was sent.
     */
    public void markQueryStart(int requestId) {
        QueryStat stat = get(requestId);
        // Locks the one stat. queryStart is set only once, by the first query sent; later calls
        // leave it as is.
        synchronized (stat) {
            if (stat.queryStart == 0) {
                stat.queryStart = System.currentTimeMillis();
            }
        }
    }

    /**
     * Records an answer's latency. Only the first answer of a request sets the responding server
     * and flag.
     */
    public void reportLatency(int requestId, String server, long latency, String type, int flag) {
        QueryStat stat = get(requestId);
        synchronized (stat) {
            // Only the first answer fills these fields. Later answers reach the stat only through
            // reportResult.
            if (stat.ip == null) {
                stat.ip = server;
                stat.source = type;
                stat.firstRtt = latency;
                stat.flags = flag;
                // Without markQueryStart, the answer's own latency stands in. Example: queryStart
                // 1000 and an answer at 1250 give networkCost 250.
                stat.networkCost = stat.queryStart == 0 ? latency : System.currentTimeMillis() - stat.queryStart;
            }
        }
    }

    public void reportResult(int requestId, DnsResult result) {
        if (result == null) {
            return;
        }
        QueryStat stat = get(requestId);
        synchronized (stat) {
            stat.queries.add(result);
        }
    }

    public void recordResult(int requestId, String result, String source, long cost, String address,
                             long firstRtt, long networkCost) {
        QueryStat stat = get(requestId);
        synchronized (stat) {
            stat.result = result;
            stat.totalCost = cost;
            // Fills the server fields only when no reportLatency came first. flags is not set
            // here, so it stays 0.
            if (stat.ip == null) {
                stat.ip = address;
                stat.source = source;
                stat.firstRtt = firstRtt;
                stat.networkCost = networkCost;
            }
        }
    }

    /**
     * The request's statistics once some server has answered it, otherwise null.
     */
    public QueryStat getQueryStat(int requestId) {
        QueryStat stat = stats.get(requestId);
        // A stat without ip is treated as unanswered. The returned object is the live one that
        // later reports still change.
        if (stat == null || stat.ip == null) {
            return null;
        }
        return stat;
    }

    /**
     * Logs and forgets every request that has a result or is older than a minute.
     */
    public void report() {
        // Before start(), nothing is logged or removed, so stats keep piling up.
        if (!started) {
            return;
        }
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<Integer, QueryStat>> it = stats.entrySet().iterator(); it.hasNext(); ) {
            QueryStat stat = it.next().getValue();
            // Example: a stat created at 0 and checked at 60001 is logged even without a result.
            if (stat.result != null || now - stat.createdAt > MAX_AGE_MS) {
                // Holds the stat's lock so queries is not added to while toString walks it.
                synchronized (stat) {
                    Log.i(BradaZaConstants.TAG, "dns stat rid=" + stat.requestId + " host=" + stat.host
                            + " result=" + stat.result + " source=" + stat.source + " server=" + stat.ip
                            + " cost=" + stat.totalCost + " rtt=" + stat.firstRtt + " net=" + stat.networkCost
                            + " queries=" + stat.queries + " network=" + core.getNetworkInfo());
                }
                // The ConcurrentHashMap iterator allows removal during the walk. A later call with
                // the same id starts a fresh stat.
                it.remove();
            }
        }
    }
}
