/*
 * Full-screen video player screen. onCreate reads the path, title, group and resource ids from the
 * launching intent, looks up the views and picks a bottom bar from the group name and membership.
 * It then hands playback to a VideoPlayerController whose start position comes from saved state or
 * a seekPos extra. Lifecycle callbacks drive that controller: onStart requests audio focus and
 * starts play, onResume takes a wake lock and resumes, onPause releases the lock, pauses and
 * reports history, and onDestroy reports viewing time and releases everything. Touches show the
 * controls and a 3-second delayed task hides them, while core callbacks report join results,
 * favorites and network changes.
 */
package com.alrelix.grouputil.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.receiver.HomeKeyReceiver;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.ui.video.controller.VideoPlayerController;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.history.BrowseHistoryCore;
import com.alrelix.grouputil_core.notify2music.IHomeKeyClient;
import com.alrelix.grouputil_core.notify2music.Notify2MusicService;
import com.alrelix.grouputil_core.profile.favor.IGroupResoruceFavorClient;
import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DisplayUtils;
import com.alrelix.grouputil_framework.utils.ToastUtils;

/**
 * Added as a core client in onCreate; through IHomeKeyClient it receives home, recents and network
 * callbacks, and its CoreMethod methods answer favorite and join-group events.
 */
public class YYPlayerActivity extends BaseActivity implements IHomeKeyClient {

    /**
     * overall controller
     */
    private VideoPlayerController player = null;

    private String videoPath;
    private String title;
    /**
     * Read with getLong on the extras, so it is 0 when the extra is absent; the membership check
     * only runs for positive ids.
     */
    private long groupId = 0;

    private LinearLayout bottomLayout;
    private RelativeLayout applyGroupLayout;
    private View topView;
    private View bottomView;
    private View bottomGroupInfoView;
    @BindView(R.id.tv_video_title)
    TextView tvVideoTitle;
    private ImageView navBackView;
    private RelativeLayout headControlLayout;
    private RelativeLayout playerLayout;
    private FrameLayout videoLayout;
    private RelativeLayout moreLayout;

    private Activity activity;
    /**
     * Non-null only when the intent carried a positive seekPos; onResume reports it once, then
     * sets it back to null so later resumes report the live play time.
     */
    private Long seekPosition = null;
    private String imgUrl;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * -1 when the FROM_RECENT_FILE_PAGE extra is absent; only passed on to the more dialog.
     */
    private int fromRecentPage = -1;

    private String groupName;
    private TextView groupNameText;
    private TextView sendApplyText;
    /**
     * Becomes true exactly when the intent has a non-empty groupName.
     */
    private boolean hasGroup = false;
    /**
     * Stays true unless a positive groupId is found by isGroupMissing to return false.
     */
    private boolean isNotGroupMember = true;
    /**
     * Tags the join request sent from the apply button; addGroupSuc ignores answers carrying any
     * other request code.
     */
    private int groupRequestCode = 170705;

    HomeKeyReceiver systemDialogReceiver;
    VideoMoreDialog moreDialog;

    private long toUid = 0;
    private boolean fromChat = false;
    /**
     * -1 when the extra is absent; browse duration and pause history are only reported for
     * positive ids.
     */
    private Long resId = -1L;
    private AudioManager audioManager;

    // browse report timing
    private boolean timing = false;
    /**
     * Wall-clock start of viewing, set once in onCreate; paired with endTime in
     * reportBrowseDuration.
     */
    private Long startTime = null;
    private Long endTime = null;

    //开始计时
    private void startReportTimer() {
        Log.d("12345hiido", "begin");
        timing = true;
        startTime = System.currentTimeMillis();
    }

    //结束  发送有效浏览历史
    private void reportBrowseDuration() {
        // Does nothing unless startReportTimer ran, which onCreate does as its last step.
        if (timing && startTime != null ) {
            endTime = System.currentTimeMillis();
            Long uid =  CoreManager.getCore(AccountStore.class).getAccountUid();
            // Left null when there is no controller and passed on as null.
            Long vlength = null;
            if (player != null) {
                vlength = player.getVideoLength();
            }
            // Example: with the default resId of -1 nothing is sent, even after several minutes of
            // viewing; a resId of 57 sends start, end and length.
            if (resId != null && resId > 0) {
                Log.d("12345hiido", "end");
                ReportService.reportBrowseDuration(uid, groupId, resId, startTime, endTime, vlength );
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger2.info("SWITCH_SCREEN_TAG", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yyplayer);

        //注册onBackpage home 事件监听
        CoreManager.addClient(this);
        systemDialogReceiver = new HomeKeyReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when home or
        // recents closes system dialogs; the receiver is unregistered in onDestroy.
        registerReceiver(systemDialogReceiver, intentFilter);

        View v = findViewById(R.id.layout_yyplayer);
        headControlLayout = (RelativeLayout)v.findViewById(R.id.layout_head_control);

        // openCamera only fills the bar and group view fields; it must run before the group branch
        // below, which writes groupNameText and toggles those views.
        openCamera();
        suspendMusicPlayback();

        final Intent intent = getIntent();//getIntent将该项目中包含的原始intent检索出来，将检索出来的intent赋值给一个Intent类型的变量intent
        videoPath = intent.getStringExtra("path");
        title = intent.getStringExtra("title");
        String flag = intent.getStringExtra("flag");
        String type = intent.getStringExtra("type");
        String token = intent.getStringExtra("token");
        // getLong on the bundle yields 0 for a missing groupId, while toUid and resId default to
        // -1 through getLongExtra.
        groupId = intent.getExtras().getLong("groupId");
        toUid = intent.getLongExtra("toUid",-1);
        int position = intent.getIntExtra("position", -1);
        String videoType = intent.getStringExtra("videoType");
        resId = intent.getLongExtra("resId", -1);
        imgUrl = intent.getExtras().getString("imgUrl");
        fromChat = intent.getExtras().getBoolean("fromChat");
        fromRecentPage = intent.getIntExtra("FROM_RECENT_FILE_PAGE", -1);
        groupName = intent.getStringExtra("groupName");

        moreLayout = (RelativeLayout)v.findViewById(R.id.layout_player_more);
        // The more area opens the share/favorite dialog built in showMoreDialog.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreDialog();
            }
        });
        // A group name in the intent is what marks the video as coming from a group. Membership is
        // only checked when groupId is positive; otherwise isNotGroupMember keeps its default of
        // true.
        if(!StringUtils.isEmpty(groupName)){
            hasGroup = true;
            if(!StringUtils.isEmpty(groupName)){
                groupNameText.setText(String.format(getResources().getString(R.string.trend_group_src_name),groupName));
            }
            if (groupId > 0) {
                // A true result from isGroupMissing is kept as "not a member", which selects the
                // apply bar below.
                isNotGroupMember = CoreManager.getCore(GroupInfoService.class).isGroupMissing(groupId);
            }

        }

        // Non-members see the group info bar and apply row; members get the plain bottom bar
        // with its 8dp bottom margin.
        if(hasGroup){
            if(isNotGroupMember){
                bottomGroupInfoView.setVisibility(View.VISIBLE);
                applyGroupLayout.setVisibility(View.VISIBLE);

                sendApplyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The apply is reported first, then the join request is sent with
                        // groupRequestCode; its outcome arrives later in addGroupSuc.
                        ReportService.reportApplyGroup(getUid(), groupId);
                        CoreManager.getCore(GroupMemberService.class).joinGroup(groupRequestCode,
                                groupId,"");

                    }
                });
            }else{
                resetBottomLayout();
            }
        }else{
            resetBottomLayout();
        }



        // Any touch on the root layout shows the controls again, choosing the bottom bar with the
        // same rules as the branch above, then queues a fresh hide; returning false leaves the
        // touch unconsumed.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                playerLayout.setVisibility(View.VISIBLE);
                headControlLayout.setVisibility(View.VISIBLE);

                topView.setVisibility(View.VISIBLE);
                if(hasGroup){
                    if(isNotGroupMember){
                        bottomView.setVisibility(View.GONE);
                        bottomGroupInfoView.setVisibility(View.VISIBLE);
                        applyGroupLayout.setVisibility(View.VISIBLE);
                    }else{
                        bottomView.setVisibility(View.VISIBLE);
                        bottomGroupInfoView.setVisibility(View.GONE);
                        applyGroupLayout.setVisibility(View.GONE);
                    }
                }else{
                    bottomView.setVisibility(View.VISIBLE);
                    bottomGroupInfoView.setVisibility(View.GONE);
                    applyGroupLayout.setVisibility(View.GONE);
                }

                hideControlsDelayed();
                return false;
            }
        });
        Logger2.info("RECENTDEBUG_TAG", "oncreate groupId:" + groupId);
        setStatusBar();

        // Start position: 0 by default, the saved PLAYING_PROGRESS_KEY after recreation, and a
        // positive seekPos extra overrides both. Example: saved 42000 and seekPos 10000 start at
        // 10000; seekPos -1 keeps 42000.
        Long playProgress = 0L;
        if (savedInstanceState != null) {
            playProgress = savedInstanceState.getLong("PLAYING_PROGRESS_KEY");
            if (playProgress != null && playProgress > 0) {
                Logger2.error(this, "onCreate:" + playProgress);
            } else {
                playProgress = 0L;
            }
        }
        Long seekPos = intent.getLongExtra("seekPos", -1);
        // Copying the value into seekPosition makes onResume report this exact position once.
        if (seekPos > 0) {
            playProgress = seekPos;
            seekPosition = playProgress;
        }

        activity = this;
        // The controller takes every intent value plus the chosen start position; it is built
        // after the layout lookups above.
        player = new VideoPlayerController(this, type, videoPath, token, title,
                position, flag, videoType, playProgress, resId);
        refreshDisplayMetrics();

        tvVideoTitle.setText(title);

        navBackView = (ImageView) findViewById(R.id.video_nav_back);
        navBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        playerLayout = (RelativeLayout) findViewById(R.id.ly_player);
        videoLayout = (FrameLayout)findViewById(R.id.video_view);
        // Touching the video area only reveals the player and head layouts if they are hidden;
        // unlike the root listener it queues no new hide.
        videoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(playerLayout.getVisibility() == View.GONE){
                    playerLayout.setVisibility(View.VISIBLE);
                    headControlLayout.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });


        // Controls shown at launch disappear 3 seconds later unless the user touches the screen.
        hideControlsDelayed();

        audioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Starts the viewing timer that onDestroy closes via reportBrowseDuration.
        startReportTimer();
    }

    /**
     * Looks up the top and bottom bars, group name and apply views into fields that onCreate, the
     * touch listener and hideControlsDelayed use.
     */
    private void openCamera(){
        topView = findViewById(R.id.view_top);
        bottomView = findViewById(R.id.view_bottom);
        bottomGroupInfoView = findViewById(R.id.view_bottom_with_group_info);
        groupNameText = (TextView)findViewById(R.id.tv_group_name);
        sendApplyText = (TextView)findViewById(R.id.tv_send_apply);
        applyGroupLayout = (RelativeLayout) findViewById(R.id.layout_apply_to_group);
        bottomLayout = (LinearLayout) findViewById(R.id.ly_bottom);

    }

    /**
     * Casts to RelativeLayout.LayoutParams, so ly_bottom must sit in a RelativeLayout; left, top
     * and right margins are reset to 0 along with the 8dp bottom.
     */
    private void resetBottomLayout(){
        bottomView.setVisibility(View.VISIBLE);
        applyGroupLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
        params.setMargins(0,0,0,(int) DisplayUtils.dip2px(8, this));
        bottomLayout.setLayoutParams(params);
    }

    @Override
    protected void onStart() {
        Logger2.info("SWITCH_SCREEN_TAG", "onStart");
        super.onStart();
        refreshDisplayMetrics();

        // Transient focus is requested on every start; playback starts only if it is granted. The
        // same listener object is abandoned in onDestroy.
        int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // 请求音频焦点成功
            Logger2.info("SWITCH_SCREEN_TAG", "require audio focus.");
            if (player != null) {
                player.start();
            }
        }
    }

    @Override
    protected void onResume() {
        Logger2.info("SWITCH_SCREEN_TAG", "onResume");
        super.onResume();
        refreshDisplayMetrics();
        powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        // A new wake lock is made on each resume and released in onPause, keeping the screen
        // bright while the player is visible; ON_AFTER_RELEASE lets it stay lit briefly after
        // release.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|
                PowerManager.ON_AFTER_RELEASE, "YYPlayerActivity");
        wakeLock.acquire();

        player.resume();
        // browse history is reported only in play states 3 and 2
        if (seekPosition != null && seekPosition > 0) {
            if (player.getPlayState() == 3
                    || player.getPlayState() == 2) {
                CoreManager.getCore(BrowseHistoryCore.class).reportBrowse(resId, seekPosition, 0);
            }
            // Cleared so the intent's seek position is reported only on the first resume.
            seekPosition = null;
        }else {
            // This local shadows the field, so the field stays null; the live play time, or 0
            // without a controller, is what gets reported.
            Long seekPosition = 0l;
            if (player != null) {
                seekPosition = player.getPlayTime();
            }
            if (player.getPlayState() == 3
                    || player.getPlayState() == 2){
                CoreManager.getCore(BrowseHistoryCore.class).reportBrowse(resId, seekPosition, 0);
            }
        }
    }

    @Override
    protected void onPause() {
        Logger2.info("SWITCH_SCREEN_TAG", "onPause");
        super.onPause();
        refreshDisplayMetrics();
        // wakeLock is null only if onResume has never run.
        if (wakeLock != null) {
            wakeLock.release();
        }
        player.pause();
        // Reports the stop position with flag 1, unlike the flag 0 used in onResume; play state 3
        // and non-positive resource ids are skipped.
        if (resId > 0 && player != null && player.getPlayState() != 3) {
            CoreManager.getCore(BrowseHistoryCore.class).reportBrowse(resId, player.getPlayTime(), 1);
        }
    }

    @Override
    protected void onStop() {
        Logger2.info("SWITCH_SCREEN_TAG", "onStop");
        super.onStop();
        refreshDisplayMetrics();
    }

    @Override
    public void finish() {
        Logger2.info("SWITCH_SCREEN_TAG", "finish");
        super.finish();
    }

    private void refreshDisplayMetrics() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final int currentWidth = displayMetrics.widthPixels;
        final int currentHeight = displayMetrics.heightPixels;
        getWindow().findViewById(android.R.id.content);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger2.info("SWITCH_SCREEN_TAG", "onSaveInstanceState");
        Logger2.info(this, "onSaveInstanceState:" + player.getPlayTime());
        super.onSaveInstanceState(outState);
        // Saved under the key onCreate reads back, so a recreated activity continues from this
        // position unless a seekPos extra overrides it.
        outState.putLong("PLAYING_PROGRESS_KEY", player.getPlayTime());
    }

    @Override
    protected void onDestroy() {
        Logger2.info("SWITCH_SCREEN_TAG", "onDestroy");
        //结束上传时间
        reportBrowseDuration();
        // Duration is reported before the controller is released, so its video length is read
        // first.
        player.release();
        resumeMusicPlayback();
        unregisterReceiver(systemDialogReceiver);
        audioManager.abandonAudioFocus(audioFocusListener);
        Logger2.info("SWITCH_SCREEN_TAG", "abandon audio focus.");
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Home stops any music, as onHomeKeyDown does.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            suspendMusicPlayback();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger2.info("SWITCH_SCREEN_TAG", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait are handled; any other orientation leaves the controller
        // unchanged, and both switches pass true.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // 设置为横屏
            Logger2.error(this, "onConfigurationChanged landscape.");
            player.switchToLandscape(true);
        }else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger2.error(this, "onConfigurationChanged orientation.");
            player.switchToPortrait(true);
        }
    }

    @Override
    protected void setStatusBar() {
        // Translucent status needs KitKat; on older versions only the tint manager runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        // ARGB with alpha 0 makes the status bar tint fully transparent over the video.
        tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
    }


    /**
     * 延迟隐藏控件
     */
    private android.os.Handler hideHandler = new android.os.Handler();

    private void hideControlsDelayed(){
        // After 3000 ms every control layer, the apply row included, is hidden; the touch
        // listeners bring them back.
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playerLayout.setVisibility(View.GONE);
                headControlLayout.setVisibility(View.GONE);
                applyGroupLayout.setVisibility(View.GONE);

                topView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                bottomGroupInfoView.setVisibility(View.GONE);
            }
        },3000);
    }

    /**
     * 暂停播放音乐
     */
    private void suspendMusicPlayback() {
        CoreManager.getCore(Notify2MusicService.class).stopMusic();
    }

    /**
     * 继续音乐播放
     */
    private void resumeMusicPlayback() {
        CoreManager.getCore(Notify2MusicService.class).replayMusic();
    }

    @Override
    public void onHomeKeyDown() {
        // Home reported through the core client also stops music.
        suspendMusicPlayback();
    }

    /**
     * Recents needs no action here.
     */
    @Override
    public void onRecentKeyDown() {

    }

    private void showMoreDialog(){
        // The dialog is created on the first tap and reused afterwards.
        if(moreDialog == null){
            moreDialog = new VideoMoreDialog();
        }
        Logger2.info("RECENTDEBUG_TAG", "yyplayer groupId:" + groupId);
        // Passes the current title, ids, path and image so the dialog acts on this video.
        moreDialog.showDialog(this, title, resId, videoPath, imgUrl, groupId,fromChat, toUid,fromRecentPage);

    }

    /**
     * Reacts to audio focus changes
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both kinds of loss pause only when the controller is playing; the work is posted
            // through getHandler instead of running inside the callback.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Permanent loss of audio focus
                // Pause playback immediately
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (player != null && player.isPlaying()) {
                            player.pause();
                        }
                    }
                });
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Pause playback
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (player != null && player.isPlaying()) {
                            player.pause();
                        }
                    }
                });
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                // Keep playing
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // Audio focus regained, resume playback
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (player != null) {
                            // Gaining focus resumes whether or not playback was running before the
                            // loss.
                            player.resume();
                        }
                    }
                });
            }
        }
    };

    @CoreMethod(targetClass = IGroupResoruceFavorClient.class)
    public void triggerFavor(FavorInfo result,  long errno, int t){
        // The toast is shown on every call; errno and t are not read.
        toast("收藏成功");
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void addGroupSuc(int requestCode, int resultCode, long self){

        // Only answers to this activity's own join request are handled. Codes 1 and 0 show the
        // same sent message, and codes not listed show nothing.
        if (requestCode == groupRequestCode) {
            if (resultCode == 1) {
                postToast("入群申请发送成功");
            } else if (resultCode == 0) {
                postToast("入群申请发送成功");
            } else if (resultCode == -101) {
                postToast("群已不存在");
            } else if (resultCode == -103) {
                postToast("进群需要通过密码验证");
            } else if (resultCode == -104) {
                postToast("群成员已满");
            } else if (resultCode == -1) {
                postToast("请求失败");
            } else if (resultCode == -7) {
                //入群申请被拒绝24小时后方可重新申请
                postToast("入群申请被拒绝，24小时后方可重新申请");

            } else if(resultCode == 2){
                postToast("您已经是群成员");
            }else if(resultCode == -11){
                postToast("旧申请已被拒绝，24小时后才可再次申请加群");
            }

        }

    }

    @Override
    public void change2NoConnection() {
        // Losing the network shows a toast and pauses the controller if one exists.
        ToastUtils.show(getApplicationContext(), "网络好像有点问题哦");
        Logger2.info("testplayer","to no network");
        if (player != null) {
            Logger2.info("testplayer","to pause");
            player.pause();
        }
    }

    @Override
    public void noNetChangeConnect() {
        Logger2.info("testplayer","to network");
        // On reconnect playback resumes only when the controller is in play state 2.
        if (player != null && player.getPlayState() == 2) {
            Logger2.info("testplayer","to replay");
            player.resume();
        }
    }
}
