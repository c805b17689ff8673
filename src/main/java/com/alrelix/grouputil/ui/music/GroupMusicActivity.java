/*
 * Shows a group's shared play list and mirrors the playback state held by the GroupMusicService
 * singleton. onCreate reads the group id and group info from the intent and binds the adapter to
 * musicList. It then builds the title bar and fills the list from the service, but only when the
 * service is already on this group. Last, it registers itself as the service's component and track
 * UI listener; onDestroy clears both. Add, delete, track-info and buffering callbacks update the
 * service's play list and the adapter, and every highlight of the current track goes through
 * showCurrentTrackAnimation, which finds tracks by resource id in the service's play list. A
 * title-bar badge counts running uploads and downloads and is refreshed on resume and on
 * count-change callbacks.
 */
package com.alrelix.grouputil.ui.music;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.exoplayer2.ExoPlayer;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.service.music.GroupMusicService;
import com.alrelix.grouputil.ui.file.TransferActivity;
import com.alrelix.grouputil.ui.music.adapter.MusicListAdapter;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.client.IDownloadingNumClient;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.client.IUploadingNumClient;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.music.bean.GroupMusic;
import com.alrelix.grouputil_core.music.bean.TrackInfo;
import com.alrelix.grouputil_core.music.group_music.GroupMusicApi;
import com.alrelix.grouputil_core.music.group_music.IGrpMusicClient;
import com.alrelix.grouputil_core.music.group_music.TrackUrlApi;
import com.alrelix.grouputil_core.notify2music.INotify2MusicClient;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.image.FastBlur;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.image.ImageManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.MainHandler;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupMusicActivity extends BaseActivity implements ExoPlayer.ExoPlayerComponent, GroupMusicService.TrackUIChangeListener, IDownloadingNumClient,
		IUploadingNumClient , IGrpMusicClient {
	@BindView(R.id.title_bar)
	TitleBar titleBar;
	@BindView(R.id.layout_no_music)
	RelativeLayout layoutNoMusic;
	@BindView(R.id.lv_group_music)
	ListView lvGrpMusic;
	@BindView(R.id.group_music_content_container)
	RelativeLayout relativeLayout;
	@BindView(R.id.iv_grp_music_background)
	ImageView ivGrpMusicBg;
	@BindView(R.id.layout_control_panel)
	FrameLayout layoutControlPanel;
	@BindView(R.id.tv_song_title)
	TextView tvSongTitle;
	@BindView(R.id.tv_buffering_text)
	TextView tvBufferingText;
	@BindView(R.id.iv_song_cover)
	ImageView ivSongCover;
	@BindView(R.id.pb_grp_music)
	ProgressBar progressBar;
	@BindView(R.id.ib_control_play)
	ImageButton ibControlPlay;
	@BindView(R.id.ib_add_track)
	ImageButton ibAddTrack;
	/**
	 * Set to this in onCreate.
	 */
	Activity activity;
	private MusicListAdapter adapter = null;
	/**
	 * The same list instance is handed to the adapter in onCreate, so clearing and refilling it in
	 * initMusicList changes what the adapter shows.
	 */
	private List<GroupMusic> musicList = null;
	private long groupId;
	private GroupMusicApi groupMusicClient = CoreManager.getCore(GroupMusicApi.class);
	/**
	 * Set true when the edit action is pressed and false by the back arrow that leaves edit mode;
	 * onGetAddMsg copies it onto newly added rows so they match the current mode.
	 */
	private boolean isInEditState = false;
	/**
	 * Only created when the current account owns the group; resetTitleBar replaces it with a fresh
	 * instance each time edit mode ends.
	 */
	private TitleBar.IconAction editButton;
	private GroupInfo groupInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_music);
		activity = this;
		musicList = new ArrayList<>();
		// Defaults to -1 when the extra is missing; initMusicList loads nothing unless the id is
		// positive.
		groupId = getIntent().getLongExtra("groupId", -1);
		// May be null, in which case the adapter never receives it and no edit action is added.
		groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
		adapter = new MusicListAdapter(this, musicList);
		lvGrpMusic.setAdapter(adapter);
		setupTitleBar();
		initMusicList();
		// Registration comes after the adapter and list exist, so service callbacks that touch
		// them find them ready.
		GroupMusicService.getInstance().setmComponent(this);
		GroupMusicService.getInstance().setTrackUIChangeListener(this);

		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the transfer badge each time the page returns to the front, and marks the
		// music page as shown to the push manager; onDestroy sets the type back to 0.
		openCamera();
	
		setPushEnabled(1);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Stores the screen centre of the transfer entry as the end point of the download fly-in
		// animation; for example an entry at x=900 with width 96 gives centerX = 948.
		int[] locations = new int[2];
		transferEntryView.getLocationOnScreen(locations);
		centerX = locations[0] + transferEntryView.getWidth() / 2;
		centerY = locations[1] + transferEntryView.getHeight() / 2;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setPushEnabled(0);
		// Clearing both references stops the service from calling back into this finished screen.
		GroupMusicService.getInstance().setTrackUIChangeListener(null);
		GroupMusicService.getInstance().setmComponent(null);

	}
	private void initMusicList() {
		if(adapter != null && groupInfo != null)
		{
			adapter.setGroupInfo(groupInfo);
		}


		// The list is only filled when the service is already serving this group; for any other
		// group the page starts empty.
		if (groupId > 0 &&GroupMusicService.getInstance().getCurrentGroupId() == groupId) {
			setPushEnabled(1);
			List<GroupMusic> list = GroupMusicService.getInstance().getPlayList();
			// A null or empty service list leaves musicList as it was.
			if(list != null && list.size() > 0){
				musicList.clear();
				musicList.addAll(list);
			}
			if (musicList.size() == 0) {
				layoutNoMusic.setVisibility(View.VISIBLE);
				lvGrpMusic.setVisibility(View.GONE);
			}

			Long resId = GroupMusicService.getInstance().getResId();
			Logger2.info("MUSIC_DEBUG_TAG", "initMusicList resId:"+ (resId == null ? "null" : resId));
			// While the service is playing, only the highlight is updated; otherwise the track URL
			// is also requested again for the stored resource id. A null or non-positive id
			// highlights nothing.
			if (resId != null && resId > 0 && GroupMusicService.getInstance().isPlaying()) {
				Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "go in editpage without query information");
				showCurrentTrackAnimation(resId);
			}else{
				Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "go in editpage and query information again");
				if (resId != null && resId > 0) {

					showCurrentTrackAnimation(resId);
					CoreManager.getCore(TrackUrlApi.class).getTrackUrl(resId);
				}
				
			}
		}

	}

	/**
	 * Returned by addAction in setupTitleBar; its on-screen centre is read in
	 * onWindowFocusChanged.
	 */
	View transferEntryView = null;
	int centerX = 0;
	int centerY = 0;
	/**
	 * Set in the transfer action's createView and used by openCamera to show or hide the count
	 * badge.
	 */
	TextView transferNumTip = null;
	View transferNumWrapper = null;

	private void setupTitleBar(){

		// In normal mode the left icon closes the page; edit mode swaps it for a back arrow.
		titleBar.setLeftImageResource(R.drawable.grp_music_pull);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleBar.setBackgroundResource(R.color.transparent);

	// Adds the transfer entry, which opens TransferActivity with the extra "item" set to 1.
	transferEntryView=	titleBar.addAction(new TitleBar.TitleBarCallback() {

			@Override
			public void performAction(View view) {
				HashMap<String, Object> extras = new HashMap<>();
				extras.put("item", 1);
				ActivityNavigator.startActivityWithExtras(GroupMusicActivity.this, TransferActivity.class, extras);

			}



			@Override
			public View createView(int viewType, int singleLayoutHeight) {
				ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.transfer_upload_download_details_entry, null);
				transferNumTip = (TextView) root.findViewById(R.id.current_upload_download_num_tip);
				transferNumWrapper = root.findViewById(R.id.current_upload_download_num_wrapper);

				// Fills the badge as soon as its views exist, so the first count is shown before
				// any change callback arrives.
				openCamera();
				return root;

			}
		});

		// only the group owner may edit the play list
		if(groupInfo != null){
			// The edit action is offered only when the group's uid equals the signed-in account
			// uid.
			if(groupInfo.getUid() == CoreManager.getCore(AccountStore.class).getAccountUid())
			{
		editButton = new TitleBar.IconAction(R.drawable.grp_music_edit) {
			@Override
			public View.OnClickListener getClickListener() {
				return null;
			}

			@Override
			public void performAction(View view) {
				// Entering edit mode removes the edit icon, turns the left icon into a back arrow
				// that restores normal mode, and hides the control panel and the add button while
				// the adapter shows its edit controls.
				if (editButton != null) {
					titleBar.removeAction(editButton);

				}
				titleBar.setLeftImageResource(R.drawable.icon_nav_back);
				titleBar.setLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						resetTitleBar();
						isInEditState = false;
						layoutControlPanel.setVisibility(View.VISIBLE);
						ibAddTrack.setVisibility(View.VISIBLE);
						adapter.exitEditMode();
					}
				});
				isInEditState = true;
				layoutControlPanel.setVisibility(View.GONE);
				ibAddTrack.setVisibility(View.GONE);
				adapter.enterEditMode();
			}
		};

		titleBar.addAction(editButton);
	}
		}

		// Each row's tag holds its GroupMusic; a row click starts a public-resource download of
		// that track, reports the status and, once the mission is initialised, runs the fly-in
		// animation from the clicked view.
		adapter.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GroupMusic groupMusic = (GroupMusic) view.getTag();
				if (groupMusic == null) {
					toast("获取音频信息失败");
					return;
				}
				DownloadMission mission = DownloadMission.downloadPublicRes(groupMusic.getResId(), true);

				ReportService.Haidu.reportMusicStatus(getUid(),groupMusic.getResId(),1L,1L);

				CoreManager.getCore(DownloadCore.class).download(GroupMusicActivity.this, mission, new DownloadMissionListener() {
					@Override
					public void onInit(DownloadMission mission) {
						// Posted to the activity handler so that the view work runs on the main
						// thread.
						getHandler().post(new Runnable() {
							@Override
							public void run() {
								View animationTarget = view;
								animateDownloadIcon(animationTarget);

							}
						});
					}

					// flies a download icon from the clicked item towards the transfer entry in the title bar
					void animateDownloadIcon(View animationTarget) {
						// Computes the clicked view's screen centre and then shifts it back by
						// half the view's layout size; for a 1080x120 view whose top-left is at
						// (0,400), the centre (540,460) becomes (0,400).
						int[] locations = new int[2];
						animationTarget.getLocationOnScreen(locations);
						float rawX = locations[0] + animationTarget.getWidth() / 2.0F;
						float rawY = locations[1] + animationTarget.getHeight() / 2.0F;
						ViewGroup.LayoutParams lp = animationTarget.getLayoutParams();
						final ImageView newImageView = new ImageView(GroupMusicActivity.this);
						newImageView.setImageResource(R.drawable.grp_music_download);
						newImageView.setBackgroundColor(Color.WHITE);
						// The flying icon takes the clicked view's layout width and height, on a
						// white background.
						newImageView.setLayoutParams(new ViewGroup.LayoutParams(lp.width, lp.height));
						float targetCX = lp.width / 2.0F;
						float targetCY = lp.height / 2.0F;
						rawX -= targetCX;
						rawY -= targetCY;
						// targetTop, derived from centerX, is the translationX end, and
						// targetLeft, derived from centerY, is the translationY end; both are
						// offset by half the icon size like the start point.
						int targetTop = (int) (centerX - targetCX);
						int targetLeft = (int) (centerY - targetCY);
						Logger2.info(this, " onTouch rawX:%f rawY:%f ,targetCenterX:%f targetCenterY:%f", rawX, rawY, (float) targetTop, (float) targetLeft);

						ObjectAnimator animator1 = ObjectAnimator.ofFloat(newImageView, "translationX", rawX, (float) targetTop);
						ObjectAnimator animator2 = ObjectAnimator.ofFloat(newImageView, "translationY", rawY, (float) targetLeft);
						// The icon shrinks from half to a fifth of its size while it moves.
						final ObjectAnimator animator3 = ObjectAnimator.ofFloat(newImageView, "scaleX", 0.5f, 0.2f);
						final ObjectAnimator animator4 = ObjectAnimator.ofFloat(newImageView, "scaleY", 0.5f, 0.2f);

						AnimatorSet animatorSet = new AnimatorSet();
						animatorSet.play(animator1).with(animator2).with(animator3).with(animator4);
						// All four animators run together for 500 ms and slow down towards the
						// end.
						animatorSet.setDuration(500);
						animatorSet.setInterpolator(new DecelerateInterpolator());
						animatorSet.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
								newImageView.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// The temporary icon is removed when the animation ends, so
								// repeated clicks leave no views behind.
								relativeLayout.removeView(newImageView);

							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}
						});

						// Kept invisible until the animation starts so it never appears at its
						// unshifted position.
						newImageView.setVisibility(View.INVISIBLE);
						relativeLayout.addView(newImageView);
						animatorSet.start();
					}

					@Override
					public void onStart(DownloadMission mission) {
					}

					@Override
					public void onComplete(DownloadMission mission, String path) {
					}

					@Override
					public void onProcess(DownloadMission mission, float percent, long speed, long size) {
					}

					@Override
					public void onError(DownloadMission mission, int code, String msg) {
						// Download failures show a toast that includes the error code and message.
						toast("下载音乐失败(" + code + ":" + msg + ")");
					}
				});
			}
		});

		// The default cover, blurred with radius 45, serves as the page background.
		ImageLoader.loadResourceWithCallbackAlt(this, R.drawable.grp_music_default_cover, new ImageManager.ImageLoadCallback() {
			@Override
			public void onBitmapReady(final Bitmap bitmap) {
				Bitmap bp = FastBlur.blur(GroupMusicActivity.this, bitmap, 45);
				ivGrpMusicBg.setImageBitmap(bp);
			}
		});
	}

	@Override
	public void onUploadingNumChanged(int num) {
		// Any change in the upload or download count refreshes the badge.
		openCamera();

	}


	@Override
	public void onDownloadingNumChanged(int num) {
		openCamera();


	}

	private void openCamera(){
		// Sums running uploads and downloads: a total below 1 hides the badge, 1 to 9 shows the
		// number, and 10 or more shows "9+" (for example 12 shows "9+"). The view update runs
		// through runOnUiThread, so this can be called from any thread.
		int uploadingNum = CoreManager.getCore(IUploadManager.class).getUploadingMissionNum();
		int downloadingNum = CoreManager.getCore(DownloadCore.class).getDownloadingMissionNum();
		final int total = uploadingNum + downloadingNum;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(total < 1)
				{
					transferNumWrapper.setVisibility(View.GONE);
				}
				else{
					transferNumWrapper.setVisibility(View.VISIBLE);
					if(total < 10)
					{
						transferNumTip.setText("" + total);
					}
					else
					{
						transferNumTip.setText("9+");

					}
				}
			}
		});
	}
	/**
	 * Restores the normal title bar after edit mode. It rebuilds the edit action with the same
	 * behaviour as the one created in setupTitleBar, first removing any existing action so it is
	 * not added twice.
	 */
	private void resetTitleBar() {

		titleBar.setLeftImageResource(R.drawable.grp_music_pull);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		if (editButton != null) {
			titleBar.removeAction(editButton);
		}
		editButton = new TitleBar.IconAction(R.drawable.grp_music_edit) {
			@Override
			public View.OnClickListener getClickListener() {
				return null;
			}

			@Override
			public void performAction(View view) {
				if (editButton != null) {
					titleBar.removeAction(editButton);

				}
				titleBar.setLeftImageResource(R.drawable.icon_nav_back);
				titleBar.setLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// In edit mode the back arrow ends edit mode instead of closing the page,
						// and the edit action is rebuilt by resetTitleBar.
						resetTitleBar();
						isInEditState = false;
						layoutControlPanel.setVisibility(View.VISIBLE);
						ibAddTrack.setVisibility(View.VISIBLE);
						adapter.exitEditMode();
					}
				});
				isInEditState = true;
				layoutControlPanel.setVisibility(View.GONE);
				ibAddTrack.setVisibility(View.GONE);
				adapter.enterEditMode();

			}
		};
		titleBar.addAction(editButton);

	}

	@OnClick({R.id.ib_add_track, R.id.ib_control_play})
	public void clickView(View v) {
		switch (v.getId()) {
			case R.id.ib_add_track:
				openAddTrack();
				break;

			case R.id.ib_control_play:

				// While playing, the button reports, pauses and shows the play icon. Otherwise it
				// shows the pause icon, stops the service and requests the current track's URL
				// again, so playback resumes through a fresh URL request rather than a plain
				// resume.
				if(GroupMusicService.getInstance().isPlaying()){
					ReportService.Haidu.reportAudioStart(getUid());
					GroupMusicService.getInstance().pause();
					ibControlPlay.setImageResource(R.drawable.grp_music_play);

				}else{
					ibControlPlay.setImageResource(R.drawable.grp_music_pause);
					if(GroupMusicService.getInstance() != null)
					{
						GroupMusicService.getInstance().stop();
						Long resId = GroupMusicService.getInstance().getResId();
						if (resId != null && resId > 0) {

							showCurrentTrackAnimation(resId);
							CoreManager.getCore(TrackUrlApi.class).getTrackUrl(resId);
						}
					}
				}
				break;
		}
	}
	
	
	
	private void openAddTrack() {
		// Opens the audio picker for this group with node id 0, using request code 10005 to match
		// the result in onActivityResult.
		Intent intent = new Intent(this, MusicFileScannerActivity.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("NODE_ID_KEY_CHOOSE_AUDIO_FILE", 0L);
		startActivityForResult(intent, 10005);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == 10005) {
				// On a successful pick only the returned value is logged.
				Logger2.error(this,"successful upload:".concat(data.getStringExtra("RET_VALUE_CHOOSE_AUDIO_FILE")));
			}
		}

	}

	@Override
	public void onQueryInformationSuc(TrackInfo ti) {
		// Status 2 stops playback if it is running. Status 1 with a resource id seeks only when a
		// position is present and below the duration; for example pos 60000 with duration 180000
		// seeks, while a missing file info leaves the duration at 0, so no seek happens. The
		// adapter is refreshed in every case.
		if (ti.getStatus() == 2) {
			if (GroupMusicService.getInstance().isPlaying()) {
				GroupMusicService.getInstance().stop();
			}

		} else if (ti.getStatus() == 1 && ti.getResId() != null) {
			Long duration = 0L;
			if (ti.getFileInfo() != null && ti.getFileInfo().getDuration() != null) {
				duration = ti.getFileInfo().getDuration();
			}

			if (ti.getPos() != null && ti.getPos() < duration) {
				GroupMusicService.getInstance().seekTo(ti.getPos());
				showCurrentTrackAnimation(ti.getResId());
			}

		}

		adapter.notifyDataSetChanged();

	}

	@Override
	public void onQueryInformationFail(String mes) {
		ToastUtils.show(GroupMusicActivity.this, mes);

	}

	@Override
	public void onDeleteTrackSuc(int code, Long resId) {
		// Only result code 0 shows the deleted toast; any other code shows nothing.
		if (code == 0) {
			ToastUtils.show(GroupMusicActivity.this, "已删除");
		}

	}

	@Override
	public void onDeleteTrackFail(String msg, GroupMusic item) {
		ToastUtils.show(GroupMusicActivity.this, "删除失败");
		// Resets the item's pressed delete button so the row can be deleted again.
		adapter.clearPressDelBtn(item);

	}

	@Override
	public void onDeleteTrackError(String msg, GroupMusic item) {
		ToastUtils.show(GroupMusicActivity.this, "删除错误");
		adapter.clearPressDelBtn(item);

	}

	@Override
	public void onGetAddMsg(long groupId, GroupMusic m) {

		// Messages for any group other than the service's current group are ignored.
		if (GroupMusicService.getInstance().getCurrentGroupId() == groupId) {

			Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "同步听groupmusic act onaddmsg:" + JsonUtils.toJson(m));
			// The new track is appended to the service play list and, through addMusic, to the
			// adapter.
			GroupMusicService.getInstance().getPlayList().add(m);
			Logger2.info("MUSIC_DEBUG_TAG","isInEditState:"+isInEditState);
			if (isInEditState) {
				m.setEdit(true);
			} else {
				m.setEdit(false);
			}
			// A newly added track always hides the empty-list view.
			setEmptyViewVisible(false);
			adapter.addMusic(m);
			Logger2.info("MUSIC_DEBUG_TAG","onGetAddMsg resId:"+m.getResId()+",isPlay:"+m.getIsPlay());

			// An isPlay of 1 makes the new track current: playback stops, the service takes its id
			// and details, the row is highlighted and its URL is requested.
			if (m.getIsPlay() == 1) {
				if (GroupMusicService.getInstance().isPlaying()) {
					GroupMusicService.getInstance().stop();
				}
				GroupMusicService.getInstance().setResId(m.getResId());
				showCurrentTrackAnimation(m.getResId());
				CoreManager.getCore(TrackUrlApi.class).getTrackUrl(m.getResId());
				GroupMusicService.getInstance().setPlayingTrackDetail(m.getResId(),m.getFileName(),m.getTrackArtist());
			}
		}
	}

	@Override
	public void onGetDelMsg(long grpId, Long resId) {
		if (GroupMusicService.getInstance().getCurrentGroupId()== grpId) {
			Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "同步听groupmusicAct ondel:" + resId);
			// Deletes for unknown tracks are ignored. The next track is looked up before removal;
			// if there is none, clients are told to stop the music admin view for this group.
			GroupMusic gm = GroupMusicService.getInstance().getCurrentByResId(resId);
			if (gm != null) {

				GroupMusic next = GroupMusicService.getInstance().getNextByResId(resId);
				if (next == null) {

					CoreManager.notifyClients(INotify2MusicClient.class, "stopMusicAdminView", Long.valueOf(grpId));

				}

				List<GroupMusic> list = GroupMusicService.getInstance().getPlayList();
				if (list != null && list.size() > 0) {
					// When the deleted track is the current one and is playing, playback stops and
					// moves to the next track, which is marked as playing; with no next track the
					// current id becomes -1.
					if (GroupMusicService.getInstance().getResId() == gm.getResId().longValue()) {
						list.remove(gm);
						GroupMusicService.getInstance().setPlayList(list);
						if (GroupMusicService.getInstance().isPlaying()) {
							GroupMusicService.getInstance().stop();
							if (next != null) {

								next.setIsPlay(1);

								GroupMusicService.getInstance().setPlayingTrackDetail(next.getResId(), next.getFileName(), next.getTrackArtist());
								showCurrentTrackAnimation(next.getResId());
								CoreManager.getCore(TrackUrlApi.class).getTrackUrl(next.getResId());
							} else {
								GroupMusicService.getInstance().setResId(-1L);
							}
						}
					} else {
						list.remove(gm);
						GroupMusicService.getInstance().setPlayList(list);
					}

					// The adapter takes the service's updated list, and an empty list switches to
					// the empty view.
					adapter.setMusics(list);

					if (list != null && list.size() == 0) {
						setEmptyViewVisible(true);
					}

				}

			}
		}
	}

	@Override
	public void onMusicUI() {
		// Clears the playing highlight in the list.
		adapter.clearPlaying();

	}

	private void setPushEnabled(int pushType){
		// Receives 1 while the page is active and 0 once it is destroyed.
		CoreManager.getCore(IPushManager.class).setMusicPageType(pushType);

	}

	@Override
	public void onShowCurrentSongPlayingAnimation(final Long resId) {
		// Posted to mainHandler so the highlight update runs on the main thread whichever thread
		// the service calls from.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				showCurrentTrackAnimation(resId);

			}
		});

	}
	
	

	public void showCurrentTrackAnimation(long resId){
		Logger2.info("MUSIC_DEBUG_TAG","resId: %d",resId);
		
		// An id of -1 clears the highlight. Any other id is looked up in the service play list;
		// the list scrolls to that index when it is below musicList's size, posted so that the
		// ListView handles it after its current layout pass.
		if(resId == -1)
		{
			adapter.setPlayingMusic(null);
		}
		else{
			
			int index = GroupMusicService.getInstance().getCurrentIndexByResId(resId);
			
			Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "editpage animation---currentResId::"+resId);
			Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "editpage animation---currentIndex:"+index+",size:"+musicList.size());
		if(index < musicList.size()){
		lvGrpMusic.post(new Runnable() {
			@Override
			public void run() {
				lvGrpMusic.setSelection(index);
				
				
			}
		});
				
			
		}
		
	
		// With a valid index the title, highlight and cover follow that track. The cover is loaded
		// from its URL only when it starts with "http:"; any other value, including an empty one,
		// shows the default cover.
		if(index >= 0){
			GroupMusic mm = GroupMusicService.getInstance().getPlayList().get(index);
			tvSongTitle.setText(mm.getFileName());
			adapter.setPlayingMusic(mm);

			Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "editpage animation---cover url:"+(mm.getPicUrl() == null ? "" : mm.getPicUrl()));
			if(StringUtils2.isNotEmpty(mm.getPicUrl()) && mm.getPicUrl().startsWith("http:")){
				ImageLoader.loadImage(GroupMusicActivity.this, mm.getPicUrl(), ivSongCover);

			}else{
				ImageLoader.loadResourceImage(GroupMusicActivity.this, R.drawable.grp_music_default_cover, ivSongCover);
			}
		
		}
		
		}
	}
	
	/**
	 * Visibility changes are posted to mainHandler so the add and delete callbacks can call this from
	 * any thread.
	 */
	private void setEmptyViewVisible(boolean isShow){
		// Shows the empty layout and hides the list, or the reverse.
		if(isShow){
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					layoutNoMusic.setVisibility(View.VISIBLE);
					lvGrpMusic.setVisibility(View.GONE);
					
				}
			});
			
		}else{
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					layoutNoMusic.setVisibility(View.GONE);
					lvGrpMusic.setVisibility(View.VISIBLE);
					
				}
			});
			
		}
	}
	/**
	 * Created at declaration, before onCreate, so it is ready for any callback that posts to it.
	 */
	MainHandler mainHandler = new MainHandler();
	
	@Override
	public void handleMessage(int messageType, Object message) {
		// 110001: buffering state of the current track changed
		if(messageType == 110001){
			// The message is a Boolean: true shows the buffering line for the current track, false
			// restores the song title.
			boolean isShow = (Boolean) message;
			
			final Long currentResId = GroupMusicService.getInstance().getResId();
			
			// Nothing changes unless the service has a positive current id that is found in its
			// play list.
			if(currentResId != null && currentResId > 0){
				
				int currentIndex = GroupMusicService.getInstance().getCurrentIndexByResId(currentResId);
				if(currentIndex >= 0){
					final GroupMusic currentMusic = GroupMusicService.getInstance().getPlayList().get(currentIndex);
					if(currentMusic != null){
						if(isShow){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tvSongTitle.setVisibility(View.GONE);
									tvBufferingText.setVisibility(View.VISIBLE);
									tvBufferingText.setText(currentMusic.getTrackTitle() + " 缓冲中...");
									
								}
							});
							
						
						}else{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tvSongTitle.setVisibility(View.VISIBLE);
									tvBufferingText.setVisibility(View.GONE);
								}
							});
							
							
						}
					}
				}
			}
		}
		
		
	}

	

	
	@Override
	public void onTrackDetailChange(Long resId) {
		// Track detail changes just refresh the current-track highlight, title and cover.
		showCurrentTrackAnimation(resId);
		
	}


}
