/*
 * Shows a single ongoing notification, identified by notificationId, that opens MainActivity when
 * tapped and carries a 0–100 progress bar. Progress updates are throttled: setProgress stores the
 * value and posts at most one delayed refresh to a private HandlerThread, so a burst of calls
 * collapses into one redraw of the latest value. stop() quits that thread, cancels the
 * notification and nulls the handler. Because of that, start() must run again before setProgress
 * after any stop().
 */
package com.alrelix.grouputil.update;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.NotificationCompat;

import com.alrelix.grouputil.ui.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 进度条通知管理
 *
 */

public class ProgressNotifier {
	
	private int notificationId = 0;
	
	private int progress = 0;
	
	private Context context;
	
	private NotificationCompat.Builder builder = null;
	
	private NotificationManager notificationManager = null;
	
	private HandlerThread progressThread = null;
	private Handler progressHandler = null;
	private Runnable progressRunnable = null;
	
	/**
	 * True when no refresh is pending. setProgress clears it after posting and the runnable sets
	 * it again, so only one refresh is queued at a time.
	 */
	private AtomicBoolean canPost = new AtomicBoolean(true);
	
	
	public ProgressNotifier(Context context, int notificationId){
		this.notificationId = notificationId;
		this.context = context;
		initNotification();
	}
	
	/**
	 * 显示Notification
	 * @param pSmallIcon
	 */
	public void showNotification(int pSmallIcon, int pTitle, int pText){
		// A value of -1 skips that field, leaving whatever the builder already holds from earlier
		// calls.
		if (-1 != pSmallIcon) {
			builder.setSmallIcon(pSmallIcon);
		}
		
		if (-1 != pTitle) {
			builder.setContentTitle(context.getResources().getText(pTitle));
		}
		
		if (-1 != pText) {
			builder.setContentText(context.getResources().getText(pText));
		}
		
		notificationManager.notify(notificationId, builder.build());
	}
	
	/**
	 * 设置进度
	 * @param pProgress
	 */
	public void setProgress(int pProgress) {
		this.progress = pProgress;
		if (canPost.get()) {
			// Example: setProgress(10), setProgress(20) and setProgress(35) within 300 ms post a
			// single refresh, and that refresh draws 35.
			progressHandler.postDelayed(progressRunnable, 300);
		}
		canPost.set(false);
	}
	
	/**
	 * 停止显示进度
	 */
	public void stop() {
		
		if(progressRunnable != null && progressHandler != null){
			progressHandler.removeCallbacks(progressRunnable);
		}
		if (progressThread != null) {
			progressThread.quit();
			progressThread = null;
			progressHandler = null;
		}
		notificationManager.cancel(notificationId);
		
		canPost.set(true);
		progress = 0;
	}
	
	/**
	 * 启动进度条
	 */
	public void start() {
		stop();
		progressThread = new HandlerThread("ProgressThread");
		progressThread.start();
		progressHandler = new Handler(progressThread.getLooper());
		
		canPost.set(true);
	}
	
	/**
	 * 初始化Notification
	 */
	private void initNotification(){
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(context);
		
		// The notification is ongoing and not auto-cancelled, so neither tapping nor swiping
		// removes it; only stop() cancels it.
		builder.setAutoCancel(false);
		builder.setOngoing(true);
		
		Intent notificationIntent = new Intent(context, MainActivity.class);
		int requestCode = (int) System.currentTimeMillis();
		// SINGLE_TOP with CLEAR_TOP brings an existing MainActivity to the front instead of
		// stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);

		progressThread = new HandlerThread("ProgressThread");
		progressThread.start();
		progressHandler = new Handler(progressThread.getLooper());
		
		progressRunnable = new Runnable(){
			
			@Override
			public void run() {
				canPost.set(true);
				refreshProgress();
			}
		};
	}
	
	/**
	 * 刷新进度
	 */
	private void refreshProgress(){
		// Runs on progressThread with a maximum of 100, so callers pass percentages.
		builder.setProgress(100, progress, false);
		notificationManager.notify(notificationId, builder.build());
	}
}
