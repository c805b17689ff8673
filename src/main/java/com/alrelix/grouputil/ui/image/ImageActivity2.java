/*
 * Displays one image full screen from the path in the launch intent and offers actions in a bottom
 * popup. onCreate reads the extras and sets up the title bar. Only when a path is present does it
 * hand the path to photoTouchView and build the popup; showPopup does nothing while the popup is
 * absent. photoTouchView reports back through ResultListener: success toggles the title bar and
 * failure opens the popup. Each popup item runs its action and then dismisses the popup.
 */
package com.alrelix.grouputil.ui.image;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.image.photoliarary.PhotoTouchView;
import com.alrelix.grouputil.ui.image.photoliarary.listener.ResultListener;
import com.alrelix.grouputil.ui.image.photoliarary.listener.SaveListener;
import com.alrelix.grouputil.util.StatusBarUtil;

/**
 * 显示大图
 */

public class ImageActivity2 extends BaseActivity implements ResultListener {
    @BindView(R.id.photo_view)
    PhotoTouchView photoTouchView;
    boolean saved = false;
    boolean fromChat = false;
    private int fromRecentPage = -1;
    /**
     * Overwritten in onCreate with the extras, which default to -1 when absent.
     */
    private Long groupId = 0L;
    private Long toUid = 0L;
    ImageViewerPopup popup;
    @BindView(R.id.title_bar)
    TitleBar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        String imagePath = getIntent().getStringExtra("path");
        fromRecentPage = getIntent().getIntExtra("FROM_RECENT_FILE_PAGE", -1);
        fromChat = getIntent().getBooleanExtra("fromChat", false);
        // A missing groupId or toUid becomes -1, which the recent-files action treats as unset
        // because it requires a value above 0.
        groupId = getIntent().getLongExtra("groupId", -1);
        toUid = getIntent().getLongExtra("toUid", -1);

        mToolbar.setLeftImageResource(R.drawable.icon_nav_back);
        mToolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageActivity2.this.finish();
            }
        });
        mToolbar.setRightAction(new TitleBar.IconAction(R.drawable.image_viewer_more) {
            @Override
            public void onClick(View view) {
                showPopup();
            }
        });
        mToolbar.setBackgroundResource(R.color.transparent);

        // Without a path the popup is never built, so the more button and onFailure show nothing.
        if (imagePath == null) {
            toast("传参错误");
        } else {
            photoTouchView.setResultListener(this);
            photoTouchView.setImagePath(imagePath);
            int[] clickToDismissViewIds = new int[]{
                    R.id.image_viewer_send_to_group, R.id.image_viewer_to_save, R.id.image_viewer_to_cancel, R.id.image_viewer_to_recent
            };
            View.OnClickListener ocl = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.image_viewer_send_to_group:
                            // Uses the size of the bitmap currently loaded in photoTouchView, so
                            // this entry relies on the image having loaded.
                            ActivityNavigator.openShareImageSize(ImageActivity2.this, imagePath, photoTouchView.getCurrentLoadedBitmap().getWidth(), photoTouchView.getCurrentLoadedBitmap().getHeight());
                            break;
                        case R.id.image_viewer_to_cancel:

                            break;
                        case R.id.image_viewer_to_recent:
                            // A group id above 0 takes precedence over a user id. The activity
                            // finishes afterwards even when neither is set.
                            if (groupId > 0) {
                                ActivityNavigator.openRecentGroupFiles(ImageActivity2.this, groupId);
                            } else if (toUid > 0) {
                                ActivityNavigator.openRecentUserFiles(ImageActivity2.this, toUid);
                            }
                            ImageActivity2.this.finish();
                            break;
                        case R.id.image_viewer_to_save:
                            // While saved is false, the save runs on photoTouchView and its
                            // outcome is toasted. Otherwise a fixed message is shown instead.
                            if (!saved) {
                                photoTouchView.saveImage(new SaveListener() {
                                    @Override
                                    public void onSaved() {
                                        Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSaveFailed() {
                                        Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                toast("已保存，无需重复操作");
                            }
                            break;
                    }
                    // Runs after every item, including cancel, which has no action of its own.
                    popup.dismiss();
                }
            };


            popup = new ImageViewerPopup(this, R.layout.popup_image_viewer_slide_from_bottom, clickToDismissViewIds, ocl);
            // Sending to a group is offered only for http-prefixed paths. The recent-files entry
            // and its divider appear only when the activity was opened with fromChat.
            if (!imagePath.startsWith("http")) {
                popup.getContentView().findViewById(R.id.image_viewer_send_to_group).setVisibility(View.GONE);
            }
            popup.getContentView().findViewById(R.id.recent_line).setVisibility(fromChat ? View.VISIBLE : View.GONE);
            popup.getContentView().findViewById(R.id.image_viewer_to_recent).setVisibility(fromChat ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onSuccess(int stage, String path) {
        // Each success callback flips the title bar between shown and gone.
        if (mToolbar.getVisibility() == View.GONE) {
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(int stage, String reason) {
        showPopup();
    }

    public void showPopup() {
        if (popup != null) {
            popup.showPopup();
        }
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.applyStatusBar(this);
    }
}
