/*
 * Looks up six views by resource id and stores them in the matching fields of DownloadActivityV2,
 * failing on any view that is missing or of the wrong type. unbind() nulls those fields so they
 * hold no views afterward; doneButton and editButton are not handled here.
 */
package com.alrelix.grouputil.ui.file.download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class DownloadActivityV2_ViewBinding implements Unbinder {
  private DownloadActivityV2 target;

  public DownloadActivityV2_ViewBinding(DownloadActivityV2 target) {
    // With no source view given, the activity window's decor view is searched, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public DownloadActivityV2_ViewBinding(DownloadActivityV2 target, View source) {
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
    DownloadActivityV2 target = this.target;
    // A second unbind on the same binding throws, because target is cleared on the first call.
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
