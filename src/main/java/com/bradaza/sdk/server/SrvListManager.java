/*
 * Registers server hosts per ISP label and ranks them by measured latency for the current network.
 * Hosts enter through addServers, and setActive adds the built-in lists at construction. Each host
 * becomes an HttpSrvInfo kept in three places: infos by host, ispToInfos as a score-sorted list
 * per ISP, and ispToHosts as a plain host list per ISP. reportScore feeds results into a host's
 * estimator and re-sorts its ISP list, while selectServers and pickAll read those lists. The maps
 * are guarded by lock, and each per-ISP info list is also locked on itself while it is iterated or
 * changed.
 */
package com.bradaza.sdk.server;

import com.bradaza.sdk.BradaZaConstants.NetworkInfo2;
import com.bradaza.sdk.BradaZaImpl;
import com.bradaza.sdk.BradaZaConstants.TimedValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class SrvListManager {
    private AtomicBoolean started;

    public static String[] dianXinSrvs = {"203.0.113.1", "203.0.113.2", "203.0.113.3"};
    public static String[] lianTongSrvs = {"203.0.113.4", "203.0.113.5"};
    public static String[] jiaoYuWangSrvs = {"203.0.113.6"};
    public static String[] yiDongSrvs = {"203.0.113.7", "203.0.113.8"};
    // <"ISP_DianXin", <HttpSrvInfo>>
    public HashMap<String, ArrayList<HttpSrvInfo>> ispToInfos;
    /**
     * Orders hosts by ascending score for the network that core reports at comparison time, so the
     * best-measured host comes first.
     */
    public static class SrvScoreComparator implements Comparator {
        private SrvListManager manager;
        public SrvScoreComparator(SrvListManager mgr) {
            manager = mgr;
        }
        public int compare(Object o1, Object o2) {
            HttpSrvInfo info1 = (HttpSrvInfo) o1;
            HttpSrvInfo info2 = (HttpSrvInfo) o2;
            NetworkInfo2 info = manager.core.getNetworkInfo();
            return (int) (info1.getScore(info) - info2.getScore(info));
        }
    }

    public SrvSelectPolicy selectPolicy;
    /**
     * Serialized score buffers keyed by host; addServers passes a matching buffer to
     * HttpSrvInfo.restore when that host is first registered.
     */
    public ConcurrentHashMap<String, byte[]> savedInfo;
    /**
     * One report counter per ISP label, created by addServers and dropped by removeServers when
     * the ISP's host list empties; reportScore uses it to decide when to re-sort.
     */
    public ConcurrentHashMap<String, AtomicLong> ispCounters;

    public BradaZaImpl core = null;
    public HashMap<String, HttpSrvInfo> infos;
    public HashMap<String, ArrayList<String>> ispToHosts;
    public Object lock = null;

    public SrvListManager(BradaZaImpl c) {
        infos = new HashMap<String, HttpSrvInfo>();
        ispToHosts = new HashMap<String, ArrayList<String>>();

        core = c;
        started = new AtomicBoolean(false);
        ispToInfos = new HashMap<String, ArrayList<HttpSrvInfo>>();
        selectPolicy = new SrvSelectPolicy(this);
        savedInfo = new ConcurrentHashMap<String, byte[]>();
        ispCounters = new ConcurrentHashMap<String, AtomicLong>();
        lock = new Object();
        setActive(true);
    }

    /**
     * started makes each direction run once: a second setActive(true) adds nothing, and
     * setActive(false) acts only after an activation. The shared list can be cleared between calls
     * because addServers only copies its elements into its own lists.
     */
    public void setActive(boolean active) {
        if (active && !started.getAndSet(true)) {
            ArrayList<String> list = new ArrayList<String>();
            list.addAll(Arrays.asList(yiDongSrvs));
            addServers(list, "ISP_YiDong");
            list.clear();

            list.addAll(Arrays.asList(dianXinSrvs));
            addServers(list, "ISP_DianXin");
            list.clear();

            list.addAll(Arrays.asList(lianTongSrvs));
            addServers(list, "ISP_LianTong");
            list.clear();

            list.addAll(Arrays.asList(jiaoYuWangSrvs));
            addServers(list, "ISP_JiaoYuWang");
        } else if (!active && started.getAndSet(false)) {
            // Deactivation lists indexes by hand.
            ArrayList<String> list = new ArrayList<String>();
            list.add(yiDongSrvs[0]);
            list.add(yiDongSrvs[1]);

            list.add(dianXinSrvs[0]);
            list.add(dianXinSrvs[1]);
            list.add(dianXinSrvs[2]);

            list.add(lianTongSrvs[0]);
            list.add(lianTongSrvs[1]);

            list.add(jiaoYuWangSrvs[0]);
            // Removes all eight built-in hosts in one pass under lock.
            removeServers(list);
        }
    }

    /**
     * The lookups hold lock only briefly. The estimator update and the sort run outside it, and
     * the sort holds the list's own monitor so it cannot interleave with selectServers reading the
     * same list.
     */
    public void reportScore(NetworkInfo2 info, String host, long score) {
        HttpSrvInfo httpInfo = null;
        synchronized (lock) {
            httpInfo = infos.get(host);
        }
        if (httpInfo != null) {
            httpInfo.updateScore(info, new TimedValue(score));
            AtomicLong counter = ispCounters.get(httpInfo.isp);
            if (counter != null) {
                // getAndAdd returns the count before this report. Values 0 to 9 always sort, after
                // that only multiples of 5: the 11th report (value 10) sorts, the 12th (value 11)
                // does not, and the 16th (value 15) sorts again.
                long value = counter.getAndAdd(1);
                // 前10次每次都排序，之后每5次排序一次
                if (value < 10 || value % 5 == 0) {
                    ArrayList<HttpSrvInfo> list = null;
                    synchronized (lock) {
                        list = ispToInfos.get(httpInfo.isp);
                    }
                    if (list != null) {
                        synchronized (list) {
                            Collections.sort(list, new SrvScoreComparator(this));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the ISP's host list, creating and registering an empty one when absent; both callers
     * hold lock.
     */
    private ArrayList<String> getHostList(String isp, boolean create) {
        ArrayList<String> slist = ispToHosts.get(isp);
        if (slist == null) {
            slist = new ArrayList<String>();
            ispToHosts.put(isp, slist);
        }

        return slist;
    }

    private ArrayList<HttpSrvInfo> getInfoList(String isp, boolean create) {
        ArrayList<HttpSrvInfo> slist = ispToInfos.get(isp);
        if (slist == null) {
            slist = new ArrayList<HttpSrvInfo>();
            ispToInfos.put(isp, slist);
        }

        return slist;
    }

    /**
     * Hosts already registered under any ISP are skipped, so a duplicate neither moves between
     * ISPs nor resets its scores. New infos are appended unsorted and keep that place until the
     * next sort in reportScore. Empty input returns without creating the ISP entries or its
     * counter.
     */
    public void addServers(ArrayList<String> hosts, String isp) {
        if (hosts.size() != 0) {
            synchronized (lock) {
                ArrayList<String> serverList = getHostList(isp, true);
                ArrayList<HttpSrvInfo> infoList = getInfoList(isp, true);
                synchronized (infoList) {
                    for (String host : hosts) {
                        if (!infos.containsKey(host)) {
                            HttpSrvInfo info = new HttpSrvInfo(isp, host);
                            infos.put(host, info);
                            infoList.add(info);
                            serverList.add(host);
                            byte[] buffer = savedInfo.get(host);
                            if (buffer != null) {
                                info.restore(buffer);
                            }
                        }
                    }
                }

                // The plain host list is reshuffled on each addition; its order is independent of
                // the score order of the info list.
                Collections.shuffle(serverList);
                if (!ispCounters.containsKey(isp)) {
                    ispCounters.put(isp, new AtomicLong(0));
                }
            }
        }
    }

    /**
     * Each host must be registered: an unknown host makes info null and throws. This locks lock,
     * so it excludes addServers and reportScore.
     */
    public void removeServers(ArrayList<String> hosts) {
        // When an ISP's host list empties, its counter is dropped too. A later addServers for that
        // ISP therefore restarts the counter at 0, and its next ten reports each re-sort.
        if (hosts.size() != 0) {
            synchronized (lock) {
                for (String host : hosts) {
                    HttpSrvInfo info = infos.get(host);
                    ArrayList<String> serverList = getHostList(info.isp, false);
                    if (serverList != null) {
                        serverList.remove(host);
                        if (serverList.size() == 0) {
                            ispToHosts.remove(info.isp);
                            ispCounters.remove(info.isp);
                        }
                    }
                    ArrayList<HttpSrvInfo> infoList = getInfoList(info.isp, false);
                    synchronized (infoList) {
                        if (infoList != null) {
                            infoList.remove(info);
                            if (infoList.size() == 0) {
                                ispToInfos.remove(info.isp);
                            }
                        }
                    }
                    infos.remove(host);
                }
            }
        }
    }

    /**
     * 选择最终服务器列表，先选存在的
     */
    public ArrayList<String> selectServers(int maxNums, int exsitsNums, String isp) {
        // Takes the first exsitsNums hosts in score order, then fills up to maxNums with a random
        // pick from the rest. Example: list [A, B, C, D] with maxNums 3 and exsitsNums 1 gives A
        // plus two of B, C, D. Returns null on invalid counts, ISP_UNKNWON or an unknown ISP. With
        // exsitsNums 0 the remainder stays empty, so the result is an empty list.
        ArrayList<String> records = null;
        if (exsitsNums > maxNums || maxNums <= 0 || isp.equals("ISP_UNKNWON")) {
            return records;
        }
        ArrayList<HttpSrvInfo> infoList = null;
        synchronized (lock) {
            infoList = ispToInfos.get(isp);
        }
        if (infoList != null) {
            synchronized (infoList) {
                records = new ArrayList<String>();
                ArrayList<String> variations = new ArrayList<String>();
                if (exsitsNums > 0) {
                    int counter = 0;
                    // 当前列表已经按从小到大排序
                    for (HttpSrvInfo i : infoList) {
                        if (counter++ < exsitsNums) {
                            records.add(i.host);
                        } else {
                            variations.add(i.host);
                        }
                    }
                }

                // Capped at the remainder's size, so a short ISP list yields fewer than maxNums
                // hosts.
                int variationNum = maxNums - exsitsNums;
                if (variationNum > variations.size()) {
                    variationNum = variations.size();
                }
                if (variationNum > 0) {
                    // 参考上面代码的条件，即maxNums > exsitsNums
                    Collections.shuffle(variations);
                    int counter = 0;
                    for (String i : variations) {
                        if (counter++ < variationNum) {
                            records.add(i);
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        return records;
    }

    /**
     * Ignores scores: each ISP contributes up to maxNums random hosts from its plain list, and the
     * combined list is shuffled again. Example: maxNums 2 over ISPs with 2, 3, 2 and 1 hosts
     * yields 7 hosts. Returns null if maxNums is not positive or nothing is registered.
     */
    public ArrayList<String> pickAll(int maxNums) {
        ArrayList<String> records = null;
        if (maxNums > 0) {
            records = new ArrayList<String>();
            synchronized (lock) {
                for (Map.Entry entry : ispToHosts.entrySet()) {
                    ArrayList<String> srvInfo = (ArrayList<String>) entry.getValue();
                    ArrayList<String> copy = new ArrayList<String>(srvInfo);
                    Collections.shuffle(copy);
                    if (copy.size() > maxNums) {
                        copy = new ArrayList<String>(copy.subList(0, maxNums));
                    }
                    records.addAll(copy);
                }
            }
            if (records.size() == 0) {
                records = null;
            } else {
                Collections.shuffle(records);
            }
        }
        return records;
    }
}
