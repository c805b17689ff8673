/*
 * Connects VideoPlayCenterActivity's bound fields to views found under a root view, and routes
 * clicks on the avatar and the share line to the activity's onClick through debouncing listeners.
 * The constructor fills every field at once. unbind reverses this by nulling the fields and
 * detaching both click listeners, and it may run only once.
 */
package com.alrelix.grouputil.ui.playcenter;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alrelix.grouputil.R;
import com.alrelix.player.video.view.SimplePlayerView;

public class VideoPlayCenterActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private VideoPlayCenterActivity target;

  /**
   * Clickable views are kept only so unbind can remove their listeners.
   */
  private View imgHeaderView;

  private View shareFromView;

  public VideoPlayCenterActivity_ViewBinding(VideoPlayCenterActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is by id and fails with the given description if the view is missing or of the
   * wrong type; the description names the field and, for clickable views, the click method.
   */
  public VideoPlayCenterActivity_ViewBinding(final VideoPlayCenterActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'recyclerView'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_header, "field 'imgHeader' and method 'onClick'");
    target.imgHeader = Utils.castView(view, R.id.img_header, "field 'imgHeader'", ImageView.class);
    imgHeaderView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, then calls the activity's onClick with
    // the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_owner, "field 'tvUserName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_share_from, "field 'tvFrom' and method 'onClick'");
    target.tvFrom = Utils.castView(view, R.id.tv_share_from, "field 'tvFrom'", TextView.class);
    shareFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutBack = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'layoutBack'", RelativeLayout.class);
    target.simplePlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'simplePlayerView'", SimplePlayerView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", RelativeLayout.class);
    target.colLayout = Utils.findRequiredViewAsType(source, R.id.col_layout, "field 'colLayout'", CoordinatorLayout.class);
    target.ivContentImg = Utils.findRequiredViewAsType(source, R.id.content_img, "field 'ivContentImg'", ImageView.class);
    target.tvContentTime = Utils.findRequiredViewAsType(source, R.id.content_time, "field 'tvContentTime'", TextView.class);
    target.ivContentPlay = Utils.findRequiredViewAsType(source, R.id.content_play, "field 'ivContentPlay'", ImageView.class);
    target.refView = Utils.findRequiredView(source, R.id.ref_view, "field 'refView'");
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoPlayCenterActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.imgHeader = null;
    target.tvUserName = null;
    target.tvTime = null;
    target.tvFrom = null;
    target.layoutBack = null;
    target.simplePlayerView = null;
    target.layoutContent = null;
    target.colLayout = null;
    target.ivContentImg = null;
    target.tvContentTime = null;
    target.ivContentPlay = null;
    target.refView = null;
    target.tvCommentCount = null;

    // Detaching the listeners stops these views from calling back into the released activity.
    imgHeaderView.setOnClickListener(null);
    imgHeaderView = null;
    shareFromView.setOnClickListener(null);
    shareFromView = null;
  }
}
