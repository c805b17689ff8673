/*
 * Success hook for an auth-code request that receives a ServiceTicket, alongside the inherited
 * hooks.
 */
package com.yy.android.independentlogin.callback;

import com.yy.android.independentlogin.entity.ServiceTicket;

public interface AuthCodeCallback extends BaseCallback {

    void onAuthCode(ServiceTicket ticket);
}
