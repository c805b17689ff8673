/*
 * Binds a room settings screen's list and title bar by id, and clears them on unbind. The fields
 * are assigned directly, so they must be visible within this package. The one-argument constructor
 * searches the activity's decor view. findRequiredViewAsType fails immediately if a view is
 * missing or has the wrong type.
 */
package com.alrelix.grouputil.ui.video;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class GroupVideoRoomSettingInfoActivity_ViewBinding implements Unbinder {
  private GroupVideoRoomSettingInfoActivity target;

  public GroupVideoRoomSettingInfoActivity_ViewBinding(GroupVideoRoomSettingInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupVideoRoomSettingInfoActivity_ViewBinding(GroupVideoRoomSettingInfoActivity target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    GroupVideoRoomSettingInfoActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.titleBar = null;
  }
}
