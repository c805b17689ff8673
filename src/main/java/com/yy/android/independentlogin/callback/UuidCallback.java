/*
 * Adds a hook receiving a SnsAccount to the inherited result and error hooks.
 */
package com.yy.android.independentlogin.callback;

import com.yy.android.independentlogin.entity.SnsAccount;

public interface UuidCallback extends BaseCallback {

    void onUuid(SnsAccount snsAccount);
}
