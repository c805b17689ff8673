/*
 * Placeholder bubble for video seed messages with view type 5: it inflates no layout of its own
 * and binds no data.
 */
package com.alrelix.grouputil.ui.chat.adapter.bubble;

import android.content.Context;

import com.alrelix.grouputil_core.im.bean.VideoSeedInfo;

public class VideoSeedBubbleView extends MessageItemView<VideoSeedInfo> {

    public VideoSeedBubbleView(Context context, boolean isShowLeft, VideoSeedInfo content) {
        super(context, isShowLeft, content);
    }

    @Override
    protected void initView() {

    }

    @Override
    public int getViewType() {
        return 5;
    }

    @Override
    public void bindData() {

    }
}
