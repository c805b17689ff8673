package com.alrelix.grouputil_core.file.upload;

import android.content.Context;

import com.alrelix.grouputil_core.file.TransferFileHttpApiCore;
import com.alrelix.grouputil_core.file.upload.bean.UploadInitInfo;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionExtListener;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.client.INonUploadedNumClient;
import com.alrelix.grouputil_core.file.upload.client.IUploadItemClient;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadDbStatus;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.upload.enums.UploadMissionFailType;
import com.alrelix.grouputil_core.file.upload.enums.UploadType;
import com.alrelix.grouputil_core.file.upload.enums.UploadUiStatus;
import com.alrelix.grouputil_core.file.upload.exceptions.UploadErrorException;
import com.alrelix.grouputil_core.file.upload.exceptions.UploadPauseException;
import com.alrelix.grouputil_core.file.util.UploadNotifyUtil;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse2;
import com.alrelix.grouputil_core.network.NetworkSettings;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.NetworkUtil;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.conf.HostConfig;
import com.yy.yycloud.bs2.event.ProgressEvent;
import com.yy.yycloud.bs2.event.ProgressListener;
import com.yy.yycloud.bs2.request.TransferRequest;
import com.yy.yycloud.bs2.request.UploadRequest;
import com.yy.yycloud.bs2.transfer2.Persistable;
import com.yy.yycloud.bs2.transfer2.PersistedUpload;
import com.yy.yycloud.bs2.transfer2.Upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Date;

/**
 * Runs one UploadMission on a worker thread, step by step after its stored UploadDbStatus, so a
 * resumed mission goes on where it stopped: hash the file (appInit), init on the web (webInit),
 * send the bytes to bs2 (sucUploadBs2, resuming a multipart upload from uploadPersistStr), finish
 * on the web (sucUploadWeb). Magnet links need the web init only; open (temporary) files have no
 * resource to finish.
 */
public class UploadRunnable implements Runnable {
    private final Context context;
    private final UploadMission mission;
    private final UploadCoreImpl core;
    private final UploadMissionListener listener;
    private volatile boolean running = true;
    private volatile Upload bs2Upload;

    public UploadRunnable(Context context, UploadMission mission, UploadCoreImpl core, UploadMissionListener listener) {
        this.context = context;
        this.mission = mission;
        this.core = core;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Counted before the try so the finally below always balances it, even when the first
        // checkRunning throws.
        core.increaseUploadingNum();
        try {
            checkRunning();
            mission.setUiStatus(UploadUiStatus.init);
            UploadNotifyUtil.INSTANCE.onUiListItemChange(mission);
            IUploadItemClient.PROXY.onInit(mission);

            // Every step below is chosen from this status; an unknown value would match none of
            // them and report success without uploading.
            if (mission.getUploadStatus() == null || UploadDbStatus.getEnumFromInt(mission.getUploadStatus()) == null) {
                throw new UploadErrorException("任务状态异常,请删除任务后重新上传", UploadMissionFailType.dbStatusNullError.getType());
            }
            // Each step saves the next status before returning, so one run falls through all later
            // steps; a fresh mission goes missionAdded, appInit, webInit, sucUploadBs2,
            // sucUploadWeb.
            if (atStatus(UploadDbStatus.missionAdded)) {
                checkRunning();
                calFileHash();
            }
            // The fail statuses are saved right before the matching step throws, so the next run
            // retries that step instead of starting over.
            if (atStatus(UploadDbStatus.appInit, UploadDbStatus.failInitWeb)) {
                checkRunning();
                initWeb();
            }
            if (atStatus(UploadDbStatus.webInit, UploadDbStatus.failUploadBs2)) {
                checkRunning();
                uploadBs2();
            }
            if (atStatus(UploadDbStatus.sucUploadBs2, UploadDbStatus.failFinishWeb)) {
                checkRunning();
                finishWeb();
            }
            checkRunning();
            onCompleted();
        } catch (Exception e) {
            Exception exception = e;
            // The bs2 client wraps what the signer threw (a refused token) in its own exception.
            if (exception instanceof BS2ClientException && exception.getCause() instanceof UploadErrorException) {
                exception = (Exception) exception.getCause();
            }
            // Running is checked first, so any error raised after a pause or a Wi-Fi loss counts
            // as a pause, not a failure.
            if (!running || exception instanceof UploadPauseException) {
                onPaused();
            } else if (exception instanceof UploadErrorException) {
                onFailed(((UploadErrorException) exception).getErrorCode(), exception.getMessage());
            } else {
                Logger2.error(this, "upload mission " + mission.getId() + " failed", exception);
                // -666 marks errors that carry no UploadMissionFailType code.
                onFailed(-666, "上传出错(" + exception.getMessage() + ")");
            }
        } finally {
            // The two-argument remove drops the entry only while it still maps to this runnable,
            // so a successor started for the same mission after a pause stays registered.
            core.runnables.remove(mission.getId(), this);
            core.decreaseUploadingNum();
        }
    }

    private boolean atStatus(UploadDbStatus... statuses) {
        for (UploadDbStatus status : statuses) {
            if (mission.getUploadStatus() == status.getStatus()) {
                return true;
            }
        }
        return false;
    }

    private void saveStatus(UploadDbStatus status) {
        mission.setUploadStatus(status.getStatus());
        mission.update(mission.getId());
    }

    private boolean isMagnet() {
        return mission.getFileType() != null && mission.getFileType() == UploadFileType.magnet.getType();
    }

    /**
     * Open (temporary) uploads only get a bs2 place; every other type becomes a resource.
     */
    private boolean isOpenInfo() {
        UploadType type = mission.getUploadType() == null ? null : UploadType.getEnumFromInt(mission.getUploadType());
        return type == UploadType.openInfo || type == UploadType.groupOpenInfo || type == UploadType.privateOpenInfo;
    }

    private void calFileHash() {
        if (!isMagnet()) {
            File file = new File(mission.getFilePath());
            if (!file.isFile()) {
                throw new UploadErrorException("该文件已经不存在", UploadMissionFailType.fileNotExists.getType());
            }
            try {
                mission.setHash(md5(file));
            } catch (Exception e) {
                Logger2.error(this, "cal hash of " + mission.getFilePath(), e);
                throw new UploadErrorException("分析文件出错,请重试或删除任务", UploadMissionFailType.calFileHashFail.getType());
            }
        }
        // Magnet links keep no hash but still move to appInit, so they reach the web init.
        saveStatus(UploadDbStatus.appInit);
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
        } finally {
            in.close();
        }
        // Signum 1 keeps the digest positive, and %032x restores leading zeros: a digest starting
        // 0x0a gives "0a...", always 32 hex digits for 16 bytes.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    private void initWeb() {
        long groupId = mission.getGroupId() == null ? 0 : mission.getGroupId();
        // Null fields fall back to 0, or to the open type for fileType, so the requests never
        // unbox a null.
        int fileType = mission.getFileType() == null ? UploadFileType.open.getType() : mission.getFileType();
        int viewType = mission.getViewType() == null ? 0 : mission.getViewType();
        long parentId = mission.getParentId() == null ? 0 : mission.getParentId();
        long duration = mission.getDuration() == null ? 0 : mission.getDuration();
        CommonResponse2<UploadInitInfo> response;
        if (isMagnet()) {
            response = TransferFileHttpApiCore.uploadBtMagnetic(context, groupId, mission.getTargetUid(),
                    mission.getFilePath(), viewType, parentId);
        } else if (isOpenInfo()) {
            response = TransferFileHttpApiCore.tmpFilePreUpload(context, mission.getFileName(), fileType, duration, mission.getSize());
        } else {
            response = TransferFileHttpApiCore.getUploadInitInfoResult(context, groupId, mission.getTargetUid(),
                    mission.getFileName(), fileType, viewType, parentId, mission.getHash(), duration,
                    mission.getSize(), mission.getExtendInfo(), mission.getServerExtendInfo());
        }
        // A pause during the request discards its result without saving, so the status stays and
        // the next run calls init again.
        checkRunning();
        if (response == null || response.getCode() != 0 || response.getData() == null) {
            saveStatus(UploadDbStatus.failInitWeb);
            throw new UploadErrorException("初始化上传失败(" + (response == null ? -1 : response.getCode()) + "),请重试或删除",
                    UploadMissionFailType.initWebFail.getType());
        }
        UploadInitInfo info = response.getData();
        mission.setResId(info.getResId());
        mission.setBucketName(info.getBucketName());
        mission.setBs2Name(info.getBs2Name());
        // A magnet link has no bytes of its own: the server fetches it, so the web init ends it.
        saveStatus(isMagnet() ? UploadDbStatus.sucUploadWeb : UploadDbStatus.webInit);
    }

    private void uploadBs2() throws InterruptedException {
        mission.setUiStatus(UploadUiStatus.uploading);
        UploadNotifyUtil.INSTANCE.onUiListItemChange(mission);
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void persistableChanged(Persistable persistable) {
                // Saved so a paused or killed upload goes on from the parts already sent.
                mission.setUploadPersistStr(persistable.toJson());
                mission.update(mission.getId());
            }

            @Override
            public void progressChanged(ProgressEvent progressEvent) {
                // After a pause, late bs2 events must not push progress over the paused state.
                if (!running) {
                    return;
                }
                mission.calTransferInfo(progressEvent.getBytesTransfered());
                onProgress();
            }
        };

        // An unreadable resume point starts a fresh upload of the whole file rather than failing
        // the mission.
        PersistedUpload persisted = null;
        if (!StringUtils2.isEmpty(mission.getUploadPersistStr())) {
            try {
                persisted = new PersistedUpload();
                persisted.fromJson(mission.getUploadPersistStr());
            } catch (BS2ClientException e) {
                Logger2.error(this, "bad persisted upload, starts anew: " + mission.getUploadPersistStr(), e);
                persisted = null;
            }
        }
        Upload upload;
        try {
            if (persisted != null) {
                upload = core.getTransferManager().resume(new TransferRequest().setTransferMode(persisted)
                        .setEventType(progressListener));
            } else {
                // The bs2 client reads the bucket from the request's key and the name from its
                // bucket (TransferManager.upload).
                upload = core.getTransferManager().upload(new UploadRequest().setKey(mission.getBucketName())
                        .setBucket(mission.getBs2Name()).setFile(new File(mission.getFilePath()))
                        .setEventType(progressListener));
            }
            bs2Upload = upload;
            // setRunning(false) may have run before bs2Upload was set and found nothing to save;
            // this repeats it for the task now known.
            if (!running) {
                cancelBs2();
            }
            upload.waitForCompletion();
        } catch (BS2ClientException e) {
            // A pause while waiting can surface as a bs2 error; it must not be saved as
            // failUploadBs2.
            if (!running) {
                throw new UploadPauseException("upload paused, id: " + mission.getId(), e);
            }
            Logger2.error(this, "bs2 upload of mission " + mission.getId() + " failed", e);
            // Called before the status is saved, so the retry does not go on with the token used
            // here.
            core.forgetBs2Token(mission.getBucketName(), mission.getBs2Name());
            saveStatus(UploadDbStatus.failUploadBs2);
            // A signer refusal keeps its own message and code instead of the generic one.
            if (e.getCause() instanceof UploadErrorException) {
                throw (UploadErrorException) e.getCause();
            }
            throw new UploadErrorException("上传文件失败,请重试或删除", UploadMissionFailType.uploadBs2Fail.getType());
        } catch (InterruptedException e) {
            // The bs2 task ends this way when it is cancelled, which only pause and delete do.
            throw new UploadPauseException("upload paused, id: " + mission.getId(), e);
        }
        // The bucket name is prepended to the download host, then the bs2 name is the path.
        mission.setUrl(String.format("http://%s/%s", mission.getBucketName() + HostConfig.getDownloadHost(), mission.getBs2Name()));
        // The URL is set first so it is written together with this status.
        saveStatus(UploadDbStatus.sucUploadBs2);
        if (listener instanceof UploadMissionExtListener) {
            ((UploadMissionExtListener) listener).onUrlReady(mission, mission.getUrl());
        }
    }

    private void finishWeb() {
        // Open uploads have no resource to finish but still end at sucUploadWeb, so the run
        // completes.
        if (!isOpenInfo()) {
            long duration = mission.getDuration() == null ? 0 : mission.getDuration();
            long resId = mission.getResId() == null ? 0 : mission.getResId();
            if (!TransferFileHttpApiCore.finishWeb(context, resId, mission.getBs2Name(), duration, mission.getSize())) {
                saveStatus(UploadDbStatus.failFinishWeb);
                throw new UploadErrorException("完成上传失败,请重试或删除", UploadMissionFailType.finishWebFail.getType());
            }
        }
        saveStatus(UploadDbStatus.sucUploadWeb);
    }

    private void onProgress() {
        float rate = mission.getPercent();
        long loaded = mission.getBytesTransferred();
        long total = mission.getSize();
        listener.onProgress(mission, rate, loaded, total);
        if (listener instanceof UploadMissionExtListener) {
            ((UploadMissionExtListener) listener).onRateChanged(mission, rate);
        }
        UploadNotifyUtil.INSTANCE.onUiListItemChange(mission);
        IUploadItemClient.PROXY.onUploading(mission, rate, loaded, total);
    }

    private void onCompleted() {
        mission.setUploaded(true);
        mission.setFinishTime(new Date());
        mission.setBytesTransferred(mission.getSize());
        mission.setPercent(1f);
        // Only fields set before this call are written; selection and UI status below stay in
        // memory.
        mission.update(mission.getId());
        mission.setSelected(false);
        mission.setUiStatus(UploadUiStatus.uploaded);
        listener.onFinished(mission, mission.getUrl());
        UploadNotifyUtil.INSTANCE.onCompleted(mission);
        IUploadItemClient.PROXY.onCompleted(mission);
        INonUploadedNumClient.PROXY.onNonUploadedNumChanged();
    }

    private void onPaused() {
        // Read before anything else so a newer runnable's state is not overwritten by this
        // stopping one.
        UploadRunnable successor = core.runnables.get(mission.getId());
        // Deleted, or resumed already by a new runnable whose status must stand.
        if (mission.getUiStatus() == UploadUiStatus.deleted || (successor != null && successor != this)) {
            return;
        }
        // The percent is kept so the list shows where it stopped after a restart.
        mission.update(mission.getId());
        mission.setUiStatus(UploadUiStatus.paused);
        UploadNotifyUtil.INSTANCE.onPause(mission);
        UploadNotifyUtil.INSTANCE.onUiListItemChange(mission);
        IUploadItemClient.PROXY.onPause(mission);
    }

    private void onFailed(int code, String msg) {
        // Nothing is saved here; the failing step already stored its fail status, which the next
        // run retries.
        mission.setUiStatus(UploadUiStatus.fail);
        listener.onError(mission, code, msg);
        UploadNotifyUtil.INSTANCE.onError(mission, msg);
        IUploadItemClient.PROXY.onErrorWhenThreadRunning(mission, code, msg);
    }

    /**
     * Paused, or only Wi-Fi allowed and not on Wi-Fi: the mission stops as paused.
     */
    private void checkRunning() {
        if (NetworkSettings.isOnlyWifiUploadDownload() && !NetworkUtil.isWifi(context)) {
            // Clearing running for good makes this runnable stop; a new runnable is needed once
            // Wi-Fi is back.
            running = false;
        }
        if (!running) {
            cancelBs2();
            throw new UploadPauseException("upload paused, id: " + mission.getId());
        }
    }

    /**
     * Cancels the bs2 task; its resume point is kept for the next run.
     */
    private void cancelBs2() {
        Upload upload = bs2Upload;
        if (upload != null) {
            PersistedUpload persisted = upload.getPersistableUpload();
            // A deleted mission's row is not written again.
            if (persisted != null && mission.getUiStatus() != UploadUiStatus.deleted) {
                mission.setUploadPersistStr(persisted.toJson());
                mission.update(mission.getId());
            }
        }
    }

    /**
     * Called from other threads; running is volatile so the worker sees the change at its next
     * check.
     */
    public void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            cancelBs2();
        }
    }

    public UploadMission getMission() {
        return mission;
    }
}
