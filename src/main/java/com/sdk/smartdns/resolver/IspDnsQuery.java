/*
 * Falls back to the system resolver when HTTP DNS keeps failing for a request. checkSwitchIsp
 * counts failures per request id in ridErrors. On the second failure it resolves the name with
 * InetAddress.getAllByName, either inline or on the context's executor. Resolved addresses go into
 * the cache and waiters on the request's lock are woken on success, while the outcome is always
 * reported to the stats reporter. clearExpiredErrors prunes records older than 30 seconds.
 */
package com.sdk.smartdns.resolver;

import android.util.Log;

import com.bradaza.sdk.DnsQueryStats;
import com.bradaza.sdk.BradaZaConstants;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class IspDnsQuery {

	// 同一个rid失败达到2次时，触发一次isp-dns查询
	
	public static class IspErrorRecord {
		public int errorCount = 0;
		public long timestamp = System.currentTimeMillis();
		
		// errorcount == 2
		public boolean isSwitchNeeded() {
			// The test is for exactly two, so only the second failure switches; the third and
			// later failures do not until the record is pruned.
			return errorCount == 2;
		}
		
		public boolean isExpired(long nowTime) {
			return nowTime - timestamp > 30000;
		}
		
	}
	
	/**
	 * Guarded by synchronising on the map itself.
	 */
	public HashMap<Integer, IspErrorRecord> ridErrors = new HashMap<Integer, IspErrorRecord>();
	
	// 通过resolver来获取全局的信息
	private DnsResolver resolver = null;
	
	public IspDnsQuery(DnsResolver res) {
		resolver = res;
	}
	
	// 成功的话，结果写入到cacheManager里面
	private boolean resolveHost(String host, DnsQueryStats.DnsResult result) {
		// Fills result in place. On success the detail is the count returned by the cache's
		// addEntries; an empty answer or an UnknownHostException leaves res_fail, and the
		// exception also sets the detail to exception.
		boolean ret = false;
		
		InetAddress[] addrs = null;
		long qtime = System.currentTimeMillis();
		
		try {
			addrs = InetAddress.getAllByName(host);
			if ( addrs.length > 0 ) {
				ret = true;
				
				ArrayList<String> ips = new ArrayList<String>();
				for (InetAddress addr : addrs) {
					ips.add(addr.getHostAddress());
				}
				result.resultCode = "res_success";
				result.detail = ""+resolver.context.getCacheManager().getCache().addEntries(host, ips, false, "ISP_UNKOWN");
				result.duration = System.currentTimeMillis() - qtime;
			}
		} catch (UnknownHostException e) {
			Log.i(BradaZaConstants.TAG, "InetAddress.getByName exception, name=" + host);
			
			e.printStackTrace();
			result.detail = "exception";
		}
		
		if ( !ret ) {
			result.resultCode = "res_fail";
			result.duration = System.currentTimeMillis() - qtime;
		}
		
		return ret;
	}
	
	void queryIspDns(String host, final int rid, final Integer lock) {
		DnsQueryStats.DnsResult result = new DnsQueryStats.DnsResult();
		result.type = "ispdns";

		// 这里可能会调用网络去获取最新的表
		if ( resolveHost(host, result) ) {
		
			if ( result.duration != 0 ) {
				resolver.context.getStatsReporter().reportLatency(rid, "ispdns", result.duration , "ispdns", 3);
			}

			synchronized(lock) {
				Log.i(BradaZaConstants.TAG, "ISPDnsRequest.run notify , time=" + System.currentTimeMillis());
				lock.notifyAll();
			}
		}
	
		resolver.context.getStatsReporter().reportResult(rid, result);
	}
	
	
	void scheduleQuery(final String host, final int rid, final Integer lock,  final long delay) {
		if ( delay == 0 ) {
			try {
				resolver.context.getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						Log.i("bradaza", "ISPDns scheudleQueryByName, delay ==0");
						queryIspDns(host, rid, lock);
						
					}
				});
			} catch (RejectedExecutionException e) {
				// A rejected submit is only logged, so that ISP query is dropped.
				e.printStackTrace();
			
				Log.i(BradaZaConstants.TAG, "scheudleQueryByName, thread pool reject, "
						+ resolver.context.getExecutor().getStatusInfo());
			}
		}
	}
	
	public void checkSwitchIsp(final String host, final int rid, final Integer lock, boolean delay) {
		
		boolean needUsingIsp = false;
			
		// 对同一个rid的第2次失败进行isp的query
		synchronized(this.ridErrors) {
			// Counting happens under the map lock, but the lookup runs after the lock is released,
			// so slow resolution does not block other callers.
			IspErrorRecord err = this.ridErrors.get(Integer.valueOf(rid));
			if ( err == null ) {
				err = new IspErrorRecord();
				this.ridErrors.put(Integer.valueOf(rid), err);
			}
			
			++err.errorCount;
			needUsingIsp = err.isSwitchNeeded();
		}
		
		Log.i("bradaza", "ISPDns checkSwitchISPDns, begin");
		
		if ( needUsingIsp ) {		
			
			// delay true hands the lookup to the executor; false blocks the calling thread on the
			// resolver.
			if ( delay ) {
				Log.i("bradaza", "ISPDns checkSwitchISPDns, schdeuleQueryByName");

				this.scheduleQuery(host, rid, lock, 0);
			} else {
				Log.i("bradaza", "ISPDns checkSwitchISPDns, queryByName");

				queryIspDns(host, rid, lock);
			}
		}	
	}
	
	public void clearExpiredErrors() {
		long nowt = System.currentTimeMillis();
		synchronized (this.ridErrors) {
			for (Iterator<Map.Entry<Integer, IspErrorRecord>> it = this.ridErrors.entrySet().iterator();
					it.hasNext(); ) {
				Map.Entry<Integer, IspErrorRecord> entry = it.next();
				// Walks the map in its iteration order and stops at the first record still under
				// 30 s old, so later records wait for another call.
				if ( !entry.getValue().isExpired(nowt) ) {
					break;
				}
				
				Log.i("bradaza", "ISPDns clear the rid2ResError, rid=" + entry.getKey());
				
				it.remove();
			}
		}
	}
	
}
