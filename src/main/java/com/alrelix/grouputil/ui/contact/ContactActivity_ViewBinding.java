/*
 * Binds the activity's view fields to views found by id under a root view and clears them again on
 * unbind. The one-argument constructor uses the window's decor view as that root. Each lookup is
 * required, so a missing id or a wrong view type fails at construction instead of leaving a null
 * field.
 */
package com.alrelix.grouputil.ui.contact;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.StatusLayout;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.widget.IndexScroller;

public class ContactActivity_ViewBinding implements Unbinder {
  private ContactActivity activity;

  public ContactActivity_ViewBinding(ContactActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public ContactActivity_ViewBinding(ContactActivity activity, View source) {
    this.activity = activity;

    activity.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    activity.contactListview = Utils.findRequiredViewAsType(source, R.id.contact_listview, "field 'contactListview'", ListView.class);
    activity.indexScroller = Utils.findRequiredViewAsType(source, R.id.indexScroller, "field 'indexScroller'", IndexScroller.class);
    activity.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", StatusLayout.class);
    activity.noDataPage = Utils.findRequiredViewAsType(source, R.id.no_data_content, "field 'noDataPage'", RelativeLayout.class);
    activity.dataPage = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'dataPage'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ContactActivity target = this.activity;
    // A second unbind throws, since the activity reference is nulled on the first; clearing the
    // fields drops the activity's references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.titleBar = null;
    target.contactListview = null;
    target.indexScroller = null;
    target.statusLayout = null;
    target.noDataPage = null;
    target.dataPage = null;
  }
}
