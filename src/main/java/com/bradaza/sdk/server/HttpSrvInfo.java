/*
 * Keeps a separate timeout estimator per network for one server host and its ISP label, and turns
 * each estimator's current timeout into a score where lower ranks better. updateScore feeds
 * measured values in, getScore reads them back with a fallback, and restore seeds estimators from
 * a serialized buffer. All three guard the map with this object's monitor.
 */
package com.bradaza.sdk.server;

import android.util.Log;

import com.bradaza.sdk.BradaZaConstants.NetworkInfo2;
import com.bradaza.sdk.BradaZaConstants.TimedValue;
import com.a.a.dns.PacketReader;
import com.a.a.timeout.AdaptiveTimeout;
import com.a.a.timeout.TimeoutEstimator;

import java.util.HashMap;

public class HttpSrvInfo {
    public HashMap<NetworkInfo2, TimeoutEstimator> scores = null;
    public String isp;
    public String host;

    public HttpSrvInfo(String _isp, String _host) {
        scores = new HashMap<NetworkInfo2, TimeoutEstimator>();
        isp = new String(_isp);
        host = new String(_host);
    }

    /**
     * The estimator is looked up or created under the lock but updated outside it, so concurrent
     * reports for the same network share one estimator instance.
     */
    public void updateScore(NetworkInfo2 info, TimedValue tv) {
        TimeoutEstimator rttTestResult = null;
        synchronized (this) {
            rttTestResult = scores.get(info);
            if (rttTestResult == null) {
                rttTestResult = new AdaptiveTimeout();
                scores.put(info, rttTestResult);
            }
        }
        rttTestResult.update(tv);
    }

    /**
     * Because the manager sorts ascending, a network with no estimator ranks behind any host whose
     * estimate is under 1000 and ahead of any above it.
     */
    public long getScore(NetworkInfo2 info) {
        long score = 0;
        synchronized (this) {
            TimeoutEstimator est = scores.get(info);
            if (est == null) {
                // 尚无记录时的默认分数
                score = 1000L;
            } else {
                score = est.getTimeout();
            }
        }
        return score;
    }

    /**
     * The buffer holds an int count, then that many pairs of a byte array for the network key and
     * a long score. Existing estimators are overwritten with the stored timeout. On a parse
     * exception the entries already read stay applied and the rest are skipped. Null or empty
     * input does nothing.
     */
    public synchronized void restore(byte[] info) {
        if (info != null && info.length != 0) {
            Log.i("bradaza", "HttpSrvInfo restore begin, http=" + host + " info.len=" + info.length);
            TimeoutEstimator ste = null;
            try {
                PacketReader reader = new PacketReader(false);
                reader.setData(info);
                int count = reader.readInt();
                for (int i = 0; i < count; i++) {
                    NetworkInfo2 networkInfo = new NetworkInfo2(reader.readByteArray());
                    long score = reader.readLong();
                    ste = scores.get(networkInfo);
                    if (ste == null) {
                        ste = new AdaptiveTimeout();
                        scores.put(networkInfo, ste);
                        Log.i("bradaza", "HttpSrvInfo storeInfo, http=" + host
                                        + " networkInfo=" + networkInfo.toString() + " score=" + score
                        );
                    }
                    ste.setTimeout(score);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.i("bradaza", "HttpSrvInfo restore end, http=" + host + " score=" + (ste == null ? "null" : ste.getTimeout()));
        }
    }
}
