/*
 * Tencent Weibo OAuth token with its issue time. getToken writes it as snake_case JSON,
 * isTokenValid reads such JSON back into the fields, and isValid checks the expiry window.
 * authTime and expiresIn are both in seconds, so isValid can compare them with the current time.
 */
package com.yy.android.sharesdk.qqweibo;

import android.text.TextUtils;

import com.yy.android.sharesdk.callback.SocialAccount;
import com.yy.android.sharesdk.log.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class QWeiboTokenInfo implements  SocialAccount{
	
	private long authTime;
	private String accessToken ; 
	private long expiresIn; 
	private String openId;
	private String refreshToken;
	private String omasKey;
	private String omasToken ;
	
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}
	
	public void setOmasKey(String omasKey) {
		this.omasKey = omasKey;
	}
	
	public void setOmasToken(String omasToken) {
		this.omasToken = omasToken;
	}
	
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	
	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
	
	public void setAuthTime(long authTime) {
		this.authTime = authTime;
	}
	
	/**
	 * Returns null unless the access token, refresh token and open id are all non-empty. Empty
	 * omas values are replaced by "" in the fields themselves, not just in the output.
	 */
	@Override
	public String getToken() {
		if(!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(openId)){
			if(TextUtils.isEmpty(omasToken)){
				omasToken = "";
			}
			if(TextUtils.isEmpty(omasKey)){
				omasKey = "";
			}
			String jsonStr = null; 
			JSONObject obj = new JSONObject();
			try {
				obj.put("access_token", accessToken);
				obj.put("expires_in", expiresIn);
				obj.put("refresh_token", refreshToken);
				obj.put("open_id",openId);
				obj.put("omas_key", omasKey);
				obj.put("omas_token", omasToken);
				obj.put("auth_time", authTime);
				jsonStr = obj.toString();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonStr;
		}
		return null;
	}
	/**
	 * expires_in and auth_time are applied only when they are all digits; otherwise the earlier
	 * values stay. auth_time is read with getString, so a string without it throws and the method
	 * returns false, while the other keys fall back to "".
	 */
	@Override
	public boolean isTokenValid(String token) {
		if(TextUtils.isEmpty(token)){
			return false;
		}
		try {
			JSONObject obj = new JSONObject(token);
			setAccessToken(obj.optString("access_token"));
			String expiresIn = obj.optString("expires_in");
			if(!TextUtils.isEmpty(expiresIn) && expiresIn.matches("[0-9]+")){
				setExpiresIn(Long.parseLong(expiresIn));
			}
			setRefreshToken(obj.optString("refresh_token"));
			setOmasKey(obj.optString("omas_key"));
			setOmasToken(obj.optString("omas_token"));
			setOpenId(obj.optString("open_id"));;
			String authTime = obj.getString("auth_time");
			if(!TextUtils.isEmpty(authTime) && authTime.matches("[0-9]+")){
				setAuthTime(Long.parseLong(authTime));
			}
			return isValid();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  false;
	}
	/**
	 * Valid while now - authTime + 60 < expiresIn, so a token counts as expired 60 seconds early.
	 * Example: authTime 1000 and expiresIn 7200 give 7160 < 7200 (valid) at now 8100, but 7201
	 * (expired) at now 8141. An unset expiresIn of 0 never passes.
	 */
	public boolean isValid() {
		boolean valid = false;
		if (!TextUtils.isEmpty(accessToken)) {
			long nowSec = (System.currentTimeMillis() / 1000);
			long expiresInTime = expiresIn;
			SdkLog.debug("QWeiboTokenInfo","Qweibo expiresInTime = %s ,nowSec = %s,authTime = %s ",expiresInTime,nowSec,authTime);
			valid =  (nowSec - authTime +60 < expiresInTime);	//提前60s认为token超时
		} 
		return valid;
	}
	@Override
	public String getOpenId() {
		return accessToken ;
	}
	@Override
	public String getUserName() {
		return null;
	}

	
}
