/*
 * Adds a hook receiving one String value to the inherited result and error hooks.
 */
package com.yy.android.independentlogin.callback;

public interface StringCallback extends BaseCallback {

    void onValue(String serverTime);
}
