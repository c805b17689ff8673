/*
 * Registry of platform controllers keyed by integer platform id, and the ShareHost those
 * controllers call back into. Token binding, loading and share-item storage are delegated to one
 * TokenStore, which receives the context stored through setContext. All controllers are built in
 * the constructor with this object as their host, so the set of ids is fixed once construction
 * ends.
 */
package com.yy.android.sharesdk;

import android.content.Context;
import android.util.SparseArray;

import com.yy.android.sharesdk.auth.WeXinSdkController;
import com.yy.android.sharesdk.callback.ShareHost;
import com.yy.android.sharesdk.callback.SocialAccount;
import com.yy.android.sharesdk.model.ShareItem;
import com.yy.android.sharesdk.qzone.QZoneV2Controller;
import com.yy.android.sharesdk.sina.SinaController;
import com.yy.android.sharesdk.sina.SinaV2Controller;
import com.yy.android.sharesdk.qqweibo.QWeiboSdkController;
import com.yy.android.sharesdk.storage.TokenStore;

/**
 * 管理分享类控制
 * 
 */
public class ShareSdkController implements ShareHost {

	/**
	 * SparseArray.get returns null for any id not put here, which callers see as an unregistered
	 * platform.
	 */
	private SparseArray<AbsSdkController> controllers = new SparseArray<AbsSdkController>();

	private TokenStore store;

	private Context context;

	public ShareSdkController() {
		store = new TokenStore();
		registerSdkControllers();
	}

	/**
	 * 注册平台授权处理管理类
	 */
	private void registerSdkControllers() {
		SinaController sinaWBController = new SinaController(this,
				2);
		controllers.put(2, sinaWBController);
		SinaV2Controller sinaV2Controller = new SinaV2Controller(this,
				7);
		controllers.put(7, sinaV2Controller);

		QWeiboSdkController qqWBController = new QWeiboSdkController(this,
				3);

		controllers.put(3, qqWBController);

		WeXinSdkController weixinController = new WeXinSdkController(this,
				5);
		controllers.put(5, weixinController);

		QZoneV2Controller qZoneController = new QZoneV2Controller(this,
				6);
		controllers.put(6, qZoneController);
		
		// Ids 6 and 8 get separate QZoneV2Controller instances that differ only in the platform id
		// they carry.
		QZoneV2Controller oAuthController = new QZoneV2Controller(this,
				8);
		controllers.put(8, oAuthController);
	}

	/**
	 * 根据平台id获取授权控制
	 * 
	 * @param platformId
	 *            平台id
	 */
	public AbsSdkController getController(int platformId) {
		return controllers.get(platformId);
	}

	@Override
	public void bindAccount(SocialAccount token, int platformId) {
		// Uses the stored context, which stays null until setContext is called.
		store.saveToken(context, platformId, token);
	}

	@Override
	public SocialAccount getAccount(int platformId) {
		return store.loadToken(context, platformId);
	}

	@Override
	public boolean hasAccount(int platformId) {
		return store.clearToken(context, platformId);
	}

	public void setContext(Context ctx) {
		context = ctx;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void addItem(ShareItem item) {
		store.addEntry(item);
	}

	public void setStoreKey(String uid) {
		// The uid is set first, so the isSsoSupported and isLogin calls below run after the store
		// has the new key. Their results are discarded, and isLogin gets no listener.
		store.setUid(uid);
		for(int i=0,j=controllers.size();i<j;i++){
			AbsSdkController c=controllers.valueAt(i);
			c.isSsoSupported();
			c.isLogin(null);
		}
	}

	public String getErrorDesc(int errorCode) {
		// May return null or "" for an unknown code; ShareSdk.getErrorDesc then falls back to
		// ErrorDescriptions.
		return store.getEntry(errorCode);
	}
}
