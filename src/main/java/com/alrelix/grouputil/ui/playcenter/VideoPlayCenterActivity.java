/*
 * Shows the detail screen for one shared video. It asks the presenter for the detail using the
 * res_id extra, then fills the owner header, the share line, the cover and duration, the like and
 * comment counts and the first comment page from the returned VideoDetail. Later comment pages are
 * loaded through the recycler's load-more hook in steps of 10. The player's control listener and
 * the back key request orientation changes, and onConfigurationChanged then swaps between the
 * full-screen layout and the 16:9 portrait layout. Comments, likes, views, play progress and play
 * ranges are forwarded to the presenter, ReportService or BrowseHistoryCore.
 */
package com.alrelix.grouputil.ui.playcenter;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseMvpActivity;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.playcenter.view.VideoPlayCenterView;
import com.alrelix.grouputil.ui.playcenter.presenter.VideoPlayCenterPresenter;
import com.alrelix.grouputil.util.ResourceOpener;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.commentlist.ICommentListClient;
import com.alrelix.grouputil_core.commentlist.VideoDetail;
import com.alrelix.grouputil_core.commentlist.bean.Comment;
import com.alrelix.grouputil_core.commentlist.entity.VideoOwnerInfo;
import com.alrelix.grouputil_core.history.BrowseHistoryCore;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.PhysicalFile;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.player.video.b.PlayerCallback;
import com.alrelix.player.video.view.SimplePlayerView;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.List;

/**
 * 视频播放详情页面
 */
public class VideoPlayCenterActivity extends BaseMvpActivity<VideoPlayCenterView, VideoPlayCenterPresenter> implements VideoCommentAdapter.CommentActionListener, VideoCommentInputFragment.SendListener, VideoPlayCenterView, PlayerCallback {

    @BindView(R.id.rv_comment)
    XRecyclerView recyclerView;
    @BindView(R.id.img_header)
    ImageView imgHeader;
    @BindView(R.id.tv_owner)
    TextView tvUserName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_share_from)
    TextView tvFrom;
    @BindView(R.id.layout_back)
    RelativeLayout layoutBack;
    @BindView(R.id.player_view)
    SimplePlayerView simplePlayerView;
    @BindView(R.id.layout_content)
    RelativeLayout layoutContent;
    @BindView(R.id.col_layout)
    CoordinatorLayout colLayout;
    @BindView(R.id.content_img)
    ImageView ivContentImg;
    @BindView(R.id.content_time)
    TextView tvContentTime;
    @BindView(R.id.content_play)
    ImageView ivContentPlay;
    @BindView(R.id.ref_view)
    View refView;
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount;

    /**
     * Created in initViews; its item count decides which page number load-more requests next.
     */
    VideoCommentAdapter commentAdapter;
    /**
     * Null until onVideoDetailLoaded stores the presenter's result; the send, avatar and group
     * handlers check it before use.
     */
    VideoDetail videoDetail;
    VideoCommentInputFragment commentInputFragment;
    /**
     * Load-more footer inflated in initViews; showNoMoreData and showLoadingMore toggle its
     * progress and tip children.
     */
    View footView;

    private String picUrl;
    /**
     * Set from the loaded LogicResource in bindVideoDetail, not from the intent; load-more and the
     * play button use it, so it is 0 until a detail with a resource has been bound.
     */
    private long resId;
    /**
     * Server comment total, taken from VideoOwnerInfo when the first page is non-empty and raised
     * by one for each comment added here; load-more stops once the adapter holds this many.
     */
    private int commentTotal;
    /**
     * True from a full-screen request until the next back press or exit request; decides whether
     * back rotates to portrait or finishes the activity.
     */
    private boolean fullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_center);
        // Only used for the detail request; the resId field stays 0 until bindVideoDetail sets it.
        long resId = getIntent().getExtras().getLong("res_id");
        initViews();
        adjustPlayerHeight();
        loadVideoDetail(resId);
        // Set after the request is issued; bindVideoDetail starts playback on the first detail
        // bind and then clears this flag.
        autoPlayPending = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing on leave also switches the player to its paused look, so the paused controls are
        // visible when the screen comes back.
        if (simplePlayerView != null) {
            simplePlayerView.pause();
            simplePlayerView.showPausedState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait are handled; any other orientation value leaves the layout
        // as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
            if(simplePlayerView != null) {
                simplePlayerView.setFullScreen(true);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
            if(simplePlayerView != null) {
                simplePlayerView.setFullScreen(false);
            }
        }
    }

    /**
     * Player control callbacks only flip fullScreen and request an orientation; the layout change
     * itself happens in onConfigurationChanged.
     */
    private SimplePlayerView.ControlListener playerListener = new SimplePlayerView.ControlListener() {
        @Override
        public void onBackClick() {
            // Back from the player controls mirrors the hardware back key: it leaves full screen
            // first and finishes only from portrait.
            if (fullScreen) {
                fullScreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
        }

        @Override
        public void onEnterFullScreen() {
            fullScreen = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onExitFullScreen() {
            fullScreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    };



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here by returning true; other keys fall through to the default
        // handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullScreen) {
                fullScreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.black_color;
    }

    @Override
    public Class getPresenterClass() {
        return VideoPlayCenterPresenter.class;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial touch-down is checked. A tap whose raw screen Y lies above the top of
        // the input fragment's view dismisses the input, and the event is still dispatched
        // normally, so the tapped view also receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int y = (int) ev.getRawY();
            int[] l = new int[2];
            View view = commentInputFragment.getView();
            if (view != null) {
                view.getLocationInWindow(l);
                if (y < l[1]) {
                    commentInputFragment.dismissInput();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initViews() {
        // Inflated without a parent so it can be handed to the recycler as its footer.
        footView = LayoutInflater.from(this).inflate(R.layout.load_more_footer_view,null);
        // The input fragment is declared in the layout, so it is looked up rather than added; this
        // activity receives its send events.
        commentInputFragment = (VideoCommentInputFragment) getSupportFragmentManager().findFragmentById(R.id.input_fragment);
        if(commentInputFragment != null){
            commentInputFragment.setListener(this);
        }
        recyclerView.setFootView(footView);
        // Only load-more paging is used; pull-to-refresh is off, which is why onRefresh is empty.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                int count = commentAdapter.getItemCount();
                // Fewer than 10 items means the first page was already short, and reaching
                // commentTotal means every comment is shown. Otherwise the next page is count/10 +
                // 1: with 25 items and a total of 40, page is 2 and page 3 is requested.
                if (count < 10 || count >= commentTotal) {
                    showNoMoreData();
                } else {
                    int page = count/10;
                    presenter.loadComments(resId,page + 1);
                    showLoadingMore();
                }
            }
        });
        commentAdapter = new VideoCommentAdapter(this, this);
        recyclerView.setAdapter(commentAdapter);

        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Optional extras that preset the input as a reply; user_uid defaults to 0 when absent.
        long replyTo = getIntent().getLongExtra("user_uid", 0);
        String nickName = getIntent().getStringExtra("nick_name");

        commentInputFragment.prefillReply(replyTo, nickName);
    }

    private void loadVideoDetail(long resId) {
        // A missing or non-positive id shows an error toast and sends no request, so the screen is
        // never filled.
        if (resId <= 0) {
            toast(R.string.checkout_video_detail_false);
        } else {
            presenter.loadVideoDetail(resId);
        }
    }

    private void bindVideoDetail() {
        // With no detail, resource or file, the cover and duration keep their layout defaults, but
        // the play listener and auto-play below still run.
        if(videoDetail != null) {
            LogicResource logicResource = videoDetail.getLogicResource();

            if (logicResource != null) {
                resId = logicResource.getResId();
                List<PhysicalFile> physicalFiles = logicResource.getPhysicalFiles();
                // Only the first physical file supplies the cover image and duration.
                if (physicalFiles != null && physicalFiles.size() > 0) {
                    PhysicalFile physicalFile = physicalFiles.get(0);
                    if (physicalFile != null) {
                        // A blank cover URL hides the image instead of showing the placeholder.
                        if (StringUtils2.isNotEmpty(physicalFile.getPicUrl())) {
                            picUrl = physicalFile.getPicUrl();
                            ImageLoader.loadImageWithPlaceholders(this, picUrl, ivContentImg, R.drawable.default_dynamic, R.drawable.default_dynamic);
                        } else {
                            ivContentImg.setVisibility(View.GONE);
                        }
                        // Duration may be null; a null or non-positive value hides the time label.
                        if (physicalFile.getDuration() != null && physicalFile.getDuration() > 0) {
                            tvContentTime.setText(DateUtils2.formatDuration(physicalFile.getDuration()));
                        } else {
                            tvContentTime.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        ivContentPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resId is still 0 if no detail with a LogicResource has been bound, so the button
                // does nothing then.
                if (resId > 0) {
                    startPlay();
                }
            }
        });
        // Auto-play happens once, on the first bind after onCreate; later binds only refresh the
        // views.
        if (autoPlayPending) {
            startPlay();
            autoPlayPending = false;
        }
    }

    private void startPlay() {
        // The resource is opened through ResourceOpener only while the player reports status 3; in
        // any other status the call does nothing.
        if (simplePlayerView != null && simplePlayerView.getPlayStatus() == 3) {
            ResourceOpener.openResourceForClient(this, ICommentListClient.class, resId);
        }
    }

    /**
     * Callers must already have set videoDetail. The three binds read it in order, then the like
     * and comment counts go to the input fragment when owner info exists.
     */
    private void refreshUi() {
        bindOwnerInfo();
        bindShareText();
        bindVideoDetail();
        VideoOwnerInfo videoOwnerInfo = videoDetail.getVideoOwnerInfo();
        if(videoOwnerInfo != null) {
            commentInputFragment.setPraised(videoOwnerInfo.getThumbNum(),videoOwnerInfo.isLastIsIncr());
            // The comment-count slot on the input fragment is filled from getCommentNum.
            commentInputFragment.setCommentCount(videoOwnerInfo.getCommentNum());
        }
    }


    /**
     * 调整播放器高宽
     */
    private void adjustPlayerHeight() {
        int width = ScreenUtils.getScreenWidth(this);
        // The 16:9 height comes from the screen width with integer division: a 1080-pixel width
        // gives 1080*9/16 = 607.
        int height = width * 9 / 16;
        if(layoutContent != null) {
            ViewGroup.LayoutParams lp = layoutContent.getLayoutParams();
            // A view without layout params gets a full-width default before its height is set.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.height = height;
            layoutContent.setLayoutParams(lp);
        }
        if (simplePlayerView != null) {
            ViewGroup.LayoutParams lp = simplePlayerView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.height = height;
            simplePlayerView.setLayoutParams(lp);
            // The player is also told its pixel size, separately from its layout params.
            simplePlayerView.setUiSize(width,height);
        }
        if (refView != null) {
            RelativeLayout.LayoutParams refLp = (RelativeLayout.LayoutParams) refView.getLayoutParams();
            if (refLp != null) {
                // Pushes the reference view down by the player height so the content below starts
                // under the video area.
                refLp.setMargins(0, height, 0, 0);
            }
            refView.setLayoutParams(refLp);
        }
    }

    /**
     * Gives the player the video's group id and the signed-in account's uid; skipped when the
     * player view is absent.
     */
    private void setPlayerIds(Long gid, Long uid) {
        if (simplePlayerView != null) {
            simplePlayerView.setGid(gid);
            simplePlayerView.setUid(uid);
        }
    }

    private void enterFullScreen() {
        if (commentInputFragment != null) {
            // The input fragment is hidden and the transaction is run at once, so it is gone
            // before the player is stretched.
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(commentInputFragment)
                    .commit();
            getSupportFragmentManager().executePendingTransactions();
        }
        // The cover area and the comment section are both hidden so only the player remains, then
        // the player's height is set to the full screen height.
        layoutContent.setVisibility(View.GONE);
        colLayout.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = simplePlayerView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        lp.height = ScreenUtils.getScreenHeight(this);
        simplePlayerView.setLayoutParams(lp);
    }

    private void exitFullScreen() {
        int width = ScreenUtils.getScreenWidth(this);
        int height = width * 9 / 16;
        // commitAllowingStateLoss lets the show go through even after the activity state has been
        // saved, where commit would throw.
        if (commentInputFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(commentInputFragment)
                    .commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        // The cover area stays hidden on return. Only the comment section is restored, and the
        // player goes back to the 16:9 height computed above.
        layoutContent.setVisibility(View.GONE);
        colLayout.setVisibility(View.VISIBLE);
        if (simplePlayerView != null) {
            ViewGroup.LayoutParams lp = simplePlayerView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.height = height;
            simplePlayerView.setLayoutParams(lp);
        }
    }

    /**
     * Owner name, relative time and avatar all come from the detail. Missing owner info leaves the
     * header untouched, and an empty avatar URL loads the default head drawable as a circle.
     */
    private void bindOwnerInfo() {
        VideoOwnerInfo info = videoDetail.getVideoOwnerInfo();
        if (info != null) {
            String url = info.getOwnerUrl();
            String time = videoDetail.getTimeBeforeStr();
            tvTime.setText(time);
            String sendNickName = info.getOwnerNick();
            tvUserName.setText(sendNickName);
            if (StringUtils.isEmpty(url)) {
                ImageLoader.loadCircleResourceWithPlaceholders(this, R.drawable.default_head, imgHeader, R.drawable.default_head, R.drawable.default_head);
            } else {
                ImageLoader.loadCircleImageWithPlaceholders(this, url, imgHeader, R.drawable.default_head, R.drawable.default_head);
            }
        }
    }

    private void bindShareText(){
        VideoOwnerInfo info = videoDetail.getVideoOwnerInfo();
        LogicResource resource = videoDetail.getLogicResource();
        if (info ==null || resource == null ) {
            return;
        }
        String groupName = info.getGroupName();
        String articleTitle = resource.getResName();
        StringBuilder textBuilder = new StringBuilder();
        textBuilder.append("在群").append("#")
                .append(StringUtils2.isEmpty(groupName) ? "" : groupName)
                .append("#")
                .append("分享了视频");
        // The title is appended inside 《》 only when it is not blank, with every space, carriage
        // return, newline and tab removed first.
        if(!StringUtils2.isEmpty(articleTitle)){
            if(StringUtils2.isNotBlank(articleTitle)){
                textBuilder.append("《")
                        .append(articleTitle.replaceAll(" ","")
                                .replaceAll("\r|\n|\t", ""))
                        .append("》");
            }
        }
        SpannableString spannableString = new SpannableString(textBuilder);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color_19bbf1));
        // The colored span covers the group name and the # on each side. Two characters come
        // before the first #, so the span starts at 2 and ends at length + 4. A three-character
        // name gives 2 to 7; an empty name colors just the two # signs.
        int to = StringUtils2.isEmpty(groupName)?0:groupName.length();
        spannableString.setSpan(colorSpan,2,to + 4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFrom.setText(spannableString);
    }

    /**
     * 打开视频所属群
     */
    private void openGroupPage() {
        // Opens the chat of the resource's group; without a loaded resource a generic error toast
        // is shown.
        if (videoDetail != null && videoDetail.getLogicResource() != null) {
            ActivityNavigator.openGroupChat(this, videoDetail.getLogicResource().getGroupId(), 0, true);
        } else {
            toast("未知错误！请退出当前页面再重试");
        }
    }

    /**
     * Attached by the view binding to the avatar and the share line.
     */
    @OnClick({R.id.img_header, R.id.tv_share_from})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share_from:
                openGroupPage();
                break;

            case R.id.img_header:
                // The avatar opens the uploader's profile using the resource owner id, and only
                // when that id is positive.
                if (videoDetail == null) return;
                LogicResource logicResource = videoDetail.getLogicResource();
                if (logicResource == null) return;
                long ownerId = logicResource.getOwnerId();
                if (ownerId > 0) {
                    ActivityNavigator.openProfileInfoById(this, ownerId);
                }
                break;
        }
    }

    /**
     * 发布评论
     */
    @Override
    public void onSendComment(String content, long replyTo) {
        // The comment cannot be sent without owner info, because the group id and group name come
        // from it.
        if (videoDetail == null || videoDetail.getVideoOwnerInfo() == null) {
            toast(R.string.comment_false);
            return;
        }
        if (StringUtils.isEmpty(content)) {
            toast(R.string.comment_empty_alert);
        } else {
            // A replyTo of 0 means a top-level comment, which is addressed to the video's owner;
            // otherwise the reply target's uid is used. The comment report goes out right after
            // the presenter call, before its result is known.
            long toUid = replyTo == 0 ? videoDetail.getLogicResource().getOwnerId() : replyTo;
            long gid = videoDetail.getVideoOwnerInfo().getGroupId();
            long resId = videoDetail.getLogicResource().getResId();
            String groupName = videoDetail.getVideoOwnerInfo().getGroupName();
            presenter.addComment(resId, content, gid, groupName, toUid);

            ReportService.reportComment(getUid(), gid, resId);
        }
    }

    /**
     * 点赞状态改变
     */
    @Override
    public void onPraiseChanged(boolean favored) {
        // Group and resource ids are read from the loaded detail; the favor report is sent
        // together with the presenter request, before its result is known.
        long gid = videoDetail.getVideoOwnerInfo().getGroupId();
        long resId = videoDetail.getLogicResource().getResId();
        presenter.favorVideo(resId, gid, favored,videoDetail.getVideoOwnerInfo().getGroupName());

        ReportService.reportFavor(getUid(), gid, resId);
    }

    @Override
    public void showComments(List<Comment> list) {
        // Appends the page and ends the recycler's load-more state so another load can trigger.
        commentAdapter.addComments(list);
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onCommentAdded(Comment comment) {
        // The shown count is the pre-incremented total, so a total of 12 becomes 13 and shows
        // (13).
        commentAdapter.addComment(comment);
        updateCommentCount(++commentTotal);
    }

    @Override
    public void onCommentListFail(int errCode, String errMsg) {
        toast(R.string.checkout_comment_false);
        // Load-more state is ended on failure as well, so a later scroll can request the page
        // again.
        recyclerView.loadMoreComplete();
        Logger2.i("VideoPlayCenterActivity", "onCheckoutAllCommentFail err_code:" + "%d,err_msg:%s", errCode, errMsg);
    }

    @Override
    public void onAddCommentFail(int errCode, String errMsg) {
        toast(R.string.comment_false);
        Logger2.i("VideoPlayCenterActivity", "onAddCommentFail err_code:" + "%d,err_msg:%s", errCode, errMsg);
    }

    @Override
    public void onCommentInputDismiss(int code) {
        commentInputFragment.onInputHidden();
    }

    @Override
    public void onAddFavorFail(int errCode, String errMsg) {
        Logger2.i("VideoPlayCenterActivity", "onAddFavorFail err_code:" + "%d,err_msg:%s", errCode, errMsg);
    }

    @Override
    public void playVideo(String token, String playUrl, Long resId, Long fileId) {
        // Hides the cover area and hands the play URL, token and resource id to the player, with
        // this activity as the progress and range callback.
        layoutContent.setVisibility(View.GONE);
        if (simplePlayerView != null) {
            simplePlayerView.setVisibility(View.VISIBLE);
            simplePlayerView.setup(this,this,playerListener,playUrl,token,-1L,resId, true);
        }
    }


    /**
     * 视频详情加载成功
     */
    @Override
    public void onVideoDetailLoaded(VideoDetail videoDetail) {
        this.videoDetail = videoDetail;
        if (this.videoDetail != null) {
            // The player gets the group id (0 without owner info) and the signed-in account uid
            // before the views are filled.
            setPlayerIds(this.videoDetail.getVideoOwnerInfo() != null ? this.videoDetail.getVideoOwnerInfo().getGroupId() : 0L,
                    CoreManager.getCore(AccountStore.class).getAccountUid());

            refreshUi();
            VideoOwnerInfo ownerInfo = this.videoDetail.getVideoOwnerInfo();
            if (ownerInfo != null) {
                // The adapter is given the video owner's id through setCurrentUid.
                commentAdapter.setCurrentUid(ownerInfo.getOwnerId());
            }
            List<Comment> commentList = videoDetail.getItemList();
            // commentTotal and the count label are set only when the first page has comments; an
            // empty first page leaves the total at 0 and the label as laid out.
            if (StringUtils.sizeOf(commentList) > 0) {
                commentTotal = ownerInfo != null ? ownerInfo.getCommentNum() : 0;
                updateCommentCount(commentTotal);
                showComments(commentList);
            }

            long gid = ownerInfo != null ? ownerInfo.getGroupId() : 0L;
            long resId = this.videoDetail.getLogicResource() != null ? this.videoDetail.getLogicResource().getResId() : 0L;

            recyclerView.scrollToPosition(1);

            // The view report uses 0 for any id that is missing.
            ReportService.reportView(getUid(), gid, resId);
        }
    }

    @Override
    public void toggleCommentInput(int result) {
        // The result code is ignored; any result tells the input fragment that sending finished.
        if(commentInputFragment != null)
            commentInputFragment.onCommentSent();
    }

    @Override
    public void onShareFail(int errCode,String errMsg) {
        toast(R.string.share_fail);
    }

    @Override
    public void onReplyClicked(long uid, String nickName) {
        // A reply to the current user's own comment is ignored.
        if(uid != getUid() && commentInputFragment != null){
            commentInputFragment.replyTo(uid,nickName);
        }
    }

    @Override
    public void onHeaderClicked(long uid) {
        ActivityNavigator.openProfileInfoById(this, uid);
    }

    @Override
    public void onUserNameClicked(Comment comment) {
        // Only comments flagged as in the group open the group page.
        if (comment.getInGroup()) {
            openGroupPage();
        }
    }

    @Override
    public void onProgress(Long resId, Long fileId, Integer percent) {
        // Progress and state changes go to the same browse-history call, so the third argument is
        // a percent here and a state code in onStateChanged.
        CoreManager.getCore(BrowseHistoryCore.class).reportBrowse(resId, fileId, percent);
    }

    @Override
    public void onStateChanged(Long resId, Long fileId, Integer state) {
        CoreManager.getCore(BrowseHistoryCore.class).reportBrowse(resId, fileId, state);
    }

    @Override
    public void onRangeChanged(Long gid, Long resId, Long fileId, Long uid, Long startTime, Long endTime) {
        ReportService.reportPlayRange(gid, resId, fileId, uid, startTime, endTime);

    }

    /**
     * Declared here, but set at the end of onCreate and consumed by bindVideoDetail.
     */
    private boolean autoPlayPending = false;

    /**
     * 更新评论数量
     * @param commentCount 评论数量
     */
    private void updateCommentCount(int commentCount) {
        // A count of 5 is shown as (5).
        String str = "(" + commentCount + ")";
        tvCommentCount.setText(str);
    }

    private void showNoMoreData() {
        // Swaps the footer spinner for the no-more tip.
        footView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
        footView.findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
    }

    private void showLoadingMore() {
        // Shows the spinner only and leaves the tip's visibility unchanged, so a tip that is
        // already shown stays visible.
        footView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
    }
}
