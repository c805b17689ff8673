/*
 * Holds one deferred query for the resolver's timer: server, host, the lock to wake, request id
 * and type bits (1 HTTP DNS, 2 ISP DNS). It falls due once timeout ms have passed since
 * construction.
 */
package com.sdk.smartdns.resolver;

public class DnsTask {
	public long timeout; // in ms
	String server;
	Integer lock;
	String host;
	public long startTime; // in ms
	int type;		// 1. http-dns任务, 2. isp-dns任务
	int requestId;
	
	
	public DnsTask(long timeoutMs, String serverName, int k, Integer objLock
					, String theHost, int rid) {
		timeout = timeoutMs;
		server = new String(serverName);
		host = new String(theHost);
		type = k;
		lock = objLock;
		requestId = rid;
		startTime = System.currentTimeMillis();
	}

	public void setTimeout(long timeoutMs) {
		timeout = timeoutMs;
	}
}
