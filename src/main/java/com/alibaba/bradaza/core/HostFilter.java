package com.alibaba.bradaza.core;

/**
 * Decides which hosts are not to be resolved through the DNS server.
 */
public interface HostFilter {
    /**
     * True means host is not to be resolved through the DNS server.
     */
    boolean isFiltered(String host);
}
