/*
 * Plain stand-in for the old Tencent Qzone SDK's open id result (com.tencent.zone.tauth.a), not its source:
 * a() is the open id.
 */
package com.tencent.zone.tauth.a;

public class a_2 {
    private final String openId;

    public a_2(String openId) {
        this.openId = openId;
    }

    public String a() {
        return openId;
    }
}
