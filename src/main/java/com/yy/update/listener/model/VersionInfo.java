/*
 * Holds a version name string, set once at construction and only read afterward.
 */
package com.yy.update.listener.model;

/**
 * 向服务器更新请求获得的version
 */
public class VersionInfo {

	private String versionName;

	public VersionInfo(String versionName){
		this.versionName = versionName;
	}

	public String getVersionName(){
		return versionName;
	}
}
