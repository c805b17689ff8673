/*
 * Binds GroupRoomSettingInfoActivity's containView LinearLayout from the layout, using the
 * window's decor view when no root is passed, and clears it again in unbind. A second unbind
 * throws IllegalStateException.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class GroupRoomSettingInfoActivity_ViewBinding implements Unbinder {
  private GroupRoomSettingInfoActivity target;

  public GroupRoomSettingInfoActivity_ViewBinding(GroupRoomSettingInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupRoomSettingInfoActivity_ViewBinding(GroupRoomSettingInfoActivity target, View source
      ) {
    this.target = target;

    // A layout without containView, or with a view of another type, makes binding fail here.
    target.containView = Utils.findRequiredViewAsType(source, R.id.containView, "field 'containView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GroupRoomSettingInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containView = null;
  }
}
