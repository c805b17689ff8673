/*
 * Plain stand-in for the Tencent QQ open SDK's result listener (com.tencent.tauth.b, the SDK's IUiListener), not
 * its source; the SDK is not served. a(result) complete, a(error) error, b() cancel.
 */
package com.tencent.tauth;

public interface b {
    void a(Object result);

    void a(UiError error);

    void b();
}
