/*
 * Keeps the signed-in user's download missions in memory and runs their lifecycle. download saves
 * a new mission, files it in the front-list maps or the hidden map, marks it waiting and hands a
 * new worker to a shared thread pool. pause, resume, delete and their batch forms look missions up
 * by id and stop or replace the worker and its transfer. Workers register their transfer through
 * getDownloaderTaskMap, which is how pause and delete reach it. Login events reload the user's
 * stored missions and restart unfinished ones; logout and forced log-off pause them all.
 */
package com.alrelix.grouputil_core.file.download;

import android.content.Context;
import android.util.SparseArray;

import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.IAutoLoginClient;
import com.alrelix.grouputil_core.auth.ILoginClient;
import com.alrelix.grouputil_core.auth.ILogoutClient;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.file.BatchResult;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.download.enums.DownloadUiStatus;
import com.alrelix.grouputil_core.file.download.util.DownloadNotifyUtil;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.network.NetworkSettings;
import com.alrelix.grouputil_core.push.IPushClient;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.NetworkUtil;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;
import com.yy.yycloud.bs2.transfer.Transfer;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadCoreImpl extends BaseCoreClient implements IAutoLoginClient,DownloadCore {
	/**
	 * One cached pool is shared by every instance; it creates threads on demand, so each submitted
	 * download starts at once on its own thread instead of queuing.
	 */
	private static final ExecutorService threadPool = Executors.newCachedThreadPool();

	public DownloadCoreImpl(){
		// Registers this object with CoreManager as a client when it is constructed.
		CoreManager.addClient(this);
	}

	//共用数据
	private final ConcurrentHashMap<Long, DownloadMission> frontUiMissions = new ConcurrentHashMap();
	/**
	 * Indexes the same front-list missions by resource id; it is filled and cleared together with
	 * frontUiMissions (keyed by mission id), and a later mission with the same resource id
	 * overwrites the earlier entry.
	 */
	private final ConcurrentHashMap<Long, DownloadMission> missionsByResId = new ConcurrentHashMap();
	/**
	 * Missions not visible in the front list, keyed by mission id; pause, delete and the login
	 * reload do not touch this map.
	 */
	private final ConcurrentHashMap<Long, DownloadMission> backwardMissions = new ConcurrentHashMap();
	/**
	 * The current worker for each mission id; download replaces it, and pause and delete stop it
	 * and remove it.
	 */
	private final ConcurrentHashMap<Long, DownloadRunnable> runnables = new ConcurrentHashMap();
    /**
     * The current transfer for each mission id, written by the worker once it has built one; pause
     * and delete only look it up and leave the entry in place.
     */
    private final ConcurrentHashMap<Long, Transfer> downloaderTasks = new ConcurrentHashMap();
	@Override
	public SparseArray<DownloadMission> getFrontUiList() {
		// Copies the front missions into a new SparseArray keyed by the id narrowed to int, so
		// later map changes do not alter the returned array.
		Iterator<ConcurrentHashMap.Entry<Long, DownloadMission>> it= frontUiMissions.entrySet().iterator();
		SparseArray<DownloadMission> resSparseArray=new SparseArray<>();
		while(it.hasNext()){
			ConcurrentHashMap.Entry<Long, DownloadMission> entry = it.next();
			resSparseArray.put(entry.getKey().intValue(),entry.getValue());
		}
		return resSparseArray;
	}

	@Override
	public Map<Long, DownloadMission> getFrontUiResIdMissionMap() {
		// The view is read-only but live: it reflects later puts and removes in missionsByResId.
		return Collections.unmodifiableMap(missionsByResId);
	}

	@Override
	public SparseArray<DownloadMission> getFrontUiList(boolean isDownloaded) {
		Iterator<ConcurrentHashMap.Entry<Long, DownloadMission>> frontUiMissionIt= frontUiMissions.entrySet().iterator();
		SparseArray<DownloadMission> resSparseArray=new SparseArray<>();
		while(frontUiMissionIt.hasNext()){
			ConcurrentHashMap.Entry<Long, DownloadMission> frontUiMissionEntry = frontUiMissionIt.next();
			DownloadMission mission = frontUiMissionEntry.getValue();
			// Splits by status only: with isDownloaded true only downloaded missions qualify; with
			// false every other status does, including paused and fail.
			if(isDownloaded){
				if(mission.getUiStatus() == DownloadUiStatus.downloaded){
					resSparseArray.put(frontUiMissionEntry.getKey().intValue(),mission);
				}
			}else {
				if(mission.getUiStatus() != DownloadUiStatus.downloaded){
					resSparseArray.put(frontUiMissionEntry.getKey().intValue(),mission);
				}
			}
		}
		return resSparseArray;
	}

	@Override
	public void changeSelectEditStatus(boolean isDownloaded, boolean editting){
		// The edit flag is static on DownloadMission and kept separately for each list, but
		// selection is cleared on all front missions, in both lists.
		if(isDownloaded){
			DownloadMission.setDownloadedEditStatus(editting);
		}else{
			DownloadMission.setUnDownloadedEditStatus(editting);
		}

		for(Map.Entry<Long, DownloadMission> frontUiMissionEntry:frontUiMissions.entrySet()){
			DownloadMission mission = frontUiMissionEntry.getValue();
			mission.setSelected(false);
		}
		DownloadNotifyUtil.INSTANCE.onUiListBatchStatusChange();
	}

	@Override
	public void setAllSelectStatus(boolean isDownloaded,Boolean isAllSelected){
		SparseArray<DownloadMission> allFrontUiList = getFrontUiList(isDownloaded);

		for(int i=0;i<allFrontUiList.size();i++){
			DownloadMission mission = allFrontUiList.valueAt(i);
			// A null isAllSelected flips each mission (selected becomes unselected and the
			// reverse); true or false sets them all alike. Only missions in the chosen list are
			// touched.
			mission.setSelected(isAllSelected !=null?isAllSelected:!mission.isSelected());
		}
		DownloadNotifyUtil.INSTANCE.onUiListBatchStatusChange();
	}

	@Override
	public boolean pause(long missionId) {
		DownloadMission mission = frontUiMissions.get(missionId);
		// Returns false only when the id is not in frontUiMissions, so a mission kept only in the
		// hidden map cannot be paused here.
		if(mission==null){
			DownloadNotifyUtil.INSTANCE.onError(null,"\u4efb\u52a1\u4e0d\u5b58\u5728");
			return false;
		}
		// Status is set and announced before the worker is stopped, so listeners see paused even
		// while the worker is still between steps.
		mission.setUiStatus(DownloadUiStatus.paused);
		DownloadNotifyUtil.INSTANCE.onUiListItemStatusChange(mission);

		DownloadRunnable startedDownloadRunnable = runnables.get(missionId);
		if(startedDownloadRunnable!=null){
			// Clearing the flag makes the worker throw at its next check and pause any transfer it
			// owns.
			startedDownloadRunnable.setRunning(false);
			//成功查到任务了，从map持有引用中移除
			runnables.remove(missionId);
		}

		// The transfer is paused but stays in downloaderTasks, so a later download can find it and
		// pause it again before its new worker starts.
		Transfer downloaderTask = downloaderTasks.get(missionId);
		if(downloaderTask!=null){
			downloaderTask.pause();
		}
		return true;
	}

	@Override
	public BatchResult pauseAll() {
		int success=0;
		int all=0;
		for(Map.Entry<Long, DownloadMission> frontUiMissionEntry:frontUiMissions.entrySet()){
			DownloadMission mission = frontUiMissionEntry.getValue();
			// Only missions that may be running count; e.g. front missions that are waiting,
			// downloading and downloaded give all = 2, and since pause succeeds for any mission
			// still in the map the result is (2, 2, 0).
			if(mission.getUiStatus() == DownloadUiStatus.waiting
					||mission.getUiStatus() == DownloadUiStatus.init
					||mission.getUiStatus() == DownloadUiStatus.downloading){
				if(pause(mission.getId())) {
					success++;
				}
				all++;
			}
		}
		return new BatchResult(all,success,all-success);
	}

	@Override
	public boolean resume(Context context,long missionId, DownloadMissionListener callback) {
		if(callback==null){
			callback=DownloadMissionListener.INSTANCE;
		}
		//检测网络状态
		if(NetworkSettings.isOnlyWifiUploadDownload() && !NetworkUtil.isWifi(context)){
			// When downloads are limited to WiFi and the device is not on WiFi, the listener, the
			// UI notifier and a toast each report it with code -55000, and nothing starts.
			callback.onError(null,-55000,"\u5f53\u524d\u8bbe\u7f6e\u4e86\u4ec5\u5728WiFi\u4e0b\u8fdb\u884c\u4e0b\u8f7d");
			DownloadNotifyUtil.INSTANCE.onError(null,"\u5f53\u524d\u8bbe\u7f6e\u4e86\u4ec5\u5728WiFi\u4e0b\u8fdb\u884c\u4e0b\u8f7d");
			ToastUtils.show(context,"\u5f53\u524d\u8bbe\u7f6e\u4e86\u4ec5\u5728WiFi\u4e0b\u8fdb\u884c\u4e0b\u8f7d");
			return false;
		}

		DownloadMission mission = frontUiMissions.get(missionId);
		if(mission == null){
			callback.onError(null,-400,"\u4efb\u52a1\u4e0d\u5b58\u5728");
			ToastUtils.show(context,"\u4efb\u52a1\u4e0d\u5b58\u5728");
			return false;
		}else{
			// The status is not checked, so resuming a mission that is already downloading goes
			// through download and replaces its worker and transfer.
			download(context,mission,callback);
			return true;
		}
	}

	@Override
	public BatchResult resumeAll(Context context, DownloadMissionListener callback) {
		if(callback==null){
			callback=DownloadMissionListener.INSTANCE;
		}

		//检测网络状态
		if(NetworkSettings.isOnlyWifiUploadDownload() && !NetworkUtil.isWifi(context)){
			// A WiFi refusal is reported once for the whole batch and returns (0, 0, 0), instead
			// of one error per mission.
			callback.onError(null,-55000,"\u5f53\u524d\u8bbe\u7f6e\u4e86\u4ec5\u5728WiFi\u4e0b\u8fdb\u884c\u4e0b\u8f7d");
			DownloadNotifyUtil.INSTANCE.onError(null,"\u5f53\u524d\u8bbe\u7f6e\u4e86\u4ec5\u5728WiFi\u4e0b\u8fdb\u884c\u4e0b\u8f7d");
			ToastUtils.show(context,"\u5f53\u524d\u8bbe\u7f6e\u4e86\u4ec5\u5728WiFi\u4e0b\u8fdb\u884c\u4e0b\u8f7d");
			return new BatchResult(0,0,0);
		}

		int success=0;
		int all=0;
		for(Map.Entry<Long, DownloadMission> frontUiMissionEntry:frontUiMissions.entrySet()){
			DownloadMission mission = frontUiMissionEntry.getValue();
			// Only paused and failed missions are retried; each resume checks WiFi again and then
			// schedules the mission, so all and success differ only if WiFi drops or a mission is
			// removed in between.
			if(mission.getUiStatus() == DownloadUiStatus.paused
					||mission.getUiStatus() == DownloadUiStatus.fail){
				if(resume(context,mission.getId(), callback))
					success++;
				all++;
			}
		}
		return new BatchResult(all,success,all-success);
	}
	
	@Override
	public boolean delete(long missionId) {
		// Removing from frontUiMissions first decides the result; an unknown id, or one only in
		// the hidden map, gets an error and false.
		DownloadMission mission = frontUiMissions.remove(missionId);
		if(mission==null){
			DownloadNotifyUtil.INSTANCE.onError(null,"\u4efb\u52a1\u4e0d\u5b58\u5728");
			return false;
		}
		
		// The two-argument remove drops the resource-id entry only while it still points to this
		// mission, so a newer mission with the same resource id stays indexed.
		missionsByResId.remove(mission.getResId(),mission);
		// Deletes the persisted mission by id and marks the in-memory object deleted before
		// listeners get the new front list.
		DownloadMission.delete(DownloadMission.class,missionId);
		mission.setUiStatus(DownloadUiStatus.deleted);
		DownloadNotifyUtil.INSTANCE.onUiListSizeChange(getFrontUiList(),mission);
		
		DownloadRunnable startedDownloadRunnable = runnables.get(missionId);
		if(startedDownloadRunnable!=null){
			startedDownloadRunnable.setRunning(false);
			//成功查到任务了，从map持有引用中移除
			runnables.remove(missionId);
		}

		Transfer downloaderTask = downloaderTasks.get(missionId);
		if(downloaderTask!=null){
			// Cancel is used here rather than pause; the worker's listener ignores a cancelled
			// state, so the mission is not reported as failed.
			downloaderTask.cancel();
		}

		final String filePath = mission.getFilePath();
		// The file is removed too when a path was recorded; File.delete signals failure by
		// returning false, so only thrown exceptions reach the log.
		if (!StringUtils2.isEmpty(filePath)) {
			try {
                File file = new File(filePath);
                file.delete();
			} catch (Exception ex) {
				Logger2.error(this, ex);
			}
		}
		return true;
	}

	@Override
	public BatchResult deleteSelected() {
		int success=0;
		int all=0;
		// ConcurrentHashMap iteration is weakly consistent, so delete can remove entries during
		// this loop without a ConcurrentModificationException.
		for(Map.Entry<Long, DownloadMission> frontUiMissionEntry:frontUiMissions.entrySet()){
			DownloadMission mission = frontUiMissionEntry.getValue();
			if(mission.isSelected()){
				if(delete(mission.getId())) {
					success++;
				}
				all++;
			}
		}
		return new BatchResult(all,success,all-success);
	}

	AtomicInteger downloadingCount=new AtomicInteger(0);
	@Override
	public int getDownloadingMissionNum() {
		return downloadingCount.get();
	}

	@Override
	public void download(Context context, DownloadMission mission,DownloadMissionListener callback) {
		// A null listener is replaced by the shared DownloadMissionListener.INSTANCE, so later
		// code can call it without null checks.
		if(callback==null){
			callback=DownloadMissionListener.INSTANCE;
		}

		if(mission==null){
			callback.onError(null,-8,"\u4e0b\u8f7d\u4efb\u52a1\u4e0d\u5b58\u5728\uff0c\u4e0b\u8f7d\u5931\u8d25");
			DownloadNotifyUtil.INSTANCE.onError(null,"\u4e0b\u8f7d\u4efb\u52a1\u4e0d\u5b58\u5728\uff0c\u4e0b\u8f7d\u5931\u8d25");
			return;
		}

		//检测网络状态
		if(NetworkSettings.isOnlyWifiUploadDownload() && !NetworkUtil.isWifi(context)){
			callback.onError(null,-55000,"\u5f53\u524d\u8bbe\u7f6e\u4e86\u4ec5\u5728WiFi\u4e0b\u8fdb\u884c\u4e0b\u8f7d");
			DownloadNotifyUtil.INSTANCE.onError(null,"\u5f53\u524d\u8bbe\u7f6e\u4e86\u4ec5\u5728WiFi\u4e0b\u8fdb\u884c\u4e0b\u8f7d");
			return;
		}

		boolean missonInited=false;
		// Saving and filing happen under the instance lock, so two concurrent calls for the same
		// unsaved mission save it only once.
		synchronized (DownloadCoreImpl.this) {
			if(mission.getId()==null){
				// Saving gives the mission its id, which every map below and the worker use as the
				// key.
				mission.save();
				missonInited=true;
				// Only a newly saved mission is reported: the music type uses reportMusicStatus, a
				// null type uses reportResourceStatus, and any other type sends no report.
				if(mission.getFileType()!=null){
					if(UploadFileType.music.getType()==mission.getFileType().intValue()){
						ReportService.Haidu.reportMusicStatus(mission.getUid(), mission.getResId(), 2L, 2L);
					}
				}else{
					ReportService.Haidu.reportResourceStatus(mission.getUid(), mission.getResId(), 2L, 2L);
				}

			}

			// Visible missions go in both front maps and hidden ones only in backwardMissions, so
			// pause, resume and delete, which look in frontUiMissions, reach only visible
			// missions.
			if(mission.isVisibleInFrontUiList()){
				frontUiMissions.put(mission.getId(),mission);
				missionsByResId.put(mission.getResId(),mission);
			}else{
				backwardMissions.put(mission.getId(),mission);
			}
		}

		//进入等待状态
		mission.setUiStatus(DownloadUiStatus.waiting);
		// A new mission changes the list size, so the whole front list is sent; a known one only
		// has its item status announced.
		if(missonInited){
			DownloadNotifyUtil.INSTANCE.onUiListSizeChange(getFrontUiList(),mission);
		}else {
			DownloadNotifyUtil.INSTANCE.onUiListItemStatusChange(mission);
		}

		DownloadRunnable2 downloadRunnable = new DownloadRunnable2(context, mission,DownloadCoreImpl.this,callback);
		// Replaces any older runnable for this id and stops it, together with its transfer, so
		// only the new worker writes the mission's file.
		DownloadRunnable oldDownloadRunnable = runnables.put(mission.getId(),downloadRunnable);
		if(oldDownloadRunnable!=null){
			oldDownloadRunnable.setRunning(false);
		}
		Transfer oldDownloaderTask = downloaderTasks.get(mission.getId());
		if(oldDownloaderTask!=null){
			oldDownloaderTask.pause();
		}
		// Submitting last means the old worker and transfer have already been told to stop when
		// the new worker begins.
		threadPool.submit(downloadRunnable);
	}

	@CoreMethod(targetClass=ILoginClient.class)
	public void onGetUserInfoSuc(UserInfo data){
		// Both successful-login paths reload the stored missions for the user id.
		loadUserMissions(data.getUid());
	}

	@Override
	public void onAutoLoginSuc(){
		loadUserMissions(CoreManager.getCore(AccountStore.class).getAccountUid());
	}

	@CoreMethod(targetClass=ILogoutClient.class)
	public void onLogoutSuc(){
		// Pauses every waiting, init or downloading front mission but keeps it in memory until the
		// next login reload.
		pauseAll();
	}


	@CoreMethod(targetClass=IPushClient.INotifyForceLogOffClient.class)
	public void notifyForceLogOff(String msg){
		onLogoutSuc();
	}

	private void loadUserMissions(long uid){
		// Front maps are emptied before the query, so a previous user's missions leave the list;
		// the hidden map is kept.
		frontUiMissions.clear();
		missionsByResId.clear();
		List<DownloadMission> all = DbManager.where("isVisibleInFrontUiList=1 and uid=?", "" + uid).find(DownloadMission.class);
		if(all!=null){
			for(DownloadMission mission:all){
				if(mission.isDownloaded()){
					mission.setUiStatus(DownloadUiStatus.downloaded);
				}else{
					//下载重新登录还原时，未下载完成的，都要设置成已停止（防止状态为初始化或者下载中，现在里内存初始化后并没有下载任务执行）
					mission.setUiStatus(DownloadUiStatus.paused);
				}

				// E.g. two stored rows, one finished and one half done: the first shows
				// downloaded, the second paused, and the resumeAll that follows restarts the
				// second unless the WiFi-only rule blocks it, which leaves it paused.
				frontUiMissions.put(mission.getId(),mission);
				missionsByResId.put(mission.getResId(),mission);
			}

			//直接开启所有已停止的任务，相当于进入了列表页点击全部开始
			resumeAll(BasicConfig.INSTANCE.getAppContext(),null);
		}
	}

	//下载模块内使用
	public ConcurrentHashMap<Long, DownloadMission> getFrontUiMissionMap() {
		// Returns the live map, not a copy, so changes made by callers act on this core directly.
		return frontUiMissions;
	}

	public ConcurrentHashMap<Long, DownloadMission> getBackwardMissionMap() {
		return backwardMissions;
	}

	/**
	 * Workers put their transfer here so pause and delete can find it.
	 */
	public ConcurrentHashMap<Long, Transfer> getDownloaderTaskMap() {
		return downloaderTasks;
	}
}
