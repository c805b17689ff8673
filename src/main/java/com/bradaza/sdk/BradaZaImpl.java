/*
 * Singleton core of the resolver: the constructor builds a worker pool, a stats reporter, a query
 * sender, a network monitor, a server list and a cache manager, then starts a background sender
 * init and a repeating timer task. getByName answers IP literals and local-cache hits directly;
 * otherwise it sends queries to servers picked by ISP and blocks on a per-host Integer monitor,
 * which is also handed to the sender, until it is notified or the timeout passes, and then reads
 * the cache again. Network and ISP state sit in atomic references shared with the monitor and
 * cache code, and setIsp and refreshNetworkInfo publish new records instead of editing the current
 * one. A counter gives each lookup a request id that ties together its stats entries and sender
 * tasks.
 */
package com.bradaza.sdk;

import android.content.Context;
import android.util.Log;

import com.bradaza.sdk.BradaZaConstants.NetworkInfo2;
import com.bradaza.sdk.cache.CacheManager;
import com.bradaza.sdk.cache.DnsAnswer;
import com.bradaza.sdk.net.NetMgr;
import com.bradaza.sdk.network.NetworkHelper;
import com.bradaza.sdk.network.NetworkMonitor;
import com.sdk.smartdns.resolver.CdnCache;
import com.sdk.smartdns.resolver.DnsResolver;
import com.bradaza.sdk.server.SrvListManager;
import com.a.a.dns.BitFlags;
import com.a.a.dns.DnsUtils;
import com.bradaza.sdk.util.IpUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class BradaZaImpl {
    private NetworkMonitor networkMonitor = null;
    private SrvListManager serverList = null;
    private CacheManager cacheManager = null;
    private NetworkHost executor;
    private DnsQueryStats statsReporter;
    private Timer timer = null;
    private TimerTask periodicTask = null;
    private static AtomicReference<Context> context = new AtomicReference<Context>(null);
    private AtomicReference<NetworkInfo2> networkInfo = new AtomicReference<NetworkInfo2>();  //当前网络环境
    /**
     * When true, getByName fails with status -1 and setServerFilter does nothing.
     */
    private AtomicBoolean disabled;
    /**
     * Starts at 1 and advances once per lookup that reaches the cache-or-network path.
     */
    private AtomicInteger requestId;
    /**
     * Holds the normalized ISP that queryExcludingIsp selects servers by; rawIsp keeps the string
     * as it was passed in.
     */
    private AtomicReference<String> currentIsp;
    private AtomicReference<String> rawIsp;
    private DnsResolver dnsSender;
    private static BradaZaImpl instance = null;
    private static Object lock = new Object();
    /**
     * Maps a host to the Integer used as its wait/notify monitor; with putIfAbsent, concurrent
     * lookups of one host share the first caller's object.
     */
    ConcurrentMap<String, Integer> pendingQueries;

    private BradaZaImpl() {
        Log.i("bradaza", "BradaZaImpl created, version:2.0.11");
        networkInfo.set(new NetworkInfo2());
        NetMgr.init();
        timer = new Timer();
        pendingQueries = new ConcurrentHashMap<String, Integer>();
        setExecutor(new NetworkHost(5, 140));

        disabled = new AtomicBoolean(false);
        requestId = new AtomicInteger(1);
        currentIsp = new AtomicReference<>("ISP_UNKNWON");
        rawIsp = new AtomicReference<>("ISP_UNKNWON");

        // Order matters: serverList must be set before the pool task below is submitted, because
        // that task reads it.
        CdnCache.setContext(this);
        setStatsReporter(new DnsQueryStats(this));
        getStatsReporter().start();

        dnsSender = new DnsResolver(this);
        dnsSender.startTimer();

        networkMonitor = new NetworkMonitor(this);

        setServerList(new SrvListManager(this));
        setCacheManager(new CacheManager(this));

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the pool so the constructor does not wait for the sender's init, which
                // gets three servers from pickAll.
                dnsSender.initYyDns(serverList.pickAll(3));
            }
        });
        periodicTask = new TimerTask() {
            public void run() {
                dnsSender.stop();
                statsReporter.report();
            }
        };
        // First run 5 s after construction, then every 10 s, calling dnsSender.stop and then
        // statsReporter.report.
        timer.schedule(periodicTask, 5 * 1000, 10 * 1000);
    }

    /**
     * The static synchronized method already serialises callers, so the constructor runs once, and
     * that first call starts the timer and pool work above.
     */
    public synchronized static BradaZaImpl getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new BradaZaImpl();
                }
            }
        }
        return instance;
    }

    public void setServerFilter(boolean isOverseas) {
        if (!disabled.get()) {
            // The flag is ignored once disabled; otherwise it goes to the server list's setActive.
            getServerList().setActive(isOverseas);
        }
    }

    public void setIsp(String isp_info) {
        rawIsp.set(isp_info);
        // Both raw and normalized forms are stored, but a new network record is published only
        // when the normalized ISP differs from the current record's.
        String isp = IpUtils.normalizeIsp(isp_info);
        currentIsp.set(isp);
        NetworkInfo2 current_net_info = getNetworkInfo();
        if (!current_net_info.isp.equals(isp)) {
            // The current record is copied and then changed, so readers holding the old reference
            // never see a half-updated record.
            NetworkInfo2 tmpNetworkInfo = new NetworkInfo2(current_net_info.name, current_net_info.type, current_net_info.isp);
            tmpNetworkInfo.isp = new String(isp);
            setNetworkInfo(tmpNetworkInfo);
        }
    }

    /**
     * Sets the context the network checks read, the app's own; the singleton is not created here.
     */
    public static void setContext(Context c) {
        context.set(c);
    }

    public void refreshNetworkInfo() {
        // Reads network info from whatever context setContext stored, publishes it, and then asks
        // the cache manager to refresh against the new network.
        NetworkInfo2 net_info = NetworkHelper.getNetworkInfo(context.get());
        networkInfo.set(net_info);
        cacheManager.refresh();
    }

    private int queryRemoteIsp(final String host, final String remoteIsp, final int requestId, final long timeout) {
        // If another lookup of this host is already registered, get returns that call's Integer
        // and both callers wait on the same monitor.
        pendingQueries.putIfAbsent(host, requestId);
        Integer notify = pendingQueries.get(host);
        synchronized (notify) {
            int retCode = 0;
            // The timeout task is registered with the same monitor before any query goes out.
            dnsSender.addTimeoutTask(host, requestId, notify, timeout);
            //查询指定ISP的服务器
            ArrayList<String> backupHosts = getServerList().selectPolicy.selectByIsp(remoteIsp, 3);
            retCode = dnsSender.queryHosts(backupHosts, host, requestId, notify, 3);
            // A result of 0 or below from the ISP-matched servers moves on to two servers from
            // other ISPs; a negative result there ends with -3 without waiting.
            if (retCode <= 0) {
                //指定ISP的服务器查询失败，改用其他ISP的服务器
                ArrayList<String> boarderHosts = getServerList().selectPolicy.selectExcludingIsp(remoteIsp, 2);
                retCode = dnsSender.queryHosts(boarderHosts, host, requestId, notify, 7);
                if (retCode < 0) return -3;
            }
            try {
                // wait releases the monitor until notify or the timeout; both cases return 0, so
                // the caller learns success only by reading the cache again, and an interrupt
                // gives -4.
                notify.wait(timeout);
                return 0;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return -4;
            }
        }
    }

    /**
     * Same monitor protocol as queryRemoteIsp, but it starts from servers of the client's own ISP
     * and always builds the other-ISP list as well.
     */
    private int queryExcludingIsp(final String host, final int requestId, final String curIspType, final long timeout) {
        Log.i("bradaza", "smartdnsimp.queryExclMobileIsp begin");
        pendingQueries.putIfAbsent(host, requestId);
        Integer notify = pendingQueries.get(host);
        synchronized (notify) {
            Log.i("bradaza", "smartdnsimp.queryExclMobileIsp get waiter!!!");
            dnsSender.addTimeoutTask(host, requestId, notify, timeout);
            //查询同ISP的服务器
            Log.i("bradaza", "smartdnsimp.makeSrvListByIsp begin");
            ArrayList<String> backupHosts = getServerList().selectPolicy.selectByIsp(curIspType, 3);
            Log.i("bradaza", "smartdnsimp.makeSrvListByIsp end");
            int retCode = dnsSender.queryHosts(backupHosts, host, requestId, notify, 2);

            Log.i("bradaza", "smartdnsimp.makeSrvListExcluIsp begin");
            ArrayList<String> boarderHosts = getServerList().selectPolicy.selectExcludingIsp(curIspType, 3);
            Log.i("bradaza", "smartdnsimp.makeSrvListExcluIsp end");
            // The same-ISP send decides the next step: 0 or below sends to other-ISP servers at
            // once (-1 there gives -3), 1 adds nothing, and any other positive value queues the
            // other-ISP servers through addTasks.
            if (retCode <= 0) {
                retCode = dnsSender.queryHosts(boarderHosts, host, requestId, notify, 7);
                if (retCode == -1) return -3;
            } else if (retCode != 1) {
                dnsSender.addTasks(boarderHosts, host, requestId, notify);
            }
            try {
                // Returns 0 after a notify or timeout; an interrupt or any other exception during
                // the wait gives -4.
                notify.wait(timeout);
                return 0;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return -4;
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(BradaZaConstants.TAG, "exception:" + e.toString());
                return -4;
            }
        }
    }

    public BradaZa.DnsResult getByName(final String url, long timeout, int curNetType) {
        long begin = System.currentTimeMillis();
        // The clamped timeout is the one used for waiting and recorded in stats.
        final long timeoutMs = DnsUtils.clampTimeout(timeout);
        // Starts as a failure with no addresses, source "unknow" and status 0; each branch below
        // sets its own status.
        BradaZa.DnsResult ret = DnsUtils.newResult(false, null, "unknow", 0);

        // Status codes set here: -1 disabled, -2 no network, -5 timed out with no answer, and -3
        // or -4 passed on from the query helpers.
        if (disabled.get()) {
            DnsUtils.setResultStatus(ret, false, -1);
        } else if (IpUtils.isIp(url)) {
            DnsUtils.setResultStatus(ret, true, 0);
            ret.ips = new ArrayList<String>();
            ret.ips.add(url);
            ret.source = "host_is_ip";
        } else {
            // When BitFlags.intersects(curNetType, 1) holds, a prefetch starts and the cache check
            // below is skipped, forcing a network query.
            if (BitFlags.intersects(curNetType, 1)) {
                cacheManager.prefetch(url);
            }
            long resTime = 0;
            long networkCost = 0;
            String source;
            // The counter advances only on this path, so disabled and IP-literal calls use no id.
            final int requestId = this.requestId.getAndAdd(1);
            ArrayList<DnsAnswer> cachedHostInfo;
            if (!BitFlags.intersects(curNetType, 1)
                    && (cachedHostInfo = cacheManager.getCache().lookup(url)) != null) {
                // A cache hit returns at once with source code 1; recordResult runs here and
                // insertRequest runs afterwards on the pool, keeping the stats write off the
                // caller's thread.
                DnsUtils.fillResult(ret, true, 0, DnsUtils.extractHostNames(cachedHostInfo), 1);
                getStatsReporter().recordResult(requestId, "res_success",
                        "res_local_cache", 10, null, 0, 0);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        getStatsReporter().insertRequest(requestId, (int) timeoutMs, url, networkInfo.get().type);
                        Log.i(BradaZaConstants.TAG, "getByName bradazaImp insertRequest end");
                    }
                });
            } else {
                getStatsReporter().insertRequest(requestId, (int) timeoutMs, url, networkInfo.get().type);
                Log.i(BradaZaConstants.TAG, "getByName bradazaImp insertRequest end");
                int networkType = NetworkHelper.getNetworkType(context.get());
                // Network type 0 fails with -2 before any query is sent.
                if (networkType == 0) {
                    DnsUtils.setResultStatus(ret, false, -2);
                    long clientTime = System.currentTimeMillis();
                    Log.i(BradaZaConstants.TAG, "getByName end, host=" + url + " cost=" + (clientTime - begin) + " " + DnsUtils.describe(ret));
                    return ret;
                } else {
                    int ret_code = 0;
                    String curIspType = currentIsp.get();
                    // Types 1 and 2 query by the current normalized ISP; any other type looks up
                    // the remote ISP from the context and falls back to the same-ISP path only
                    // when it is "ISP_UNKNWON".
                    if (networkType == 2 || networkType == 1) {
                        ret_code = queryExcludingIsp(url, requestId, curIspType, timeoutMs);
                    } else {
                        Log.i(BradaZaConstants.TAG, "getByName bradazaImp getCliIsp begin");
                        String remoteIsp = NetworkHelper.getIsp(context.get());
                        Log.i(BradaZaConstants.TAG, "getByName bradazaImp getCliIsp end");
                        if (remoteIsp.equals("ISP_UNKNWON")) {
                            ret_code = queryExcludingIsp(url, requestId, curIspType, timeoutMs);
                        } else {
                            ret_code = queryRemoteIsp(url, remoteIsp, requestId, timeoutMs);
                        }
                    }
                    Log.i("bradaza", "BradazaImpl getByName recv notify");
                    // The cache is read again whatever the wait returned, so an answer stored just
                    // before the timeout still counts, here with source code 2.
                    ArrayList<DnsAnswer> hostInfo = cacheManager.getCache().lookup(url);
                    Log.i("bradaza", "BradazaImpl getByName get ip from database again");
                    if (hostInfo != null) {
                        DnsUtils.fillResult(ret, true, 0, DnsUtils.extractHostNames(hostInfo), 2);
                        source = DnsUtils.firstHostName(hostInfo);
                        // Unless the first answer's host name is "res_getApi", the sender's
                        // remaining tasks for this host are removed.
                        if (!source.equals("res_getApi")) {
                            dnsSender.removeTasks(url);
                            Log.i("bradaza", "BradazaImpl getByName cancel request end");
                        }
                        // Per-request stats, when present, replace the source with the answering
                        // server's ip and supply the first RTT and network cost for the success
                        // record and the log.
                        DnsQueryStats.QueryStat stat = statsReporter.getQueryStat(requestId);
                        String address = null;
                        if (null != stat) {
                            ret.source = stat.ip;
                            Log.i("bradaza", "BradazaImpl getByName http rtt end, networkCost=" + stat.networkCost);
                            source = stat.source;
                            address = stat.ip;
                            resTime = stat.firstRtt;
                            networkCost = stat.networkCost;
                            DnsUtils.applyFlag(ret, stat.flags);
                        }
                        long sdkTime = System.currentTimeMillis();
                        long totalCost = sdkTime - begin;
                        getStatsReporter().recordResult(requestId, "res_success", source, totalCost, address, resTime, networkCost);
                    } else if (ret_code == 0) {
                        //no result within the timeout
                        DnsUtils.setResultStatus(ret, false, -5);
                        // Recorded with a fixed cost of 10 and a network cost of 5000 rather than
                        // measured values.
                        getStatsReporter().recordResult(requestId, "unres_timeout",
                                "res_http", 10, null, 0, 5000);
                    } else if (ret_code < 0) {
                        // The helpers return only 0, -3 or -4, so this passes -3 or -4 through as
                        // the status.
                        DnsUtils.setResultStatus(ret, false, ret_code);
                    }
                }
            }
            long finish = System.currentTimeMillis();
            long totalCost = finish - begin;
            // sdkcost is total time minus networkCost, which stays 0 unless stats were found.
            Log.i(BradaZaConstants.TAG, "getByName end, host=" + url + " cost=" + totalCost + "sdkcost=" + (totalCost - networkCost) + "networkCost=" + networkCost + " " + DnsUtils.describe(ret) + " fstResRtt=" + resTime);
        }
        return ret;
    }

    public DnsQueryStats getStatsReporter() {
        return statsReporter;
    }

    private void setStatsReporter(DnsQueryStats statsReporter) {
        this.statsReporter = statsReporter;
    }

    public NetworkHost getExecutor() {
        return executor;
    }

    /**
     * A new executor is used only by tasks submitted after this call.
     */
    public void setExecutor(NetworkHost executor) {
        this.executor = executor;
    }

    public NetworkInfo2 getNetworkInfo() {
        return networkInfo.get();
    }

    public void setNetworkInfo(NetworkInfo2 networkInfo) {
        this.networkInfo.set(networkInfo);
        Log.i("bradaza", "setCurentNetworkInfo, hpInfo=" + networkInfo.toString());
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public SrvListManager getServerList() {
        return serverList;
    }

    protected void setServerList(SrvListManager serverList) {
        this.serverList = serverList;
    }

    /**
     * Reads from the cache object held by cacheManager, which the constructor sets.
     */
    public String getServerInfo() {
        return cacheManager.getCache().getServerInfo();
    }
}
