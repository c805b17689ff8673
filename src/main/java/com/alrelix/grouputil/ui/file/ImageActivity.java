/*
 * Shows one image full screen on a black background, taking its location from the "path" intent
 * extra. A progress dialog is opened before the load starts. Both listener callbacks close it, so
 * success and failure each end with the dialog dismissed, and failure also shows a toast.
 */
package com.alrelix.grouputil.ui.file;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.image.ImageUrlUtils;

public class ImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        setContentView(imageView);
        // Without the extra, the activity stays open with an empty black view after the toast. No
        // load is started and no dialog is shown.
        String path = this.getIntent().getStringExtra("path");
        if(path == null) {
            toast("传参错误");
            return;
        }
        getDialogManager().showProgress(ImageActivity.this, "加载中，请稍后...");
        // Paths beginning with "http" also pass a 500 by 500 thumbnail URL built from the same
        // path. Any other path passes null in that slot.
        ImageLoader.loadImageWithListener(this, path.startsWith("http") ? ImageUrlUtils.thumbnailUrl(path, 500L, 500L) : null, path, imageView, R.drawable.about_logo, new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                return onLoadFailure(e, (String) model, target, isFirstResource);
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                return onLoadReady(resource, (String) model, target, isFromMemoryCache, isFirstResource);
            }

            public boolean onLoadFailure(Exception e, String model, Target<Object> target, boolean isFirstResource) {
                showLoadFailed();
                // Returning false leaves Glide's default handling of the result in place, so these
                // callbacks only observe the load.
                return false;
            }

            public boolean onLoadReady(Object resource, String model, Target<Object> target, boolean isFromMemoryCache, boolean isFirstResource) {
                dismissLoadingDialog();
                return false;
            }
        });

    }


    public void showLoadFailed() {
        dismissLoadingDialog();
        toast("加载失败");
    }

    /**
     * Dismisses only when a dialog is showing, so a second call, or a call with no dialog up, does
     * nothing.
     */
    public void dismissLoadingDialog() {
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
        }
    }

}
