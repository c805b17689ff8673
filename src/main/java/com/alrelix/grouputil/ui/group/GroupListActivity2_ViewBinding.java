/*
 * Connects GroupListActivity2's view fields to views in a layout and releases them on unbind. The
 * one-argument constructor searches the activity's decor view, and the two-argument one searches
 * the view it is given. Each lookup fails with an error naming the field if the id is missing or
 * the view has a different type. unbind may run once; a second call throws because the target has
 * already been released.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.StatusLayout;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.widget.IndexScroller2;

public class GroupListActivity2_ViewBinding implements Unbinder {
  /**
   * Held until unbind, where setting it to null marks the bindings as cleared.
   */
  private GroupListActivity2 target;

  public GroupListActivity2_ViewBinding(GroupListActivity2 target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public GroupListActivity2_ViewBinding(GroupListActivity2 target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.contact_listview, "field 'listView'", ListView.class);
    target.indexScroller = Utils.findRequiredViewAsType(source, R.id.indexScroller, "field 'indexScroller'", IndexScroller2.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", StatusLayout.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.contact_no_data, "field 'noDataView'", TextView.class);
    target.dataPage = Utils.findRequiredViewAsType(source, R.id.dataPage, "field 'dataPage'", FrameLayout.class);
    target.noDataPage = Utils.findRequiredViewAsType(source, R.id.noDataPage, "field 'noDataPage'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GroupListActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so a repeated unbind hits the check
    // above.
    this.target = null;

    target.titleBar = null;
    target.listView = null;
    target.indexScroller = null;
    target.statusLayout = null;
    target.noDataView = null;
    target.dataPage = null;
    target.noDataPage = null;
  }
}
