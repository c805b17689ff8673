/*
 * Sends single-host DNS queries over UDP to per-server links, retries them on a fixed backoff, and
 * matches replies back by a random sequence id. UdpLinkManager keeps one link per server address
 * through NetMgr and routes received bytes to onData. onData parses them on the core's executor
 * and hands the result to the pending UdpRequest. Requests live in a map keyed by sequence id:
 * queryByName adds and starts one, and resends and cleanup happen only when checkTimeouts and
 * removeFinished are called.
 */
package com.sdk.bradaza.resolver;

import android.util.Log;

import com.bradaza.sdk.DnsQueryStats;
import com.bradaza.sdk.NetworkHost;
import com.bradaza.sdk.BradaZaConstants;
import com.bradaza.sdk.BradaZaImpl;
import com.bradaza.sdk.net.NetMgr;
import com.bradaza.sdk.net.UdpLinkListener;
import com.sdk.smartdns.resolver.DnsResolver;
import com.sdk.smartdns.resolver.YyDnsMessages;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class UdpDns {

    /**
     * UDP连接
     */
    public static class UdpLinkManager {
        /**
         * Per-host callback in which only onReceive and onFail act. failed latches true once the
         * transport reports a failure, after which the manager drops the link.
         */
        public static class UdpLink implements com.bradaza.sdk.net.UdpLinkListener {
            public int linkId = 0;
            public String host = null;
            public UdpLinkManager manager = null;
            public AtomicBoolean failed = new AtomicBoolean(false);

            public UdpLink(UdpLinkManager manager, String h) {
                this.manager = manager;
                host = h;
            }

            public int getLinkId() {
                return linkId;
            }

            public void setLinkId(int id) {
                linkId = id;
            }

            public boolean isFailed() {
                return failed.get();
            }

            @Override
            public void onEvent(int eventType) {

            }

            @Override
            public void onReceive(ByteBuffer data) {
                if (data.remaining() > 0) {
                    manager.receive(data, host);
                }
            }

            @Override
            public void onStatus(int eventType) {
            }

            @Override
            public void onFail() {
                failed.set(true);
            }
        }

        /**
         * One link per server address; an entry is removed only by closeLink, and only after a
         * failure.
         */
        private ConcurrentHashMap<String, UdpLink> links = new ConcurrentHashMap<String, UdpLink>();
        public UdpDns dns = null;

        public UdpLinkManager(UdpDns dns) {
            this.dns = dns;
        }

        /**
         * Returns the byte count on success and -1 otherwise. Failure is checked right after the
         * send, so a link flagged failed is closed here and the next getLink call creates a fresh
         * one.
         */
        public int sendData(byte[] data, String host) {
            int ret = -1;
            UdpLink link = null;
            link = getLink(host, true);
            if (link != null && link.getLinkId() != -1) {
                NetMgr.getInstance().sendData(link.getLinkId(), data);
                if (link.isFailed()) {
                    closeLink(host);
                    ret = -1;
                    Log.i("bradaza", "sendData failed! socket channel error, srvAddr=" + host);
                } else {
                    ret = data.length;
                }
            } else {
                Log.i("bradaza", "sendData failed! cann't find the udp link");
            }
            return ret;
        }

        public int receive(ByteBuffer data, String host) {
            return dns.onData(data, host);
        }

        /**
         * Only a link flagged failed is removed; a healthy link stays open. NetMgr is asked to
         * close it only while NetMgr is available.
         */
        public void closeLink(String host) {
            UdpLink link = links.get(host);
            if (link != null) {
                if (link.isFailed()) {
                    synchronized (this) {
                        links.remove(host);
                        if (NetMgr.getInstance().isAvailable()) {
                            NetMgr.getInstance().closeLink(link.getLinkId());
                        }
                    }
                }
            }
        }

        /**
         * Returns the cached link. With create set and no cached link, it builds a new one,
         * connects it to the fixed port, and keeps it only if no failure was flagged during
         * connectDirect. Returns null when NetMgr is unavailable, link creation returns -1, or the
         * connect fails.
         */
        public UdpLink getLink(String host, boolean create) {
            UdpLink link = null;
            int linkId = -1;
            if (!NetMgr.getInstance().isAvailable()) {
                Log.i("bradaza", "getUdpLinkId, NetMgr.instance is not avaible");
            } else {
                link = links.get(host);
                if (link == null && create) {
                    synchronized (this) {
                        link = new UdpLink(this, host);
                        linkId = NetMgr.getInstance().createLink(false, link);
                        if (linkId != -1) {
                            Log.i("bradaza", "YYUDPRequest, query, link created");
                            // 固定的DNS服务端口
                            NetMgr.getInstance().connectDirect(linkId, host, (short) 15189);
                            if (link.failed.get()) {
                                NetMgr.getInstance().closeLink(linkId);
                                link = null;
                                Log.i("bradaza", "YYUDPRequest, query, link connectDirect error!");
                            } else {
                                Log.i("bradaza", "YYUDPRequest, query, link connectDirect!");
                                link.setLinkId(linkId);
                                links.put(host, link);
                            }
                        } else {
                            link = null;
                            Log.i("bradaza", "YYUdpDns fail to create udp link");
                        }
                    }
                }
            }
            return link;
        }
    }

    /**
     * 定义一个UDP请求
     */
    public static class UdpRequest {
        // 每次重发前需等待的毫秒数
        private static final int[] RETRY_DELAYS = new int[]{80, 160, 1000, 3000, 5000};

        public String host;
        public int requestId;
        public String srvAddr;
        public Integer netInfo;
        DnsQueryStats.DnsResult stats = null;

        private int retryCount = 0;
        private long startTime = 0;
        private UdpDns owner;
        private long seqId = 0;
        private long lastSendTime = 0;
        /**
         * Set by a response or by running out of retries; removeFinished reports and drops only
         * requests that have this set.
         */
        AtomicBoolean done = new AtomicBoolean(false);

        public UdpRequest(UdpDns owner, String host, int requestId, long seqId, String srvAddr, Integer netInfo) {
            this.host = host;
            this.requestId = requestId;
            this.srvAddr = srvAddr;
            this.netInfo = netInfo;
            this.owner = owner;

            stats = new DnsQueryStats.DnsResult();
            this.seqId = seqId;
        }

        public boolean isDone() {
            return done.get();
        }

        /**
         * endTime is when onData received the bytes, so the reported latency and score measure
         * send to receipt, excluding the parse queue. stats.duration is afterwards overwritten
         * with the full time until now. Success requires a parsed response with status 0 that the
         * cache accepts. Every other case records a detail code, marks res_fail and asks the ISP
         * resolver to consider switching.
         */
        public void onResponse(YyDnsMessages.YyDnsResponse response, long endTime, boolean parsed) {
            done.set(true);
            if (!parsed) {
                stats.detail = "EParse";
            } else if (response.status != 0) {
                stats.detail = "EResFail-" + response.status;
            } else if (owner.getCore().getCacheManager().getCache().addResponse(response) >= 0) {
                stats.resultCode = "res_sucess";
                owner.getCore().setIsp(response.userIsp);
                owner.getCore().getCacheManager().getCache().setUserIp(response.userIp);
                stats.duration = endTime - startTime;
                if (stats.duration != 0) {
                    owner.getCore().getStatsReporter().reportLatency(requestId, srvAddr, stats.duration, "yyudp", 2);
                }
                // netInfo doubles as a monitor: threads waiting on this object are woken as soon
                // as a usable answer is cached.
                synchronized (netInfo) {
                    Log.i(BradaZaConstants.TAG, "YYUdpRequest.run notify , time=" + System.currentTimeMillis() + ",SrvAddr=" + srvAddr);
                    netInfo.notifyAll();
                }
                owner.context.addFailCount(srvAddr, 1);
                owner.getCore().getServerList().reportScore(owner.getCore().getNetworkInfo(), srvAddr, stats.duration);
                stats.duration = System.currentTimeMillis() - startTime;
                return;
            } else {
                stats.detail = "EIPS";
            }
            stats.resultCode = "res_fail";
            owner.context.ispDns.checkSwitchIsp(host, requestId, netInfo, true);
            stats.duration = System.currentTimeMillis() - startTime;
        }

        public void start() {
            Log.i("bradaza", "YYUDPRequest, query begin rid=" + requestId + " seqid=" + seqId);
            startTime = System.currentTimeMillis();
            stats.type = "yyudp";
            stats.server = srvAddr;
            // Preset so that a request which runs out of retries without any response is reported
            // as a timeout.
            stats.resultCode = "unres_timeout";
            owner.getCore().getStatsReporter().markQueryStart(requestId);
            sendQuery();
        }

        /**
         * A resend happens once more than the current delay has passed since the last send.
         * Example: first send at 0 ms, then checks at 50 and 90 ms. The 90 ms check resends as
         * retry 1, and the next resend needs more than 160 ms after 90. After five resends
         * retryCount equals the table length, and the next check marks the request done.
         */
        public void checkResend(long currentTime) {
            if (retryCount >= RETRY_DELAYS.length) {
                done.set(true);
            } else {
                long delay = RETRY_DELAYS[retryCount];
                if (currentTime - lastSendTime > delay) {
                    retryCount++;
                    Log.i("bradaza", "YYUDPRequest.resend request, rid=" + requestId + " mRetryCnt=" + retryCount + " seqid=" + seqId);
                    sendQuery();
                }
            }
        }

        public void sendQuery() {
            // lastSendTime is stamped before the packet is built, so a query whose encoding yields
            // null still counts as sent for retry timing.
            lastSendTime = System.currentTimeMillis();
            Log.i("bradaza", "YYUDPRequest, doQuery, begin srvAddr=" + srvAddr
                    + " rid=" + requestId
            );
            ArrayList<String> hosts = new ArrayList<String>();
            hosts.add(host);
            YyDnsMessages.YyDnsRequest yyDnsRequest = new YyDnsMessages.YyDnsRequest(seqId, hosts);
            byte[] rawData = yyDnsRequest.toBytes();
            if (rawData != null) {
                owner.udpLinks.sendData(rawData, srvAddr);
            }
            Log.i("bradaza", "YYUDPRequest, doQuery, end SrvAddr=" + srvAddr + " rid=" + requestId);
        }
    }


    private DnsResolver context;
    private UdpLinkManager udpLinks = null;

    public UdpDns(DnsResolver c) {
        context = c;
        udpLinks = new UdpLinkManager(this);
    }

    /////////////////////////////////////////////////////////////
    //远端DNS请求列表管理
    private ConcurrentHashMap<Long, UdpRequest> requests = new ConcurrentHashMap<Long, UdpRequest>();
    private final SecureRandom seqRandom = new SecureRandom();

    /**
     * Creates links to the given servers in advance, so later sends reuse them instead of setting
     * them up.
     */
    public void openLinks(ArrayList<String> ones) {
        for (String i : ones) {
            udpLinks.getLink(i, true);
        }
    }

    /**
     * Copies the payload out of the buffer before returning, because parsing runs later on the
     * executor. Returns 0 when the parse task is queued and -1 when the executor rejects it. A
     * reply is delivered only if its sequence id names a pending request sent to the same server
     * it came from. Other replies are logged with a dump of pending ids, and a sequence id of -1
     * is dropped silently.
     */
    public int onData(ByteBuffer data, String host) {
        final long startTime = System.currentTimeMillis();
        final byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        String str = new String(bytes);
        Log.i("bradaza", "YYUdpDns.onData: " + str + " host:" + host);
        final String response = str;
        final String srcHost = host;
        int ret = -1;
        try {
            getNetwork().execute(new Runnable() {
                @Override
                public void run() {
                    boolean parsed = true;
                    YyDnsMessages.YyDnsResponse yyDnsResponse = new YyDnsMessages.YyDnsResponse();
                    if (!yyDnsResponse.parse(response)) {
                        parsed = false;
                    }

                    if (yyDnsResponse.seqId != -1) {
                        UdpRequest request = getRequest(yyDnsResponse.seqId);
                        if (request != null && request.srvAddr != null && request.srvAddr.equals(srcHost)) {
                            request.onResponse(yyDnsResponse, startTime, parsed);
                        } else {
                            Log.i("bradaza", "YYUdpDns onData, damn can't find request, seqid=" + yyDnsResponse.seqId);
                            dumpRequests();
                        }
                    }
                }
            });
            ret = 0;
        } catch (RejectedExecutionException ex) {
            ex.printStackTrace();
            ret = -1;
            Log.i(BradaZaConstants.TAG, "YYUdpDns thread reject task, " + getNetwork().getQueueSize());
        }

        return ret;
    }

    public void queryByName(String host, int requestId, String srvAddr, Integer netInfo) {
        Log.i("bradaza", "YYUdpDns queryByName");
        long seqId;
        UdpRequest request;
        do {
            // nextInt(Integer.MAX_VALUE) yields 0 to MAX_VALUE-1, so ids run from 1 to
            // Integer.MAX_VALUE. putIfAbsent retries on a collision, so each pending request has a
            // distinct id.
            seqId = 1L + seqRandom.nextInt(Integer.MAX_VALUE);
            request = new UdpRequest(this, host, requestId, seqId, srvAddr, netInfo);
        } while (requests.putIfAbsent(seqId, request) != null);
        request.start();
    }

    public UdpRequest getRequest(long requestId) {
        return requests.get(requestId);
    }

    private void dumpRequests() {
        Log.i("bradaza", "dumpUdpRequest, begin");
        synchronized (requests) {
            Iterator iter = requests.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Long, UdpRequest> entry = (Map.Entry<Long, UdpRequest>) iter.next();
                Log.i("bradaza", "dumpUdpRequest, seqid=" + entry.getKey());
            }
        }
        Log.i("bradaza", "dumpUdpRequest, end");
    }

    /**
     * Only requests not yet done get a chance to resend. A request that exhausts its retries is
     * marked done here and removed by the next removeFinished.
     */
    public void checkTimeouts() {
        long currentTime = System.currentTimeMillis();
        synchronized (requests) {
            Iterator iter = requests.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Long, UdpRequest> entry = (Map.Entry<Long, UdpRequest>) iter.next();
                UdpRequest request = entry.getValue();
                if (!request.isDone()) {
                    request.checkResend(currentTime);
                }
            }
        }
    }

    /**
     * Reports each finished request's stats once, then removes it through the iterator, which ends
     * its time in the map.
     */
    public void removeFinished() {
        synchronized (requests) {
            Iterator iter = requests.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Long, UdpRequest> entry = (Map.Entry<Long, UdpRequest>) iter.next();
                UdpRequest request = entry.getValue();
                if (request.isDone()) {
                    getCore().getStatsReporter().reportResult(request.requestId, request.stats);
                    iter.remove();
                }
            }
        }
    }

    /**
     * The core and its executor are both reached through the resolver's context field.
     */
    BradaZaImpl getCore() {
        return context.context;
    }

    NetworkHost getNetwork() {
        return context.context.getExecutor();
    }
}
