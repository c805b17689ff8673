/*
 * Fills the activity's five view fields from its layout with ButterKnife's required-view lookups,
 * and sets them back to null in unbind.
 */
package com.alrelix.grouputil.ui.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class SelectVideoResoucePlayActivity_ViewBinding implements Unbinder {
  private SelectVideoResoucePlayActivity target;

  public SelectVideoResoucePlayActivity_ViewBinding(SelectVideoResoucePlayActivity target) {
    // With no explicit root, views are searched in the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  public SelectVideoResoucePlayActivity_ViewBinding(SelectVideoResoucePlayActivity target,
      View source) {
    this.target = target;

    // A lookup fails with an error naming the field when the id is missing or the view has another
    // type, so the layout must contain all five ids.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.no_data_content = Utils.findRequiredView(source, R.id.no_data_content, "field 'no_data_content'");
    target.no_data_content_sub = Utils.findRequiredViewAsType(source, R.id.no_data_content_sub, "field 'no_data_content_sub'", TextView.class);
    target.no_data_img = Utils.findRequiredViewAsType(source, R.id.no_data_img, "field 'no_data_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectVideoResoucePlayActivity target = this.target;
    // target is set to null on the first call, so a second unbind throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.mTitleBar = null;
    target.no_data_content = null;
    target.no_data_content_sub = null;
    target.no_data_img = null;
  }
}
