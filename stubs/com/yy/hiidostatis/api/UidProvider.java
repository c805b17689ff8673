/*
 * Plain stand-in for the Hiido statistics SDK's uid provider (com.yy.hiidostatis.api.UidProvider), not its source:
 * getUid() gives the uid to report with.
 */
package com.yy.hiidostatis.api;

public interface UidProvider {
    long getUid();
}
