/*
 * Fills a TitleOperationItem2.TitleViewHolder's three view fields from source by id and clears
 * them again in unbind.
 */
package com.alrelix.grouputil.ui.group.adapter.group_setting.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class TitleOperationItem2$TitleViewHolder_ViewBinding implements Unbinder {
  private TitleOperationItem2.TitleViewHolder target;

  public TitleOperationItem2$TitleViewHolder_ViewBinding(TitleOperationItem2.TitleViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType looks up the id in source and casts it; the string names the field in
    // the error raised when the view is absent.
    target.mGroupSettingAvater = Utils.findRequiredViewAsType(source, R.id.group_setting_avater, "field 'mGroupSettingAvater'", ImageView.class);
    target.mGroupSettingGroupName = Utils.findRequiredViewAsType(source, R.id.group_setting_group_name, "field 'mGroupSettingGroupName'", TextView.class);
    target.mGroupSettingGroupNumber = Utils.findRequiredViewAsType(source, R.id.group_setting_group_number, "field 'mGroupSettingGroupNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    TitleOperationItem2.TitleViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the holder can't be reached through this binding
    // afterwards.
    this.target = null;

    target.mGroupSettingAvater = null;
    target.mGroupSettingGroupName = null;
    target.mGroupSettingGroupNumber = null;
  }
}
