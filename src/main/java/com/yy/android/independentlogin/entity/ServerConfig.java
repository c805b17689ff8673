/*
 * Holds a list of named server entries and looks up the keyword list of the first entry whose name
 * contains a given text.
 */
package com.yy.android.independentlogin.entity;

import java.util.Iterator;
import java.util.List;

public class ServerConfig {
    private long expireTime;
    private List<ServerEntry> servers;

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setServers(List<ServerEntry> servers) {
        this.servers = servers;
    }

    /**
     * Returns null when the list is unset or nothing matches, and null list items are skipped. The
     * match is a substring test, so "abc" finds an entry named "xabcx".
     */
    public List<String> findKeywords(final String name) {
        if (servers != null) {
            ServerEntry keyWordEntity;
            for (Iterator<ServerEntry> iterator = servers.iterator(); iterator.hasNext(); ) {
                keyWordEntity = iterator.next();
                if (keyWordEntity != null && keyWordEntity.getName().contains(name)) {
                    return keyWordEntity.getKeywords();
                }
            }
        }
        return null;
    }
}
