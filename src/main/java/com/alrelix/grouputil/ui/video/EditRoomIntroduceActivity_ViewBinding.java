/*
 * Binds the introduce screen's views to its package-visible fields by id and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view. Each lookup goes
 * through findRequiredViewAsType, which fails when the view is absent or of another type. doneView
 * is not bound here, because onCreate takes it from the title bar.
 */
package com.alrelix.grouputil.ui.video;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class EditRoomIntroduceActivity_ViewBinding implements Unbinder {
  private EditRoomIntroduceActivity target;

  public EditRoomIntroduceActivity_ViewBinding(EditRoomIntroduceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditRoomIntroduceActivity_ViewBinding(EditRoomIntroduceActivity target, View source) {
    this.target = target;

    target.countView = Utils.findRequiredViewAsType(source, R.id.et_room_introduce_count, "field 'countView'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.groupIntroduce = Utils.findRequiredViewAsType(source, R.id.et_room_introduce, "field 'groupIntroduce'", EditText.class);
  }

  @Override
  public void unbind() {
    EditRoomIntroduceActivity target = this.target;
    // unbind works only once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countView = null;
    target.titleBar = null;
    target.groupIntroduce = null;
  }
}
