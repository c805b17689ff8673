/*
 * Builds the mutable task records shared between AppUpdateServices and submitted work. createTask
 * wraps a config snapshot, seeds the byte counts and sets state 0.
 */
package com.yy.update;

import android.content.Context;

public class TaskHolder {

	public static class TaskBase{
		public UpdateInfo info;
		/**
		 * Is -1 until createTask sets it. It is volatile so that a state written on another thread
		 * is seen by isRequestSatisfied.
		 */
		public volatile int state=-1;
	}

	public static class ActiveTask extends TaskBase{
		public Context context;
		
		public ActiveTask(UpdateConfig config) {
			this.context = config.context;
			info = new UpdateInfo();
			info.config = new UpdateInfo.UpdateInfoSnapshot(config);
		}
	}
	
	public static ActiveTask createTask(long downloadedBytes, long totalBytes, UpdateConfig config){
		ActiveTask task = new ActiveTask(config);
		task.info.downloadedBytes = downloadedBytes;
		task.info.totalBytes = totalBytes;
		task.state = 0;

		return task;
	}
}
