/*
 * Tencent Weibo implementation of AbsSdkController. login registers AuthResultListener with the
 * SSO AuthHelper; a passed authorization fills tokenInfo and binds it to the host. isLogin
 * restores tokenInfo from the host's stored account. share and getSnsInfo first check
 * tokenInfo.isValid(); if that fails they log in with a wrapping listener that continues the
 * request after authorization. Posting goes through WeiboAPI, whose results reach httpCallback,
 * which posts them to mainHandler and reports to the listener saved in callback. Most public entry
 * points first run checkAppConfig and report code 28 when app id or key is missing.
 */
package com.yy.android.sharesdk.qqweibo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.yy.android.sharesdk.AbsSdkController;
import com.yy.android.sharesdk.callback.ShareExtra;
import com.yy.android.sharesdk.callback.ShareHost;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.callback.SocialAccount;
import com.yy.android.sharesdk.log.SdkLog;
import com.yy.android.sharesdk.model.ShareParams;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QWeiboSdkController extends AbsSdkController{

	private static final String TAG = "QWeiboSdkController";

	/**
	 * Set by each share call and read later by httpCallback, so results always go to the most
	 * recent share's listener.
	 */
	private ShareListener callback;
	/**
	 * Filled by onAuthPassed or by isLogin from the host's stored account; isSsoSupported sets it
	 * back to null.
	 */
	private QWeiboTokenInfo tokenInfo;
	/**
	 * Stays null until fetchUserInfo succeeds and is passed as the ShareExtra in onFinish calls.
	 */
	private QWeiboUserInfo userInfo;
	
	/**
	 * Kept so the SSO callback object can be reached through getAuthListener after login.
	 */
	private AuthResultListener authListener;

	public QWeiboSdkController(ShareHost host, int platform) {
		super(host,platform);
	} 

	@Override
	public boolean isAppInstalled() { 
		return true;
	}

	@Override
	public void login(Activity activity, ShareListener listener) {
		if(!checkAppConfig(listener)){
			return;
		}
		
		authListener = new AuthResultListener(activity, listener);
		// parseAppKey turns the app id into a number (0 if it is not all digits); the outcome of
		// auth arrives through authListener's callbacks, not as a return value.
		com.tencent.weibo.android.component.sso.AuthHelper.register(activity.getApplicationContext(), parseAppKey(), getAppKey(), authListener);
		com.tencent.weibo.android.component.sso.AuthHelper.auth(activity.getApplicationContext(), "");
		// With a null listener, isLogin only loads the host's stored account into tokenInfo and
		// notifies no one.
		isLogin(null);
	}

	@Override
	public void getSnsInfo(final Activity activity,final  ShareListener listener) {
		if(!checkAppConfig(listener)){
			return;
		}
		
		// Authorized only when a non-empty access token exists and tokenInfo.isValid() accepts its
		// expiry; otherwise login runs first.
		String accessToken = getAccessToken();
		boolean authorized = false;
		com.tencent.weibo.android.api.UserAPI userAPI = null;
		if(!TextUtils.isEmpty(accessToken)){
			com.tencent.weibo.android.model.AccountModel accessTokenModel = new com.tencent.weibo.android.model.AccountModel(accessToken);
			userAPI= new com.tencent.weibo.android.api.UserAPI(accessTokenModel);
			authorized = tokenInfo.isValid();
		}
		
		if(authorized){
			fetchUserInfo(activity, listener, userAPI);
		}else{
			login(activity, new ShareListener() {
				
				@Override
				public void onStart() {
					if(listener!=null)
						listener.onStart();
				}
				
				@Override
				public void onProgress(int code) {
					if(listener!=null)
						listener.onProgress(code);
				}
				
				@Override
				public void onFinish(SocialAccount account, ShareExtra extra, String text) {
					// The token is read again here because onAuthPassed has just replaced
					// tokenInfo.
					String accessToken = getAccessToken();
					if(accessToken==null){
						SdkLog.info(TAG,"QWeibo accessToken == null");
					}else{
						com.tencent.weibo.android.model.AccountModel accessTokenModel = new com.tencent.weibo.android.model.AccountModel(accessToken);
						com.tencent.weibo.android.api.UserAPI	userAPI= new com.tencent.weibo.android.api.UserAPI(accessTokenModel);
						if(userAPI!=null){
							fetchUserInfo(activity, listener, userAPI);
						}else{
							SdkLog.info(TAG, "QWeibo userApi == null");
						}
					}
				}

				@Override
				public boolean isCancelled() {
					return false;
				}
			});
		}

	}
	
	

	@Override
	public void isLogin(ShareListener listener) {
		if(!checkAppConfig(listener)){
			return;
		}
		// A cached tokenInfo is reported as-is, without an expiry check.
		if(tokenInfo!=null && listener!=null){
			listener.onFinish(tokenInfo,userInfo, null);  
		}else{
			// The cast assumes the host stored a QWeiboTokenInfo for this platform id; a stored
			// expired token yields code 9, the same code httpCallback sends when the server
			// reports expiry.
			SocialAccount info = host.getAccount(getPlatformId());
			// Logs true when no account is stored and false when one is.
			SdkLog.error(TAG," info = %s ", (info!=null ? false :true));
			if(info!=null){
				tokenInfo =  (QWeiboTokenInfo) info;
				if(listener!=null){
					if(tokenInfo.isValid()){
						listener.onFinish(tokenInfo,userInfo, null);
					}else{
						listener.onProgress(9);
					}
				}
			}else{	//new user
				if(listener!=null){
					listener.onProgress(21);
				}
			}
		}
		
	}

	@Override
	public void logout(ShareListener listener) {
		// Called for its side effect: it clears tokenInfo and userInfo, so onFinish below receives
		// nulls. The listener must be non-null here; this method does not check for null.
		isSsoSupported();
		if(host.hasAccount(getPlatformId())){
			listener.onFinish(tokenInfo, userInfo, null);
		}else{
			listener.onProgress(22);
		}
		
	}

	@Override
	public void share(final Activity activity, final ShareParams params,final ShareListener listener) {
		if(!checkAppConfig(listener)){
			return;
		}
		
		callback = listener;
		
		String accessToken = getAccessToken();
		final String url = params.getUrl();
		// summary and url feed sendWeibo, where url becomes the post content and summary decides
		// whether a picture is attached.
		final String summary = params.summary;
		
		if(validateContent(listener,url)){	//内容不适合分享；此次分享终止
			return;
		}
		
		boolean authorized = false;
		com.tencent.weibo.android.api.WeiboAPI weiboAPI = null;
		if(!TextUtils.isEmpty(accessToken)){
			com.tencent.weibo.android.model.AccountModel accessTokenModel = new com.tencent.weibo.android.model.AccountModel(accessToken);
			weiboAPI= new com.tencent.weibo.android.api.WeiboAPI(accessTokenModel);
			authorized = tokenInfo.isValid();
		}
			
		
		// Without a valid token, login runs first and the wrapping listener sends the post once
		// authorization finishes.
		if(!authorized){
			login(activity,new ShareListener() {
				
				@Override
				public void onStart() {
					if(listener!=null)
						listener.onStart();
				}
				
				@Override
				public void onProgress(int code) {
					if(listener!=null)
						listener.onProgress(code);
				}
				
				@Override
				public void onFinish(SocialAccount account, ShareExtra extra, String text) {
					String accessToken = getAccessToken();
					if(!TextUtils.isEmpty(accessToken)){
						com.tencent.weibo.android.model.AccountModel accessTokenModel = new com.tencent.weibo.android.model.AccountModel(accessToken);
						com.tencent.weibo.android.api.WeiboAPI weiboAPI= new com.tencent.weibo.android.api.WeiboAPI(accessTokenModel);
						if(weiboAPI!=null){
							sendWeibo(activity, url, summary, weiboAPI);
						}else{
							SdkLog.info(TAG,"QWeibo  weiboAPI = null");
						}
					}else{
						SdkLog.info(TAG," QWeiobo accessToken == null");
					}
				}
				
				@Override
				public boolean isCancelled() {
					return false;
				}
			});
		}else{
			sendWeibo(activity, url, summary, weiboAPI);
		}
	}

	/**
	 * Chooses the call from summary: a value isHttpUrl accepts goes to addPicUrl, a local file
	 * path to addPic, and anything else to addWeibo, which posts text only and ignores summary.
	 * All three report to httpCallback.
	 */
	private void sendWeibo(final Activity activity,final String url,final String summary,
			com.tencent.weibo.android.api.WeiboAPI weiboAPI) {
		if(isHttpUrl(summary)){
			weiboAPI.addPicUrl(activity,url ,"json", 0.0, 0.0, summary, 0, 0, httpCallback, null, 4);
		}else if(isLocalFile(summary)){
			weiboAPI.addPic(activity,url ,"json", 0.0, 0.0, summary, 0, 0, httpCallback, null, 4);
		}else{
			weiboAPI.addWeibo(activity,url ,"json", 0.0, 0.0, 0, 0, httpCallback,null, 4);
		}
	}
	
	/**
	 * SSO callbacks for login. Both the not-installed and version-mismatch cases unregister and
	 * open the Authorize activity with the app id and redirect URL, so authorization continues
	 * without the client. A failure reports code 23.
	 */
	public class AuthResultListener implements com.tencent.weibo.android.component.sso.OnAuthListener,Serializable{
		
		Activity act;
		ShareListener listener ;

		public AuthResultListener(Activity act,ShareListener listener) {
			this.act = act;
			this.listener = listener;
		}

		@Override
		public void onWeiBoNotInstalled() {
			SdkLog.debug(TAG,"-- onWeiBoNotInstalled --");
			com.tencent.weibo.android.component.sso.AuthHelper.unregister(act.getApplicationContext());
			Intent i = new Intent(act,com.tencent.weibo.android.component.Authorize.class);
			i.putExtra("APP_KEY", getAppId());
			i.putExtra("REDIRECT_URI",getRedirectUrl());
			act.startActivity(i);
		}

		@Override
		public void onWeiboVersionMisMatch() {
			SdkLog.debug(TAG,"-- onWeiboVersionMisMatch --");
			com.tencent.weibo.android.component.sso.AuthHelper.unregister(act.getApplicationContext());
			Intent i = new Intent(act,com.tencent.weibo.android.component.Authorize.class);
			i.putExtra("APP_KEY", getAppId());
			i.putExtra("REDIRECT_URI",getRedirectUrl());
			act.startActivity(i);
		}

		@Override
		public void onAuthFail(int errorCode, String errorInfo) {
			SdkLog.debug(TAG,"-- onAuthFail --");
			com.tencent.weibo.android.component.sso.AuthHelper.unregister(act.getApplicationContext());
			if(listener!=null)
				listener.onProgress(23);
		}
		
		@Override
		public void onAuthPassed(String name, com.tencent.weibo.android.component.sso.WeiboToken auth) {
			SdkLog.debug(TAG,"--  onAuthPassed --");
			tokenInfo = new QWeiboTokenInfo();
			SdkLog.debug(TAG, "QWeibo expires_in = %s,openId = %s", auth.expiresIn,auth.openID);
			tokenInfo.setAccessToken(auth.accessToken);
			tokenInfo.setExpiresIn(auth.expiresIn);
			tokenInfo.setOpenId(auth.openID);
			tokenInfo.setRefreshToken(auth.refreshToken);
			tokenInfo.setOmasToken(auth.omasToken);
			tokenInfo.setOmasKey(auth.omasKey);
			tokenInfo.setAuthTime(System.currentTimeMillis()/1000);
			host.bindAccount(tokenInfo,getPlatformId());
			if(listener!=null)
				listener.onFinish(tokenInfo, userInfo, name);
		}
	    
	}
	


	@Override
	public boolean isSsoSupported() {
		this.tokenInfo= null ; 
		this.userInfo = null;
		return true;
	}

	/**
	 * On success userInfo is replaced and onFinish is called; a failed result gives code 19, and a
	 * null result produces no callback. Unlike httpCallback, this callback is not posted through
	 * mainHandler.
	 */
	private void fetchUserInfo(final Activity activity, final ShareListener listener,
			com.tencent.weibo.android.api.UserAPI userAPI) {
		userAPI.getUserInfo(activity.getApplicationContext(), "json", new com.tencent.weibo.android.network.HttpCallback() {
			
			@Override
			public void onResult(Object obj) {
				if(obj!=null){
					com.tencent.weibo.android.model.ModelResult  model = (com.tencent.weibo.android.model.ModelResult) obj;
					if(model!=null && model.isSuccess()){
						String result = model.getObj().toString();
						SdkLog.debug(" resultString = %s", result);
						userInfo = parseUserInfo(result);
						listener. onFinish(tokenInfo,userInfo, null);
					}else{
						listener.onProgress(19);	//fetch  userInfo fail
					}
				}
			}
		}, null, 4);
	}
	
	public AuthResultListener getAuthListener(){ 
		return authListener;
	}

	 /**
	  * Returns null when the response lacks "data", "name" or "nick", because getString throws and
	  * only the exception is printed; the caller then passes a null userInfo to onFinish.
	  */
	 private QWeiboUserInfo parseUserInfo(String result) {
		 QWeiboUserInfo qWeiboUserInfo =null;
		 try {
			JSONObject obj = new JSONObject(result);
			JSONObject data = obj.getJSONObject("data");
			String userName = data.getString("name");
			String nickName = data.getString("nick");
			SdkLog.debug(" name = %s , nick = %s ",userName,nickName);
			qWeiboUserInfo = new QWeiboUserInfo();
			qWeiboUserInfo.setNickName(nickName);
			qWeiboUserInfo.setUserName(userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return qWeiboUserInfo;
	}

	/**
	 * Returns null when there is no tokenInfo or its access token is empty; callers treat null as
	 * not logged in.
	 */
	private String getAccessToken() {
		String accessToken = null;
		if(tokenInfo!=null && !TextUtils.isEmpty(tokenInfo.getAccessToken())){
			accessToken = tokenInfo.getAccessToken();
		}else{
			SdkLog.info( TAG," QWeibo token == null ");
		}
		return accessToken;
	}
	
	//检查用户配置信息
	private boolean checkAppConfig(ShareListener listener) {
		// Both appId and appKey must be non-empty before any SDK call is made.
		if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)){
			if(listener!=null){
				listener.onProgress(28);
			}
			return false;
		}
		return true;
	}
	
	/**
	 * 微博回调接口
	 */
	private com.tencent.weibo.android.network.HttpCallback httpCallback = new com.tencent.weibo.android.network.HttpCallback() {
		
		@Override
		public void onResult(Object object) {
			SdkLog.debug(TAG,"-- HttpCallback onResult  --");
			if(object!=null){
				final com.tencent.weibo.android.model.ModelResult result = (com.tencent.weibo.android.model.ModelResult) object;
				if(result.isExpires()){
					 SdkLog.debug(TAG, " --  HttpCallback expires -- ");
					 mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(callback!=null)
								callback.onProgress(9);
						}
					});
				}else if(result.isSuccess()){
					SdkLog.debug(TAG, " HttpCallback -- success -- ");
					 mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(callback!=null)
								callback.onFinish(tokenInfo, userInfo, result.toString());
						}
					});
				}else{	//其它原因的微博发射失败；
					 mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(callback!=null)
								callback.onProgress(10);
						}
					});
				}
			}
		}
	} ;
	
	/**
	 * Only an all-digit app id is converted; for example "12345" gives 12345, while "abc" or an
	 * empty id gives 0. A digit string longer than a long can hold makes Long.parseLong throw
	 * NumberFormatException, which is not caught here.
	 */
	private long parseAppKey() {
		long key = 0 ;
		String appId = getAppId();
		if(!TextUtils.isEmpty(appId) && appId.matches("[0-9]+")){
			key = Long.parseLong(appId);
		}else{
			SdkLog.error(TAG, "-- appKey error --");
		}
		return key;
	}


}
