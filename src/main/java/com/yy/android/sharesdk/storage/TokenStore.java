/*
 * Stores one token string per share platform in a SharedPreferences file chosen by uid, and
 * returns the matching SocialAccount from TokenRegistry only when that token passes isTokenValid.
 * setUid should run first, because getPreferences picks the file from the current uid. It also
 * keeps a separate in-memory map of share codes to labels.
 */
package com.yy.android.sharesdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yy.android.sharesdk.TokenRegistry;
import com.yy.android.sharesdk.callback.SocialAccount;
import com.yy.android.sharesdk.log.SdkLog;
import com.yy.android.sharesdk.model.ShareItem;

import java.util.HashMap;
import java.util.Map;

/**
 *权限存储类
 */
public class TokenStore {
	private String uid;
    public Map tokens = new HashMap();
	public SharedPreferences getPreferences(Context context) {
		// A null uid is replaced by "", so the file is "share_sdk"; uid "42" gives "share_sdk42".
		if (this.uid == null) {
			SdkLog.info("ShareSdkModel", "--  uid error --");
			this.uid = "";
		}
		SharedPreferences sharedPreferences = null;
		if (context == null) {
			SdkLog.info("ShareSdkModel", "--  context == null --");
		} else {
			sharedPreferences = context.getSharedPreferences("share_sdk" + uid,
					Context.MODE_PRIVATE);
		}
		return sharedPreferences;
	}
	/**
	 * 保存到本地的标识：key_token_<平台代码>
	 */
	public void saveToken(Context context, int share_way ,SocialAccount data) {
		SharedPreferences sharedPreferences = getPreferences(context);
		// data must be non-null, because getToken is called before any check.
		String tokenStr = data.getToken();
		// Nothing is saved for share way 0, an empty token or a null context; a valid call for way
		// 3 writes the key "key_token_3".
		if (sharedPreferences == null || TextUtils.isEmpty(tokenStr)
				|| share_way == 0) {
			SdkLog.error("ShareSdkModel", " saveToken error");
		} else {
			String key_token = "key_token_" + share_way;
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(key_token, tokenStr);
			editor.commit();
		}
	}

	public SocialAccount loadToken(Context context, int share_way) {
		SharedPreferences sharedPreferences = getPreferences(context);
		String key_token = "key_token_" + share_way;
		SocialAccount account = null;
		if (sharedPreferences != null) {
			// A missing key reads as "", which is passed to isTokenValid like any stored value.
			String tokenStr = sharedPreferences.getString(key_token, "");
			SdkLog.debug("ShareSdkModel", "tokenStr = " + tokenStr);
			// The account returned is the one TokenRegistry holds for share_way; the stored string
			// only decides whether that account or null comes back.
			account = TokenRegistry.getAccount(share_way);
			if (account == null || !account.isTokenValid(tokenStr))
				account = null;
		}

		return account;
	}

	/**
	 * Removes only the key for share_way from this uid's file; true only means a file
	 * was reachable.
	 */
	public boolean clearToken(Context context, int share_way) {
		SharedPreferences sharedPreferences = getPreferences(context);
		String key_token = "key_token_" + share_way;
		boolean result = false;
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove(key_token);
			editor.commit();
			result = true;
		}
 
		return result;
	}

	/**
	 * 设置本地的uid，用于区分本地存储标识
	 * 
	 * @param uid
	 *            用户存储用的id
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void addEntry(ShareItem entry) {
		// tokens is a raw map, and getEntry casts the stored label to String.
		tokens.put(entry.code,entry.label);
	}
	public String getEntry(int shareCode){
		// shareCode is boxed to an Integer, so only an entry whose key equals that Integer is
		// found; otherwise the result is null.
		return (String) tokens.get(shareCode);
	}
}
