/*
 * Plain stand-in for the Sina Weibo SDK's handler interfaces (com.sina.weibo.sdk.api.a.f), not its source:
 * a_2 gets a share response.
 */
package com.sina.weibo.sdk.api.a;

public interface f {
    interface a_2 {
        void a(d response);
    }
}
