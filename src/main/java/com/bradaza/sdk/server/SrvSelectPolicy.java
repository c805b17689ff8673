/*
 * Builds ordered server lists from the manager's per-ISP rankings: either one ISP's list, or a
 * round-robin mix of the other ISPs' lists. Calls that take longer than 3 ms are logged.
 */
package com.bradaza.sdk.server;

import android.util.Log;

import java.util.ArrayList;

public class SrvSelectPolicy {
    public SrvListManager manager;

    public SrvSelectPolicy(SrvListManager mg) {
        manager = mg;
    }

    public ArrayList<String> selectByIsp(String isp, int maxServers) {
        long startTime = System.currentTimeMillis();
        ArrayList<String> records = null;
        if (isp == null || isp.equals("ISP_UNKNWON") || maxServers <= 0) {
            return records;
        }

        // Asks for the single best-scored host first, with the rest of maxServers drawn at random
        // from the remaining hosts; the result may be null.
        records = manager.selectServers(maxServers, 1, isp);
        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 3) {
            Log.i("bradaza", "HttpSrvSelectPolicy.makeSrvListByIsp cost=" + (endTime - startTime)
                            + " isp=" + isp
            );
        }
        return records;
    }

    /**
     * Each of the other ISPs contributes up to maxServers hosts, interleaved by rank. Example: isp
     * ISP_YiDong and maxServers 2, with one ISP_JiaoYuWang host, gives the order dxList[0],
     * ltList[0], jywList[0], dxList[1], ltList[1]. A null isp skips every list and returns an
     * empty list, and null sub-results are skipped.
     */
    public ArrayList<String> selectExcludingIsp(String isp, int maxServers) {
        long startTime = System.currentTimeMillis();
        ArrayList<String> results = new ArrayList<String>();
        ArrayList<String> dxList = new ArrayList<String>();
        if (isp != null && !isp.equals("ISP_DianXin")) {
            dxList = selectByIsp("ISP_DianXin", maxServers);
        }

        ArrayList<String> ltList = new ArrayList<String>();
        if (isp != null && !isp.equals("ISP_LianTong")) {
            ltList = selectByIsp("ISP_LianTong", maxServers);
        }

        ArrayList<String> ydList = new ArrayList<String>();
        if (isp != null && !isp.equals("ISP_YiDong")) {
            ydList = selectByIsp("ISP_YiDong", maxServers);
        }

        ArrayList<String> jywList = new ArrayList<String>();
        if (isp != null && !isp.equals("ISP_JiaoYuWang")) {
            jywList = selectByIsp("ISP_JiaoYuWang", maxServers);
        }

        for (int i = 0; i < maxServers; i++) {
            if (dxList != null && dxList.size() > i) {
                results.add(dxList.get(i));
            }

            if (ltList != null && ltList.size() > i) {
                results.add(ltList.get(i));
            }
            if (ydList != null && ydList.size() > i) {
                results.add(ydList.get(i));
            }
            if (jywList != null && jywList.size() > i) {
                results.add(jywList.get(i));
            }
        }

        long endTime = System.currentTimeMillis();
        if (endTime - startTime > 3) {
            Log.i("bradaza", "HttpSrvSelectPolicy.makeSrvListExcluIsp cost=" + (endTime - startTime)
            );
        }
        return results;
    }

}
