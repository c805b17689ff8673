/*
 * Shows a group card inside a chat bubble: the name, member count with a 人 suffix, description and
 * a round logo, on a background chosen by bubble side.
 */
package com.alrelix.grouputil.ui.chat.adapter.bubble;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.im.bean.Group;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.image.ImageUrlUtils;
import com.alrelix.grouputil_framework.utils.DisplayUtils;

/**
 * 聊天列表，群组样式
 */
public class GroupMessageView extends MessageItemView<Group> {

	private TextView nameView;
	@SuppressWarnings("unused")
	private TextView joinView;
	private TextView onlineCountView;
	private TextView descriptionView;

	private ImageView logoView;

	/**
	 * The single bubble container; only its background changes with the side.
	 */
	private RelativeLayout layout;
	
	private Group group;
	

	/**
	 * bindData takes group from object on each bind, so the base constructor's bind and a bind
	 * after setObject both show the current group.
	 */
	public GroupMessageView(Context context, boolean showLeft, Group aObject) {
		super(context, showLeft, aObject);
		this.group = aObject;
	}
	
	@Override
	protected void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_group_view, this ,true);
		// Looked up once; bindData changes only content and background, so these references stay
		// valid across binds.
		layout = (RelativeLayout) findViewById(R.id.chat_room_left_layout);
		nameView = (TextView) findViewById(R.id.chat_room_nick);
		onlineCountView = (TextView) findViewById(R.id.chat_room_online_number);
		descriptionView = (TextView) findViewById(R.id.chat_room_description);
		logoView = (ImageView) findViewById(R.id.chat_room_logo);
		joinView = (TextView) findViewById(R.id.tx_join_group);
	}
	
	@Override
	public int getViewType() {
		return 6;
	}

	@Override
	public void bindData() {
		
		// object is the notice text, not a Group, when the message body did not parse.
		group = object instanceof Group ? (Group) object : null;
		if(showLeft){
			layout.setBackgroundResource(R.drawable.shape_chat_corner_left_bg);
        }else{
        	layout.setBackgroundResource(R.drawable.shape_chat_corner_right_bg);
        }
		
		// With no Group, the text views and logo keep whatever an earlier bind put there.
		if (group != null) {
			nameView.setText(group.getName());
			// For example, 12 members show as 12人.
			onlineCountView.setText(group.getMemberCount() + "人");
			descriptionView.setText(group.getDesc());
			if (!TextUtils.isEmpty(group.getLogo())) {
				// The logo is fetched as a thumbnail sized for 45dp converted to pixels on this
				// screen, then drawn as a circle; an empty logo path skips the load.
				ImageLoader.loadCirclePath(
						getContext(),
						ImageUrlUtils.thumbnailUrlForView(
								group.getLogo(),
								logoView,
								(int) DisplayUtils.dip2px(45, getContext())), logoView);
			}
		}
	}
	
}
