/*
 * Base chat-screen presenter that turns voice recordings, pictures and videos into upload
 * missions. It also relays upload progress, group-join results and user info to the attached
 * ChatView. attach registers the presenter with CoreManager, builds a VoiceRecorder and points the
 * shared static progressForwarder at uiHandler, and detach undoes these steps. Callbacks package
 * their data into android.os.Message objects and post them to uiHandler, which is bound to the
 * main looper; handleMessage offers each message to onHandleMessage before its own switch. Mission
 * factories, database saving and upload outcomes are hooks that return null or do nothing here,
 * and ImChatPresenter overrides them.
 */
package com.alrelix.grouputil.ui.chat.presenter.impl;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.alrelix.grouputil.base.BasePresenter;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.chat.view.ChatView;
import com.alrelix.grouputil.ui.chat.widget.audio.VoiceRecorder;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.file.upload.IUploadClient;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.PhotoInfo;
import com.alrelix.grouputil_core.im.bean.VideoInfo;
import com.alrelix.grouputil_core.im.bean.VoiceInfo;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_core.im.room.RoomGroupService;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.im.room.clients.IImGroupShareCoreClient;
import com.alrelix.grouputil_core.user.IUserClient;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.file.StorageUtils;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;

import image.compress.lib.CompressListener;
import image.compress.lib.ImageCompressor;

import java.io.File;

import org.litepal.crud.callback.FindCallback;

/**
 * Implements RecordCallback so the recorder reports onPrepare and onPrepareFail here, and
 * IUploadClient, whose onCompleted is the only one of its callbacks given a body in this class.
 */
public class ChatPresenter<V extends ChatView> extends BasePresenter<V>
        implements VoiceRecorder.RecordCallback, IUploadClient {
    /**
     * Both core services are looked up once, when the presenter instance is constructed.
     */
    protected UserInfoManager userCache = CoreManager.getCore(UserInfoManager.class);
    protected IUploadManager uploadClient = CoreManager.getCore(IUploadManager.class);
    /**
     * Id of the chat partner, set through setTargetId; subclasses compare incoming events against
     * it and address uploads to it.
     */
    protected long targetId;
    protected long myUid;
    protected Context context;
    /**
     * Created in attach, so prepareRecord, stopRecord and cancelRecord need attach to have run
     * first.
     */
    protected VoiceRecorder audioRecorder;
    // Polls the recorder level every 100 ms while recording.
    private Runnable amplitudeUpdater = new Runnable() {
        @Override
        public void run() {
            // Asks the recorder for its voice level on a scale of 7 on each tick.
            view.showTab(audioRecorder.getVoiceLevel(7));
            // Reposts itself, so the loop keeps running until stopRecord, cancelRecord or detach
            // removes it from uiHandler; onPrepare schedules the first tick.
            uiHandler.postDelayed(this, 100L);
        }
    };

    public ChatPresenter() {
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setMyUid(long uid) {
        this.myUid = uid;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void attach(V view) {
        super.attach(view);
        // Registers this presenter as a CoreManager client; removeClient in detach is its
        // counterpart.
        CoreManager.addClient(this);
        // Recordings go under a fixed directory on external storage, and a new recorder is built
        // on every attach.
        String chatsPath = Environment.getExternalStorageDirectory() + "/zzl_audio";
        this.audioRecorder = new VoiceRecorder(chatsPath);
        this.audioRecorder.setCallback(this);
        // progressForwarder is static, so only the most recently attached presenter's handler
        // receives forwarded progress; detach sets it back to null.
        progressForwarder.setHandler(this.uiHandler);
    }

    @Override
    public void detach() {
        // Unhooks the recorder first so it no longer holds this presenter as its callback.
        this.audioRecorder.setCallback((VoiceRecorder.RecordCallback)null);
        CoreManager.removeClient(this);
        // Drops pending amplitude ticks and every queued message, so nothing already posted
        // reaches the view after detach.
        this.uiHandler.removeCallbacksAndMessages(null);
        super.detach();
        // Notifies IMessageClient listeners by method name once this presenter has detached.
        CoreManager.notifyClients(IMessageClient.class, "notifyToMessageFragmentResult");
        progressForwarder.setHandler((Handler)null);
    }

    /**
     * Text sending does nothing here; ImChatPresenter overrides it.
     */
    public void sendMessage(String text, long toUid) {
    }

    /**
     * Dispatches on message type: voice goes straight to sendVoiceMessage, video may first ask for
     * confirmation, photo uploads from the local path in its JSON body, and room and group
     * messages do nothing.
     */
    public void sendMessage(Message message) {
        if (message.getMsgType() == Message.MSG_TYPE_VOICE) {
            String voicePath = ((VoiceInfo)message.transContent()).getVoicePath();
            this.sendVoiceMessage(message, voicePath);
        } else if (message.getMsgType() == Message.MSG_TYPE_VIDEO) {
            VideoInfo videoInfo = JsonUtils.fromJson(message.getMsgBody(), VideoInfo.class);
            // The video's local path is read from the videoUrl field of the JSON body, so it is
            // both the upload source and the file whose size is checked.
            final UploadMission mission = this.createVideoUploadMission(videoInfo.getVideoUrl());
            File file = new File(videoInfo.getVideoUrl());
            // Confirmation is needed only when the file exists and is larger than the available
            // storage; e.g. a 500 MB file with 200 MB free shows the dialog, while a missing file
            // skips the check and uploads at once.
            if (file.exists() && file.length() > StorageUtils.getAvailableSize()) {
                this.view.showConfirmDialog("提示", "您剩余的内存较少，可能导致上传失败，建议您清理内存空间后再上传。", "继续上传", "取消", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Copying the seqId lets onCompleted rebuild a message with the same id
                        // when the mission finishes; nothing is uploaded unless onConfirm runs.
                        mission.setSeqId(message.getSeqId());
                        ChatPresenter.this.uploadClient.upload(ChatPresenter.this.context, mission, (UploadMissionListener)null);
                        ChatPresenter.this.view.openUrl("上传中");
                    }
                });
            } else {
                mission.setSeqId(message.getSeqId());
                this.uploadClient.upload(this.context, mission, (UploadMissionListener)null);
                this.view.openUrl("上传中");
            }
        } else if (message.getMsgType() == Message.MSG_TYPE_PHOTO) {
            this.uploadPictureMessage(message);
        } else if (message.getMsgType() == Message.MSG_TYPE_ROOM) {
            ;
        } else if (message.getMsgType() == Message.MSG_TYPE_GROUP) {
            ;
        }

    }

    /**
     * Uploads a recorded voice file; a null mission, which the base createVoiceUploadMission
     * always returns, marks the message failed at once without calling the upload manager.
     */
    public void sendVoiceMessage(final Message message, final String voicePath) {
        UploadMission mission = this.createVoiceUploadMission(voicePath);
        if (mission == null) {
            message.setSendState(Message.MSG_SEND_STATE_FAIL);
            this.onUploadVoiceFail(message);
        } else {
            this.uploadClient.upload(this.context, mission, new UploadMissionListener() {
                @Override
                public void onFinished(UploadMission mission, String resUrl) {
                    Logger2.info(this, "upload audio in single chat");
                    // On success the hook receives the server URL together with the original local
                    // path.
                    ChatPresenter.this.onUploadVoiceSuccess(message, resUrl, voicePath);
                }

                @Override
                public void onProgress(UploadMission mission, float percent, long total_len, long current_len) {
                    // Voice progress is only logged, whereas picture uploads post a 616 message to
                    // the UI.
                    Logger2.debug(this, "upload audio in single chat");
                }

                @Override
                public void onError(UploadMission mission, int code, String msg) {
                    // Failure goes through the same hook as the null-mission case, with the send
                    // state already set to failed.
                    message.setSendState(Message.MSG_SEND_STATE_FAIL);
                    ChatPresenter.this.onUploadVoiceFail(message);
                }
            });
        }

    }

    public void updateMessageReadState() {
    }

    /**
     * Saves a picture message using the original file's dimensions, then compresses the file and
     * uploads the compressed copy.
     */
    public void sendPictureMessage(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, without
            // allocating pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            String img = file.getAbsolutePath();
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setLocalPath(img);
            photoInfo.setWidth(options.outWidth);
            photoInfo.setHeight(options.outHeight);
            // The message is saved before compression starts, so its first body describes the
            // uncompressed file.
            final Message chatMessage = this.onDBSavePictureMessage(this.targetId, photoInfo);
            // Compress the picture, then upload the compressed file.
            ImageCompressor.from(this.context).load(file).setListener(new CompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    String img = file.getAbsolutePath();
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setLocalPath(img);
                    photoInfo.setWidth(options.outWidth);
                    photoInfo.setHeight(options.outHeight);
                    // Overwrites the body with the compressed file's path and dimensions;
                    // uploadPictureMessage reads the local path back from this JSON.
                    chatMessage.setMsgBody(JsonUtils.toJson(photoInfo));
                    ChatPresenter.this.uploadPictureMessage(chatMessage);
                }

                @Override
                public void onError(Throwable e) {
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUiListSizeChange(SparseArray<UploadMission> sparseArray, UploadMission mission) {
    }

    @Override
    public void onUiListStatusChange() {
    }

    @Override
    public void onUiListItemChange(UploadMission mission) {
    }

    @Override
    public void onCompleted(UploadMission mission) {
        // Only video missions are handled: the mission's seqId, resource id and remote URL become
        // a successful video message, and code 614 makes handleMessage call view.addMessage on the
        // main thread.
        if (mission.getFileType().intValue() == UploadFileType.video.getType()) {
            Message message = new Message();
            message.setSeqId(mission.getSeqId());
            message.setMsgType(Message.MSG_TYPE_VIDEO);
            message.setSendState(Message.MSG_SEND_STATE_SUCCESS);
            VideoInfo fileInfo = new VideoInfo();
            fileInfo.setResId(mission.getResId());
            fileInfo.setVideoUrl(mission.getUrl());
            // The suffix is always set to mp4, whatever the uploaded file's extension.
            fileInfo.setVideoSuffix("mp4");
            message.setMsgBody(JsonUtils.toJson(fileInfo));
            android.os.Message msg = this.uiHandler.obtainMessage();
            msg.what = 614;
            msg.obj = message;
            this.uiHandler.sendMessage(msg);
        }

    }

    @Override
    public void onError(UploadMission mission, String key) {
    }

    @Override
    public void onPause(UploadMission mission) {
    }

    private void uploadPictureMessage(final Message message) {
        // The same PhotoInfo object is completed with resId and URL on success and passed to
        // onUploadPictureSuccess.
        final PhotoInfo photoInfo = JsonUtils.fromJson(message.getMsgBody(), PhotoInfo.class);
        UploadMission mission = this.createPictureUploadMission(photoInfo.getLocalPath());
        // Tagging the mission with the message's seqId lets each 616 progress message name the
        // chat item it belongs to.
        mission.setSeqId(message.getSeqId());
        this.uploadClient.upload(this.context, mission, new UploadMissionListener() {
            @Override
            public void onFinished(UploadMission mission, String MresURL) {
                Logger2.info(this, "upload pic in single chat");
                // A missing resource id is stored as 0.
                photoInfo.setResId(mission.getResId() == null ? 0L : mission.getResId().longValue());
                photoInfo.setUrl(MresURL);
                ChatPresenter.this.onUploadPictureSuccess(message, photoInfo);
            }

            @Override
            public void onProgress(UploadMission mission, float percent, long total_len, long current_len) {
                Logger2.debug(this, "upload picture callback percent:%d,total_len:%d,current_len:%d", new Object[]{Float.valueOf(percent), Long.valueOf(total_len), Long.valueOf(current_len)});
                // Progress is posted to the main thread as a 616 message; its Bundle carries the
                // byte counts, the percent and the seqId under the keys that handleMessage reads
                // back.
                android.os.Message msg = ChatPresenter.this.uiHandler.obtainMessage();
                msg.what = 616;
                Bundle b = new Bundle();
                b.putLong("total_len", total_len);
                b.putLong("current_len", current_len);
                b.putFloat("percent", percent);
                b.putString("seqId", mission.getSeqId());
                msg.setData(b);
                ChatPresenter.this.uiHandler.sendMessage(msg);
            }

            @Override
            public void onError(UploadMission mission, int code, String msg) {
                message.setSendState(Message.MSG_SEND_STATE_FAIL);
                ChatPresenter.this.onUploadPictureFail(message);
            }
        });
    }

    /**
     * These hooks do nothing here; ImChatPresenter overrides them.
     */
    public void checkoutRecentMessage(int chatType, long id) {
    }

    public void playVideo(VideoInfo videoInfo) {
    }

    public void showPicture(String path) {
        ActivityNavigator.openImage(this.context, path, true);
    }

    public void clickedRoom(int chatType, long toId) {
        CoreManager.getCore(RoomStore.class).clickRoom(chatType, toId);
    }

    public void clickedGroup(int msgType, long msgId, long roomId) {
        CoreManager.getCore(RoomGroupService.class).joinGroupChat(msgType, msgId, roomId);
    }

    public void prepareRecord() {
        // Starts recording at once; startRecord below is an empty hook.
        this.audioRecorder.startRecording();
    }

    public void startRecord() {
    }

    public void stopRecord() {
        // The polling loop is cancelled before the recorder stops, so no tick reads a stopped
        // recorder.
        this.uiHandler.removeCallbacks(this.amplitudeUpdater);
        this.audioRecorder.stopRecording();
        String recordPath = this.audioRecorder.getFilePath();
        // An empty path means no file was produced, and onStopRecord is skipped.
        if (!StringUtils.isEmpty(recordPath)) {
            this.onStopRecord(recordPath);
        }

    }

    public void cancelRecord() {
        this.uiHandler.removeCallbacks(this.amplitudeUpdater);
        this.audioRecorder.cancelRecording();
    }

    /**
     * These wrappers differ only in which UserInfoManager lookup they delegate to.
     */
    public UserInfo getCacheUserInfo(long uid, boolean async) {
        return this.userCache.getUserInfoCached(uid, async);
    }

    public void getCacheUserInfo(long uid, FindCallback callback, boolean bSyncServer) {
        this.userCache.findUserInfo(uid, callback, bSyncServer);
    }

    public UserInfo getSynCacheUserInfo(long uid) {
        return this.userCache.getUserInfo(uid);
    }

    @Override
    public void onPrepare() {
        // Shows loading and schedules the first amplitude tick 100 ms later; after that,
        // amplitudeUpdater reposts itself.
        this.view.setLoading(true);
        this.uiHandler.postDelayed(this.amplitudeUpdater, 100L);
    }

    @Override
    public void onPrepareFail() {
        // Only clears loading, because no polling was scheduled.
        this.view.setLoading(false);
    }

    @CoreMethod(
            targetClass = IImGroupShareCoreClient.class
    )
    public void onJoinGroupChat(int reqCode, long gid, boolean bGuest) {
        // Group-join results are posted as a 615 message carrying reqCode, groupId and bGuest,
        // which handleMessage unpacks into onChatClickJoinGroup.
        android.os.Message msg = this.uiHandler.obtainMessage();
        msg.what = 615;
        Bundle bdl = new Bundle();
        bdl.putInt("reqCode", reqCode);
        bdl.putLong("groupId", gid);
        bdl.putBoolean("bGuest", bGuest);
        msg.setData(bdl);
        this.uiHandler.sendMessage(msg);
    }

    @CoreMethod(targetClass = IUserClient.class)
    public void onRequestDetailUserInfo(UserInfo userInfo) {
        // User info travels as msg.obj under code 617, and handleMessage shows it on the main
        // thread.
        android.os.Message msg = this.uiHandler.obtainMessage();
        msg.what = 617;
        msg.obj = userInfo;
        this.uiHandler.sendMessage(msg);
    }

    /**
     * Upload outcome hooks are empty here; a subclass supplies the per-chat handling.
     */
    public void onUploadVoiceSuccess(Message message, String resUrl, String voicePath) {
    }

    public void onUploadVoiceFail(Message message) {
    }

    public void onUploadPictureSuccess(Message message, PhotoInfo photoInfo) {
    }

    public void onUploadPictureFail(Message message) {
    }

    public void onStopRecord(String recordPath) {
    }

    public void onChatClickJoinGroup(int reqCode, long gid, boolean bGuest) {
        this.view.updateMessageState(reqCode, gid, bGuest);
    }

    /**
     * The mission factories return null here; ImChatPresenter builds private missions instead.
     */
    public UploadMission createVideoUploadMission(String videoUrl) {
        return null;
    }

    public UploadMission createVoiceUploadMission(String voicePath) {
        return null;
    }

    public UploadMission createPictureUploadMission(String imgUrl) {
        return null;
    }

    public Message onDBSavePictureMessage(long toId, PhotoInfo photoInfo) {
        return null;
    }

    /**
     * Subclass hook consulted before the built-in switch; returning true consumes the message, so
     * a subclass can take over any code, including 614 to 617.
     */
    public boolean onHandleMessage(android.os.Message msg) {
        return false;
    }

    /**
     * Bound to the main looper, so every view update it performs runs on the UI thread, whichever
     * thread posted it.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (!ChatPresenter.this.onHandleMessage(msg)) {
                switch(msg.what) {
                    case 614:
                        Message chatMessage = (Message)msg.obj;
                        ChatPresenter.this.view.addMessage(chatMessage);
                        break;
                    case 615:
                        int reqCode = msg.getData().getInt("reqCode");
                        long gid = msg.getData().getLong("groupId");
                        boolean bGuest = msg.getData().getBoolean("bGuest");
                        ChatPresenter.this.onChatClickJoinGroup(reqCode, gid, bGuest);
                        break;
                    case 616:
                        long totalLen = msg.getData().getLong("total_len");
                        long currentLen = msg.getData().getLong("current_len");
                        float percent = msg.getData().getFloat("percent");
                        String seqId = msg.getData().getString("seqId");
                        ChatPresenter.this.view.showDownloadProgress(seqId, percent, totalLen, currentLen);
                        break;
                    case 617:
                        UserInfo userInfo = (UserInfo)msg.obj;
                        ChatPresenter.this.view.showUserInfo(userInfo);
                        break;
                    default:
                        // Codes that no switch handles fall through to Handler's default
                        // handleMessage, which does nothing.
                        super.handleMessage(msg);
                }
            }

        }
    };
    // Forwards upload progress to the handler of the currently attached presenter.
    public static ChatPresenter.UploadProgressForwarder progressForwarder = new ChatPresenter.UploadProgressForwarder();

    /**
     * Upload listener that forwards only onProgress, as a 616 message with the same Bundle keys as
     * uploadPictureMessage; finish and error are ignored.
     */
    public static class UploadProgressForwarder implements UploadMissionListener {
        /**
         * Null while no presenter is attached, and onProgress drops events in that state.
         */
        Handler handler;

        public UploadProgressForwarder() {
        }

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onFinished(UploadMission mission, String MresURL) {
        }

        @Override
        public void onProgress(UploadMission mission, float percent, long total_len, long current_len) {
            if (this.handler != null) {
                android.os.Message msg = this.handler.obtainMessage();
                msg.what = 616;
                Bundle b = new Bundle();
                b.putLong("total_len", total_len);
                b.putLong("current_len", current_len);
                b.putFloat("percent", percent);
                b.putString("seqId", mission.getSeqId());
                msg.setData(b);
                this.handler.sendMessage(msg);
            }

        }

        @Override
        public void onError(UploadMission mission, int code, String msg) {
        }
    }
}
