/*
 * Carries the session and ticket strings of a login grant and converts them to and from a flat
 * JSON object. toJson always writes all nine keys, putting an empty string for any null field, and
 * fromJson reads the same keys back with optString. A round trip therefore turns null fields into
 * empty strings instead of restoring null.
 */
package com.yy.android.independentlogin.entity;

import android.text.TextUtils;

import com.yy.android.independentlogin.log.LoginLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GrantResult extends AppCredentials {
	protected String uid;
	protected String session;
	protected String sessionTicket;
	protected String sessionKey;
	/**
	 * Private, unlike the other grant fields, so subclasses reach asTgt, asSessionKey and account
	 * only through the accessors.
	 */
	private String asTgt;
	private String asSessionKey;
	private String account;
	protected String timestamp;
	protected String lifeCycle;
	public String getAsSessionKey() {
		return asSessionKey;
	}
	public void setAsSessionKey(String asSessionKey) {
		this.asSessionKey = asSessionKey;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getLifeCycle() {
		return lifeCycle;
	}
	public void setLifeCycle(String lifeCycle) {
		this.lifeCycle = lifeCycle;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getSession() {
		return session;
	}
	public void setSession(String session) {
		this.session = session;
	}
	public String getSessionTicket() {
		return sessionTicket;
	}
	public void setSessionTicket(String sessionTicket) {
		this.sessionTicket = sessionTicket;
	}
	public String getAsTgt() {
		return asTgt;
	}
	public void setAsTgt(String asTgt) {
		this.asTgt = asTgt;
	}
	/*“s_Session”: , “s_t”： ,“uid”： ,  “timestamp”： ,“life_cycle”： ,“s_SessionKey”：,
		“as_tgt”:, "as_SessionKey":, “account”：}
		 * */
	public String toJson(){
		// Key names differ from the field names, e.g. sessionTicket is written as "s_t" and
		// lifeCycle as "life_cycle"; fromJson must read the same keys.
		JSONObject jsonObject = new JSONObject();
		try {
			if(null!=session){
				jsonObject.put("s_Session", session);
			}else{
				jsonObject.put("s_Session", "");
			}
			if(null!=sessionTicket){
				jsonObject.put("s_t", sessionTicket);
			}else{
				jsonObject.put("s_t", "");
			}
			if(null!=uid){
				jsonObject.put("uid", uid);	
			}else{
				jsonObject.put("uid", "");
			}
			if(null!=timestamp){
				jsonObject.put("timestamp", timestamp);	
			}else{
				jsonObject.put("timestamp", "");
			}

			if(null!=lifeCycle){
				jsonObject.put("life_cycle", lifeCycle);
			}else{
				jsonObject.put("life_cycle", "");	
			}
			if(null!=sessionKey){
				jsonObject.put("s_SessionKey", sessionKey);
			}else{
				jsonObject.put("s_SessionKey", "");
			}
			if(null!=asTgt){
				jsonObject.put("as_tgt", asTgt);
			}else{
				jsonObject.put("as_tgt", "");
			}
			if(null!=asSessionKey){
				jsonObject.put("as_SessionKey", asSessionKey);
			}else{
				jsonObject.put("as_SessionKey", "");
			}
			if(null!=account){
				jsonObject.put("account", account);	
			}else{
				jsonObject.put("account", "");
			}
		} catch (JSONException e) {
			// Keys put before the failure stay, and the partial object is still returned as a
			// string.
			LoginLog.logError("GrantResult", "  jsonException ");
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public void fromJson(String json){
		// Null or empty input leaves every field unchanged.
		if(!TextUtils.isEmpty(json)){
			JSONObject jsonObject;
			try {
				// Parsing finishes before any field is assigned, so malformed JSON leaves the
				// object as it was; a key missing from valid JSON sets its field to an empty
				// string.
				jsonObject = new JSONObject(json);
				session = jsonObject.optString("s_Session");
				sessionTicket = jsonObject.optString("s_t");
				uid = jsonObject.optString("uid");
				timestamp = jsonObject.optString("timestamp");
				lifeCycle = jsonObject.optString("life_cycle");
				sessionKey = jsonObject.optString("s_SessionKey");
				asTgt = jsonObject.optString("as_tgt");
				asSessionKey = jsonObject.optString("as_SessionKey");
				account = jsonObject.optString("account");
			} catch (JSONException e) {
				LoginLog.logError("GrantResult", "  jsonException ");
				e.printStackTrace();
			}
		}
	}
}
