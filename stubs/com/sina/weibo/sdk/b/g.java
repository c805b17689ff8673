/*
 * Plain stand-in for the Sina Weibo SDK's utility (com.sina.weibo.sdk.b.g), not its source: a() a new unique id.
 */
package com.sina.weibo.sdk.b;

import java.util.UUID;

public class g {
    public static String a() {
        return UUID.randomUUID().toString();
    }
}
