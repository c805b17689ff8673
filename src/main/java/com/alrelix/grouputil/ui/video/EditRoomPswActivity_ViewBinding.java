/*
 * Binds the password screen's views by id to the activity's package-visible fields and nulls them
 * on unbind. The password field is looked up under the et_group_name id. The one-argument
 * constructor searches the activity's decor view. findRequiredViewAsType fails when a view is
 * absent or of another type. doneView is not bound; onCreate takes it from the title bar.
 */
package com.alrelix.grouputil.ui.video;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class EditRoomPswActivity_ViewBinding implements Unbinder {
  private EditRoomPswActivity target;

  public EditRoomPswActivity_ViewBinding(EditRoomPswActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditRoomPswActivity_ViewBinding(EditRoomPswActivity target, View source) {
    this.target = target;

    target.etGroupPsw = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etGroupPsw'", EditText.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear_content, "field 'btnClear'", ImageButton.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    EditRoomPswActivity target = this.target;
    // unbind may run only once; after it, target is null and another call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etGroupPsw = null;
    target.btnClear = null;
    target.titleBar = null;
  }
}
