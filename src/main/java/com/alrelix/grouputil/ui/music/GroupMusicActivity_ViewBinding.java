/*
 * Binds GroupMusicActivity's views and click handlers from a root view, and clears them again. The
 * constructor looks up each required view by id and stores it in the matching activity field. For
 * the add-track and play buttons it installs debounced listeners that forward to the activity's
 * clickView. unbind nulls those fields and removes both listeners, and it can run only once per
 * binding.
 */
package com.alrelix.grouputil.ui.music;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class GroupMusicActivity_ViewBinding implements Unbinder {
  private GroupMusicActivity target;

  /**
   * Kept only so unbind can remove the click listener installed on this view.
   */
  private View addTrackView;

  private View controlPlayView;

  public GroupMusicActivity_ViewBinding(GroupMusicActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public GroupMusicActivity_ViewBinding(final GroupMusicActivity target, View source) {
    this.target = target;

    View view;
    target.lvGrpMusic = Utils.findRequiredViewAsType(source, R.id.lv_group_music, "field \'lvGrpMusic\'", ListView.class);
    // Required lookups fail with an exception naming the field when the id is not in the source
    // view; the description string is used only for that message.
    view = Utils.findRequiredView(source, R.id.ib_add_track, "field \'ibAddTrack\' and method \'clickView\'");
    target.ibAddTrack = Utils.castView(view, R.id.ib_add_track, "field \'ibAddTrack\'", ImageButton.class);
    addTrackView = view;
    // The debouncing listener drops a click that arrives before clicks are re-enabled after the
    // previous one, so a quick double tap calls clickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field \'titleBar\'", TitleBar.class);
    target.ivGrpMusicBg = Utils.findRequiredViewAsType(source, R.id.iv_grp_music_background, "field \'ivGrpMusicBg\'", ImageView.class);
    target.layoutControlPanel = Utils.findRequiredViewAsType(source, R.id.layout_control_panel, "field \'layoutControlPanel\'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_grp_music, "field \'progressBar\'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ib_control_play, "field \'ibControlPlay\' and method \'clickView\'");
    target.ibControlPlay = Utils.castView(view, R.id.ib_control_play, "field \'ibControlPlay\'", ImageButton.class);
    controlPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field \'tvSongTitle\'", TextView.class);
    target.tvBufferingText = Utils.findRequiredViewAsType(source, R.id.tv_buffering_text, "field \'tvBufferingText\'", TextView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.group_music_content_container, "field \'relativeLayout\'", RelativeLayout.class);
    target.layoutNoMusic = Utils.findRequiredViewAsType(source, R.id.layout_no_music, "field \'layoutNoMusic\'", RelativeLayout.class);
    target.ivSongCover = Utils.findRequiredViewAsType(source, R.id.iv_song_cover, "field \'ivSongCover\'", ImageView.class);
  }

  @Override
  public void unbind() {
    GroupMusicActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvGrpMusic = null;
    target.ibAddTrack = null;
    target.titleBar = null;
    target.ivGrpMusicBg = null;
    target.layoutControlPanel = null;
    target.progressBar = null;
    target.ibControlPlay = null;
    target.tvSongTitle = null;
    target.tvBufferingText = null;
    target.relativeLayout = null;
    target.layoutNoMusic = null;
    target.ivSongCover = null;

    // Detaching the listeners stops the buttons from holding these anonymous classes, which
    // reference this binding and the activity.
    addTrackView.setOnClickListener(null);
    addTrackView = null;
    controlPlayView.setOnClickListener(null);
    controlPlayView = null;
  }
}
