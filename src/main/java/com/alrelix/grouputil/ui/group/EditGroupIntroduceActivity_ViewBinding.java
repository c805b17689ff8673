/*
 * Binds the introduction editor's title bar, character-count label and text field into
 * EditGroupIntroduceActivity's fields, and clears them on unbind. The one-argument constructor
 * searches the activity window's decor view. The two-argument form searches any given root and
 * fails if a listed id is missing or has the wrong view type.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class EditGroupIntroduceActivity_ViewBinding implements Unbinder {
    private EditGroupIntroduceActivity target;

    public EditGroupIntroduceActivity_ViewBinding(EditGroupIntroduceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * confirmView is not looked up here because onCreate assigns it from the added title bar
     * action.
     */
    public EditGroupIntroduceActivity_ViewBinding(EditGroupIntroduceActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.countView = Utils.findRequiredViewAsType(source, R.id.et_group_introduce_count, "field 'countView'", 
            TextView.class);
        target.groupIntroduce = Utils.findRequiredViewAsType(source, R.id.et_group_introduce, "field 'groupIntroduce'", 
            EditText.class);
    }

    @Override
    public void unbind() {
        EditGroupIntroduceActivity target = this.target;
        // A repeated call throws here instead of touching an already released target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.countView = null;
        target.groupIntroduce = null;
    }
}
