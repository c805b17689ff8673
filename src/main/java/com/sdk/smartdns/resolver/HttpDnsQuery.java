/*
 * Runs one HTTP DNS lookup per call on the context's executor. Each task sends a GET for the host
 * to port 15189 of the chosen server and parses the JSON reply. On success it stores the records
 * in the cache and wakes threads waiting on the caller's lock; a failed parse or store counts
 * towards the ISP fallback in IspDnsQuery. Every run reports its result to the stats reporter and
 * then sweeps CdnCache.
 */
package com.sdk.smartdns.resolver;

import android.util.Log;

import com.bradaza.sdk.DnsQueryStats;
import com.bradaza.sdk.BradaZaConstants;
import com.bradaza.sdk.BradaZaImpl;
import com.a.a.dns.HttpUtil;

import java.util.concurrent.RejectedExecutionException;

public class HttpDnsQuery {
	public DnsResolver resolver = null;
	
	
	public static class HttpDnsTask {
		private String host = null;
		private String httpDns = null;
		private Integer lock;
		private int rid;
		private HttpDnsQuery httpDnsQuery;
	
		DnsQueryStats.DnsResult result = null;
		
		
		public HttpDnsTask(String host, String httpDns, int rid, Integer lock, HttpDnsQuery httpDnsQuery) {
			this.host = host;
			this.result = new DnsQueryStats.DnsResult();
			this.setRid(rid);
			this.httpDns = httpDns;
			this.lock = lock;
			this.httpDnsQuery = httpDnsQuery;
		}
		
		
		public void query() {
			long sendTs = System.currentTimeMillis();
			BradaZaImpl context = this.httpDnsQuery.getContext();
			
			this.result.type = "yyhttp";
			this.result.server = this.httpDns;
			
			
			Log.i(BradaZaConstants.TAG, "queryByHttpDns.run begin, time=" + System.currentTimeMillis()
					+ " tid=" + Thread.currentThread().getId()
					+ " rid =" + this.getRid()
					+ " httpDns=" + this.httpDns);
			context.getStatsReporter().markQueryStart(this.rid);
			
			String urlCtx = "?dns=" + host;
			String response = HttpUtil.httpGet("http://" + this.httpDns + ":15189/dns_query", urlCtx, null);
			
			
			// No reply is treated as a timeout: no score is reported and the ISP fallback counter
			// is left untouched.
			if ( response == null ) {
				this.result.resultCode = "unres_timeout";
				this.result.detail = ""+0;
			} else {
				Log.i(BradaZaConstants.TAG, "HttpDnsRequest res: " + response
						+" host=" + host + " httpdns=" + httpDns + " rid=" + this.getRid());
				long duration = System.currentTimeMillis() - sendTs;
				
				YyDnsMessages.YyDnsResponse yyDnsResponse = new YyDnsMessages.YyDnsResponse(); 

				boolean ok = false;
				// Detail records the outcome: EParse for bad JSON, EParse plus the status for a
				// non-zero status (3 gives EParse3), EIPS when the cache rejects the records, or
				// the stored count on success.
				if ( !yyDnsResponse.parse(response)  ) {
					this.result.detail = "EParse";
				} else if ( yyDnsResponse.status != 0 ) {
					this.result.detail = "EParse" + yyDnsResponse.status;
				} else {
					int count = context.getCacheManager().getCache().addResponse(yyDnsResponse);
					if ( count < 0 ) {
						this.result.detail = "EIPS";
					} else {						
						this.result.detail = ""+count;
						ok = true;
					}
				}
					
				if ( ok ) {
					context.setIsp(yyDnsResponse.userIsp);
					context.getCacheManager().getCache().setUserIp(yyDnsResponse.userIp);
					
					this.result.resultCode = "res_sucess";		
					if ( duration != -1 ) {
						context.getStatsReporter().reportLatency(this.rid, this.httpDns, duration, "yyhttp", 1);
					}
					
					// notifyAll must be called while holding the lock's monitor, otherwise it
					// throws IllegalMonitorStateException.
					synchronized(this.lock) {
						Log.i(BradaZaConstants.TAG, "queryByHttpDns.run notify , time=" + System.currentTimeMillis());
						this.lock.notifyAll();
					}
			
				} else {
					// 失败时检查是否需要切换到isp-dns
					this.result.resultCode = "res_fail";
					
					// Passing delay false runs the call on this worker thread, so the second
					// failure for this rid resolves through the ISP resolver inline.
					this.httpDnsQuery.resolver.ispDns.checkSwitchIsp(host,  this.rid, lock, false);
				}

				this.result.duration = duration;
				
				
				// Half the round trip is reported as the server score for successes and failures
				// alike, e.g. 400 ms gives 200.
				context.getServerList().reportScore(context.getNetworkInfo(), this.httpDns, duration / 2);
			}
			
			context.getStatsReporter().reportResult(this.getRid(), this.result);
			
			CdnCache.clearExpired();
			
		}

		public int getRid() {
			return rid;
		}

		public void setRid(int rid) {
			this.rid = rid;
		}
	}
	
	public HttpDnsQuery(DnsResolver res) {
		resolver = res;
	}
	
	
	/**
	 * Returns false when the executor rejects the task; the query then never runs and no result is
	 * reported for it.
	 */
	public boolean sendQuery(String host, int rid, String httpDns, Integer lock) {
		boolean ret = true;
		
		final HttpDnsTask task = new HttpDnsTask(host, httpDns, rid, lock, this);
		
		try {
			this.resolver.context.getExecutor().execute(new Runnable() {		
								@Override
								public void run() {
									task.query();
								}
							});
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
			
			Log.i(BradaZaConstants.TAG, "onSendTimer, thread pool reject, poolSize="
					+ this.resolver.context.getExecutor().getPoolSize()
					+ " activeCount="+ this.resolver.context.getExecutor().getActiveCount()
					+" ts=" + System.currentTimeMillis());
			
			ret = false;
		}
		
		return ret;
	}

	BradaZaImpl getContext() {
		return resolver.context;
	}

}
