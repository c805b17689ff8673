/*
 * Success hook that receives a GrantResult, alongside the inherited result and error hooks.
 */
package com.yy.android.independentlogin.callback;

import com.yy.android.independentlogin.entity.GrantResult;

public interface GrantCallback extends BaseCallback {

    void onGrant(GrantResult grant);
}
