/*
 * Binds ChoseTargetActivity's recent-chat list and title bar fields and connects its two selection
 * views to onSelectionGroupChat and onSelectionImChat. The click listeners are ButterKnife's
 * DebouncingOnClickListener, which ignores a quick repeated click. Both listener views are stored
 * so that unbind can detach the listeners and null the target's fields.
 */
package com.alrelix.grouputil.ui.choose;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class ChoseTargetActivity_ViewBinding implements Unbinder {
    private ChoseTargetActivity target;

    private View viewSelectGroupChat;

    private View viewSelectImChat;

    /**
     * Uses the activity's decor view as the root for every view lookup.
     */
    public ChoseTargetActivity_ViewBinding(ChoseTargetActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChoseTargetActivity_ViewBinding(final ChoseTargetActivity target, View source) {
        this.target = target;

        // findRequired lookups throw when a view id is absent from the layout, so binding fails
        // early instead of leaving a null field.
        target.recentChat = Utils.findRequiredViewAsType(source, R.id.rv_recent_chat, "field 'recentChat'", RecyclerView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_select_im_group_chat, "method 'onSelectionGroupChat'");
        viewSelectGroupChat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectionGroupChat();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_select_im_chat, "method 'onSelectionImChat'");
        viewSelectImChat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectionImChat();
            }
        });
    }

    @Override
    public void unbind() {
        ChoseTargetActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recentChat = null;
        target.titleBar = null;

        // Clearing the listeners removes their references to the activity before the stored views
        // are dropped.
        viewSelectGroupChat.setOnClickListener(null);
        viewSelectGroupChat = null;
        viewSelectImChat.setOnClickListener(null);
        viewSelectImChat = null;
    }
}
