/*
 * Binds the generic service result to TokenInfo, so parsed JSON yields a typed token payload.
 */
package com.alrelix.grouputil_core.auth.bean;

import com.alrelix.grouputil_framework.http.ServiceResult;

public class TokenApiResult extends ServiceResult<TokenInfo> {
}
