package com.alrelix.grouputil_framework.coremanager;

import android.content.Context;

import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.prefs.CommonPrefs;
import com.alrelix.grouputil_framework.utils.HeaderUtils;

import java.util.Map;

/**
 * BaseCoreClient, every core controller should extend it
 *
 */
public abstract class BaseCoreClient implements CoreModule {

	/**
	 * get client context
	 */
	protected static Context getContext() {
		// Returns null until BasicConfig.setAppContext has been called.
		return BasicConfig.INSTANCE.getAppContext();
	}

    /**
     * Dispatches the named method call to the clients of the given type.
     */
	protected void notifyClient(Class<? extends ICoreClient> target,
			String MethodName, Object... objects) {
		// The method is named by a string, so renaming the client method without updating callers
		// breaks the dispatch.
		CoreManager.notifyClients(target, MethodName, objects);
	}

	public static String getApiToken(String appTag) {
		return CommonPrefs.getInstance(BasicConfig.INSTANCE.getAppContext()).getToken(appTag);
	}

	// headers map
	public static Map<String, String> getDefaultTokenHeaders(String appTag) {
		Map<String, String> headers = HeaderUtils.buildHeaders(getContext());
		// Put after the shared headers are built, so this token replaces any "token" value
		// HeaderUtils may have set.
		headers.put("token", getApiToken(appTag));
		return headers;
	}

}
