/*
 * Turns server resource records, browse-history entries, display-list items and local files into
 * the matching viewer: an image viewer, the fiction page, a video player or an external open.
 * Public entry points check their input, take the first physical file and pass its URL, type, id,
 * name, formatted time, size and task status to private dispatchers. Pictures and fiction open at
 * once. Other types first go through openResourceById, which shows a progress dialog, fetches the
 * resource and calls back only while that dialog is still up. Video then needs a second
 * download-URL request before the player starts, while BT and magnet items play the first
 * comma-separated URL once their task status is FINISHED.
 */
package com.alrelix.grouputil.util;

import android.content.Context;

import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.display.model.DisplayItem;
import com.alrelix.grouputil.ui.group.FictionFileActivity;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.file.download.bean.DownloadUrlInfo;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.util.FileOpenHelper;
import com.alrelix.grouputil_core.group.GroupResourceService;
import com.alrelix.grouputil_core.group.clients.DownloadUrlClient;
import com.alrelix.grouputil_core.group.clients.GetResourceInfoClient;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.commentlist.CommentListApi;
import com.alrelix.grouputil_core.history.BrowseHistoryCore;
import com.alrelix.grouputil_core.history.bean.BrowseHistoryItem;
import com.alrelix.grouputil_core.im.bean.BtTaskStatus;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.PhysicalFile;
import com.alrelix.grouputil_core.im.model.ResourceInfo;
import com.alrelix.grouputil_core.profile.model.TargetInfo;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 文件打开方式处理
 */
public class ResourceOpener {

    /**
     * Opens a ResourceInfo whose URL and size sit on the record itself, so there is no
     * physical-file list to check. A null record gets the error toast (1). The creation time is
     * divided by 1000 and narrowed to int before formatting, so 1700000000123 becomes 1700000000.
     */
    public static void openResourceInfo(final BaseActivity activity, final ResourceInfo ri) {

        if (ri == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误（1）");
            return;
        }

        // The record's own BT task status is passed along; openFileByType uses it later to decide
        // whether a BT or magnet item may play.
        openFileByType(activity, ri.getBs2Url(),
                ri.getFileType(),
                ri.getResId(), ri.getResName(), DateUtils2.formatTimestamp((int)(ri.getCreateTime()/1000)),
                ri.getFileSize(), ri.getBtTaskStatus());
    }

    /**
     * Opens a server LogicResource through openFileByType, using the URL and size of its first
     * physical file and the type, id, name, time and task status of the resource.
     */
    public static void openLogicResource(final BaseActivity activity, final LogicResource res) {

        if (res == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误（1）");
            return;
        }
        if (StringUtils2.isListEmpty(res.getPhysicalFiles())) {
            // With no physical files there is nothing to play. A BT video in that state gets the
            // still-transcoding toast; every other type gets the server-data error (2).
            if (res.getFileType() == UploadFileType.btVideo.getType()) {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "该任务还在转码中，暂时不能播放");
            } else {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,服务器返回数据有问题（2）");
            }
            return;
        }

        // Only the first physical file is used, and any later entries are ignored. A null first
        // entry is reported as error (3) instead of throwing when its URL is read.
        final PhysicalFile physicalFile = res.getPhysicalFiles().get(0);
        if (physicalFile == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,服务器返回数据有问题（3）");
            return;
        }

        openFileByType(activity, physicalFile.getBs2Url(),
                res.getFileType(),
                res.getResId(), res.getResName(), DateUtils2.formatTimestamp((int)(res.getCreateTime()/1000)),
                physicalFile.getFileSize(), res.getBtTaskStatus());
    }

    /**
     * Applies the same null check, empty-list check and first-file hand-off as openLogicResource
     * to a TargetInfo, whose file list comes from getPhysicalFile().
     */
    public static void openTargetInfo(final BaseActivity activity, final TargetInfo ti) {

        if (ti == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误（1）");
            return;
        }
        if (StringUtils2.isListEmpty(ti.getPhysicalFile())) {
            if (ti.getFileType() == UploadFileType.btVideo.getType()) {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "该任务还在转码中，暂时不能播放");
            } else {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,服务器返回数据有问题（2）");
            }
            return;
        }

        final PhysicalFile physicalFile = ti.getPhysicalFile().get(0);
        if (physicalFile == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,服务器返回数据有问题（3）");
            return;
        }

        openFileByType(activity, physicalFile.getBs2Url(),
                ti.getFileType(),
                ti.getResId(), ti.getResName(), DateUtils2.formatTimestamp((int)(ti.getCreateTime()/1000)),
                physicalFile.getFileSize(), ti.getBtTaskStatus());
    }

    /**
     * Fetches a resource by id behind a progress dialog and forwards the result to callback. Ids
     * that are null or below 1, such as 0 or -5, are rejected with a toast before any request is
     * made. The callback runs only if the dialog is still showing when the reply arrives. If it is
     * gone, the reply is dropped silently, so callers cannot count on either callback firing.
     */
    public static void openResourceById(final BaseActivity activity, final Long resId, final GetResourceInfoClient callback) {

        if (resId == null || resId < 1) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,获取不到资源id");
            return;
        }

        // The whole sequence is posted to the UI thread, so the dialog is shown and checked there
        // whatever thread calls this method.
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The request is skipped when any dialog is already showing or
                        // checkStatus() fails, and in that case neither callback runs. This also
                        // keeps a second tap from starting a parallel fetch while one is still
                        // pending.
                        if (!activity.getDialogManager().isDialogShowing() && activity.checkStatus()) {
                            activity.getDialogManager().showProgressDialog(activity, "正在打开...");
                            // Request code 0 is sent. On success the callback also receives 0
                            // whatever code the service returns, while on failure the service's
                            // reqCode is passed through.
                            CoreManager.getCore(GroupResourceService.class).requestResourceInfo(0, resId,
                                    new GetResourceInfoClient() {
                                        @Override
                                        public void requestGetResourceInfoSuc(int reqCode, LogicResource logicResource) {
                                            // The showing check acts as a still-waiting flag.
                                            // Dismissing the dialog before calling back means any
                                            // later reply finds it closed and is ignored.
                                            if (activity.getDialogManager().isDialogShowing()) {
                                                activity.getDialogManager().dismissDialog();
                                                // Resources that isExpireRes reports as expired stop
                                                // here with a toast, so callers' success handlers
                                                // never receive them.
                                                if (LogicResource.isExpireRes(logicResource)) {
                                                    activity.toast("该资源已经失效,无法打开");
                                                    return;
                                                }
                                                callback.requestGetResourceInfoSuc(0, logicResource);
                                            }
                                        }

                                        @Override
                                        public void requestGetResourceInfoFail(int reqCode, int err_code, String err_msg) {
                                            // The failure is toasted here before callback runs, so
                                            // callers that only log or ignore the failure still
                                            // leave the user with a message.
                                            if (activity.getDialogManager().isDialogShowing()) {
                                                activity.getDialogManager().dismissDialog();
                                                activity.toast("该资源已经失效");
                                                callback.requestGetResourceInfoFail(reqCode, err_code, err_msg);
                                            }
                                        }
                                    }
                            );
                        }
                    }
                }
        );
    }

    /**
     * Core dispatcher for resources whose URL is already known. It checks activity, id and type in
     * that order. A URL is then required unless the type is BT or magnet, whose play URL may be
     * missing until the task finishes. Unknown type codes fall back to UploadFileType.open, which
     * reaches the default branch and a not-supported toast after the resource fetch.
     */
    private static void openFileByType(BaseActivity activity, String bs2Url, Integer fileType, Long resId, String resName, String time, Long fileSize, int btTaskStatus) {

        // activity is checked first because every later branch uses it, for the uid, for
        // navigation or for toasts.
        if (activity == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误（1）");
            return;
        }
        if (resId == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,获取不到资源id（3）");
            return;
        }

        if (fileType == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,获取不到文件类型（4）");
            return;
        }

        // getEnumFromInt can yield null for a code it does not know. The null is kept until after
        // the URL check, so an unknown code counts as non-BT and still needs a non-empty bs2Url.
        UploadFileType uploadFileType = UploadFileType.getEnumFromInt(fileType);
        // 如果不是bt / 磁力链 传参，则bs2Url不能为空
        final boolean btLink = uploadFileType == UploadFileType.btVideo || uploadFileType == UploadFileType.magnet;
        if (!btLink && StringUtils2.isEmpty(bs2Url)) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误，获取不到资源地址（2）");
            return;
        }
        if (uploadFileType == null) {
            uploadFileType = UploadFileType.open;
        }

        // reportAudioStop is sent for the current uid on every path that gets past validation,
        // before the type branches, so pictures and fiction send it too.
        ReportService.Haidu.reportAudioStop(activity.getUid());
        // Pictures open straight from bs2Url with no server fetch. The browse is recorded first,
        // with zero for the two extra fields.
        if (uploadFileType == UploadFileType.picture) {
            CoreManager.getCore(BrowseHistoryCore.class).reportBrowse(resId, 0L, 0);
            ActivityNavigator.openImage(activity, bs2Url, false);
            return;
        }

        // Fiction also skips the fetch. The reader page receives the id, the display name from
        // FileNameUtils.getShowName, the formatted time and the size, under the keys resId,
        // resName, dateStr and size.
        if (uploadFileType == UploadFileType.fiction) {
            CoreManager.getCore(BrowseHistoryCore.class).reportBrowse(resId, 0L, 0);

            HashMap<String, Object> extras = new HashMap<>();
            String showFicName = FileNameUtils.getShowName(resName);

            extras.put("resId", resId);
            extras.put("resName", showFicName);
            extras.put("dateStr", time);
            extras.put("size", fileSize);
            ActivityNavigator.startActivityWithExtras(activity, FictionFileActivity.class, extras);
            return;
        }

        // uploadFileType is reassigned above, so it is copied into a final local that the
        // anonymous callback can read.
        final UploadFileType type = uploadFileType;
        // The remaining types need the full LogicResource first. openResourceById already handles
        // the dialog, expiry and failure toasts, so this callback only decides how to play.
        openResourceById(activity, resId, new GetResourceInfoClient() {
            @Override
            public void requestGetResourceInfoSuc(int reqCode, LogicResource logicResource) {
                // The switch uses the caller's type code, not the fetched resource's own type, so
                // the caller decides which player branch runs.
                switch (type) {
                    case video:
                        // Posted to the UI thread so the new ConfirmDialog is created and shown
                        // there, whatever thread delivers the fetch result.
                        activity.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // This is a new dialog, separate from the dialog manager's
                                        // progress dialog that openResourceById dismissed before
                                        // calling back.
                                        final ConfirmDialog dialog = new ConfirmDialog(activity);
                                        dialog.showProgressDialog(activity, "加载中，请稍后...");
                                        // The same fixed request code is sent and then checked in
                                        // both replies, so a reply carrying any other code is
                                        // ignored. The URL is requested by resId, with the
                                        // arguments 1 and false.
                                        CoreManager.getCore(GroupResourceService.class).requestDownloadUrl(506160821, resId, 1, false, new DownloadUrlClient() {
                                            @Override
                                            public void onDownloadUrlSuc(int reqCode, long businessId, DownloadUrlInfo downloadUrlInfo) {
                                                // Playback starts only while this dialog is still
                                                // showing. The dismissal is posted to the UI thread,
                                                // and the player opens right after posting without
                                                // waiting for it to run.
                                                if (reqCode == 506160821 && dialog.isDialogShowing()) {
                                                    activity.runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    dialog.dismissDialog();
                                                                }
                                                            }
                                                    );
                                                    // The player takes its URL and name from the
                                                    // download reply, not from the caller, plus the
                                                    // group id and the fetched resource.
                                                    ActivityNavigator.openResourcePlayer(activity, downloadUrlInfo.getBs2Url(), downloadUrlInfo.getResName(),
                                                            logicResource.getGroupId(), logicResource);

                                                }
                                            }

                                            @Override
                                            public void onDownloadUrlFail(int reqCode, long businessId, int err_code, String err_msg) {
                                                if (reqCode == 506160821 && dialog.isDialogShowing()) {
                                                    activity.runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    dialog.dismissDialog();
                                                                }
                                                            }
                                                    );
                                                    // Failure shows the server message followed by its
                                                    // code in brackets. For example, message "busy" with
                                                    // code 500 appends "busy(500)" to the prefix.
                                                    ToastUtils.show(activity, "打开失败：" + err_msg + "(" + err_code + ")");
                                                }
                                            }
                                        });
                                    }
                                }
                        );
                        break;

                    case btVideo:
                    case magnet:
                        // BT and magnet play only when the caller's status equals FINISHED. Every
                        // other status, including EXPIRED, shows the still-transcoding toast.
                        if (btTaskStatus == BtTaskStatus.FINISHED.getStatus()) {
                            String playUrl;
                            try {
                                // bs2Url may hold several comma-separated URLs, and only the first
                                // is played: "u1,u2" plays "u1", while a URL without a comma is
                                // used whole. Any exception here, such as from a null bs2Url,
                                // becomes a toast and leaves the switch without opening a player.
                                playUrl = bs2Url.contains(",") ? bs2Url.split(",")[0] : bs2Url;
                            } catch (Exception ex) {
                                activity.toast("处理出错：" + ex.getMessage());
                                break;
                            }
                            ActivityNavigator.openVideoPlayer(activity, playUrl, resName,
                                    -1, null, resId);
                        } else if (btTaskStatus == BtTaskStatus.EXPIRED.getStatus()) {
                            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "该任务还在转码中，暂时不能播放");
                        } else {
                            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "该任务还在转码中，暂时不能播放");
                        }
                        break;

                    default:
                        // Types with no remote player end here, including the open fallback for
                        // unknown codes. getDesc() supplies the type name shown in the toast.
                        activity.toast("暂不支持" + type.getDesc() + "文件打开");
                        break;

                }
            }

            @Override
            public void requestGetResourceInfoFail(int reqCode, int err_code, String err_msg) {
                // Only logs, because openResourceById has already dismissed its dialog and toasted
                // the failure.
                Logger2.e("OpenResHelper", "requestGetResourceInfoFail reqCode:%d; statusCode:%d,error_msg:%s", reqCode, err_code, err_msg);
            }
        });
    }

    /**
     * Opens a file already on the device, with no server request and no browse report. A null
     * context, an empty path, a null type or a path with no existing file each get their own toast
     * before any viewer is chosen. Unknown type codes fall back to open and reach the
     * not-supported toast.
     */
    public static void openLocalFile(Context context, String filePath, String fileName, Integer fileType,
                                     boolean isAlreadyFinish) {
        if (context == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误");
            return;
        }
        if (StringUtils2.isEmpty(filePath)) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "找不到文件路径，打开失败");
            return;
        }

        if (fileType == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "找不到文件类型，打开失败");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "找不到本地文件，打开失败");
            return;
        }

        UploadFileType uploadFileType = UploadFileType.getEnumFromInt(fileType);
        if (uploadFileType == null) {
            uploadFileType = UploadFileType.open;
        }

        switch (uploadFileType) {
            case video:
                // Local video passes 0 as the resource id and opens the path itself as the play
                // URL.
                ActivityNavigator.openVideoPlayer(context, filePath, fileName,
                        -1, null, 0);
                break;

            case btVideo:
            case magnet:
                // Local BT or magnet files play only when the caller says the task has finished.
                // Unfinished ones get the not-supported toast naming their type.
                if (isAlreadyFinish) {
                    ActivityNavigator.openVideoPlayer(context, filePath, fileName,
                            -1, null, 0);
                } else {
                    ToastUtils.show(context, "暂不支持" + uploadFileType.getDesc() + "文件打开");
                }
                break;

            case picture:
                ActivityNavigator.openImage(context, filePath, false);
                break;

            case fiction:
            case music:
                // Fiction and music go to FileOpenHelper with the File built above. Remote
                // fiction, by contrast, opens the in-app reader page.
                FileOpenHelper.openFile(context, file, fileName);
                break;

            default:
                ToastUtils.show(context, "暂不支持" + uploadFileType.getDesc() + "文件打开");
                break;
        }
    }

    /**
     * 打开资源浏览最下记录中的item项
     */
    public static void openBrowseHistoryItem(final BaseActivity activity,
                                             final BrowseHistoryItem ibhb) {
        if (ibhb == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误（1）");
            return;
        }
        Integer type = null;

        // Only two history codes are mapped: 1 becomes video and 2 becomes btVideo. Any other code
        // leaves type null, so openFileWithPosition stops with the missing-type toast (4). The
        // saved position from getPos() is passed through for resuming.
        if (ibhb.getFileType() == 1) {
            type = UploadFileType.video.getType();
        } else if (ibhb.getFileType() == 2) {
            type = UploadFileType.btVideo.getType();
        }
        // A fixed non-empty URL is passed so the empty-URL check succeeds. Video gets its real URL
        // from requestDownloadUrl and BT from the fetched resource. BT items are marked FINISHED so
        // they go straight to playback.
        openFileWithPosition(activity, "randomrandomurl", type,
                ibhb.getResId(), ibhb.getResName(), null,
                null, BtTaskStatus.FINISHED.getStatus(), ibhb.getPos());
    }

    /**
     * Variant of openFileByType that resumes playback at position. Unlike that method, it records
     * no browse history and passes resName to the fiction page unchanged. Video uses
     * openVideoPlayerSeek, and BT or magnet read their URL from the fetched resource rather than
     * from bs2Url.
     */
    private static void openFileWithPosition(final BaseActivity activity, String bs2Url,
                                          Integer fileType, Long resId, String resName,
                                          String time, Long fileSize,
                                          int btTaskStatus,final Long position) {

        if (activity == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误（1）");
            return;
        }
        if (resId == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,获取不到资源id（3）");
            return;
        }

        if (fileType == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,获取不到文件类型（4）");
            return;
        }

        UploadFileType uploadFileType = UploadFileType.getEnumFromInt(fileType);
        // 如果不是bt / 磁力链 传参，则bs2Url不能为空
        final boolean btLink = uploadFileType == UploadFileType.btVideo || uploadFileType == UploadFileType.magnet;
        if (!btLink && StringUtils2.isEmpty(bs2Url)) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误，获取不到资源地址（2）");
            return;
        }
        if (uploadFileType == null) {
            uploadFileType = UploadFileType.open;
        }

        ReportService.Haidu.reportAudioStop(activity.getUid());
        if (uploadFileType == UploadFileType.picture) {
            ActivityNavigator.openImage(activity, bs2Url, false);
            return;
        }

        if (uploadFileType == UploadFileType.fiction) {

            HashMap<String, Object> extras = new HashMap<>();
            extras.put("resId", resId);
            extras.put("resName", resName);
            extras.put("dateStr", time);
            extras.put("size", fileSize);
            ActivityNavigator.startActivityWithExtras(activity, FictionFileActivity.class, extras);
            return;
        }

        final UploadFileType type = uploadFileType;
        openResourceById(activity, resId, new GetResourceInfoClient() {
            @Override
            public void requestGetResourceInfoSuc(int reqCode, LogicResource logicResource) {
                switch (type) {
                    case video:
                        activity.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        final ConfirmDialog dialog = new ConfirmDialog(activity);
                                        dialog.showProgressDialog(activity, "加载中，请稍后...");
                                        CoreManager.getCore(GroupResourceService.class).requestDownloadUrl(506160821, resId, 1, false, new DownloadUrlClient() {
                                            @Override
                                            public void onDownloadUrlSuc(int reqCode, long businessId, DownloadUrlInfo downloadUrlInfo) {
                                                if (reqCode == 506160821 && dialog.isDialogShowing()) {
                                                    activity.runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    dialog.dismissDialog();
                                                                }
                                                            }
                                                    );
                                                    // Seeks to position in the player. The id passed
                                                    // here comes from downloadUrlInfo, not from the
                                                    // resId given to this method.
                                                    ActivityNavigator.openVideoPlayerSeek(activity, downloadUrlInfo.getBs2Url(), downloadUrlInfo.getResName(),
                                                           -1, null,downloadUrlInfo.getResId(),position);

                                                }
                                            }

                                            @Override
                                            public void onDownloadUrlFail(int reqCode, long businessId, int err_code, String err_msg) {
                                                if (reqCode == 506160821 && dialog.isDialogShowing()) {
                                                    activity.runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    dialog.dismissDialog();
                                                                }
                                                            }
                                                    );
                                                    ToastUtils.show(activity, "打开失败：" + err_msg + "(" + err_code + ")");
                                                }
                                            }
                                        });
                                    }
                                }
                        );
                        break;

                    case btVideo:
                    case magnet:
                        if (btTaskStatus == BtTaskStatus.FINISHED.getStatus()) {
                            String playUrl;
                            try {
                                // The caller passes no real URL, so the fetched resource's first
                                // physical file gives the address.
                                String resUrl = logicResource.getPhysicalFiles().get(0).getBs2Url();
                                // Same first-entry rule as the other BT branches. An empty file
                                // list or a null URL throws here and is turned into the error
                                // toast by the catch.
                                playUrl = resUrl.contains(",") ? resUrl.split(",")[0] : resUrl;
                            } catch (Exception ex) {
                                activity.toast("处理出错：" + ex.getMessage());
                                break;
                            }
                            ActivityNavigator.openVideoPlayerSeek(activity, playUrl, resName,
                                    -1, null, resId,position);
                        } else if (btTaskStatus == BtTaskStatus.EXPIRED.getStatus()) {
                            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "该任务还在转码中，暂时不能播放");
                        } else {
                            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "该任务还在转码中，暂时不能播放");
                        }
                        break;

                    default:
                        activity.toast("暂不支持" + type.getDesc() + "文件打开");
                        break;

                }
            }

            @Override
            public void requestGetResourceInfoFail(int reqCode, int err_code, String err_msg) {
                Logger2.e("OpenResHelper", "requestGetResourceInfoFail reqCode:%d; statusCode:%d,error_msg:%s", reqCode, err_code, err_msg);
            }
        });
    }

    /**
     * Opens a LogicResource in a group context after the same null, empty-list and first-file
     * checks as openLogicResource, passing groupId and extra on to openFileWithExtra. For video,
     * extra reaches openResourcePlayerInGroup.
     */
    public static void openResourceWithExtra(BaseActivity activity, LogicResource res,Long groupId, String extra) {
        if (res == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误（1）");
            return;
        }
        if (StringUtils2.isListEmpty(res.getPhysicalFiles())) {
            if (res.getFileType() == UploadFileType.btVideo.getType()) {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "该任务还在转码中，暂时不能播放");
            } else {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,服务器返回数据有问题（2）");
            }
            return;
        }

        final PhysicalFile physicalFile = res.getPhysicalFiles().get(0);
        if (physicalFile == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,服务器返回数据有问题（3）");
            return;
        }
        openFileWithExtra(activity, physicalFile.getBs2Url(),
                res.getFileType(),
                res.getResId(), res.getResName(), DateUtils2.formatTimestamp((int)(res.getCreateTime()/1000)),
                physicalFile.getFileSize(), res.getBtTaskStatus(),groupId,extra);
    }

    /**
     * Mirrors openFileByType, with two differences in the video branch: the download-URL request
     * passes true as its fourth argument, and the player is openResourcePlayerInGroup with extra.
     * Its failure toast shows only the message, without the error code.
     */
    private static void openFileWithExtra(final BaseActivity activity, String bs2Url,
                                          Integer fileType, Long resId, String resName,
                                          String time, Long fileSize,
                                          int btTaskStatus,final Long groupId,final String extra) {

        if (activity == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误（1）");
            return;
        }
        if (resId == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,获取不到资源id（3）");
            return;
        }

        if (fileType == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,获取不到文件类型（4）");
            return;
        }

        UploadFileType uploadFileType = UploadFileType.getEnumFromInt(fileType);
        // 如果不是bt / 磁力链 传参，则bs2Url不能为空
        final boolean btLink = uploadFileType == UploadFileType.btVideo || uploadFileType == UploadFileType.magnet;
        if (!btLink && StringUtils2.isEmpty(bs2Url)) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误，获取不到资源地址（2）");
            return;
        }
        if (uploadFileType == null) {
            uploadFileType = UploadFileType.open;
        }

        ReportService.Haidu.reportAudioStop(activity.getUid());
        if (uploadFileType == UploadFileType.picture) {
            CoreManager.getCore(BrowseHistoryCore.class).reportBrowse(resId, 0L, 0);
            ActivityNavigator.openImage(activity, bs2Url, false);
            return;
        }

        if (uploadFileType == UploadFileType.fiction) {
            CoreManager.getCore(BrowseHistoryCore.class).reportBrowse(resId, 0L, 0);

            HashMap<String, Object> extras = new HashMap<>();
            String showFicName = FileNameUtils.getShowName(resName);

            extras.put("resId", resId);
            extras.put("resName", showFicName);
            extras.put("dateStr", time);
            extras.put("size", fileSize);
            ActivityNavigator.startActivityWithExtras(activity, FictionFileActivity.class, extras);
            return;
        }

        final UploadFileType type = uploadFileType;
        openResourceById(activity, resId, new GetResourceInfoClient() {
            @Override
            public void requestGetResourceInfoSuc(int reqCode, LogicResource logicResource) {
                switch (type) {
                    case video:
                        activity.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        final ConfirmDialog dialog = new ConfirmDialog(activity);
                                        dialog.showProgressDialog(activity, "加载中，请稍后...");
                                        CoreManager.getCore(GroupResourceService.class).requestDownloadUrl(506160821, resId, 1, true, new DownloadUrlClient() {
                                            @Override
                                            public void onDownloadUrlSuc(int reqCode, long businessId, DownloadUrlInfo downloadUrlInfo) {
                                                if (reqCode == 506160821 && dialog.isDialogShowing()) {
                                                    activity.runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    dialog.dismissDialog();
                                                                }
                                                            }
                                                    );
                                                    // The in-group player gets the reply's URL and name,
                                                    // the resource's own group id and the extra string.
                                                    ActivityNavigator.openResourcePlayerInGroup(activity, downloadUrlInfo.getBs2Url(), downloadUrlInfo.getResName(),
                                                            logicResource.getGroupId(), logicResource,extra);

                                                }
                                            }

                                            @Override
                                            public void onDownloadUrlFail(int reqCode, long businessId, int err_code, String err_msg) {
                                                if (reqCode == 506160821 && dialog.isDialogShowing()) {
                                                    activity.runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    dialog.dismissDialog();
                                                                }
                                                            }
                                                    );
                                                    ToastUtils.show(activity, "打开失败：" + err_msg);
                                                }
                                            }
                                        });
                                    }
                                }
                        );
                        break;

                    case btVideo:
                    case magnet:
                        if (btTaskStatus == BtTaskStatus.FINISHED.getStatus()) {
                            String playUrl;
                            try {
                                // BT and magnet still play the first comma-separated entry of the
                                // caller's bs2Url, and they use the plain video player rather than
                                // a group player.
                                playUrl = bs2Url.contains(",") ? bs2Url.split(",")[0] : bs2Url;
                            } catch (Exception ex) {
                                activity.toast("处理出错：" + ex.getMessage());
                                break;
                            }
                            ActivityNavigator.openVideoPlayer(activity, playUrl, resName,
                                    -1, null, resId);
                        } else if (btTaskStatus == BtTaskStatus.EXPIRED.getStatus()) {
                            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "该任务还在转码中，暂时不能播放");
                        } else {
                            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "该任务还在转码中，暂时不能播放");
                        }
                        break;

                    default:
                        activity.toast("暂不支持" + type.getDesc() + "文件打开");
                        break;

                }
            }

            @Override
            public void requestGetResourceInfoFail(int reqCode, int err_code, String err_msg) {
                Logger2.e("OpenResHelper", "requestGetResourceInfoFail reqCode:%d; statusCode:%d,error_msg:%s", reqCode, err_code, err_msg);
            }
        });
    }

    /**
     * Opens an entry from a mixed display list. Type 1 is a resource, fetched by id and then
     * passed to openResourceFile. Type 2 is an image that opens directly from its URL after a
     * browse report and a group-action report for the current account and groupId. Any other type
     * does nothing, with no toast.
     */
    public static void openDisplayItem(final BaseActivity activity,
                                       final DisplayItem item,long groupId) {
        if (item == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误（1）");
            return;
        }

        if (item.getType() == 1) {// 资源
            // item.getResId() goes through openResourceById's id checks, so a null or non-positive
            // id stops there with a toast.
            openResourceById(activity, item.getResId(), new GetResourceInfoClient() {
                @Override
                public void requestGetResourceInfoSuc(int reqCode, LogicResource res) {
                    ResourceOpener.openResourceFile(activity, res);
                }

                // Left empty because openResourceById has already dismissed its dialog and shown
                // the failure toast.
                @Override
                public void requestGetResourceInfoFail(int reqCode, int err_code, String err_msg) {
                }
            });

        } else if (item.getType() == 2) {// 图片

            // The image is recorded by resId even though it opens from imageUrl without any server
            // fetch.
            CoreManager.getCore(BrowseHistoryCore.class).reportBrowse(item.getResId(), 0L, 0);

            ReportService.reportGroupAction(CoreManager.getCore(AccountStore.class).getAccountUid(), groupId);

            ActivityNavigator.openRecentImage(activity, item.getImageUrl());

        }
    }

    /**
     * Plays an already-fetched LogicResource from the display list. It checks the first physical
     * file like openLogicResource. Unlike openFileByType, it also requires that file's URL to be
     * non-empty for every type, BT included, so an empty URL ends with error (4). The type comes
     * from the resource itself and falls back to open when the code is unknown.
     */
    private static void openResourceFile(final BaseActivity activity, LogicResource res) {
        if (res == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误（1）");
            return;
        }
        if (StringUtils2.isListEmpty(res.getPhysicalFiles())) {
            if (res.getFileType() == UploadFileType.btVideo.getType()) {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "该任务还在转码中，暂时不能播放");
            } else {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,服务器返回数据有问题（2）");
            }
            return;
        }

        final PhysicalFile physicalFile = res.getPhysicalFiles().get(0);
        if (physicalFile == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,服务器返回数据有问题（3）");
            return;
        }

        String bs2Url = physicalFile.getBs2Url();
        if (StringUtils2.isEmpty(bs2Url)) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,服务器返回数据有问题（4）");
            return;
        }

        final UploadFileType found = UploadFileType.getEnumFromInt(res.getFileType());
        final UploadFileType type = found != null ? found : UploadFileType.open;
        switch (type) {
            case video:
                activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                final ConfirmDialog dialog = new ConfirmDialog(activity);
                                dialog.showProgressDialog(activity, "加载中，请稍后...");
                                // A fresh download URL is requested by the resource's own id; the
                                // physical file's URL is used only by the BT and magnet branch.
                                CoreManager.getCore(GroupResourceService.class).requestDownloadUrl(506160821, res.getResId(), 1, false, new DownloadUrlClient() {
                                    @Override
                                    public void onDownloadUrlSuc(int reqCode, long businessId, DownloadUrlInfo downloadUrlInfo) {
                                        if (reqCode == 506160821 && dialog.isDialogShowing()) {
                                            activity.runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dialog.dismissDialog();
                                                        }
                                                    }
                                            );
                                            // Video opens through openRecentFilePlayer, with the
                                            // group id taken from the resource.
                                            ActivityNavigator.openRecentFilePlayer(activity, downloadUrlInfo.getBs2Url(), downloadUrlInfo.getResName(),
                                                    res.getGroupId(), res);

                                        }
                                    }

                                    @Override
                                    public void onDownloadUrlFail(int reqCode, long businessId, int err_code, String err_msg) {
                                        if (reqCode == 506160821 && dialog.isDialogShowing()) {
                                            activity.runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dialog.dismissDialog();
                                                        }
                                                    }
                                            );
                                            ToastUtils.show(activity, "打开失败：" + err_msg + "(" + err_code + ")");
                                        }
                                    }
                                });
                            }
                        }
                );
                break;

            case btVideo:
            case magnet:
                // The status comes from the resource itself here, so a BT or magnet item that is
                // not FINISHED stops at the transcoding toast.
                if (res.getBtTaskStatus() == BtTaskStatus.FINISHED.getStatus()) {
                    String playUrl;
                    try {
                        playUrl = bs2Url.contains(",") ? bs2Url.split(",")[0] : bs2Url;
                    } catch (Exception ex) {
                        activity.toast("处理出错：" + ex.getMessage());
                        break;
                    }
                    ActivityNavigator.openVideoPlayer(activity, playUrl, res.getResName(),
                            -1, null, res.getResId());
                } else if (res.getBtTaskStatus() == BtTaskStatus.EXPIRED.getStatus()) {
                    ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "该任务还在转码中，暂时不能播放");
                } else {
                    ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "该任务还在转码中，暂时不能播放");
                }
                break;

            default:
                activity.toast("暂不支持" + type.getDesc() + "文件打开");
                break;
        }
    }

    /**
     * Fetches a resource by id and hands playback to CommentListApi on behalf of clientClass,
     * instead of opening a player activity directly. A null id is caught here; ids below 1 are
     * caught by openResourceById.
     */
    public static void openResourceForClient(final BaseActivity activity, final Class<? extends ICoreClient> clientClass, final Long resId) {
        if (resId == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误（1）");
            return;
        }

        openResourceById(activity, resId, new GetResourceInfoClient() {
            @Override
            public void requestGetResourceInfoSuc(int reqCode, LogicResource logicResource) {
                openResourceToComments(activity, clientClass, logicResource);
            }

            // Left empty; the failure toast for the fetch comes from openResourceById.
            @Override
            public void requestGetResourceInfoFail(int reqCode, int err_code, String err_msg) {

            }
        });
    }

    /**
     * Uses the same checks and type dispatch as openResourceFile, but both video and BT results go
     * to CommentListApi.playVideo together with clientClass. Video passes the download reply's
     * URL, name and id with the resource's group id. BT and magnet pass the first comma-separated
     * URL with the resource's name and id, and null for the group id.
     */
    private static void openResourceToComments(final BaseActivity activity, final Class<? extends ICoreClient> clientClass, LogicResource res) {
        if (res == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误（1）");
            return;
        }
        if (StringUtils2.isListEmpty(res.getPhysicalFiles())) {
            if (res.getFileType() == UploadFileType.btVideo.getType()) {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "该任务还在转码中，暂时不能播放");
            } else {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,服务器返回数据有问题（2）");
            }
            return;
        }

        final PhysicalFile physicalFile = res.getPhysicalFiles().get(0);
        if (physicalFile == null) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,服务器返回数据有问题（3）");
            return;
        }

        String bs2Url = physicalFile.getBs2Url();
        if (StringUtils2.isEmpty(bs2Url)) {
            ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "传参错误,服务器返回数据有问题（4）");
            return;
        }

        final UploadFileType found = UploadFileType.getEnumFromInt(res.getFileType());
        final UploadFileType type = found != null ? found : UploadFileType.open;
        switch (type) {
            case video:
                activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                final ConfirmDialog dialog = new ConfirmDialog(activity);
                                dialog.showProgressDialog(activity, "加载中，请稍后...");
                                CoreManager.getCore(GroupResourceService.class).requestDownloadUrl(506160821, res.getResId(), 1, false, new DownloadUrlClient() {
                                    @Override
                                    public void onDownloadUrlSuc(int reqCode, long businessId, DownloadUrlInfo downloadUrlInfo) {
                                        if (reqCode == 506160821 && dialog.isDialogShowing()) {
                                            activity.runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dialog.dismissDialog();
                                                        }
                                                    }
                                            );
                                            CoreManager.getCore(CommentListApi.class).playVideo(clientClass, downloadUrlInfo.getBs2Url(), downloadUrlInfo.getResName(), downloadUrlInfo.getResId(), res.getGroupId());
                                        }
                                    }

                                    @Override
                                    public void onDownloadUrlFail(int reqCode, long businessId, int err_code, String err_msg) {
                                        if (reqCode == 506160821 && dialog.isDialogShowing()) {
                                            activity.runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dialog.dismissDialog();
                                                        }
                                                    }
                                            );
                                            ToastUtils.show(activity, "打开失败：" + err_msg + "(" + err_code + ")");
                                        }
                                    }
                                });
                            }
                        }
                );
                break;

            case btVideo:
            case magnet:
                if (res.getBtTaskStatus() == BtTaskStatus.FINISHED.getStatus()) {
                    String playUrl;
                    try {
                        playUrl = bs2Url.contains(",") ? bs2Url.split(",")[0] : bs2Url;
                    } catch (Exception ex) {
                        activity.toast("处理出错：" + ex.getMessage());
                        break;
                    }
                    CoreManager.getCore(CommentListApi.class).playVideo(clientClass, playUrl, res.getResName(), res.getResId(), null);
                } else if (res.getBtTaskStatus() == BtTaskStatus.EXPIRED.getStatus()) {
                    ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "该任务还在转码中，暂时不能播放");
                } else {
                    ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "该任务还在转码中，暂时不能播放");
                }
                break;

            default:
                activity.toast("暂不支持" + type.getDesc() + "文件打开");
                break;
        }
    }
}
