/*
 * ButterKnife binding for VideoCommentAdapter.CommentHolder. The constructor looks up each
 * required view in the row, assigns the holder's fields, and routes clicks on the avatar, the user
 * name and the whole item layout to the holder's onClick. The clicked views are kept so unbind can
 * detach their listeners and null every field, after which the binding cannot be used again.
 */
package com.alrelix.grouputil.ui.playcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class VideoCommentAdapter$CommentHolder_ViewBinding implements Unbinder {
  private VideoCommentAdapter.CommentHolder target;

  private View imgHeaderView;

  private View userNameView;

  private View itemLayoutView;

  public VideoCommentAdapter$CommentHolder_ViewBinding(final VideoCommentAdapter.CommentHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the row; the description string names
    // the field and the method for that error.
    view = Utils.findRequiredView(source, R.id.img_header, "field 'imgHeader' and method 'onClick'");
    target.imgHeader = Utils.castView(view, R.id.img_header, "field 'imgHeader'", ImageView.class);
    imgHeaderView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName' and method 'onClick'");
    target.tvUserName = Utils.castView(view, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    userNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.onClick(p0);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
    // The item layout is bound only for its click handler, so the holder gets no field for it.
    view = Utils.findRequiredView(source, R.id.ll_item_layout, "method 'onClick'");
    itemLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoCommentAdapter.CommentHolder target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHeader = null;
    target.tvUserName = null;
    target.tvTime = null;
    target.tvComment = null;

    imgHeaderView.setOnClickListener(null);
    imgHeaderView = null;
    userNameView.setOnClickListener(null);
    userNameView = null;
    itemLayoutView.setOnClickListener(null);
    itemLayoutView = null;
  }
}
