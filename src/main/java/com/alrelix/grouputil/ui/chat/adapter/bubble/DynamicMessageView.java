/*
 * Shows a dynamic video message as a chat bubble on the left or right. initView inflates a layout
 * holding both sides; bindData shows one side, points the title, like, comment, duration and cover
 * fields at that side's children, then fillContent copies the DynamicMsgInfo into them and loads
 * the cover image.
 */
package com.alrelix.grouputil.ui.chat.adapter.bubble;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.im.bean.DynamicMsgInfo;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.utils.DateUtils2;

/**
 * 聊天列表，动态视频样式
 */
public class DynamicMessageView extends MessageItemView<DynamicMsgInfo> {

	private TextView titleView;
	private TextView durationView;
	private TextView likeCountView;
	private TextView commentCountView;

	private ImageView coverView;

	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;

	private RelativeLayout leftVideoLayout;
	private RelativeLayout rightVideoLayout;

	public DynamicMessageView(Context context, boolean showLeft, DynamicMsgInfo aMessage) {
		super(context, showLeft, aMessage);
	}

	@Override
	protected void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_dynamic_video_view, this, true);
		leftVideoLayout = (RelativeLayout) findViewById(R.id.chat_dynamic_video_left_layout);
		rightVideoLayout = (RelativeLayout) findViewById(R.id.chat_dynamic_video_right_layout);
	}
	
	@Override
	public int getViewType() {
		// Fixed row type; the photo, e-book and group bubbles return 1, 3 and 6.
		return 8;
	}

	@Override
	public void bindData() {
		// Fields are re-pointed on every bind, so binding again after setShowLeft moves the output
		// to the other side.
		if (showLeft) {
			leftVideoLayout.setVisibility(VISIBLE);
			rightVideoLayout.setVisibility(GONE);

			// Both side layouts reuse the same child ids, so children are searched inside the
			// chosen side, not across the whole view.
			leftLayout = (RelativeLayout) findViewById(R.id.layout_dynamic_msg_left);

			titleView = (TextView) leftLayout.findViewById(R.id.tv_video_title);
			likeCountView = (TextView) leftLayout.findViewById(R.id.tv_like_count);
			commentCountView = (TextView) leftLayout.findViewById(R.id.tv_comment_count);
			durationView = (TextView) leftLayout.findViewById(R.id.tv_duration);
			coverView = (ImageView) leftLayout.findViewById(R.id.img_video_cover);
		} else {
			leftVideoLayout.setVisibility(GONE);
			rightVideoLayout.setVisibility(VISIBLE);
			rightLayout = (RelativeLayout) findViewById(R.id.layout_dynamic_msg_right);
			titleView = (TextView) rightLayout.findViewById(R.id.tv_video_title);
			likeCountView = (TextView) rightLayout.findViewById(R.id.tv_like_count);
			commentCountView = (TextView) rightLayout.findViewById(R.id.tv_comment_count);
			durationView = (TextView) rightLayout.findViewById(R.id.tv_duration);
			coverView = (ImageView) rightLayout.findViewById(R.id.img_video_cover);
		}
		
		fillContent();
	}

	/**
	 * 填充显示内容
	 */
	private void fillContent() {
		// A null object leaves every child as inflated or as an earlier bind set it.
		if (object != null) {
			if (!DateUtils2.isEmpty(object.getTitle())) {
				titleView.setText(object.getTitle());
			}

			if (!DateUtils2.isEmpty(object.getTitle())) {
				likeCountView.setText(object.getLikeNum()+"");
			}

			if (!DateUtils2.isEmpty(object.getTitle())) {
				commentCountView.setText(object.getCommentNum()+"");
			}

			if (!DateUtils2.isEmpty(object.getTitle())) {
				// The duration is truncated to a long and formatted as milliseconds.
				durationView.setText(DateUtils2.formatDurationMillis((long) object.getDuration()));
			}

			// The cover loads only for a non-empty URL.
			if (!DateUtils2.isEmpty(object.getCoverUrl())) {
				ImageLoader.loadImage(getContext(), object.getCoverUrl(), coverView);
			}
		}
	}

}
