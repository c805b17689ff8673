/*
 * Extends QTokenInfo with a QQ number, which getToken does not write into its JSON.
 */
package com.yy.android.sharesdk.qzone;

public class QZoneTokenInfo extends QTokenInfo {

    private String qqNum;

    public void setQqNum(String qqNum) {
        this.qqNum = qqNum;
    }

}
