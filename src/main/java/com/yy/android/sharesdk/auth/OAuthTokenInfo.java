/*
 * Keeps one OAuth login's token values and turns them into a JSON string through getToken, and
 * reads such a string back through isTokenValid. Both methods use the same KEY_* names, so a round
 * trip restores access token, expiry, open id, refresh token and scope. The extra value is never
 * serialized; it only surfaces through getUserName. Fields are filled either by the setters or by
 * parsing a stored string.
 */
package com.yy.android.sharesdk.auth;

import android.text.TextUtils;

import com.yy.android.sharesdk.callback.SocialAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 登录得到的OAuth数据
 *
 */
public class OAuthTokenInfo implements SocialAccount{
	
	private String accessToken;
    private String expiresIn;
    private String openId;
	private String refreshToken;
	private String scope;
	private String extra;	
	
	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
	
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getOpenId3() {
		return openId;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	
	public String getRefreshToken() {
		return refreshToken;
	}
	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
	
	public void setScope(String scope) {
		this.scope = scope;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Returns null unless both the access token and the open id are non-empty; empty expiry,
	 * refresh token or scope are written as "" so every key is always present in the JSON.
	 */
	@Override
	public String getToken() {
		if (TextUtils.isEmpty(accessToken)) {
			return null;
		}
		String expires = expiresIn;
		if (TextUtils.isEmpty(expiresIn)) {
			expires = "";
		}
		if (TextUtils.isEmpty(openId)) {
			return null;
		}
		String refresh = refreshToken;
		if (TextUtils.isEmpty(refreshToken)) {
			refresh = "";
		}
		String scopeValue = scope;
		if (TextUtils.isEmpty(scope)) {
			scopeValue = "";
		}
		
		String jsonStr = null; 
		JSONObject obj = new JSONObject();
		try {
			obj.put(KEY_ACCESS_TOKEN, accessToken);
			obj.put(KEY_EXPIRES_IN, expires);
			obj.put(KEY_REFRESH_TOKEN, refresh);
			obj.put(KEY_OPEN_ID, openId);
			obj.put(KEY_SCOPE, scopeValue);
			jsonStr = obj.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
	
	/**
	 * These key names are shared by getToken and isTokenValid; changing one breaks reading of
	 * strings already saved with the old name.
	 */
	private static final String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";
	private static final String KEY_EXPIRES_IN = "KEY_EXPIRES_IN";
	private static final String KEY_OPEN_ID = "KEY_OPEN_ID";
	private static final String KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN";
	private static final String KEY_SCOPE = "KEY_SCOPE";

	

	/**
	 * Parses the string into the fields with optString, so a missing key becomes "". If parsing
	 * throws, the fields keep their earlier values, and the result still comes from isValid(), not
	 * from whether parsing succeeded.
	 */
	@Override 
	public boolean isTokenValid(String token) {
		if (TextUtils.isEmpty(token)) {
			return false;
		}
		try {
			JSONObject obj = new JSONObject(token);
			setAccessToken(obj.optString(KEY_ACCESS_TOKEN));
			setExpiresIn(obj.optString(KEY_EXPIRES_IN));
			setOpenId(obj.optString(KEY_OPEN_ID));
			setScope(obj.optString(KEY_SCOPE));
			setRefreshToken(obj.optString(KEY_REFRESH_TOKEN));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isValid();
	}

	/**
	 * Returns true without looking at any field.
	 */
	public boolean isValid() {
		return true;
	}

	@Override
	public String getOpenId() {
		return accessToken;
	}

	@Override
	public String getUserName() {
		return extra;
	}


}
