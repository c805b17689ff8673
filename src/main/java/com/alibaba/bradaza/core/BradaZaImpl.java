/*
 * Resolves host names through a shared DnsCache and a three-thread pool running ResolveTask jobs.
 * resolveHosts answers IP literals directly, serves unexpired cache entries, can serve stale ones
 * while a refresh runs, and otherwise blocks on a fresh lookup. The instance comes from
 * getInstance, which initialises the configuration classes first.
 */
package com.alibaba.bradaza.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BradaZaImpl implements BradaZa {
	static BradaZaImpl instance = null;

	private static ExecutorService executor = Executors.newFixedThreadPool(3);
	
	private static DnsCache dnsCache = DnsCache.create();

	private static HostFilter hostFilter = null;

	private boolean asyncRefresh = false;

	/**
	 * 初始化方法
	 * 
	 * @return SmartDns实例
	 */
	public static BradaZa getInstance(Context context, String svr) {
		// Double-checked locking builds the instance once; the context and server passed on later
		// calls are ignored.
		if (instance == null) {
			synchronized (BradaZaImpl.class) {
				if (instance == null) {
					// The prefetch thread is started only when the network is reported as not
					// connected.
					if (!NetworkState.isConnected()) {
						PrefetchRunnable lr = new PrefetchRunnable(context);
						Thread lt = new Thread(lr);
						lt.start();
					}
					
					ServerConfig.init(context);
					ResolveTask.init(context);
					ServerSettings.init(svr);
					instance = new BradaZaImpl();
				}
			}
		}
		return instance;
	}

	private BradaZaImpl() {
	}

	@Override
	public String resolveHost(String svr) {
		String[] ips = resolveHosts(svr);
		// An invalid, filtered or failed host yields an empty array, which becomes null here.
		return ips.length > 0 ? ips[0] : null;
	}
	
	public void prefetchHosts(ArrayList hostlist) {
		for (int i = 0; i < hostlist.size(); i++) {
			String svr = (String) hostlist.get(i);
			if (!dnsCache.isRefreshing(svr)) {
				executor.submit(new ResolveTask(svr));	
			}
		}
	}

	@Override
	public void setAsyncRefresh(boolean val) {
		asyncRefresh = val;
	}

	public String[] resolveHosts(String svr) {
		String[] ips = ServerSettings.EMPTY_IPS;
		// The do-while(false) block lets each check end the lookup early with break, leaving the
		// empty array as the default.
		do {
			if (!HostValidator.isValid(svr)) {
				break;
			}

			if (HostValidator.isIpAddress(svr)) {
				ips = new String[] { svr };
				break;
			}

			if (hostFilter != null && hostFilter.isFiltered(svr)) {
				break;
			}

			CacheEntry ce = dnsCache.get(svr);
			// With asyncRefresh on, an expired entry is still returned at once while at most one
			// background refresh is queued for that host.
			if (ce != null && ce.isExpired() && asyncRefresh) {
				if (!dnsCache.isRefreshing(svr)) {
					SmartLog.log("refresh host async: " + svr);
					executor.submit(new ResolveTask(svr));
				}
				ips = ce.getIps();
				break;
			}

			if (ce != null && !ce.isExpired()) {
				ips = ce.getIps();
				break;
			}
			SmartLog.log("refresh host sync: " + svr);
			// Blocks the caller until the pool runs the task; an interruption or a task failure
			// gives the empty array.
			Future<String[]> future = executor.submit(new ResolveTask(svr));
			try {
				ips = future.get();
			} catch (Exception e) {
				SmartLog.log(e);
				ips = ServerSettings.EMPTY_IPS;
			}
		} while (false);

		return ips;
	}

}
