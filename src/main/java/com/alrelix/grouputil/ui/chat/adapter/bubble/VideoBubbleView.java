/*
 * Shows a video message as a cover picture with rounded corners, sized to the picture once it
 * loads. bindData picks the left or right image view and shows only that one; on the right side it
 * also sets the progress bar from sendPercent. The cover comes from the message's cover URL or,
 * when that is empty, from a thumbnail path that VideoThumbUtils derives from the video URL. Both
 * are loaded through ThreeRoundCornerImageLoader, whose callback resizes the image view to the
 * bitmap's size.
 */
package com.alrelix.grouputil.ui.chat.adapter.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.util.ThreeRoundCornerImageLoader;
import com.alrelix.grouputil.widget.loading.CircleProgressBar;
import com.alrelix.grouputil_core.im.bean.VideoInfo;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.VideoThumbUtils;

public class VideoBubbleView extends MessageItemView<VideoInfo> {

    private ImageView coverView;
    private int maxWidth;
    private int maxHeight;
    CircleProgressBar progressBar;

    public VideoBubbleView(Context context, boolean isShowLeft, VideoInfo content) {
        super(context, isShowLeft, content);
    }

    @Override
    protected void initView() {
        // These limits are passed to the loader in bindData, so bindData depends on initView
        // having run first.
        maxWidth = 520;
        maxHeight = 480;

        LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_vedio_view, this, true);
        // The progress bar is found once, here, but it is only updated for right-side bubbles in
        // bindData.
        progressBar = (CircleProgressBar) findViewById(R.id.loading_progress);
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public void bindData() {

        if (showLeft) {
            coverView = (ImageView) findViewById(R.id.chat_item_video_left);
            findViewById(R.id.chat_item_video_right).setVisibility(GONE);
            findViewById(R.id.chat_item_video_left).setVisibility(VISIBLE);
        } else {
            coverView = (ImageView) findViewById(R.id.chat_item_video_right);
            findViewById(R.id.chat_item_video_left).setVisibility(GONE);
            findViewById(R.id.chat_item_video_right).setVisibility(VISIBLE);
            // Progress is set only on the right side, the bubble shown for the account's own
            // messages; the left side never touches the bar.
            progressBar.setPercent(sendPercent);
        }

        if (!TextUtils.isEmpty(object.getCoverUrl())) {
            // The one corner left square is top-left for a left bubble and top-right for a right
            // bubble. maxWidth and maxHeight (520 and 480) go to the loader as its size limits.
            ThreeRoundCornerImageLoader.loadRoundCorner(getContext(), object.getCoverUrl(), coverView,
                    showLeft ? ThreeRoundCornerImageLoader.NoRoundCorner.TOP_LEFT : ThreeRoundCornerImageLoader.NoRoundCorner.TOP_RIGHT, maxWidth, maxHeight,
                    new ThreeRoundCornerImageLoader.RoundCornerCallback() {
                        @Override
                        public void onCornerApplied(Bitmap bitmap, ImageView imageView) {
                            // The view takes the bitmap's own pixel size; for example, a 400 by
                            // 300 bitmap makes the cover view 400 by 300.
                            resizeCover(imageView, bitmap.getWidth(), bitmap.getHeight());
                        }
                    });
        } else {
            // Reached only when the cover URL is null or empty. If no thumbnail path comes back
            // either, nothing is loaded and the cover view keeps its previous image.
            String videoThumbnail = VideoThumbUtils.getVideoThumbnail(object.getVideoUrl());
            if (!StringUtils.isEmpty(videoThumbnail)) {
                ThreeRoundCornerImageLoader.loadRoundCorner(getContext(), videoThumbnail, coverView,
                        showLeft ? ThreeRoundCornerImageLoader.NoRoundCorner.TOP_LEFT : ThreeRoundCornerImageLoader.NoRoundCorner.TOP_RIGHT, maxWidth, maxHeight,
                        new ThreeRoundCornerImageLoader.RoundCornerCallback() {
                            @Override
                            public void onCornerApplied(Bitmap bitmap, ImageView imageView) {
                                resizeCover(imageView, bitmap.getWidth(), bitmap.getHeight());
                            }
                        });
            }
        }
    }

    /**
     * Reuses the view's existing RelativeLayout params and creates new ones only when none are
     * set. The cast throws if the params are of another layout type.
     */
    private void resizeCover(ImageView coverView, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
        }
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        coverView.setLayoutParams(layoutParams);
    }
}
