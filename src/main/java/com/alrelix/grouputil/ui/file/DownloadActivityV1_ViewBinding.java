/*
 * Binds six view fields of DownloadActivityV1 by id, checking each one for both presence and type,
 * and clears them in unbind. The title-bar edit and complete actions are not bound here.
 */
package com.alrelix.grouputil.ui.file;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class DownloadActivityV1_ViewBinding implements Unbinder {
  private DownloadActivityV1 target;

  public DownloadActivityV1_ViewBinding(DownloadActivityV1 target) {
    // The one-argument form searches the window's decor view, so it only works once the activity's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public DownloadActivityV1_ViewBinding(DownloadActivityV1 target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.download_file_list, "field 'listView'", ListView.class);
    target.dealAll = Utils.findRequiredViewAsType(source, R.id.download_file_ctrl_deal_all, "field 'dealAll'", TextView.class);
    target.btnGroup = Utils.findRequiredViewAsType(source, R.id.download_file_ctrl_btn_group, "field 'btnGroup'", LinearLayout.class);
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.download_file_ctrl_select_all_btn, "field 'selectAll'", TextView.class);
    target.delSelected = Utils.findRequiredViewAsType(source, R.id.download_file_ctrl_del_btn, "field 'delSelected'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    DownloadActivityV1 target = this.target;
    // A second unbind throws because target is cleared first. After unbind, the activity's view
    // fields are null, so any later use of them throws NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.dealAll = null;
    target.btnGroup = null;
    target.selectAll = null;
    target.delSelected = null;
    target.titleBar = null;
  }
}
