/*
 * Holds process-wide application settings in one enum instance: the application Context, a
 * debuggable flag, test-mode and offline-message flags, and a set of working directories.
 * setAppContext has to run first, because every directory setter and getExternalRootDir resolve
 * their paths through StorageUtils using the stored Context. Each directory setter resolves a
 * path, creates the directory if it is missing, and stores the File that the matching getter later
 * returns. Cache client registration is passed straight on to CacheClientFactory.
 */
package com.alrelix.grouputil_framework.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alrelix.grouputil_framework.cache.CacheClientFactory;
import com.alrelix.grouputil_framework.file.StorageUtils;
import com.alrelix.grouputil_framework.log.Logger2;

import java.io.File;

public enum BasicConfig {

	/**
	 * The only constant, so all callers share these fields through BasicConfig.INSTANCE.
	 */
	INSTANCE;

	/**
	 * Null until setAppContext is called, yet passed to StorageUtils by every directory method.
	 */
	private Context mContext;

	private File mRoot;
	private File mConfigDir;
	private File mLogDir;
	private File mCacheDir;
	private File mDownloadDir;
	private File mVideoThumbDir;
	private File mCompressPicDir;
	private File mVideoTranscodeDir;
	private File mUpdateApkDir;
	/**
	 * Computed from the package flags whenever setAppContext runs; setDebuggable can overwrite it
	 * afterwards, and a later setAppContext overwrites it again.
	 */
	private boolean isDebuggable;
	private boolean mHasReqOfflineMsg = false;
	private boolean isTestMode;


	public boolean isTestMode() {
		return isTestMode;
	}

	public void setIsTestMode(boolean isTestMode) {
		this.isTestMode = isTestMode;
	}

	/**
	 * check if app is in debug mode
	 */
	private boolean isDebugMode(Context context) {
		PackageManager pkgManager = context.getPackageManager();

		// Stays null if the lookup throws, which makes the result below false instead of failing.
		ApplicationInfo appInfo = null;
		try {
			appInfo = pkgManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.error(this, e);
		}
		// Only the FLAG_DEBUGGABLE bit decides: if flags include that bit the AND is nonzero and
		// the result is true, and any other combination gives zero and false.
		boolean isDebuggable = appInfo != null ? ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0) : false;
		Logger2.debug(this, "isDebugMode debuggable = %b", isDebuggable);
		return isDebuggable;
	}

	public Context getAppContext() {
		return mContext;
	}

	/**
	 * Call this before any directory setter. It also recomputes isDebuggable, replacing any value
	 * given earlier to setDebuggable.
	 */
	public void setAppContext(Context context) {
		this.mContext = context;
		// resolve debug related
		setDebuggable(isDebugMode(context));
	}

	public boolean isDebuggable() {
		return isDebuggable;
	}

	public void setDebuggable(boolean debuggable) {
		this.isDebuggable = debuggable;
	}

	/**
	 * Register private cache client.
	 * 
	 * @param name
	 *            client name.
	 */
	public void registerPrivateCacheClient(String name) {
		// Only delegates; this class keeps no record of the registered name.
		CacheClientFactory.putPrivateClient(name);
	}

	/**
	 * Remove private cache client.
	 */
	public void removePrivateCacheClient() {
		CacheClientFactory.removePrivateClient();
	}

	/**
	 * Get application root directory.
	 */
	public File getRootDir() {
		return mRoot;
	}

	/**
	 * Get an external directory, creating it if it does not exist yet.
	 */
	public File getExternalRootDir(String path) {
		// The result is not stored in a field: each call resolves the path again and creates the
		// directory if it is absent. A null result is returned as it is.
		File dir = StorageUtils.getExternalDir(mContext, path);
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Set application working dir.
	 * 
	 * @param path
	 *            application root path.
	 */
	public void setRootDir(String path) {
		// Uses StorageUtils.getRootDir, unlike the other setters, which use getExternalDir. A null
		// root is stored without any creation attempt, and the result of mkdirs is not checked.
		File root = StorageUtils.getRootDir(mContext, path);
		if (root != null && !root.exists()) {
			root.mkdirs();
		}
		this.mRoot = root;
	}

	/**
	 * Get config directory.
	 */
	public File getConfigDir() {
		return mConfigDir;
	}

	/**
	 * Set config directory.
	 * 
	 * @param configDir
	 *            configuration directory.
	 */
	public void setConfigDir(String configDir) {
		try {
			// Any exception from resolving or creating is logged and not rethrown. If mkdirs
			// fails, only a log line is written, so the stored File may name a directory that does
			// not exist.
			this.mConfigDir = StorageUtils.getExternalDir(mContext, configDir);
			if (!mConfigDir.exists()) {
				if (!mConfigDir.mkdirs()) {
					Logger2.i(this, "Can't create config dir " + mConfigDir);
				}
			}
		} catch (Exception e) {
			Logger2.error(this, "Set config dir error", e);
		}
	}

	/**
	 * Get log directory.
	 */
	public File getLogDir() {
		return mLogDir;
	}

	/**
	 * Set log directory.
	 * 
	 * @param logDir
	 *            log directory.
	 */
	public void setLogDir(String logDir) {
		try {
			// Same resolve, create and log steps as setConfigDir; creation failure leaves the
			// field set anyway.
			this.mLogDir = StorageUtils.getExternalDir(mContext, logDir);
			if (!mLogDir.exists()) {
				if (!mLogDir.mkdirs()) {
					Logger2.i(this, "Can't create log dir " + mLogDir);
				}
			}
		} catch (Exception e) {
			Logger2.error(this, "Set log dir error", e);
		}
	}

	/**
	 * Get cache directory.
	 */
	public File getCacheDir() {
		return mCacheDir;
	}

	/**
	 * Set cache directory.
	 * 
	 * @param cacheDir
	 *            cache directory.
	 */
	public void setCacheDir(String cacheDir) {
		try {
			// The field is assigned before the existence check, so it keeps the resolved value
			// even when creation then fails.
			mCacheDir = StorageUtils.getExternalDir(mContext, cacheDir);
			if (!mCacheDir.exists()) {
				if (!mCacheDir.mkdirs()) {
					Logger2.i(this, "Can't create log dir " + mCacheDir);
				}
			}
		} catch (Exception e) {
			Logger2.error(this, "Set log dir error", e);
		}
	}

	public File getDownloadDir() {
		return mDownloadDir;
	}

	public void setDownloadDir(String downloadDir) {
		try {
			// Same steps as setConfigDir, stored for getDownloadDir.
			this.mDownloadDir = StorageUtils.getExternalDir(mContext, downloadDir);
			if (!mDownloadDir.exists()) {
				if (!mDownloadDir.mkdirs()) {
					Logger2.i(this, "Can't create download dir " + mDownloadDir);
				}
			}
		} catch (Exception e) {
			Logger2.error(this, "Set log download error", e);
		}
	}

	public void setVideoThumbDir(String VideoThumbDir) {
		try {
			// Same steps as setConfigDir, stored for getVideoThumbDir.
			this.mVideoThumbDir = StorageUtils.getExternalDir(mContext, VideoThumbDir);
			if (!mVideoThumbDir.exists()) {
				if (!mVideoThumbDir.mkdirs()) {
					Logger2.i(this, "Can't create VideoThumbDir dir " + mVideoThumbDir);
				}
			}
		} catch (Exception e) {
			Logger2.error(this, "Set log VideoThumbDir error", e);
		}
	}

	public void setCompressPicDir(String CompressPicDir) {
		try {
			// Same steps as setConfigDir, stored for getCompressPicDir.
			this.mCompressPicDir = StorageUtils.getExternalDir(mContext, CompressPicDir);
			if (!mCompressPicDir.exists()) {
				if (!mCompressPicDir.mkdirs()) {
					Logger2.i(this, "Can't create CompressPicDir " + mCompressPicDir);
				}
			}
		} catch (Exception e) {
			Logger2.error(this, "Set log CompressPicDir error", e);
		}
	}

	public File getCompressPicDir() {
		return mCompressPicDir;
	}

	public File getVideoThumbDir() {
		return mVideoThumbDir;
	}

	public File getVideoTranscodeDir() {
		return mVideoTranscodeDir;
	}

	public void setVideoTranscodeDir(String VideoTranscodeDir) {
		try {
			// Same steps as setConfigDir, stored for getVideoTranscodeDir.
			this.mVideoTranscodeDir = StorageUtils.getExternalDir(mContext, VideoTranscodeDir);
			if (!mVideoTranscodeDir.exists()) {
				if (!mVideoTranscodeDir.mkdirs()) {
					Logger2.i(this, "Can't create VideoTranscodeDir dir " + mVideoTranscodeDir);
				}
			}
		} catch (Exception e) {
			Logger2.error(this, "Set log VideoTranscodeDir error", e);
		}
	}

	public void setUpdateApkDir(String path) {
		try {
			// Same steps as setConfigDir, stored for getUpdateApkDir.
			this.mUpdateApkDir = StorageUtils.getExternalDir(mContext, path);
			if (!mUpdateApkDir.exists()) {
				if (!mUpdateApkDir.mkdirs()) {
					Logger2.i(this, "Can't create mUpdateApkDir dir " + mUpdateApkDir);
				}
			}
		} catch (Exception e) {
			Logger2.error(this, "Set log mUpdateApkDir error", e);
		}
	}

	public File getUpdateApkDir() {
		return mUpdateApkDir;
	}

	/**
	 * app是否请求了offline消息
	 */
	public boolean isHasReqOfflineMsg() {
		return mHasReqOfflineMsg;
	}

	/**
	 * 标记是否请求了offline消息
	 */
	public void setHasReqOfflineMsg(boolean hasReqOfflineMsg) {
		this.mHasReqOfflineMsg = hasReqOfflineMsg;
	}

}
