/*
 * Binds ProfileMoodMsgActivity's title bar and text field, from either the activity's decor view
 * or a given root view. Both views are required, so a missing id or a wrong view type fails at
 * construction. unbind clears the two fields and throws if called a second time.
 */
package com.alrelix.grouputil.ui.profile;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class ProfileMoodMsgActivity_ViewBinding implements Unbinder {
  private ProfileMoodMsgActivity target;

  public ProfileMoodMsgActivity_ViewBinding(ProfileMoodMsgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfileMoodMsgActivity_ViewBinding(ProfileMoodMsgActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.etMoodMsg = Utils.findRequiredViewAsType(source, R.id.et_mood_msg, "field 'etMoodMsg'", EditText.class);
  }

  @Override
  public void unbind() {
    ProfileMoodMsgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.etMoodMsg = null;
  }
}
