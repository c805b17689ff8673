/*
 * Binds the nickname screen's text field, clear button and title bar into EditGroupNickActivity's
 * fields, and nulls them again on unbind. The one-argument constructor uses the activity window's
 * decor view as the search root. It must therefore run after setContentView has placed the layout.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class EditGroupNickActivity_ViewBinding implements Unbinder {
    private EditGroupNickActivity target;

    public EditGroupNickActivity_ViewBinding(EditGroupNickActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup throws if the id is absent under source or the view is not of the
     * stated class.
     */
    public EditGroupNickActivity_ViewBinding(EditGroupNickActivity target, View source) {
        this.target = target;

        target.etGroupNick = Utils.findRequiredViewAsType(source, R.id.et_group_nick, "field 'etGroupNick'", 
            EditText.class);
        target.btnClear = Utils.findRequiredViewAsType(source, R.id.btn_clear_content, "field 'btnClear'", 
            ImageButton.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        EditGroupNickActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a second call hits the check above and throws.
        this.target = null;

        target.etGroupNick = null;
        target.btnClear = null;
        target.titleBar = null;
    }
}
