/*
 * Plain stand-in for the Hiido statistics SDK's uid provider (com.yy.hiidostatis.api.b), not its source:
 * a() gives the uid to report with.
 */
package com.yy.hiidostatis.api;

public interface b {
    long a();
}
