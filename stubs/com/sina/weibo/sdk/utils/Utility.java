/*
 * Plain stand-in for the Sina Weibo SDK's utility (com.sina.weibo.sdk.utils.Utility), not its source: generateGUID()
 * a new unique id.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
