/*
 * Binds FavorListActivity's RecyclerView and TextView fields by id and nulls them again in unbind.
 */
package com.alrelix.grouputil.ui.favor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class FavorListActivity_ViewBinding implements Unbinder {
  private FavorListActivity target;

  public FavorListActivity_ViewBinding(FavorListActivity target) {
    // Without an explicit root, views are looked up from the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public FavorListActivity_ViewBinding(FavorListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or if the view is not of the given class.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycleView'", RecyclerView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    FavorListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.text = null;
  }
}
