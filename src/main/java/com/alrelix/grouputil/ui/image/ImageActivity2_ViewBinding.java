/*
 * Binds ImageActivity2's photo view and title bar by id and clears them again. The one-argument
 * constructor searches the window's decor view, so it must run after the content view is set, or
 * the required lookups throw. unbind nulls both fields and throws if called a second time.
 */
package com.alrelix.grouputil.ui.image;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.image.photoliarary.PhotoTouchView;

public class ImageActivity2_ViewBinding implements Unbinder {
    private ImageActivity2 activity;

    public ImageActivity2_ViewBinding(ImageActivity2 activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public ImageActivity2_ViewBinding(ImageActivity2 activity, View view) {
        this.activity = activity;
        activity.photoTouchView = Utils.findRequiredViewAsType(view, R.id.photo_view, "field 'photoTouchView'", PhotoTouchView.class);
        activity.mToolbar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'mToolbar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        ImageActivity2 activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.photoTouchView = null;
            activity.mToolbar = null;
        }
    }
}
