/*
 * Binds the rename screen's field, clear button and title bar by id to the activity's
 * package-visible fields, and nulls them on unbind. The one-argument constructor searches the
 * decor view. findRequiredViewAsType fails at once if a view is missing or has the wrong type.
 * doneView is left for onCreate, which gets it from the title bar.
 */
package com.alrelix.grouputil.ui.video;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class EditRoomNameActivity_ViewBinding implements Unbinder {
  private EditRoomNameActivity target;

  public EditRoomNameActivity_ViewBinding(EditRoomNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditRoomNameActivity_ViewBinding(EditRoomNameActivity target, View source) {
    this.target = target;

    target.etGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etGroupName'", EditText.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear_content, "field 'btnClear'", ImageButton.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    EditRoomNameActivity target = this.target;
    // A second unbind throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etGroupName = null;
    target.btnClear = null;
    target.titleBar = null;
  }
}
