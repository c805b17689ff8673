/*
 * Base class for per-platform share and login controllers. Subclasses implement the platform
 * calls, while this class holds the host callback, the platform id fixed at construction, and key
 * info supplied later through setKeyInfo. It also provides a main-thread Handler, path and URL
 * checks, and a content check that reports problems to the listener.
 */
package com.yy.android.sharesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.android.sharesdk.model.ShareParams;
import com.yy.android.sharesdk.model.TextContent;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.callback.ShareHost;
import com.yy.android.sharesdk.log.SdkLog;

import java.io.File;

public abstract class AbsSdkController {
	
	protected ShareHost host;
	protected String appId;
	protected String appKey;
	protected String redirectUrl;
	protected TextContent config;
	/**
	 * Bound to the main looper in the constructor, so anything posted through it runs on the UI
	 * thread whatever thread built the controller.
	 */
	protected Handler mainHandler;
	private int platformId;
	
	public abstract void share(Activity activity, ShareParams params, ShareListener listener);

	public abstract boolean isSsoSupported();

	public abstract void login(Activity activity, ShareListener listener);

	public abstract void isLogin(ShareListener listener);

	public abstract void logout(ShareListener listener);

	public abstract boolean isAppInstalled();

	public abstract void getSnsInfo(Activity activity,ShareListener listener);
	
	public AbsSdkController(ShareHost host, int platformId) {
		this.host = host;
		this.platformId = platformId;
		mainHandler = new Handler(Looper.getMainLooper());
	}
	
	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public TextContent getConfig() {
		return config;
	}
	
	public void setKeyInfo(String appId, String appKey,
			String redirectUrl, TextContent config) {
		this.appId = appId;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.config = config;
	}

	/**
	 * 判断路径是否有效的本地路径
	 */
	public boolean isLocalFile(String path){
		// Null or empty paths return false without touching the file system.
		return TextUtils.isEmpty(path)?false:new File(path).exists();
	}
	
	/**
	 * 判断路径是否网络url
	 */
	public boolean isHttpUrl(String url){
		return !TextUtils.isEmpty(url) && url.startsWith("http");
	}
	
	/**
	 * 验证分享内容的有效性，内容无效时返回true
	 */
	protected boolean validateContent(ShareListener listener, String content) {
		// Set for both rejection cases. For example, a 141-character string reports onProgress(5)
		// and returns true, while a 140-character string passes and returns false.
		boolean isEmptyContent = false;
		if (TextUtils.isEmpty(content)) {
			isEmptyContent = true;
			SdkLog.error("AbsSdkController", "-- content empty--");
			if (listener != null &&  listener != null) {
				listener.onProgress(4);
			}
		}  else if (content.length() > 140) {
			isEmptyContent = true;
			SdkLog.info("AbsSdkController", "-- content is over max length--");
			if (listener != null) {
				listener.onProgress(5);
			}
		}
		return isEmptyContent;

	}
	
	/**
	 * The id given at construction, matching the key under which ShareSdkController registers this
	 * instance.
	 */
	protected int getPlatformId(){
		return platformId;
	}
}
