/*
 * Process-wide entry point for platform login, profile lookup, sharing and callback routing. Each
 * call picks a platform controller by integer id from the ShareSdkController built in the private
 * constructor and forwards to it. login, getSnsInfo and share first check connectivity through
 * TokenRegistry and report code 27 to the listener instead of calling the controller. Results that
 * arrive through intents or activity results go to the fixed ids 5, 7 and 6 and are dropped when
 * that slot holds another type. getContext returns null until initContext has stored a context.
 */
package com.yy.android.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.yy.android.sharesdk.model.ShareParams;
import com.yy.android.sharesdk.model.TextContent;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.auth.WeXinSdkController;
import com.yy.android.sharesdk.log.SdkLog;
import com.yy.android.sharesdk.qzone.QZoneV2Controller;
import com.yy.android.sharesdk.sina.SinaV2Controller;

/**
 * 和各分享平台交互主要分三种情况：<br>
 * 
 * <li>授权，包括用户登录授权和应用授权</li><br>
 * <li>分享，包括文本消息，图片消息等</li><br>
 * <li>初始化，包括APP ID和KEY等</li><br>
 * 
 */
public enum ShareSdk {
	/**
	 * The only instance. Its constructor runs once, when the enum class initializes, so one
	 * ShareSdkController and one set of controllers serve the whole process.
	 */
	INSTANCE;
	
	private static final String TAG = "ShareSdk";
	private ShareSdkController shareSdkController;
	
	private ShareSdk() {
		SdkLog.debug(TAG, " ShareSdk structure ");
		shareSdkController = new ShareSdkController();
	}
	
	/**
	 * 初始化上下文
	 * @param context 应用上下文
	 */
	public void initContext(Context context){
		shareSdkController.setContext(context);
	}
	
	/**
	 * 设置键值
	 * @param key 键值
	 */
	public void setStoreKey(String key){
		SdkLog.debug(TAG, " store key ");
		shareSdkController.setStoreKey(key);
	}
	
	/**
	 * 初始化授权信息
	 * @param controllerId 授权平台id
	 * @param appId 授权应用id
	 * @param appKey 对应app的Key
	 * @param redirectUrl 回调接口地址
	 * @param config 文本内容
	 */
	public void initKeyInfo(int controllerId, String appId, String appKey, String redirectUrl, TextContent config){
		// An unregistered id returns null and the call is ignored. Null appKey and redirectUrl
		// become "", while appId and config pass through unchanged.
		AbsSdkController controller = shareSdkController.getController(controllerId);
		if(controller != null){
			controller.setKeyInfo(appId, 
					appKey==null?"":appKey,
					redirectUrl==null?"":redirectUrl, config);
		}
	}

	/**
	 * 登录操作
	 * @param controllerId 授权平台id
	 * @param activity 当前activity引用
	 * @param listener 操作接口
	 */
	public void login(int controllerId, Activity activity, ShareListener listener) {
		// The network check comes before the controller lookup, and the listener may be null.
		if(!TokenRegistry.isNetworkAvailable(activity)){
			if(listener!=null) listener.onProgress(27);
		}else{
			// controllerId must be one of the ids registered in ShareSdkController (2, 3, 5, 6, 7
			// or 8), because the result is used directly.
			AbsSdkController controller = shareSdkController.getController(controllerId);
			controller.login(activity, listener);
		}
	}
	
	/**
	 * 获取个人资料
	 * @param controllerId 授权平台id
	 * @param activity 当前activity引用
	 * @param listener 操作回调接口
	 */
	public void getSnsInfo(int controllerId, Activity activity, ShareListener listener){
		if(!TokenRegistry.isNetworkAvailable(activity)){
			if(listener!=null) listener.onProgress(27);
		}else{
			AbsSdkController controller = shareSdkController.getController(controllerId);
			controller.getSnsInfo(activity, listener);
		}
	}

	/**
	 * 判断账号是否登录
	 * @param controllerId 授权平台id
	 * @param listener 操作回调接口
	 */
	public void isLogin(int controllerId, ShareListener listener) {
		// Expects a registered id, with no network check and no null check on the controller.
		AbsSdkController controller = shareSdkController.getController(controllerId);
		controller.isLogin(listener);
	}

	/**
	 * 注销操作
	 * @param controllerId 授权平台id
	 * @param listener 操作回调接口
	 */
	public void logout(int controllerId, ShareListener listener) {
		AbsSdkController controller = shareSdkController.getController(controllerId);
		controller.logout(listener);
	}
	/**
	 * 分享操作
	 * @param activity 当前activity引用
	 * @param params 分享的参数信息
	 * @param listener 分享回调接口
	 */
	public void share(Activity activity, ShareParams params, ShareListener listener){
		// Null params is reported as 24, the empty-content code, before the network check. With
		// both problems present, the listener therefore gets 24, not 27.
		if(params == null){
			if(listener!=null) listener.onProgress(24);
		}else if(!TokenRegistry.isNetworkAvailable(activity)){
			if(listener!=null) listener.onProgress(27);
		}else{
			// The platform comes from params.shareType, so that field must hold a registered id.
			AbsSdkController controller = shareSdkController.getController(params.shareType);
			controller.share(activity, params, listener);
		}
	}

	/**
	 * 指定授权平台app是否安装
	 * @param controllerId 授权平台id
	 */
	public boolean isAppInstalled(int controllerId){
		AbsSdkController controller = shareSdkController.getController(controllerId);
		return controller.isAppInstalled();
	}
	
	/**
	 * 获取指定授权平台
	 * @param controllerId 授权平台id
	 */
	public AbsSdkController getSdkController(int controllerId){
		return shareSdkController.getController(controllerId);
	}
	
	/**
	 * 注册微信授权接口
	 * @param intent intent
	 * @param handler 授权回调实现的对象
	 */
	public void registerWeiXinEventHandler(Intent intent,IWXAPIEventHandler handler){
		// Slot 5 holds WeXinSdkController. instanceof is false for null, so a missing or different
		// controller is skipped.
		AbsSdkController controller = shareSdkController.getController(5);
		if(controller instanceof WeXinSdkController){
			(( WeXinSdkController)controller).handleIntent(intent, handler);
		}
	}
	

	/**
	 * 注册新浪授权回调类Response
	 */
	public void registerWBResponse(Intent intent, IWeiboHandler.Response handler ){
		// Slot 7 holds SinaV2Controller. The older SinaController in slot 2 never receives these
		// intents.
		AbsSdkController controller = shareSdkController.getController(7);
		if(controller instanceof SinaV2Controller){
			((SinaV2Controller)controller).handleIntent(intent, handler);
		}
	}
	
	/**
	 * 处理微信resp回调
	 */
	public void handleWeiXinOnResp(BaseResp resp){
		AbsSdkController controller = shareSdkController.getController(5);
		if(controller instanceof WeXinSdkController){
			(( WeXinSdkController)controller).handleResponse(resp);
		}
	}
	
	/**
	 * 处理微博回调<br>
	 * <li>等同于onActivityResult</li>
	 */
	public void handleWBCallback(int requestCode, int resultCode, Intent data) {
		AbsSdkController controller = shareSdkController.getController(7);
		if(controller instanceof SinaV2Controller){
			(( SinaV2Controller)controller).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 处理QQ回调
	 */
	public void handleQQCallback(int requestCode, int resultCode, Intent data) {
		// Slot 8 also holds a QZoneV2Controller, but only the instance in slot 6 receives QQ
		// activity results.
		AbsSdkController controller = shareSdkController.getController(6);
		if(controller instanceof QZoneV2Controller){
			(( QZoneV2Controller)controller).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public Context getContext() {
		return shareSdkController.getContext();
	}

	public String getErrorDesc(int code) {
		// Entries held in the TokenStore win. When none exists, null or "" falls back to the fixed
		// table, so code 27 with no stored entry yields the no-network text.
		String desc = shareSdkController.getErrorDesc(code);
		return TextUtils.isEmpty(desc) ? ErrorDescriptions.describeError(code)
				: desc;
	}
	
	/**
	 * 新浪分享的回调处理
	 */
	public  void handleWbOnResp(BaseResponse response) {
		// Same slot-7 routing as registerWBResponse and handleWBCallback.
		AbsSdkController controller = shareSdkController.getController(7);
		if(controller instanceof SinaV2Controller){
			(( SinaV2Controller)controller).onResponse(response);
		}
	}

}
