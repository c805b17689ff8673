/*
 * Declares resolution of a host to one address and a switch for asynchronous refresh.
 */
package com.alibaba.bradaza.core;

/**
 * 该类为DNS解析接口类
 */
public interface BradaZa {
	public String resolveHost(String svr);

	public void setAsyncRefresh(boolean val);
}
