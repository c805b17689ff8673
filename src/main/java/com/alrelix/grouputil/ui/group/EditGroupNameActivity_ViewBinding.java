/*
 * Binds the rename screen's name field, clear button and title bar into EditGroupNameActivity's
 * fields, then nulls them on unbind. Each lookup demands a view of the stated type under the
 * source root, so a layout lacking one of these ids fails at bind time rather than later.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class EditGroupNameActivity_ViewBinding implements Unbinder {
    private EditGroupNameActivity target;

    public EditGroupNameActivity_ViewBinding(EditGroupNameActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * confirmView is not looked up here because onCreate sets it from the added title bar action.
     */
    public EditGroupNameActivity_ViewBinding(EditGroupNameActivity target, View source) {
        this.target = target;

        target.etGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etGroupName'",
            EditText.class);
        target.btnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear_content, "field 'btnClear'",
            ImageButton.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        EditGroupNameActivity target = this.target;
        // target is already null after a first unbind, so a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etGroupName = null;
        target.btnClear = null;
        target.titleBar = null;
    }
}
