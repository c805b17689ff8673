/*
 * Holds at most one CacheClient per cache type in a static concurrent map. putPrivateClient builds
 * a private client and replaces any earlier one, and removePrivateClient drops it.
 */
package com.alrelix.grouputil_framework.cache;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheClientFactory {
    public enum CacheType {
        PRIVATE,
        PUBLIC,
    }

    private static final String PUBLIC_DIR = "dataCache" + File.separator + "public" + File.separator;
    private static final String PRIVATE_DIR = "dataCache" + File.separator + "private" + File.separator;

    private static Map<CacheType, CacheClient> clients = new ConcurrentHashMap<>();

    public static void removePrivateClient() {
        clients.remove(CacheType.PRIVATE);
    }

    public static void putPrivateClient(String packageName) {
        // For example, packageName "demo.app" gives "dataCache/private/demo.app" where
        // File.separator is "/"; no separator is added after the name.
        String fatDir = PRIVATE_DIR + packageName;
        CacheClient cacheClient = new CacheClient(fatDir);
        clients.put(CacheType.PRIVATE, cacheClient);
    }
}
