/*
 * Resumes all transfers after a connectivity change when the device is on WiFi. Each specific
 * transition callback is empty, and only onConnectiveChange acts, by calling resumeTransfers. That
 * method checks WiFi through NetworkUtil and, if true, posts a toast together with resumeAll on
 * both the upload and download cores.
 */
package com.alrelix.grouputil.ui.file.tag;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.receiver.EventRegistry;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.NetworkUtil;
import com.alrelix.grouputil_framework.utils.ToastUtils;

public class NetworkResumeListener implements EventRegistry.Listener {
	@Override
	public void noNetChangeConnect() {

	}

	@Override
	public void connectiveMobileData() {

	}

	@Override
	public void connectiveWifi() {

	}

	@Override
	public void mobileDataChange2Wifi() {

	}

	@Override
	public void wifi2NotWifi() {

	}

	@Override
	public void wifi2NoNetwork() {

	}

	@Override
	public void wifiConnected() {

	}

	@Override
	public void wifiChange2MobileData() {

	}

	@Override
	public void change2NoConnection() {

	}

	@Override
	public void onConnectiveChange(int oldConnective, int newConnective) {
		resumeTransfers();
	}

	/**
	 * Static, so other code can trigger the same check without a listener instance; off WiFi it
	 * does nothing.
	 */
	public static void resumeTransfers(){
		boolean isWifi = NetworkUtil.isWifi(BasicConfig.INSTANCE.getAppContext());
		if (isWifi) {
			// The toast and both resumeAll calls are queued on GroupUtilApplication.mainHandler
			// rather than run on the caller's thread.
			GroupUtilApplication.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "WiFi环境下，继续所有上传下载任务");
					CoreManager.getCore(IUploadManager.class).resumeAll(BasicConfig.INSTANCE.getAppContext(), null);
					CoreManager.getCore(DownloadCore.class).resumeAll(BasicConfig.INSTANCE.getAppContext(),null);
				}
			});
		}
	}
}
