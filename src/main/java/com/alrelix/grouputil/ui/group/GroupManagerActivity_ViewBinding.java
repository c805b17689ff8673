/*
 * Connects GroupManagerActivity's title bar and list view to views found by id in a layout, and
 * nulls them again on unbind. A missing id or wrong view type makes the lookup fail with the
 * field's name, and a second unbind throws.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class GroupManagerActivity_ViewBinding implements Unbinder {
  private GroupManagerActivity target;

  public GroupManagerActivity_ViewBinding(GroupManagerActivity target) {
    // Searches from the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public GroupManagerActivity_ViewBinding(GroupManagerActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    GroupManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.listView = null;
  }
}
