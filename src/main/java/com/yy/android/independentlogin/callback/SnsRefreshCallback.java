/*
 * Adds a success hook receiving a SnsLoginResultSimple to the inherited result and error hooks.
 */
package com.yy.android.independentlogin.callback;

import com.yy.android.independentlogin.entity.SnsLoginResultSimple;

public interface SnsRefreshCallback extends BaseCallback {

    void onSnsRefresh(SnsLoginResultSimple r);
}
