/*
 * Connects the dialog's six option views to its onClick through ButterKnife debouncing listeners
 * and binds tvRecent. Each view is kept so that unbind can remove its listener.
 */
package com.alrelix.grouputil.ui.video;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class VideoMoreDialog_ViewBinding implements Unbinder {
    private VideoMoreDialog target;

    private View recentFileView;
    private View shareView;
    private View saveView;
    private View downView;
    private View cancelView;
    private View appShareView;

    /**
     * Views are searched in source, so all six ids must exist there; otherwise the lookup fails
     * with the field or method name in the message.
     */
    public VideoMoreDialog_ViewBinding(final VideoMoreDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_video_more_recent_file, "field 'tvRecent' and method 'onClick'");
        target.tvRecent = Utils.castView(view, R.id.tv_video_more_recent_file, "field 'tvRecent'", TextView.class);
        recentFileView = view;
        // A debouncing listener ignores further clicks until its reset runs on the main thread, so
        // a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The other five ids only get a listener and are stored locally; tvRecent is the only one
        // also written into the dialog.
        view = Utils.findRequiredView(source, R.id.tv_video_more_share, "method 'onClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_video_more_save, "method 'onClick'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_video_more_down, "method 'onClick'");
        downView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_video_more_cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_video_more_app_share, "method 'onClick'");
        appShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VideoMoreDialog target = this.target;
        // Clearing target first makes a second unbind throw instead of touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRecent = null;

        // Each listener captures the dialog, so removing it stops the views from keeping the
        // dialog reachable.
        recentFileView.setOnClickListener(null);
        recentFileView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        downView.setOnClickListener(null);
        downView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        appShareView.setOnClickListener(null);
        appShareView = null;
    }
}
