/*
 * Lists local media for the user to pick, then uploads the selected videos as chat attachments to
 * a group or a single user and relays upload progress and failures back to the chat. onCreate
 * reads the media type from the intent, builds the title bar's upload action and fills the
 * recycler view with one of three scanner results. The upload action creates a chat message and an
 * upload mission for each video, links them through a shared seq id stored in missionMessages, and
 * hands the mission to the upload manager with this activity as its client. The upload callbacks
 * then find the message by that seq id to push percent updates or to mark a stored group message
 * with send state 2.
 */
package com.alrelix.grouputil.ui.music;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil.ui.scan.adapter.ImageScanAdapter;
import com.alrelix.grouputil.ui.scan.adapter.SongScanAdapter;
import com.alrelix.grouputil.ui.scan.adapter.VideoScanAdapter;
import com.alrelix.grouputil.ui.scan.model.LocalPictureInfo;
import com.alrelix.grouputil.ui.scan.model.LocalSongInfo;
import com.alrelix.grouputil.ui.scan.model.LocalVideoInfo;
import com.alrelix.grouputil.ui.scan.model.MediaFileTypeEnum;
import com.alrelix.grouputil.ui.scan.source.MediaScanner;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.file.upload.IUploadClient;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.upload.enums.UploadViewType;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.builder.ImMessageUtil;
import com.alrelix.grouputil_core.im.friend.client.IImFriendCoreClient;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_core.im.group.client.IImGroupMessageCoreClient;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.file.StorageUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.callback.FindMultiCallback;

/**
 * Passed as the client of every upload it starts, so the upload manager reports progress, errors
 * and pauses back to this activity.
 */
public class VideoFileScannerActivity extends BaseActivity implements IUploadClient {
    private final static String TAG = VideoFileScannerActivity.class.getSimpleName();
    /**
     * The folder path ends in a separator so a file name can be appended to it directly.
     */
    private static final String cacheFolder = BasicConfig.INSTANCE.getCacheDir().getAbsolutePath()
            .concat(File.separator).concat("movietest").concat(File.separator);
    private static final String tempFolder = BasicConfig.INSTANCE.getCacheDir().getAbsolutePath()
            .concat(File.separator).concat("movietest").concat(File.separator);
    /**
     * Last chat message built by the upload action; progress updates fall back to it when a
     * mission's seq id has no entry in missionMessages.
     */
    Message currentMessage;
    @BindView(R.id.fileScanRecyclerView)
    PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private RecyclerView recyclerView;
    @BindView(R.id.progress)
    ProgressBar progressBar;

    @BindView(R.id.btn_scan)
    Button btnScan;

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    private ImageScanAdapter imageAdapter;
    private SongScanAdapter songAdapter;
    private VideoScanAdapter videoAdapter;
    private TextView uploadTextView;
    private List<LocalVideoInfo> videoList;
    private List<LocalSongInfo> songList;
    private List<LocalPictureInfo> pictureList;
    List<LocalSongInfo> selectedSongs = new ArrayList<>(50);
    List<LocalPictureInfo> selectedPictures = new ArrayList<>(50);
    List<LocalVideoInfo> selectedVideos = new ArrayList<>(50);
    MediaScanner mediaScanner = new MediaScanner();

    private long groupId = 0;
    private long toUid = 0;


    private long startTime = 0;

    private String transcodeOutputPath = null;
    private String pendingPath = null;

    // Chat message created for each upload, keyed by the seq id given to its mission.
    private final Map<Object, Message> missionMessages = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_file);
        currentMessage = new Message();
        //获取文件类型
        int mediaType = getIntent().getIntExtra("mediaType", 1);
        mTitleBar.setLeftImageResource(R.drawable.icon_nav_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Unique per user and launch time, in the form transcode_video_<uid>_<millis>.mp4 inside
        // the cache folder.
        transcodeOutputPath = cacheFolder.concat("transcode_video_").concat(String.valueOf(getUid())).concat("_").concat(String.valueOf(System.currentTimeMillis())).concat(".mp4");
        uploadTextView = (TextView) mTitleBar.addAction(new TitleBar.TitleBarAction("上传") {
            @Override
            public void performAction(View v) {

                final IUploadManager uploadManager = CoreManager.getCore(IUploadManager.class);
                final UploadViewType uploadViewType = UploadViewType.publicFile;
                // Only the video type has an upload path; in picture or song mode the action does
                // nothing.
                if (mediaType == MediaFileTypeEnum.VIDEO.getId()) {

                    List<LocalVideoInfo> videoList = videoAdapter.getSelectedVideos();
                    // A null or empty selection sends nothing and leaves the screen open.
                    if (videoList != null && videoList.size() > 0) {
                        boolean awaitingConfirm = false;
                        for (LocalVideoInfo videoInfo : videoList) {
                            // Entries without a local path are skipped.
                            if (videoInfo != null && !StringUtils2.isBlank(videoInfo.getLocalUri())) {
                                UploadMission mission;
                                // A group id extra takes priority over a target uid, and the
                                // message and the mission are built for the same destination.
                                if (getGroupIdExtra() > 0) {
                                    currentMessage = ImMessageUtil.createVideoGroupMessage(getGroupIdExtra(), videoInfo.getLocalUri(), 0, videoInfo.getDuration().intValue());
                                    mission = UploadMission.uploadGroupRes(getUid(),videoInfo.getLocalUri(),null,getGroupIdExtra(),0,uploadViewType,UploadFileType.video,null,true,null);

                                } else if (getToUidExtra() > 0) {
                                    currentMessage = ImMessageUtil.createVideoSingleMessage(videoInfo.getLocalUri(), getToUidExtra(), 0, videoInfo.getDuration().intValue());
                                    mission = UploadMission.uploadPrivateOpenInfo(getUid(), videoInfo.getLocalUri(), getToUidExtra(), UploadFileType.video, true);
                                } else {
                                    // The extras do not change inside the loop, so this return
                                    // happens at the first usable video, before any upload starts,
                                    // and skips every remaining video.
                                    toast("传参错误，请重新进入本界面");
                                    return;
                                }
                                // Registered before the upload starts so that the first progress
                                // callback can already find its message.
                                missionMessages.put(currentMessage.getSeqId(), currentMessage);
                                File file = new File(videoInfo.getLocalUri());
                                // The warning is shown only for a file that exists and is larger
                                // than the free storage StorageUtils reports; for example, 800 MB
                                // against 500 MB free asks first, while 300 MB uploads at once.
                                if (file.exists() && file.length() > StorageUtils.getAvailableStorageSize()) {
                                    // show the dialog and confirm

                                    final UploadMission pendingMission = mission;
                                    // Copied into finals because the dialog callback runs later,
                                    // after the loop has moved on and reassigned mission and
                                    // currentMessage.
                                    final Message pendingMessage = currentMessage;
                                    getDialogManager().showOkCancelDialog("提示", "您剩余的内存较少，可能导致上传失败，建议您清理内存空间后再上传。", "继续上传", "取消", new ConfirmDialog.ConfirmCallback() {

                                        @Override
                                        public void onConfirm() {
                                            // The seq id is set and the upload started only when
                                            // the user confirms; on cancel the message stays in
                                            // missionMessages with no upload behind it.
                                            pendingMission.setSeqId(pendingMessage.getSeqId());
                                            uploadManager.upload(VideoFileScannerActivity.this, pendingMission, null);
                                            finish();
                                        }
                                    });
                                    // Records that a dialog is pending, so later direct uploads do
                                    // not close the screen under it; the dialog's confirm closes
                                    // it instead.
                                    awaitingConfirm = true;
                                    continue;
                                } else {
                                    // The mission carries the message's seq id so that its
                                    // callbacks can be matched back to this message.
                                    mission.setSeqId(currentMessage.getSeqId());
                                    uploadManager.upload(VideoFileScannerActivity.this, mission, null);
                                    // finish() runs here only while no dialog has been shown for
                                    // an earlier video in this selection.
                                    if (!awaitingConfirm) {
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        uploadTextView.setTextColor(ContextCompat.getColor(this, R.color.group_item_nav_text_color));
        recyclerView = pullLoadMoreRecyclerView.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(true);
        // Pull-to-refresh and load-more are turned off because each list is loaded once from the
        // scanner.
        pullLoadMoreRecyclerView.setPullRefreshEnable(false);
        pullLoadMoreRecyclerView.setPushRefreshEnable(false);
        progressBar.setProgress(0);
        // Set the adapter
        if (mediaType == MediaFileTypeEnum.VIDEO.getId()) {
            loadVideos();
        } else if (mediaType == MediaFileTypeEnum.PICTURE.getId()) {
            loadPictures();
        } else {
            loadSongs();
        }


    }


    public void uploadFile(IUploadManager uploadManager, long seqId, long groupId, long targetUid, String fileInfoId, String downloadUrl, final UploadFileType fileType, String content) {

    }

    @Override
    public void onUiListSizeChange(SparseArray<UploadMission> uploadMissionList, UploadMission mission) {

    }

    @Override
    public void onUiListStatusChange() {

    }


    /**
     * A null scan result is replaced with an empty list, so addAll always receives a list.
     */
    private void loadSongs() {
        songAdapter = new SongScanAdapter(this);
        pullLoadMoreRecyclerView.setLinearLayout();
        recyclerView.setAdapter(songAdapter);
        songList = mediaScanner.getSongs(this);
        if (songList == null) {
            songList = new ArrayList<LocalSongInfo>();
        }
        songAdapter.addAll(songList);
        songAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a three-column grid; the scanner's list goes to the adapter exactly as it is returned.
     */
    private void loadPictures() {
        imageAdapter = new ImageScanAdapter(this);
        pullLoadMoreRecyclerView.setGridLayout(3);
        recyclerView.setAdapter(imageAdapter);
        pictureList = mediaScanner.getPictures(this);
        imageAdapter.addAll(pictureList);
    }

    /**
     * The video adapter built here is the one the upload action reads its selection from, so it
     * exists only when the screen opens in video mode.
     */
    private void loadVideos() {
        videoAdapter = new VideoScanAdapter(this);
        pullLoadMoreRecyclerView.setLinearLayout();
        recyclerView.setAdapter(videoAdapter);
        videoList = mediaScanner.getVideos(this);
        videoAdapter.addAll(videoList);
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * A mission with a positive group id updates a group chat message, otherwise one with a
     * positive target uid updates a private message; a mission with neither is only logged.
     */
    @Override
    public void onUiListItemChange(UploadMission mission) {
        Logger2.info(TAG, "onUiListItemChange percent == " + mission.getPercent());
        // Falls back to currentMessage when no message was registered under this seq id.
        Message message = missionMessages.get(mission.getSeqId());
        if (message == null) {
            message = currentMessage;
        }
        if (mission.getGroupId() != null && mission.getGroupId() > 0) {
            // The percent is narrowed to int before it is set on the message that is then sent to
            // the group message clients.
            message.setPercent((int)mission.getPercent());
            CoreManager.notifyClients(IImGroupMessageCoreClient.class, "onUpdateGroupMsgSuc", message);
        } else if (mission.getTargetUid() > 0) {
            message.setPercent((int)mission.getPercent());
            CoreManager.notifyClients(IImFriendCoreClient.class, "onUpdateMsgSuc", message);
        }
    }

    @Override
    public void onCompleted(UploadMission mission) {

    }

    /**
     * In group mode the stored message is looked up asynchronously by seq id and, unless its send
     * state is already 2, set to 2, saved and updated; in private mode only the toast and the log
     * run.
     */
    @Override
    public void onError(final UploadMission mission, final String errorMessage) {
        if (getGroupIdExtra() > 0) {
            CoreManager.getCore(IImGroupMessageCore.class).queryBySeqId(mission.getSeqId(), new FindMultiCallback() {
                @Override
                public <T> void onFinish(List<T> list) {

                    // An empty result means no stored message matches the seq id, so nothing is
                    // changed.
                    if (!StringUtils.isEmpty(list)) {
                        GroupMessage msg = (GroupMessage) list.get(0);
                        if (msg.getSendState() != 2) {
                            msg.setSendState(2);
                            CoreManager.getCore(IImGroupMessageCore.class).postSaveMsg(msg);
                            CoreManager.getCore(IImGroupMessageCore.class).updateMsg(msg);
                        }
                    }

                }
            });

        } else if (getToUidExtra() > 0) {
        }


        // Posted through the activity's handler, so the toast and log run on the handler's thread
        // rather than on the thread that reported the error.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                toast("上传文件失败" + ",msg:" + errorMessage);
                Logger2.error(VideoFileScannerActivity.this, errorMessage + String.valueOf(mission));
            }
        });
    }

    /**
     * Applies the same send-state change as onError to group messages, with no toast, and also
     * skips a null first element.
     */
    @Override
    public void onPause(UploadMission mission) {
        if (getGroupIdExtra() > 0) {
            CoreManager.getCore(IImGroupMessageCore.class).queryBySeqId(mission.getSeqId(), new FindMultiCallback() {
                @Override
                public <T> void onFinish(List<T> list) {
                    if (StringUtils.isEmpty(list)) {
                        return;
                    }
                    GroupMessage msg = (GroupMessage) list.get(0);
                    if (msg != null && msg.getSendState() != 2) {
                        msg.setSendState(2);
                        CoreManager.getCore(IImGroupMessageCore.class).postSaveMsg(msg);
                        CoreManager.getCore(IImGroupMessageCore.class).updateMsg(msg);
                    }
                }
            });

        } else if (getToUidExtra() > 0) {
        }
    }

    int selectedIndex = -1;

    /**
     * The showing check runs before the post, so the non-cancelable progress dialog opens later on
     * the handler's thread.
     */
    @Override
    public void showLoading() {
        if (!getDialogManager().isDialogShowing()) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    getDialogManager().showProgressDialog(VideoFileScannerActivity.this, "上传中", false, false, null);
                }
            });
        }
    }

    /**
     * Dismisses only when a dialog is showing, so calling it with none open does nothing.
     */
    public void dismissLoading() {
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
        }
    }
}
