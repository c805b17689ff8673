/*
 * Plain holder of OAuth result values (access token, expiry, open id, timestamp, scope) passed
 * around as a ShareExtra.
 */
package com.yy.android.sharesdk.auth;

import com.yy.android.sharesdk.callback.ShareExtra;

public class AuthData implements ShareExtra{
	
	public String accessToken;
	
	public String expiresIn;
	
	public String openId;
	
	public int timestamp ;
	
	public String scope;
	
}
