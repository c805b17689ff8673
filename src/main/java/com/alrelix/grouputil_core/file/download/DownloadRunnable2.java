/*
 * Runs one download mission on a worker thread. It first checks the mission and any linked
 * resource, then fills in the bucket name, object name and token when they are missing, and picks
 * a local file path once. It then sends a ranged HTTP GET and writes the body into the file
 * starting at the file's current length, so a stopped download carries on where it left off.
 * Progress, pause, failure and completion go both to the listener and to DownloadNotifyUtil.
 * Pausing is cooperative: checkRunning throws DownloadPauseException at the next check point, and
 * the outer catch in run turns that into the paused state. The shared core.downloadingCount goes
 * up when run starts and down on the early unsupported-resource return, on completion and in the
 * outer catch.
 */
package com.alrelix.grouputil_core.file.download;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.alrelix.grouputil_core.file.TransferFileHttpApiCore;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.bean.DownloadUrlInfo;
import com.alrelix.grouputil_core.file.download.client.IDownloadingNumClient;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.download.enums.DownloadType;
import com.alrelix.grouputil_core.file.download.enums.DownloadUiStatus;
import com.alrelix.grouputil_core.file.download.exceptions.DownloadErrorException;
import com.alrelix.grouputil_core.file.download.exceptions.DownloadPauseException;
import com.alrelix.grouputil_core.file.download.util.DownloadNotifyUtil;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.upload.enums.UploadViewType;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.GroupResourceService;
import com.alrelix.grouputil_core.im.bean.BtTaskStatus;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse2;
import com.alrelix.grouputil_core.network.NetworkSettings;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.file.StorageUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.NetworkUtil;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.yy.yycloud.bs2.BS2ClientException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRunnable2 extends DownloadRunnable implements Runnable {
    Context context;
    DownloadMission mission;
    DownloadMissionListener listener;
    DownloadCoreImpl core;
    /**
     * Held as a field so that the outer catch in run can close it when a failure happens in the
     * middle of a write.
     */
    RandomAccessFile randomAccessFile = null;
    /**
     * Written by setRunning and read only by checkRunning; volatile makes a change made on another
     * thread visible to the download thread.
     */
    private volatile boolean running = false;
    /**
     * Redirects are turned off so that executeRequest sees each 302 itself and follows Location by
     * hand, with a cap on hops and a running check between them.
     */
    OkHttpClient httpClient = new OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build();

    public DownloadRunnable2(Context context, DownloadMission mission, DownloadCoreImpl core, DownloadMissionListener listener) {
        super(context, mission, core, listener);
        this.context = context;
        this.core = core;
        this.mission = mission;
        this.listener = listener;
        this.running = true;
    }


    @Override
    public void run() {
        try {
            // The counter goes up before any check, so every later exit has to bring it back down.
            this.increaseDownloadingNum();
            this.checkRunning();
            if (mission == null) {
                throw this.newErrorException("下载任务不存在");
            }
            this.checkRunning();
            mission.setUiStatus(DownloadUiStatus.init);
            DownloadNotifyUtil.INSTANCE.onUiListItemStatusChange(mission);
            listener.onInit(mission);
            this.checkRunning();
            // Only missions linked to a positive resource id are checked against the logic
            // resource and may have their source details filled from it.
            if (mission.getResId() != null && mission.getResId() > 0) {
                LogicResource lr = CoreManager.getCore(GroupResourceService.class).getLogicResource(mission.getResId());
                if (LogicResource.isExpireRes(lr)) {
                    throw this.newErrorException("下载源已经失效,无法继续下载");
                }
                // Only the publicFile and missInGroup view types can be downloaded. Other types
                // are reported here with code -54322 instead of through the outer catch, so the
                // counter has to be decreased by hand before the return.
                if (lr.getViewType() != UploadViewType.publicFile.getType() && lr.getViewType() != UploadViewType.missInGroup.getType()) {
                    listener.onError(mission, -54322, "暂时不支持下载该资源");
                    DownloadNotifyUtil.INSTANCE.onError(mission, "暂时不支持下载该资源");
                    this.decreaseDownloadingNum();
                    return;
                }
                // A BT video can only be downloaded once its transcoding task status is FINISHED.
                if (lr.getFileType() == UploadFileType.btVideo.getType()) {
                    if (lr.getBtTaskStatus() != BtTaskStatus.FINISHED.getStatus()) {
                        throw this.newErrorException("bt任务还在云转码中，请等待云转码完成后再下载");
                    }
                }
                // An unknown file type falls back to open, which the switch below ignores.
                UploadFileType uft = UploadFileType.getEnumFromInt(lr.getFileType());
                if (uft == null) {
                    uft = UploadFileType.open;
                }

                switch (uft) {
                    case magnet:
                    case btVideo:
					/* 从BT资源的bs2地址中解析出bucket名和文件名 */
                        String tmpName = null;
                        try {
                            // Only the first comma-separated entry of the first physical file is
                            // used. A missing file, a null URL or an empty list all become the
                            // same DownloadErrorException.
                            tmpName = lr.getPhysicalFile().get(0).getBs2Url().split(",")[0];
                        } catch (Exception e) {
                            throw this.newErrorException("该bt资源有问题，下载失败");
                        }
                        String bucketName = tmpName.substring(tmpName.indexOf("//") + 2, tmpName.indexOf("."));
                        String bs2Name = tmpName.substring(tmpName.indexOf(".com/") + 5, tmpName.length());
                        // Marking the mission as openInfo, with a bucket now set, makes the
                        // URL-lookup block below skip it.
                        mission.setDownloadType(DownloadType.openInfo.getType());
                        mission.setBucketName(bucketName);
                        mission.setBs2Name(bs2Name);
                        mission.setFileName(lr.getResName());
                        mission.setFileType(uft.getType());
                }
                // The group name is filled only when it is blank. The group id is set even when
                // the group lookup returns null and the name stays blank.
                if (StringUtils2.isBlank(mission.getFromGrpName())) {
                    GroupInfo gi = CoreManager.getCore(GroupMemberService.class).getGroupInfo(lr.getGroupId());
                    mission.setFromGroupId(lr.getGroupId());
                    if (gi != null) {
                        mission.setFromGrpName(gi.getGrp_name());
                    }
                }

            }

            this.checkRunning();
            // A URL lookup happens when no bucket is known yet. It also happens on every run for
            // publicRes missions, so their token is fetched again each time.
            if (StringUtils2.isBlank(mission.getBucketName())
                    || DownloadType.getEnumFromInt(mission.getDownloadType()) == DownloadType.publicRes) {
                switch (DownloadType.getEnumFromInt(mission.getDownloadType())) {
                    case publicRes:
                    case readOnceRes:
                        Long resId = mission.getResId();
                        if (resId == null) {
                            throw this.newErrorException("资源id为空");
                        }

                        CommonResponse2<DownloadUrlInfo> urlResponse = TransferFileHttpApiCore.getDownloadUrl(context, resId, 1);
                        if (urlResponse == null) {
                            throw this.newErrorException("初始化下载失败(-1)");
                        }

                        // Reply codes are mapped to messages: -1 means not downloadable, any other
                        // non-zero code is shown in the message, and zero with no data is its own
                        // error.
                        if (urlResponse.getCode() == -1) {
                            throw this.newErrorException("初始化下载失败,资源不可下载(-1)");
                        }

                        if (urlResponse.getCode() != 0) {
                            throw this.newErrorException("初始化下载失败(bs1:" + urlResponse.getCode() + ")");
                        }

                        if (urlResponse.getData() == null) {
                            throw this.newErrorException("初始化下载失败,获取不到信息(-3)");
                        }

                        DownloadUrlInfo downloadUrlInfo = urlResponse.getData();
                        mission.setBucketName(downloadUrlInfo.getBucketName());
                        mission.setBs2Name(downloadUrlInfo.getBs2Name());
                        mission.setToken(downloadUrlInfo.getToken());
                        // This update runs before fileName and fileType are set, so those two
                        // values are stored only by a later update call.
                        mission.update(mission.getId());
                        mission.setFileName(downloadUrlInfo.getResName());
                        mission.setFileType(downloadUrlInfo.getFileType());
                }
            }

            this.checkRunning();
            // The path is chosen once and saved, so a resumed run reuses the same partial file and
            // its length gives the resume offset.
            if (mission.getFilePath() == null) {
                String fileSuffix = "";

                try {
                    String filePath = mission.getBs2Name();
                    // The suffix is taken from the last '.' in the object name, so "d/f.mp4" gives
                    // ".mp4". With no '.', substring(-1, …) throws; that exception is caught and
                    // the suffix stays empty.
                    fileSuffix = fileSuffix + filePath.substring(filePath.lastIndexOf("."), filePath.length());
                    if (UploadFileType.getEnumFromInt(mission.getFileType()) == UploadFileType.fiction) {
                        fileSuffix = filePath.substring(filePath.lastIndexOf("."), filePath.length());
                    }
                } catch (Exception e) {
                    Logger2.info(this, "获取资源后缀名失败");
                }
                // The name is fileName + millis + suffix, with separators made safe. For example,
                // "a/b" with millis 123 and ".mp4" becomes "a_b123.mp4". A null fileName is added
                // to the string as "null".
                mission.setFilePath(BasicConfig.INSTANCE.getDownloadDir()
                        + File.separator + toFileNameSegment(this.mission.getFileName()
                        + System.currentTimeMillis() + fileSuffix));
                this.mission.update(this.mission.getId());
            }
            File file = new File(this.mission.getFilePath());
            // A missing file is created empty, so downloadedSize becomes 0 and the response below
            // is treated as a fresh download.
            if (!file.exists()) {
                boolean createFileSuccess = file.createNewFile();
                if (!createFileSuccess) {
                    throw this.newErrorException("创建文件不成功");
                }
            }

            String downloadUrl = null;
            String bearerToken = null;

            Integer retry;
            long downloadedSize;
            Request.Builder reqBuilder = new Request.Builder();

            // The initializer does the one-time setup. It reads the resume offset from the file
            // length, moves the mission to downloading and calls onStart. It then sets "Range:
            // bytes=N-" (for example, a 1000-byte file gives "bytes=1000-") and an Authorization
            // header, which is empty when there is no token. The same builder is used by both
            // attempts, and executeRequest may change its URL and Authorization header along the
            // way.
            for (downloadedSize = file.length(), this.checkRunning(), this.mission.setUiStatus(DownloadUiStatus.downloading), DownloadNotifyUtil.INSTANCE.onUiListItemStatusChange(mission), this.listener.onStart(this.mission), bearerToken = this.mission.getToken(), downloadUrl = this.mission.getDownloadUrl(), reqBuilder.url(downloadUrl).header("Range", "bytes=" + downloadedSize + "-"), reqBuilder.header("Authorization", bearerToken == null ? "" : bearerToken), retry = 0; retry < 2; retry++) {
                InputStream stream = null;
                Response response = null;
                try {
                    response = executeRequest(reqBuilder);
                    if (response == null) {
                        throw this.newErrorException("服务器返回数据有误(response==null)");
                    }

                    ResponseBody body = response.body();
                    if (body == null) {
                        throw this.newErrorException("服务器返回数据有误(responseBody==null)");
                    }

                    // The ETag and Content-Length headers are both required, because they are how
                    // a resumed download is matched against the stored size and tag.
                    String tag = response.header("ETag");
                    if (StringUtils2.isBlank(tag)) {
                        throw this.newErrorException("服务器返回数据有误(blank tag)");
                    }

                    String size = response.header("Content-Length");
                    if (StringUtils2.isBlank(size)) {
                        throw this.newErrorException("服务器返回数据有误(blank length)");
                    }

                    // A Content-Length that is not a number throws NumberFormatException, which is
                    // not a DownloadErrorException, so it fails at once without a retry.
                    Long contentLength = Long.valueOf(size);
                    if (contentLength > StorageUtils.getAvailableStorageSize()) {
                        throw this.newErrorException("您的内存不足，无法下载");
                    }

                    // A fresh download records the size and ETag. A resumed one must match the
                    // stored ETag, and the remaining size must equal Content-Length. For example,
                    // with a stored size of 5000 and 2000 bytes on disk, the server must report
                    // 3000.
                    if (downloadedSize < 1) {
                        this.mission.setSize(contentLength);
                        this.mission.seteTag(tag);
                        this.mission.update(this.mission.getId());
                    } else {
                        if (this.mission.getSize() <= 0 || StringUtils2.isBlank(this.mission.geteTag())) {
                            throw this.newErrorException("下载任务异常，请重新创建下载任务");
                        }

                        if (!this.mission.geteTag().equals(tag)) {
                            throw this.newErrorException("服务器文件已更新，请重新下载");
                        }

                        if (this.mission.getSize() - downloadedSize != contentLength) {
                            throw this.newErrorException("服务器文件大小不匹配，请重新下载");
                        }
                    }

                    stream = body.byteStream();
                    this.checkRunning();
                    // Mode "rwd" writes content to storage as it goes. The seek places new bytes
                    // right after the part already downloaded.
                    this.randomAccessFile = new RandomAccessFile(file, "rwd");
                    this.randomAccessFile.seek(downloadedSize);
                    byte[] buf = new byte[8192];

                    int rlen;
                    // start begins at 0, so the first chunk always sends a progress update. After
                    // that, updates come at most once every 1.5 s.
                    long start = 0L;
                    while ((rlen = stream.read(buf)) != -1) {
                        // Checking before and after each write of up to 8 KB makes a pause, or
                        // losing Wi-Fi in Wi-Fi-only mode, take effect within one chunk.
                        this.checkRunning();
                        this.randomAccessFile.write(buf, 0, rlen);
                        this.checkRunning();
                        long current = System.currentTimeMillis();
                        if (current - start > 1500L) {
                            start = current;
                            // Progress is worked out from the file length, which includes bytes
                            // written by earlier runs, and not from the bytes read in this run
                            // alone.
                            this.mission.calTransferInfo(this.randomAccessFile.length());
                            this.mission.setUiStatus(DownloadUiStatus.downloading);
                            DownloadNotifyUtil.INSTANCE.onUiListItemProcessChange(mission, this.mission.getPercent(), this.mission.getSize(), this.mission.getBytesDownloaded());
                            this.listener.onProcess(this.mission, this.mission.getPercent(), this.mission.getSize(), this.mission.getBytesDownloaded());
                        }
                    }

                    stream.close();
                    response.close();
                    this.randomAccessFile.close();
                    Integer fileType = this.mission.getFileType();
                    // The report is sent only when the file type is known, and music goes to a
                    // separate report from other resources.
                    if (fileType != null) {
                        if (UploadFileType.music.getType() == fileType) {
                            ReportService.Haidu.reportMusicStatus(this.mission.getUid(), this.mission.getResId(), 3L, 2L);
                        } else {
                            ReportService.Haidu.reportResourceStatus(this.mission.getUid(), this.mission.getResId(), 3L, 2L);
                        }
                    }
                } catch (Exception downloadException) {
                    // Closing is best effort, and any exception from close is dropped so that the
                    // original failure is the one handled.
                    try {
                        stream.close();
                        response.close();
                    } catch (Exception ignored) {
                    }

                    // A BS2ClientException is unwrapped so that its cause decides between retry,
                    // pause and failure.
                    if (downloadException instanceof BS2ClientException) {
                        downloadException = (Exception) downloadException.getCause();
                    }

                    // Only a DownloadErrorException on the first attempt is logged and retried. A
                    // pause, an IOException or any failure on the second attempt goes to the outer
                    // catch. For example, a blank tag twice in a row ends as a fail with code
                    // -555.
                    if (!(downloadException instanceof DownloadErrorException) || retry >= 1) {
                        throw downloadException;
                    }

                    Logger2.error(this, downloadException.getMessage(), downloadException);
                    continue;
                }

                // Only the downloaded flag is saved by this update; selection and UI status are
                // set afterwards, in memory only.
                this.mission.setDownloaded(true);
                this.mission.update(this.mission.getId());
                this.mission.setSelected(false);
                this.mission.setUiStatus(DownloadUiStatus.downloaded);
                this.listener.onComplete(this.mission, this.mission.getFilePath());
                DownloadNotifyUtil.INSTANCE.onCompleted(mission);
                this.decreaseDownloadingNum();
                // The finished file is passed to the media scanner so that it shows up in the
                // media store.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                return;
            }
        } catch (Exception exception) {
            // This balances the increment at the start of run for every failure or pause that
            // arrives here.
            this.decreaseDownloadingNum();
            if (exception instanceof BS2ClientException) {
                exception = (Exception) exception.getCause();
            }

            // A pause saves the mission and reports progress through onProcess instead of an
            // error, so the UI shows paused with the current percentage.
            if (exception instanceof DownloadPauseException) {
                this.mission.update(this.mission.getId());
                this.mission.setUiStatus(DownloadUiStatus.paused);
                DownloadNotifyUtil.INSTANCE.onUiListItemStatusChange(this.mission);
                this.listener.onProcess(this.mission, this.mission.getPercent(), this.mission.getSize(), this.mission.getBytesDownloaded());
            } else if (exception instanceof DownloadErrorException) {
                this.mission.setUiStatus(DownloadUiStatus.fail);
                this.listener.onError(this.mission, -555, exception.getMessage());
                DownloadNotifyUtil.INSTANCE.onError(this.mission, exception.getMessage());
            } else {
                this.mission.setUiStatus(DownloadUiStatus.fail);
                this.listener.onError(this.mission, -666, exception.getMessage());
                DownloadNotifyUtil.INSTANCE.onError(this.mission, exception.getMessage());
            }

            exception.printStackTrace();
            // The file handle is closed here in case the failure happened after it was opened and
            // before the normal close.
            if (this.randomAccessFile != null) {
                try {
                    this.randomAccessFile.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }

        }
    }

    private DownloadErrorException newErrorException(String message) {
        return new DownloadErrorException(message);
    }

    /* 文件名中的路径分隔符替换为下划线，使文件始终位于下载目录内 */
    private static String toFileNameSegment(String name) {
        // For example, "a/b.mp4" becomes "a_b.mp4". Where the platform separator is not '/', both
        // characters are replaced.
        return name.replace('/', '_').replace(File.separatorChar, '_');
    }

    private DownloadPauseException newPauseException() {
        return new DownloadPauseException("DownloadRunnable is not running open more.id: " + this.mission.getId());
    }

    /* 任务已停止，或设置了仅WiFi下载而当前不在WiFi下时，抛出暂停异常 */
    private void checkRunning() {
        // The Wi-Fi rule is checked again on every call, so leaving Wi-Fi in Wi-Fi-only mode
        // pauses the mission at the next check point, just as setRunning(false) does.
        boolean allowDownloadThisTime = true;
        if (NetworkSettings.isOnlyWifiUploadDownload()) {
            if (!NetworkUtil.isWifi(context)) {
                allowDownloadThisTime = false;
            }
        }

        if (!this.running || !allowDownloadThisTime) {
            throw this.newPauseException();
        }
    }

    int increaseDownloadingNum() {
        // The counter is shared by all runnables of the core. The new value is sent to
        // IDownloadingNumClient.DEFAULT each time it changes.
        int result = this.core.downloadingCount.incrementAndGet();
        IDownloadingNumClient.DEFAULT.onDownloadingNumChanged(result);
        return result;
    }

    int decreaseDownloadingNum() {
        int result = this.core.downloadingCount.decrementAndGet();
        IDownloadingNumClient.DEFAULT.onDownloadingNumChanged(result);
        return result;
    }

    /* 发起请求，并处理302跳转、缺少ETag/长度时重试、403时重新获取下载凭证 */
    private Response executeRequest(Request.Builder reqBuilder) throws IOException {
        this.checkRunning();
        Request request = reqBuilder.build();
        Logger2.debug(this, "Download GET request to :" + request.url());
        Response response = this.httpClient.newCall(request).execute();
        // Limits: 15 loop passes in total, at most 5 followed redirects and at most 2 token
        // refreshes.
        int tryTimes = 15;
        int reTryCount = 5;
        int reGetAuthorTimes = 2;
        int retryTimesForReloadKey = 10;

        // A status that matches no branch leaves the response unchanged, so the loop just uses up
        // its remaining passes and the check after it throws. For example, a 302 followed by a 200
        // uses one pass.
        while ((response.code() < 200 || response.code() >= 300) && tryTimes-- > 0) {
            if (response.code() == 302 && reTryCount-- > 0) {
                String location = response.header("Location");
                Logger2.debug(this, "Download GET request redirect to :" + location);
                // The URL change is made on the builder from run, so a second attempt in run
                // starts from the redirected URL.
                reqBuilder.url(location);
                response.close();
                this.checkRunning();
                response = this.httpClient.newCall(reqBuilder.build()).execute();
                continue;
            }

            if (response.code() >= 200 && response.code() < 300 && retryTimesForReloadKey-- > 0) {
                String eTag = response.header("ETag");
                String contentLength = response.header("Content-Length");
                if (StringUtils2.isBlank(eTag) || StringUtils2.isBlank(contentLength)) {
                    response.close();
                    this.checkRunning();
                    request = reqBuilder.build();
                    Logger2.debug(this, "Download GET request to real :" + request.url());
                    response = this.httpClient.newCall(request).execute();
                }
                continue;
            }

            // On a 403, a new token is fetched for the mission's bucket and object name and saved
            // on the mission, so that later runs use it. A blank token fails the download.
            if (response.code() == 403 && reGetAuthorTimes-- > 0) {
                response.close();
                this.checkRunning();
                String trySignature = TransferFileHttpApiCore.getToken(context, mission.getBucketName(), mission.getBs2Name());
                if (StringUtils2.isBlank(trySignature)) {
                    throw this.newErrorException("获取下载凭证失败，请检查您的下载资格是否还有效");
                }

                this.mission.setToken(trySignature);
                this.mission.update(this.mission.getId());
                this.checkRunning();
                // Replacing the header on the shared builder also carries the new token into the
                // second attempt in run.
                reqBuilder.header("Authorization", trySignature);
                request = reqBuilder.build();
                Logger2.debug(this, "Download GET request to refresh download:" + request.url());
                response = this.httpClient.newCall(request).execute();
            }
        }

        // A non-2xx status left after the limits becomes a DownloadErrorException, which run
        // retries once. An IOException from execute is not retried.
        if (response.code() < 200 || response.code() >= 300) {
            throw this.newErrorException("服务器返回" + response.code());
        }
        Logger2.debug(this, "Download GET request to real :" + request.url() + " final code:" + response.code());
        return response;
    }

    @Override
    public void setRunning(boolean running) {
        // Only checkRunning reads this flag, so setting it to false stops the download at the next
        // check point and not right away.
        this.running = running;
    }
}
