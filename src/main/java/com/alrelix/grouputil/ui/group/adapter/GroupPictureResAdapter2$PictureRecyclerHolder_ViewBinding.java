/*
 * Binds and unbinds the picture view of a GroupPictureResAdapter2.PictureRecyclerHolder. The
 * constructor finds item_picture_image_view in the source view and stores it in the holder,
 * throwing if it is missing or is not an ImageView. unbind clears it and nulls target, so a second
 * unbind throws IllegalStateException.
 */
package com.alrelix.grouputil.ui.group.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class GroupPictureResAdapter2$PictureRecyclerHolder_ViewBinding implements Unbinder {
  private GroupPictureResAdapter2.PictureRecyclerHolder target;

  public GroupPictureResAdapter2$PictureRecyclerHolder_ViewBinding(GroupPictureResAdapter2.PictureRecyclerHolder target,
      View source) {
    this.target = target;

    target.mItemPictureImageView = Utils.findRequiredViewAsType(source, R.id.item_picture_image_view, "field 'mItemPictureImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GroupPictureResAdapter2.PictureRecyclerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemPictureImageView = null;
  }
}
