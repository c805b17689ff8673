/*
 * Connects EditGroupInfoActivity2 to its layout. It looks up the required views, assigns them to
 * the activity's fields and sends clicks on three rows to onViewClicked. unbind clears all of
 * these again and may run only once per binding.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class EditGroupInfoActivity2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private EditGroupInfoActivity2 target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View containerDescView;

  private View groupImgView;

  private View groupNameView;

  /**
   * Uses the window's decor view as the root, so all views are searched in the activity's whole
   * content.
   */
  public EditGroupInfoActivity2_ViewBinding(EditGroupInfoActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditGroupInfoActivity2_ViewBinding(final EditGroupInfoActivity2 target, View source) {
    this.target = target;

    View view;
    // Each lookup requires the view to exist with the expected type; the quoted field name is used
    // in the error raised when it does not.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.groupSettingGroupAvater = Utils.findRequiredViewAsType(source, R.id.group_setting_group_avater, "field 'groupSettingGroupAvater'", ImageView.class);
    target.groupNameTxt = Utils.findRequiredViewAsType(source, R.id.group_name_txt, "field 'groupNameTxt'", TextView.class);
    target.groupDescTxt = Utils.findRequiredViewAsType(source, R.id.group_desc_txt, "field 'groupDescTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.group_img_view, "method 'onViewClicked'");
    groupImgView = view;
    // All three rows share the same handler through DebouncingOnClickListener, which drops rapid
    // repeat clicks, and onViewClicked switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_name_view, "method 'onViewClicked'");
    groupNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.container_desc, "method 'onViewClicked'");
    containerDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditGroupInfoActivity2 target = this.target;
    // Calling unbind twice throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.groupSettingGroupAvater = null;
    target.groupNameTxt = null;
    target.groupDescTxt = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    groupImgView.setOnClickListener(null);
    groupImgView = null;
    groupNameView.setOnClickListener(null);
    groupNameView = null;
    containerDescView.setOnClickListener(null);
    containerDescView = null;
  }
}
