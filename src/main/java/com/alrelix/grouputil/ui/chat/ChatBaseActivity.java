/*
 * Base screen for one chat conversation: it builds the message list, pull-to-refresh header and
 * input bar, reads the conversation target from the launching intent and gives it with the user id
 * to the presenter. Input-bar taps, message taps and activity results are turned into presenter
 * calls. Voice recording and playback share the recording, playing and focusStopped flags with an
 * audio-focus listener, so losing focus pauses a clip or ends a recording without sending it.
 * Subclasses fill the empty hooks such as onBeforeInit, onPostInit, onInitFinished, onRefreshData
 * and the file and location picks. Messages reported as sending are appended with a time label
 * only after a gap of over three minutes.
 */
package com.alrelix.grouputil.ui.chat;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.base.BaseMvpActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.chat.action.ChatPanelListener;
import com.alrelix.grouputil.ui.chat.adapter.ChatMessageAdapter;
import com.alrelix.grouputil.ui.chat.adapter.item.ChatMessageItem;
import com.alrelix.grouputil.ui.chat.emoji.DisplayRules;
import com.alrelix.grouputil.ui.chat.presenter.impl.ChatPresenter;
import com.alrelix.grouputil.ui.chat.util.MessageMenuHelper;
import com.alrelix.grouputil.ui.chat.view.ChatView;
import com.alrelix.grouputil.ui.chat.widget.ChatBottomBar;
import com.alrelix.grouputil.ui.chat.widget.VoiceTipToast;
import com.alrelix.grouputil.ui.chat.widget.audio.VoicePlayer;
import com.alrelix.grouputil.widget.ImeAwareRelativeLayout;
import com.alrelix.grouputil.widget.PullRefreshLayout;
import com.alrelix.grouputil.widget.RefreshHeaderView;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.im.bean.DynamicMsgInfo;
import com.alrelix.grouputil_core.im.bean.EbookInfo;
import com.alrelix.grouputil_core.im.bean.Emojicon;
import com.alrelix.grouputil_core.im.bean.Faceicon;
import com.alrelix.grouputil_core.im.bean.Group;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.PhotoInfo;
import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_core.im.bean.VideoInfo;
import com.alrelix.grouputil_core.im.bean.VoiceInfo;
import com.alrelix.grouputil_core.notify2music.Notify2MusicService;
import com.alrelix.grouputil_core.profile.favor.IGroupResoruceFavorClient;
import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.image.BitmapUtil;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.TimeFormatter;
import com.alrelix.grouputil_framework.utils.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

public abstract class ChatBaseActivity<V, T extends ChatPresenter> extends BaseMvpActivity<V, T> implements ChatView, ChatMessageItem.ItemClickListener, ChatPanelListener, ImeAwareRelativeLayout.ImeListener, PullRefreshLayout.RefreshListener {
    private static final String TAG = ChatBaseActivity.class.getSimpleName();
    protected ChatMessageAdapter adapter;

    @BindView(R.id.chat_root_relative_layout)
    ImeAwareRelativeLayout chatRootView;
    /**
     * Read from the "targetId" intent extra in initChat, passed to the presenter and used as the
     * recipient in sendText.
     */
    protected long targetId;
    @BindView(R.id.tv_num_unread)
    TextView tvNumUnread;
    /**
     * Shown by showUnreadCount and reset to 0 when the unread banner is tapped.
     */
    protected int unreadCount;
    protected PullRefreshLayout refreshLayout;
    protected ListView listView;
    protected TitleBar titleBar;

    protected ChatBottomBar bottomBar;
    //分页大小
    protected int pageSize = 10;
    //未读数上限
    protected int maxUnreadDisplay = 99;
    //加载消息的临界值
    protected int loadThreshold = 10;
    protected int refreshThreshold = 10;

    protected LoadingDialog dialog;
    protected boolean voiceReady;
    /**
     * Send time of the last appended sending message in milliseconds; 0 means none yet, so the
     * first one always gets a time label.
     */
    protected long lastMessageTime = 0;
    protected String chatTitle;

    private AudioManager audioManager;
    /**
     * All three kinds of focus loss post the same work through getHandler() instead of acting
     * inside the callback; gaining focus posts an empty task.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {//失去焦点
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A playing clip is only paused. A recording is stopped once; focusStopped
                        // is set before stopping so that the bottom bar's later onRecordEnd
                        // neither sends nor cancels a second time.
                        if (playing && !recording) {
                            VoicePlayer.pause();
                        } else if (!playing && recording && !focusStopped) {
                            focusStopped = true;  //表示录音是因为抢占焦点而停止的, 避免误发
                            bottomBar.stopRecording();
                            presenter.stopRecord();
                            resetVoiceState();
                        }
                    }
                });
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) { //暂时失去Audio Focus
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playing && !recording) {
                            VoicePlayer.pause();
                        } else if (!playing && recording && !focusStopped) {
                            focusStopped = true;
                            bottomBar.stopRecording();
                            presenter.stopRecord();
                            resetVoiceState();
                        }
                    }
                });
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) { //暂时失去 AudioFocus，可降低音量继续播放。"Duck"
                // Ducking is not used: playback is paused and recording ended just as for the
                // other losses.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playing && !recording) {
                            VoicePlayer.pause();
                        } else if (!playing && recording && !focusStopped) {
                            focusStopped = true;
                            bottomBar.stopRecording();
                            presenter.stopRecord();
                            resetVoiceState();
                        }
                    }
                });
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {  //获得焦点
                // Nothing resumes on regaining focus; a paused clip stays paused.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    };

    /**
     * Adds a view on top of the chat root layout, so chatRootView must already be bound.
     */
    public final void insertView(View view, RelativeLayout.LayoutParams layoutParams) {
        Logger2.info(TAG,"before insertView view");
        chatRootView.addView(view, layoutParams);
        Logger2.info(TAG,"after insertView view");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initChat, which looks up the list, refresh layout and
        // bottom bar.
        setContentView(R.layout.activity_chat);
        initChat();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10004);
        }
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // scrollToLast runs half a second later with whatever the adapter holds by then; it does
        // nothing while the adapter has one item or fewer.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToLast();
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code, and any exception is only printed so a bad result
        // cannot crash the screen.
        try {
            if (requestCode == 10006) {
                // 此请求无需处理
            } else if (requestCode == 1) {
                // Code 1 sends the image behind the returned data URI; with no data the presenter
                // receives a null file.
                presenter.sendPictureMessage(resolveImageFile(data, null));
            } else if (requestCode == 10003) {
                // Code 10003 starts the camera capture directly, without looking at resultCode.
                startCameraCapture();
            } else if (requestCode == 10002) {
                if (resultCode == RESULT_OK) {
                    if (cameraImageUri != null) {
                        if (checkStatus()) {
                            // The capture was written into cameraImageUri by the camera app, so
                            // that URI, not the intent data, is turned into the file.
                            presenter.sendPictureMessage(resolveImageFile(null, cameraImageUri));
                        }
                    }
                } else {
                    // A cancelled capture deletes the empty MediaStore row that startCameraCapture
                    // inserted for it.
                    getContentResolver().delete(cameraImageUri, null, null);
                }
            } else if (requestCode == 188) {
                if (resultCode == RESULT_OK) {
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Each selected picture is sent from its own TaskExecutor task with no delay,
                    // and checkStatus is checked per picture, so some may be sent while others are
                    // skipped.
                    for (LocalMedia media : selectList) {
                        try {
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (checkStatus()) {
                                        presenter.sendPictureMessage(new File(media.getPath()));
                                    }
                                }
                            }, 0L);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused and released whenever the screen leaves the foreground.
        VoicePlayer.pause();
        VoicePlayer.release();
    }

    public long getTargetId() {
        return targetId;
    }

    public void setChatTitle(String chatTitle) {
        this.chatTitle = chatTitle;
    }

    /**
     * albumUri takes priority; otherwise the intent's data URI is used, and null is returned when
     * neither exists. The camera path calls it as (null, cameraImageUri).
     */
    private File resolveImageFile(Intent data, Uri albumUri) {
        File file = null;
        if (albumUri == null) {
            if (data != null && data.getData() != null) {
                file = BitmapUtil.getFileFromUri(this, data.getData());
            }
        } else {
            file = BitmapUtil.getFileFromUri(this, albumUri);
        }
        return file;
    }

    /**
     * Only the leading characters are coloured, as many as unreadCount has digits (12 colours
     * two), which matches the number only when the formatted string starts with it.
     */
    protected void showUnreadCount() {
        tvNumUnread.setVisibility(View.VISIBLE);
        String count = getString(R.string.un_read_count, unreadCount);
        SpannableString spannableString = new SpannableString(count);
        ForegroundColorSpan forgeGroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.primary));
        spannableString.setSpan(forgeGroundColorSpan, 0, (unreadCount + "").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvNumUnread.setText(spannableString);
    }

    /**
     * Views are built first because the presenter setup and hooks may use them. getExtras() must
     * not be null, and a missing "targetId" reads as 0.
     */
    public void initChat() {
        initViews();
        Bundle extras = getIntent().getExtras();
        targetId = extras.getLong("targetId");
        presenter.setContext(this);
        presenter.setMyUid(getUid());
        presenter.setTargetId(targetId);
        chatRootView.setImeListener(this);
        onPostInit();
        onInitFinished();
    }

    /**
     * onBeforeInit runs before any view lookup, and initRefreshView must precede initAdapter,
     * which sets the adapter on the ListView it finds.
     */
    public void initViews() {
        onBeforeInit();
        initRefreshView();
        initAdapter();
    }

    public void onPostInit() {

    }

    public void onInitView() {

    }

    public void onBeforeInit() {

    }

    public void initRefreshView() {
        refreshLayout = (PullRefreshLayout) findViewById(R.id.chat_refresh_view);
        // The ListView is owned by the refresh layout rather than looked up by id.
        listView = refreshLayout.getListView();
        refreshLayout.setOnRefreshListener(this);
        RefreshHeaderView refreshHeaderView = new RefreshHeaderView(getApplicationContext());
        refreshHeaderView.setPtr_pull_down(R.string.chat_pull_down);
        refreshHeaderView.setPtr_refresh_complete(R.string.chat_refresh_complete);
        refreshHeaderView.setPtr_refreshing(R.string.chat_refreshing);
        refreshHeaderView.setPtr_release_to_refresh(R.string.chat_release_to_refresh);
        refreshHeaderView.setShowRefreshTime(false);
        refreshLayout.setHeaderView(refreshHeaderView);
        refreshLayout.addPtrUIHandler(refreshHeaderView);
        bottomBar = (ChatBottomBar) findViewById(R.id.chat_msg_input_box);
        listView.setSelector(android.R.color.transparent);
        // With TRANSCRIPT_MODE_NORMAL the list follows new items only when its last row is already
        // visible.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        listView.setDivider(null);

        // Called last because it needs bottomBar and listView, both set above.
        initInputListeners();

    }

    public void initAdapter() {
        adapter = new ChatMessageAdapter();
        listView.setAdapter(adapter);
    }

    public void onRefreshData() {

    }

    private void initInputListeners() {
        bottomBar.setOnOperationListener(this);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list collapses the input panels; returning false lets the list
                // still scroll and handle clicks.
                bottomBar.resetPanels();
                return false;
            }
        });

        bottomBar.setVoiceListener(new ChatBottomBar.VoiceListener() {
            @Override
            public void onRecordStart() {
                // Transient focus on the music stream is requested before recording; if it is
                // denied, nothing starts and a toast is shown.
                int audioFocus = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    startRecordingState();
                    presenter.prepareRecord();
                } else {
                    ToastUtils.show(ChatBaseActivity.this, "音频被抢占，暂不能录音");
                }
            }

            @Override
            public void onRecordEnd(boolean needSend) {
                // When focus loss already ended the recording, only the flag is cleared; otherwise
                // the clip is sent if needSend and checkStatus allow it, else cancelled. Focus is
                // released in every case.
                if (!focusStopped) {
                    if (needSend && checkStatus()) {
                        presenter.stopRecord();
                    } else {
                        presenter.cancelRecord();
                    }
                } else {
                    focusStopped = false;
                }

                resetVoiceState();
                audioManager.abandonAudioFocus(audioFocusListener);

            }

            @Override
            public void onRecordResume() {

            }

            @Override
            public void onRecordTimeout() {
                VoiceTipToast.ToastHelper.showMessage(getString(R.string.voice_time_out));
            }

            @Override
            public void onRecordCancelHint() {

            }
        });
    }

    /**
     * 使用图片选择器, 选择相册图片
     */
    protected void openGalleryPicker() {
        // Up to nine images, at least one, in a four-column grid with a camera item and GIFs
        // allowed; the result returns as request 188.
        PictureSelector.create(ChatBaseActivity.this).openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .isCamera(true)
                .glideOverride(160, 160)
                .isGif(true)
                .openClickSound(false)
                .forResult(188);
    }

    /**
     * Without camera permission it only requests it with code 10003 and returns; capture otherwise
     * starts at once.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 10003);
            return;
        }
        startCameraCapture();
    }

    /**
     * Set by startCameraCapture and read when result 10002 arrives; it stays pointing at the last
     * capture afterwards.
     */
    private Uri cameraImageUri = null;

    /**
     * An empty MediaStore image row is inserted and its URI given as EXTRA_OUTPUT, so the camera
     * writes the photo there and result 10002 can find it.
     */
    private void startCameraCapture() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "camera_capture");
        cameraImageUri = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 10002);
    }

    //------------ 处理底部面板点击事件: 自己需要实现 -----------------
    public void onFileSelected() {

    }

    public void onLocationSelected() {

    }

    @Override
    public void onTextInput(String content) {
        sendText(content);
    }

    @Override
    public void onFaceiconSelected(Faceicon faceicon) {

    }

    @Override
    public void onEmojiconSelected(Emojicon emojicon) {
        bottomBar.getEditTextBox().append(emojicon.getValue());
    }

    @Override
    public void onEmojiconRemoved(Emojicon emojicon) {
        DisplayRules.backspace(bottomBar.getEditTextBox());
    }

    @Override
    public void onTabSelected(int tabIndex) {
        // Tabs 0 to 3 are gallery, camera, file and location; any other index is ignored.
        switch (tabIndex) {
            case 0:
                openGalleryPicker();
                break;
            case 1:
                openCamera();
                break;
            case 2:
                onFileSelected();
                break;
            case 3:
                onLocationSelected();
                break;
        }
    }


    public void sendText(String content) {
        // checkStatus gates every text send; when it fails the text is dropped.
        if (checkStatus()) {
            presenter.sendMessage(content, targetId);
        }
    }

    public void onRecordStart() {

    }

    @OnClick(R.id.tv_num_unread)
    public void clickUnread() {
        // Hides the banner, zeroes the count and jumps to the first row.
        tvNumUnread.setVisibility(View.GONE);
        unreadCount = 0;
        listView.setSelection(0);
    }

    @Override
    public void onRefresh() {
        onRefreshData();
    }

    public void onInitFinished() {

    }

    @Override
    public void showToast(String s) {

    }

    @Override
    public void refreshList() {
        // Only closes a dialog if one is open; the list itself is not touched here.
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
        }
    }

    @Override
    public void openFile(String s) {
        toast(s);
    }

    @Override
    public void onShown() {
        // When the keyboard is reported shown, the list scrolls to the bottom after 100 ms.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToLast();
            }
        }, 100);
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void addMessage(Message message) {
        String timeString = "";
        long sendTime = 0;
        // Success and failure only update the existing item's status with code 3; only the sending
        // state appends a new item. Other states add nothing, though the list still scrolls.
        switch (message.getSendState()) {
            case Message.MSG_SEND_STATE_SUCCESS:
                adapter.updateMessageStatus(message, 3);
                break;
            case Message.MSG_SEND_STATE_FAIL:
                adapter.updateMessageStatus(message, 3);
                break;
            case Message.MSG_SEND_STATE_SENDING:
                // A message without lastModify is timed at the current clock; otherwise its
                // lastModify is parsed.
                if (message.getLastModify() == null) {
                    sendTime = System.currentTimeMillis();
                } else {
                    sendTime = DateUtils2.parseDate(message.getLastModify()).getTime();
                }

                // A label appears for the first message or after a gap over 180,000 ms: previous
                // 1,000,000 and now 1,150,000 gives a 150,000 gap and no label.
                if (lastMessageTime == 0 || sendTime - lastMessageTime > 3 * 60 * 1000) {
                    timeString = TimeFormatter.format(sendTime);
                }
                // Updated even without a label, so each gap is measured from the previous message
                // rather than the last label.
                lastMessageTime = sendTime;
                adapter.addItem(createSentItem(this, message, timeString));
                break;

        }
        scrollToLast();
    }

    @Override
    public void showMessages(List<? extends Message> messages) {

    }

    @Override
    public void openUrl(String s) {
        toast(s);
    }

    @Override
    public void showConfirmDialog(String title, String content, String confirmText, String cancelText, ConfirmDialog.ConfirmCallback confirmCallback) {
        getDialogManager().showOkCancelDialog(title, content, confirmText, cancelText, confirmCallback);
    }

    @Override
    public void setLoading(boolean b) {
        // true enters the recording UI on the bottom bar; false only shows the voice-preparation
        // error toast.
        if (b) {
            onRecordStart();
            bottomBar.startRecording();
        } else {
            toast(R.string.voice_prepare_error);
        }
    }

    @Override
    public void showTab(int i) {
        // The int is passed on as a volume level for the recording display.
        bottomBar.onVolumeChanged(this, i);
    }

    @Override
    public void updateMessageState(int i, long groudId, boolean isCreater) {
        // Opens the group chat for the given group and closes this screen.
        ActivityNavigator.openGroupChat(this, groudId, 0, isCreater);
        finish();
    }

    @Override
    public void showDownloadProgress(String requestId, float percent, long totalLen, long hasLen) {
        // A temporary Message carrying only the request id and percent is given to the adapter
        // with status code 4.
        Message msg = new Message();
        msg.setSeqId(requestId);
        msg.setPercent(percent);
        adapter.updateMessageStatus(msg, 4);
    }

    public void showUserInfo(long uid) {
        // User info comes from the presenter's cache synchronously, and is passed to the profile
        // screen as it is.
        UserInfo userInfo = presenter.getSynCacheUserInfo(uid);
        ActivityNavigator.openProfileInfo(this, userInfo, false);
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {

    }


    @Override
    public void onFailClick(final Message message) {
        //重发
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.showConfirmDialog("重发该消息", "", "重发", R.color.green, "取消", R.color.page_bg_color_grey, true, new ConfirmDialog.ConfirmCallback2() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onOk() {
                // Confirming resends the same Message object through the presenter.
                presenter.sendMessage(message);
            }
        });
    }

    /**
     * Set by the focus listener when it ends a recording and cleared by the next onRecordEnd.
     */
    private boolean focusStopped = false;

    @Override
    public void onContentClick(RelativeLayout bubbleLayout, Message message) {
        // Voice clips need transient audio focus before playing; the other types go to the
        // presenter or navigator.
        if (message.getMsgType() == Message.MSG_TYPE_VOICE) {
            int audioFocus = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // If a clip is already playing, the focus held for it is released and its
                // animation reset to the first frame before the new bubble takes over.
                if (playing) {
                    audioManager.abandonAudioFocus(audioFocusListener);
                    if (playingVoiceView != null) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) playingVoiceView.getBackground();
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(0); // 选择要显示的帧
                    }
                }
                // Own messages use the send-side voice icon and animation, others the receive-side
                // one.
                if (message.getSenderUid() == getUid()) {
                    playingVoiceView = (ImageView) bubbleLayout.findViewById(R.id.iv_send_voice);
                    playingVoiceView.setBackgroundResource(R.drawable.voice_me_animation);
                } else {
                    playingVoiceView = (ImageView) bubbleLayout.findViewById(R.id.iv_receive_voice);
                    playingVoiceView.setBackgroundResource(R.drawable.voice_other_animation);
                }

                final AnimationDrawable animationDrawable = (AnimationDrawable) playingVoiceView.getBackground();
                animationDrawable.selectDrawable(0); // 选择要显示的帧
                animationDrawable.start();
                startPlayingState();
                VoiceInfo voiceInfo = (VoiceInfo) message.transContent();
                // Background music is stopped for the clip and replayed when it completes.
                CoreManager.getCore(Notify2MusicService.class).stopMusic();
                VoicePlayer.play(voiceInfo.getVoicePath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion the state flags are reset, the animation stopped on frame
                        // 0 and focus released.
                        resetVoiceState();
                        CoreManager.getCore(Notify2MusicService.class).replayMusic();
                        AnimationDrawable animationDrawable = (AnimationDrawable) playingVoiceView.getBackground();
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(0); // 选择要显示的帧
                        audioManager.abandonAudioFocus(audioFocusListener);
                    }
                });
            } else {
                ToastUtils.show(ChatBaseActivity.this, "音频被抢占，暂不能播放语音");
            }

        } else if (message.getMsgType() == Message.MSG_TYPE_VIDEO) {
            // Video playback is gated by checkStatus; photos open without that check.
            if (checkStatus()) {
                VideoInfo videoInfo = (VideoInfo) message.transContent();
                presenter.playVideo(videoInfo);
            }
        } else if (message.getMsgType() == Message.MSG_TYPE_PHOTO) {
            PhotoInfo photoInfo = (PhotoInfo) message.transContent();
            presenter.showPicture(photoInfo.getUrl());
        } else if (message.getMsgType() == Message.MSG_TYPE_ROOM) {
            Room room = (Room) message.transContent();
            // Room, group, ebook and dynamic-video taps do nothing when the content cannot be
            // read.
            if (null != room) {
                presenter.clickedRoom(3001, room.getRoomId());
            }
        } else if (message.getMsgType() == Message.MSG_TYPE_GROUP) {
            Group group = (Group) message.transContent();
            if (null != group) {
                presenter.clickedGroup(2499, group.getGroupId(), getUid());
            }
        } else if (message.getMsgType() == Message.MSG_TYPE_E_BOOK) {
            EbookInfo ebookInfo = (EbookInfo) message.transContent();
            if (ebookInfo != null) {
                ActivityNavigator.openFictionFile(this, ebookInfo.getResId(), ebookInfo.getFileName(), ebookInfo.getUploadDate(), ebookInfo.getFileSize());
            }
        } else if (message.getMsgType() == Message.MSG_TYPE_DYNAMIC_VIDEO) {
            DynamicMsgInfo dynamicMsgInfo = (DynamicMsgInfo) message.transContent();
            if (dynamicMsgInfo != null) {
                ActivityNavigator.openVideoPlayCenter(this, dynamicMsgInfo.getResId());
            }
        }
    }

    /**
     * Image view of the clip now animating; the completion listener reads this field, so it always
     * acts on the latest tapped bubble.
     */
    ImageView playingVoiceView;

    @Override
    public void onAvatarClick(long senderUid) {
        showUserInfo(senderUid);
    }

    @Override
    public void onItemLongPress(float x, float y, Message message) {
        MessageMenuHelper.showMessageMenu(chatRootView, x, y, message, this, chatTitle);
    }

    @CoreMethod(targetClass = IGroupResoruceFavorClient.class)
    public void triggerFavor(FavorInfo favorInfo, long targetId, int type) {
        toast("收藏成功");
    }

    /**
     * 滚动到底部
     */
    public void scrollToLast() {
        // Scrolls only when there are at least two items.
        if (adapter.getCount() > 1) {
            listView.setSelection(adapter.getCount() - 1);
        }

    }

    /**
     * 生成交付消息
     */
    protected ChatMessageItem createSentItem(Context context, Message message, String dateString) {
        // Item type 1 marks a sent message and 0 a received one, both built through obtainItem
        // with this screen as click listener.
        return obtainItem(1, context, message, dateString);
    }

    /**
     * 生成接收消息
     */
    protected ChatMessageItem createReceivedItem(Context context, Message message, String dateString) {
        return obtainItem(0, context, message, dateString);
    }

    /**
     * 生成消息item
     */
    private ChatMessageItem obtainItem(int itemType, Context context, Message message, String dateString) {
        return ChatMessageItem.obtain(itemType, context, message, dateString, this);

    }


    /**
     * The three helpers below keep recording and playing from both being true; both false means
     * idle.
     */
    private boolean recording = false; // 正在录音
    private boolean playing = false; // 正在播放

    private void startRecordingState() {
        recording = true;
        playing = false;
    }

    private void startPlayingState() {
        recording = false;
        playing = true;
    }

    private void resetVoiceState() {
        recording = false;
        playing = false;
    }
}
