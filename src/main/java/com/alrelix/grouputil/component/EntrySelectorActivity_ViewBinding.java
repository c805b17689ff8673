/*
 * Binds the selector screen's title bar, entry list, search views, selected-icon strip and index
 * scroller into fields of an EntrySelectorActivity, and clears them again. Construction looks up
 * each view by id under a source view and assigns it to the activity. unbind nulls every field and
 * forgets the activity, so it can succeed only once after construction.
 */
package com.alrelix.grouputil.component;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.widget.IndexScroller;

public class EntrySelectorActivity_ViewBinding implements Unbinder {
  private EntrySelectorActivity target;

  public EntrySelectorActivity_ViewBinding(EntrySelectorActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's current content.
    this(target, target.getWindow().getDecorView());
  }

  public EntrySelectorActivity_ViewBinding(EntrySelectorActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error message.
    target.leftAction = Utils.findRequiredViewAsType(source, R.id.left_action, "field 'leftAction'", ImageView.class);
    target.rightAction = Utils.findRequiredViewAsType(source, R.id.right_action, "field 'rightAction'", TextView.class);
    target.centerTitle = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'centerTitle'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.emptyTips = Utils.findRequiredViewAsType(source, R.id.empty_tips, "field 'emptyTips'", TextView.class);
    // The RecyclerView field is bound to the selected_icon id, not to an id matching the field's
    // name.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.selected_icon, "field 'mRecyclerView'", RecyclerView.class);
    target.searchIcon = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'searchIcon'", ImageView.class);
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", EditText.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.searchResult = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'searchResult'", ListView.class);
    target.emptySearch = Utils.findRequiredViewAsType(source, R.id.empty_search, "field 'emptySearch'", TextView.class);
    target.indexScroller = Utils.findRequiredViewAsType(source, R.id.indexScroller, "field 'indexScroller'", IndexScroller.class);
  }

  @Override
  public void unbind() {
    EntrySelectorActivity target = this.target;
    // A second call finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the guard above trips on any later call.
    this.target = null;

    target.leftAction = null;
    target.rightAction = null;
    target.centerTitle = null;
    target.titleBar = null;
    target.listView = null;
    target.emptyTips = null;
    target.mRecyclerView = null;
    target.searchIcon = null;
    target.searchInput = null;
    target.headerLayout = null;
    target.searchResult = null;
    target.emptySearch = null;
    target.indexScroller = null;
  }
}
