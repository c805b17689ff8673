/*
 * Exposes one static, read-only switch that starts enabled.
 */
package com.yy.yycloud.bs2.conf;

public class FeatureFlag {
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }
}
