package com.alrelix.grouputil_core.file.upload;

import android.content.Context;
import android.util.SparseArray;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.IAutoLoginClient;
import com.alrelix.grouputil_core.auth.ILoginClient;
import com.alrelix.grouputil_core.auth.ILogoutClient;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.file.BatchResult;
import com.alrelix.grouputil_core.file.TransferFileHttpApiCore;
import com.alrelix.grouputil_core.file.upload.bean.ExpiringValue;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.client.INonUploadedNumClient;
import com.alrelix.grouputil_core.file.upload.client.IUploadItemClient;
import com.alrelix.grouputil_core.file.upload.client.IUploadingNumClient;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadDbStatus;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.upload.enums.UploadMissionFailType;
import com.alrelix.grouputil_core.file.upload.enums.UploadUiStatus;
import com.alrelix.grouputil_core.file.upload.exceptions.UploadErrorException;
import com.alrelix.grouputil_core.file.util.UploadNotifyUtil;
import com.alrelix.grouputil_core.network.NetworkSettings;
import com.alrelix.grouputil_core.push.IPushClient;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.utils.NetworkUtil;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;
import com.yy.yycloud.bs2.auth.RequestSigner;
import com.yy.yycloud.bs2.dns.DnsResolver;
import com.yy.yycloud.bs2.transfer2.TransferManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Coordinates upload missions for the logged-in user: each mission runs in an UploadRunnable that
 * initialises it on the web, sends the bytes to bs2 and finishes it on the web. Registers itself
 * with CoreManager on construction so the login, logout and force-logoff callbacks reach it.
 */
public class UploadCoreImpl extends BaseCoreClient implements IAutoLoginClient, IUploadManager {
    private static final String WIFI_ONLY_MSG = "当前设置了仅在WiFi下进行上传";
    /**
     * A bs2 token is asked for once per bucket and name and reused for this long.
     */
    private static final long BS2_TOKEN_VALID_MILLIS = 5 * 60 * 1000L;

    /**
     * A cached pool gives each mission its own thread, so there is no limit on parallel uploads.
     * It is static, so every instance shares it.
     */
    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Missions shown in the upload list, keyed by mission id.
     */
    private final ConcurrentHashMap<Long, UploadMission> frontUiMissions = new ConcurrentHashMap<>();
    /**
     * Missions not shown in the upload list (avatars, chat voice and pictures).
     */
    private final ConcurrentHashMap<Long, UploadMission> backwardMissions = new ConcurrentHashMap<>();
    /**
     * The runnable of each mission still running; it removes itself when it ends.
     */
    final ConcurrentHashMap<Long, UploadRunnable> runnables = new ConcurrentHashMap<>();
    /**
     * Keyed "bucket/bs2Name", e.g. "b/x.mp4".
     */
    private final ConcurrentHashMap<String, ExpiringValue> bs2Tokens = new ConcurrentHashMap<>();
    private final AtomicInteger uploadingCount = new AtomicInteger(0);

    private Context context;
    private TransferManager transferManager;
    /**
     * Resolves the bs2 upload hosts; null uses the system DNS.
     */
    DnsResolver dnsResolver;

    public UploadCoreImpl() {
        CoreManager.addClient(this);
    }

    @Override
    public void init(Context context) {
        this.context = context;
        // Built here so the first upload does not pay for it.
        getTransferManager();
    }

    /**
     * Synchronized so that concurrent first calls build a single TransferManager. dnsResolver is
     * read only at that point; setting it later has no effect.
     */
    synchronized TransferManager getTransferManager() {
        if (transferManager == null) {
            // A resolver set beforehand wins over the storage address.
            if (dnsResolver == null && UriConfig.storageAddress != null) {
                // The backend replacement stands for the bs2 hosts: each is sent to it, with its own Host header.
                dnsResolver = new DnsResolver() {
                    @Override
                    public List<String> resolve(String domain) {
                        // Always the same single address, whatever domain is asked for.
                        return new ArrayList<>(Collections.singletonList(UriConfig.storageAddress));
                    }
                };
            }
            // Every bs2 request is signed with the token the web hands out for its bucket and name.
            transferManager = new TransferManager(new RequestSigner() {
                @Override
                public String sign(String bucket, String bs2Name, String method) {
                    return getBs2Token(bucket, bs2Name);
                }
            }, dnsResolver);
        }
        return transferManager;
    }

    String getBs2Token(String bucket, String bs2Name) {
        String key = bucket + "/" + bs2Name;
        ExpiringValue cached = bs2Tokens.get(key);
        // A missing or expired token is fetched again. Two threads that miss together each fetch
        // one, and the later put stays.
        if (cached != null && cached.getExpireDate().after(new Date())) {
            return cached.getValue();
        }
        // A blocking web call, made on the upload thread that is signing.
        String token = TransferFileHttpApiCore.getToken(context, bucket, bs2Name);
        if (StringUtils2.isBlank(token)) {
            // Thrown out of sign() with the getBs2TokenFail type; nothing is cached.
            throw new UploadErrorException("获取上传凭证失败,请重试", UploadMissionFailType.getBs2TokenFail.getType());
        }
        // Valid from fetch time: 5*60*1000 = 300000 ms.
        bs2Tokens.put(key, new ExpiringValue(token, new Date(System.currentTimeMillis() + BS2_TOKEN_VALID_MILLIS)));
        return token;
    }

    /**
     * A token the bs2 server may have refused is not reused by the next try.
     */
    void forgetBs2Token(String bucket, String bs2Name) {
        bs2Tokens.remove(bucket + "/" + bs2Name);
    }

    @Override
    public void upload(Context context, UploadMission mission, UploadMissionListener listener) {
        // An empty listener spares every later call a null check.
        if (listener == null) {
            listener = UploadMissionListener.EMPTY_LISTENER;
        }
        // The context from init, or from the first upload, is kept.
        if (this.context == null) {
            this.context = context;
        }
        if (mission == null) {
            listener.onError(null, UploadMissionFailType.commitMissionFail.getType(), "上传任务不存在,上传失败");
            return;
        }
        // Checked before saving, so a never-saved mission refused off WiFi is not stored.
        if (NetworkSettings.isOnlyWifiUploadDownload() && !NetworkUtil.isWifi(context)) {
            listener.onError(mission, -55000, WIFI_ONLY_MSG);
            UploadNotifyUtil.INSTANCE.onError(mission, WIFI_ONLY_MSG);
            return;
        }

        boolean missionAdded = false;
        // Holds the same instance lock as getTransferManager while the mission is saved and
        // registered.
        synchronized (this) {
            // A null id marks a mission never saved: the file is checked and the record saved
            // before anything runs.
            if (mission.getId() == null) {
                // A magnet mission has no local file: its path becomes the name and its size is
                // left unset.
                boolean isMagnet = mission.getFileType() != null
                        && mission.getFileType() == UploadFileType.magnet.getType();
                if (!isMagnet) {
                    File file = new File(mission.getFilePath());
                    if (!file.isFile()) {
                        listener.onError(mission, UploadMissionFailType.fileNotExists.getType(), "该文件已经不存在");
                        UploadNotifyUtil.INSTANCE.onError(mission, "该文件已经不存在");
                        IUploadItemClient.PROXY.onErrorBeforeUpload(mission, UploadMissionFailType.fileNotExists.getType(), "该文件已经不存在");
                        return;
                    }
                    if (StringUtils2.isEmpty(mission.getFileName())) {
                        mission.setFileName(file.getName());
                    }
                    // The size is taken from the file at commit time.
                    mission.setSize(file.length());
                } else if (StringUtils2.isEmpty(mission.getFileName())) {
                    mission.setFileName(mission.getFilePath());
                }
                mission.setUploadStatus(UploadDbStatus.missionAdded.getStatus());
                // When save fails the mission has no id and goes into no map.
                if (!mission.save()) {
                    listener.onError(mission, UploadMissionFailType.dbSaveFailError.getType(), "保存上传任务失败,请重试");
                    UploadNotifyUtil.INSTANCE.onError(mission, "保存上传任务失败,请重试");
                    return;
                }
                missionAdded = true;
                IUploadItemClient.PROXY.onNewMissionCommitted(mission);
            }

            // A null visibleInUi counts as hidden.
            if (Boolean.TRUE.equals(mission.getVisibleInUi())) {
                frontUiMissions.put(mission.getId(), mission);
            } else {
                backwardMissions.put(mission.getId(), mission);
            }
        }

        // Set before anyone is notified and before the runnable starts.
        mission.setUiStatus(UploadUiStatus.waiting);
        if (missionAdded) {
            UploadNotifyUtil.INSTANCE.onUiListSizeChange(getFrontUiList(), mission);
            INonUploadedNumClient.PROXY.onNonUploadedNumChanged();
        } else {
            UploadNotifyUtil.INSTANCE.onUiListItemChange(mission);
        }
        IUploadItemClient.PROXY.onWaiting(mission);

        UploadRunnable runnable = new UploadRunnable(context, mission, this, listener);
        // Registered before submit, so pause and resume see the mission as running at once. A
        // later put for the same id replaces the entry, which is why resume checks first.
        runnables.put(mission.getId(), runnable);
        threadPool.submit(runnable);
    }

    private UploadMission findMission(long missionId) {
        UploadMission mission = frontUiMissions.get(missionId);
        return mission != null ? mission : backwardMissions.get(missionId);
    }

    @Override
    public boolean pause(long missionId) {
        UploadMission mission = findMission(missionId);
        // Removed first, so a second pause of the same id returns false.
        UploadRunnable runnable = runnables.remove(missionId);
        if (mission == null || runnable == null) {
            // Nothing runs for this id: it is unknown, already finished, paused or failed.
            return false;
        }
        // The status is set before the runnable is told to stop. setRunning(false) only asks it to
        // stop; it may finish its current step first.
        mission.setUiStatus(UploadUiStatus.paused);
        UploadNotifyUtil.INSTANCE.onUiListItemChange(mission);
        runnable.setRunning(false);
        return true;
    }

    @Override
    public boolean resume(Context context, long missionId, UploadMissionListener listener) {
        if (listener == null) {
            listener = UploadMissionListener.EMPTY_LISTENER;
        }
        if (NetworkSettings.isOnlyWifiUploadDownload() && !NetworkUtil.isWifi(context)) {
            listener.onError(null, -55000, WIFI_ONLY_MSG);
            ToastUtils.show(context, WIFI_ONLY_MSG);
            return false;
        }
        UploadMission mission = findMission(missionId);
        if (mission == null) {
            listener.onError(null, UploadMissionFailType.missionNotExistInDb.getType(), "任务不存在");
            return false;
        }
        if (runnables.containsKey(missionId) || mission.isUploaded()) {
            // Already running (or done): a second runnable must not upload the same mission.
            return false;
        }
        // upload checks WiFi again and registers the mission anew; the id is set, so nothing is
        // saved twice.
        upload(context, mission, listener);
        return true;
    }

    @Override
    public boolean delete(long missionId) {
        UploadMission mission = frontUiMissions.remove(missionId);
        if (mission == null) {
            mission = backwardMissions.remove(missionId);
        }
        if (mission == null) {
            return false;
        }
        // Marked first, so a runnable stopping below does not report a pause.
        mission.setUiStatus(UploadUiStatus.deleted);
        UploadRunnable runnable = runnables.remove(missionId);
        if (runnable != null) {
            runnable.setRunning(false);
        }
        // Only the record goes; the local file is the user's own and stays.
        UploadMission.delete(UploadMission.class, missionId);
        UploadNotifyUtil.INSTANCE.onUiListSizeChange(getFrontUiList(), mission);
        IUploadItemClient.PROXY.onDeleted(mission);
        INonUploadedNumClient.PROXY.onNonUploadedNumChanged();
        return true;
    }

    @Override
    public BatchResult pauseAll() {
        int success = 0;
        int all = 0;
        // Only listed missions are paused; hidden ones keep running.
        for (UploadMission mission : frontUiMissions.values()) {
            UploadUiStatus status = mission.getUiStatus();
            // Missions in any other status are not counted in all.
            if (status == UploadUiStatus.waiting || status == UploadUiStatus.init
                    || status == UploadUiStatus.transcoding || status == UploadUiStatus.uploading) {
                if (pause(mission.getId())) {
                    success++;
                }
                all++;
            }
        }
        // Fields are all, succeeded and failed.
        return new BatchResult(all, success, all - success);
    }

    @Override
    public BatchResult resumeAll(Context context, UploadMissionListener listener) {
        if (NetworkSettings.isOnlyWifiUploadDownload() && !NetworkUtil.isWifi(context)) {
            // The WiFi refusal is reported once for the whole batch, not per mission.
            if (listener != null) {
                listener.onError(null, -55000, WIFI_ONLY_MSG);
            }
            return new BatchResult(0, 0, 0);
        }
        int success = 0;
        int all = 0;
        for (UploadMission mission : frontUiMissions.values()) {
            // Only paused and failed missions are restarted.
            if (mission.getUiStatus() == UploadUiStatus.paused || mission.getUiStatus() == UploadUiStatus.fail) {
                if (resume(context, mission.getId(), listener)) {
                    success++;
                }
                all++;
            }
        }
        return new BatchResult(all, success, all - success);
    }

    @Override
    public SparseArray<UploadMission> getFrontUiList() {
        SparseArray<UploadMission> list = new SparseArray<>();
        for (Map.Entry<Long, UploadMission> entry : frontUiMissions.entrySet()) {
            // Keys are the mission ids cut to int.
            list.put(entry.getKey().intValue(), entry.getValue());
        }
        return list;
    }

    @Override
    public void setAllSelectStatus(boolean selectStatus) {
        for (UploadMission mission : frontUiMissions.values()) {
            mission.setSelected(selectStatus);
        }
        UploadNotifyUtil.INSTANCE.onUiListStatusChange();
    }

    @Override
    public void changeSelectEditStatus(boolean editing) {
        // The edit status is static. Entering or leaving edit mode clears every selection.
        UploadMission.setEditStatus(editing);
        for (UploadMission mission : frontUiMissions.values()) {
            mission.setSelected(false);
        }
        UploadNotifyUtil.INSTANCE.onUiListStatusChange();
    }

    @Override
    public int getUploadingMissionNum() {
        // Maintained by the runnables through increaseUploadingNum and decreaseUploadingNum.
        return uploadingCount.get();
    }

    @Override
    public int getNonUploadedMissionNum() {
        int num = 0;
        for (UploadMission mission : frontUiMissions.values()) {
            // Counts listed missions only.
            if (!mission.isUploaded()) {
                num++;
            }
        }
        return num;
    }

    @Override
    public List<UploadMission> loadUploadMissionsWithVideoFromDb(long uid) {
        // Uploaded video and btVideo missions of the uid, hidden ones included.
        return DbManager.where("uid=? and isUploaded=1 and (fileType=? or fileType=?)", "" + uid,
                "" + UploadFileType.video.getType(), "" + UploadFileType.btVideo.getType())
                .find(UploadMission.class);
    }

    void increaseUploadingNum() {
        IUploadingNumClient.PROXY.onUploadingNumChanged(uploadingCount.incrementAndGet());
    }

    void decreaseUploadingNum() {
        IUploadingNumClient.PROXY.onUploadingNumChanged(uploadingCount.decrementAndGet());
    }

    @CoreMethod(targetClass = ILoginClient.class)
    public void onGetUserInfoSuc(UserInfo data) {
        loadUserMissions(data.getUid());
    }

    @Override
    public void onAutoLoginSuc() {
        loadUserMissions(CoreManager.getCore(AccountStore.class).getAccountUid());
    }

    @CoreMethod(targetClass = ILogoutClient.class)
    public void onLogoutSuc() {
        // Pauses listed missions only. The maps stay filled until the next loadUserMissions.
        pauseAll();
    }

    @CoreMethod(targetClass = IPushClient.INotifyForceLogOffClient.class)
    public void notifyForceLogOff(String msg) {
        // A forced log-off is handled the same way as a logout.
        onLogoutSuc();
    }

    private void loadUserMissions(long uid) {
        // Replaces the listed missions only; hidden ones are left as they are.
        frontUiMissions.clear();
        List<UploadMission> all = DbManager.where("isVisibleInUi=1 and uid=?", "" + uid).find(UploadMission.class);
        if (all != null) {
            for (UploadMission mission : all) {
                UploadRunnable running = runnables.get(mission.getId());
                if (running != null) {
                    // Still uploading from before: keep the object its runnable updates.
                    frontUiMissions.put(mission.getId(), running.getMission());
                    continue;
                }
                // Unfinished missions come back paused: nothing runs them after a restart.
                mission.setUiStatus(mission.isUploaded() ? UploadUiStatus.uploaded : UploadUiStatus.paused);
                frontUiMissions.put(mission.getId(), mission);
            }
            // The missions restored as paused are the ones resumeAll below starts again. With a
            // null listener, an off-WiFi refusal reaches no one.
            UploadNotifyUtil.INSTANCE.onUiListStatusChange();
            INonUploadedNumClient.PROXY.onNonUploadedNumChanged();
            // Like pressing "start all" in the list.
            resumeAll(BasicConfig.INSTANCE.getAppContext(), null);
        }
    }
}
