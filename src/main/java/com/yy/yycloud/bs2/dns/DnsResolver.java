package com.yy.yycloud.bs2.dns;

import java.util.List;

/**
 * Dns Resolver Interface
 */
public interface DnsResolver {

    /**
     * resolve domain name to ipaddr list
     */
    public List<String> resolve(String domain);
}
