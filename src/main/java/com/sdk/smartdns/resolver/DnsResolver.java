/*
 * Spreads DNS lookups for a list of hosts over a UDP query, an HTTP DNS query and an ISP resolver
 * fallback. queryHosts fires the UDP and HTTP paths at once, and turns hosts that have failed
 * twice into deferred tasks. Tasks sit in taskMap, keyed by server and then by host. The Timer
 * started by startTimer polls taskMap every 30 ms through runPendingTasks, which dispatches each
 * task that has fallen due.
 */
package com.sdk.smartdns.resolver;

import android.util.Log;

import com.bradaza.sdk.BradaZaConstants;
import com.bradaza.sdk.BradaZaImpl;
import com.bradaza.sdk.net.NetMgr;
import com.sdk.bradaza.resolver.UdpDns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class DnsResolver {

	/**
	 * Failures per host, read by isHostFailing and raised by addFailCount, always under the map's
	 * own lock.
	 */
	public HashMap<String, Integer> failCounts = new HashMap<String, Integer>();
	public UdpDns yyDns = null;  
	public HttpDnsQuery httpDns = null;  
	public IspDnsQuery ispDns = null;  
	private AtomicBoolean stopped = new AtomicBoolean(false); 

	public BradaZaImpl context;
	
	// 本地缓存任务
	HashMap<String, HashMap<String, DnsTask>> taskMap;
	Timer timer;
	// dispatch-timer
	TimerTask timerTask;
	
	
	public DnsResolver(BradaZaImpl ctx) {
		context = ctx;
		
		taskMap = new HashMap<String, HashMap<String, DnsTask>>();
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				runPendingTasks();
			}
		};

		yyDns = new UdpDns(this);
		httpDns = new HttpDnsQuery(this);
		ispDns = new IspDnsQuery(this);
	}

	public void initYyDns(ArrayList<String> srvAddrs) {
		Log.i("bradaza", "initYYHttpSrv, srvAddrs.size=" + srvAddrs.size());
		yyDns.openLinks(srvAddrs);
	}
	
	/**
	 * The first run comes after 100 ms, then one every 30 ms; scheduling the same TimerTask twice
	 * throws IllegalStateException.
	 */
	public void startTimer() {
		timer.schedule(timerTask, 100, 30);  
	}
	
	/**
	 * While offline the counts are ignored, so network loss does not divert hosts; two or more
	 * failures mark a host as failing.
	 */
	private boolean isHostFailing(String host) {
		if ( !NetMgr.getInstance().isConnected() ) {
			// 没联网
			return false;
		} else {
			synchronized(this.failCounts) {
				Integer i = failCounts.get(host);
				if ( i != null && i.intValue() >= 2) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public void addFailCount(String host, int count) {
		synchronized(this.failCounts) {
			Integer i = failCounts.get(host);
			if ( i == null ) {
				i = Integer.valueOf(count);
			} else {
				i = Integer.valueOf(i.intValue() + count);
			}
	
			failCounts.put(host, i);
		}
	}
	
	// 异步-查询或者使用cache
	public int queryHosts(ArrayList<String> hosts, final String httpDnsIp, int srvIpRank, final Integer lock, int thresHold) {
		// Returns the number of hosts sent: 0 for no hosts or a thresHold of 0, and -1 when none
		// were sent, as with a negative thresHold. The test total <= thresHold lets a thresHold of
		// 2 send three hosts.
		if ( hosts == null || hosts.size() == 0 || thresHold == 0 ) {
			return 0;
		}
		
		int total = 0;
		// 把域名一个一个的调用-httpdns, udpdns, ispdns table , 一个接口
		for (String host : hosts) {
		
			if ( total <= thresHold) {
				yyDns.queryByName(httpDnsIp, srvIpRank, host, lock);

				// A failing host skips the immediate HTTP query and is queued for 120, read as
				// milliseconds like every DnsTask timeout.
				if ( isHostFailing(host) ) {
					// 失败次数>=2
					addTask(host, httpDnsIp, 2 * 60, srvIpRank, lock);
				} else {
					// 到httpDns上查询
					httpDns.sendQuery(httpDnsIp, srvIpRank, host, lock);
				}
				++total;
			}
		}
		
		// 一个都没有发出时返回-1
		if ( total == 0 && hosts.size() != 0) {
			total = -1;
		}
		
		return total;
	}
	
	/**
	 * An already queued host keeps its original start time and only takes the new timeout, so it
	 * may fall due at once.
	 */
	public void addTask(String host, String httpDnsIp, long timeout, int rid, Integer lock) {
		if ( host == null || httpDnsIp == null ) {
			return;
		}
			
		synchronized (this.taskMap) {
			HashMap<String, DnsTask> tasks = taskMap.get(httpDnsIp);
			if ( tasks == null ) {
				tasks = new HashMap<String, DnsTask>();
				taskMap.put(httpDnsIp, tasks);
			}
		
			DnsTask task = tasks.get(host);
			if ( task == null ) {
				task = new DnsTask(timeout, httpDnsIp, 1, lock, host, rid);
				tasks.put(host, task);
			}
			task.setTimeout(timeout);
		}
	}
	
	public void addTasks(ArrayList<String> hosts, String httpDnsIp, int rid, Integer lock) {
		if ( hosts == null || hosts.size() == 0 ||  httpDnsIp == null ) {
			return;
		}
		
		int counts = 0;
		
		synchronized (this.taskMap) {
			HashMap<String, DnsTask> tasks = taskMap.get(httpDnsIp);
			if ( tasks == null ) {
				tasks = new HashMap<String, DnsTask>();
				taskMap.put(httpDnsIp, tasks);
			}
			
			for (String host : hosts) {
				// The first three newly queued hosts wait 1000 ms and later ones 1500. Hosts
				// already queued are skipped and not counted, so five new hosts get 1000, 1000,
				// 1000, 1500, 1500.
				long timeout = (counts<3)?1000:1500;
				if ( !tasks.containsKey(host)) {
					tasks.put(host, new DnsTask(timeout, httpDnsIp, 1, lock, host, rid));
					++counts;
				}
			}
		}
	}

	public void addTimeoutTask(String httpDnsIp, int srvrank, Integer lock, long timeoutms) {
		if ( httpDnsIp == null ) {
			return;
		}
			
		synchronized (this.taskMap) {
			HashMap<String, DnsTask> tasks = taskMap.get(httpDnsIp);
			if ( tasks == null ) {
				tasks = new HashMap<String, DnsTask>();
				taskMap.put(httpDnsIp, tasks);
			}
	
			// Below 1500 gives 1000, above 4000 gives the value less 1500, and anything else gives
			// 1500: 800 gives 1000, 3000 gives 1500, 5000 gives 3500.
			timeoutms = (timeoutms < 1500)?1000:(timeoutms > 4000)?(timeoutms-1500):1500;
			
			DnsTask task = new DnsTask(timeoutms , httpDnsIp, 2, lock, "timeoutTask", srvrank);
			tasks.put("timeoutTask", task);
		}		
	}
	
	public void removeTasks(String httpDnsIp) {
		if ( httpDnsIp != null) {
			synchronized (this.taskMap) {
				taskMap.remove(httpDnsIp);
			}
		}
	}

	public void runPendingTasks() {
		if ( stopped.get() )
			return ;
		
		ArrayList<DnsTask> timeouts = new ArrayList<DnsTask>();
		synchronized (this.taskMap) {
			if ( taskMap.size() == 0 ) {
				return;
			}
		
			long now = System.currentTimeMillis();
			// Due tasks are taken out under the map lock and empty server maps are dropped, so
			// each task is dispatched at most once.
			for (Iterator<String> it = taskMap.keySet().iterator(); it.hasNext();) {
				String httpDnsIp = it.next();
				HashMap<String, DnsTask> tasks = taskMap.get(httpDnsIp);
				
				for (Iterator<Map.Entry<String, DnsTask>> taskIt = tasks.entrySet().iterator(); 
						taskIt.hasNext();) {
					Map.Entry<String, DnsTask> t = taskIt.next();
					DnsTask task = t.getValue();
					if ( (now - task.startTime) > task.timeout ) {
						timeouts.add(task);
						taskIt.remove();
					}
				}
					
				if ( tasks.isEmpty() ) {
					it.remove();
				}
			}
		}
		

		// Dispatch runs after taskMap is released, so network submissions don't block addTask; bit
		// 1 wins if both type bits are set.
		for (DnsTask task : timeouts) {
			if ( stopped.get() )
				break;
			synchronized(task.lock) {
				if ( (task.type & 1) != 0 ) {
					httpDns.sendQuery(task.server, task.requestId, task.host, task.lock);
				} else if ((task.type & 2) != 0) {
					Log.i(BradaZaConstants.TAG, "run ISPDns request, host=" + task.host);
					
					ispDns.scheduleQuery(task.server, task.requestId, task.lock, 0);
				}
			}
		}	
		
		yyDns.checkTimeouts();
	}
	
	public void stop() {
		yyDns.removeFinished();
		ispDns.clearExpiredErrors();
	}
	
}
