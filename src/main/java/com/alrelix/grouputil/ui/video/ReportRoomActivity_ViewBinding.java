/*
 * Binds the report screen's list and title bar by id to the activity's package-visible fields, and
 * nulls them on unbind. The one-argument constructor searches the decor view.
 * findRequiredViewAsType fails if a view is missing or has the wrong type. doneView is set by
 * onCreate, not here.
 */
package com.alrelix.grouputil.ui.video;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class ReportRoomActivity_ViewBinding implements Unbinder {
  private ReportRoomActivity target;

  public ReportRoomActivity_ViewBinding(ReportRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReportRoomActivity_ViewBinding(ReportRoomActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    ReportRoomActivity target = this.target;
    // unbind runs once; a repeat call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.titleBar = null;
  }
}
