/*
 * Shows a room card inside a chat bubble: the room name, the member count followed by "人", the
 * description and a circular logo. initView inflates the layout and caches its child views.
 * bindData sets the bubble background for the left or right side, then fills the fields only when
 * the current payload is a Room.
 */
package com.alrelix.grouputil.ui.chat.adapter.bubble;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.image.ImageUrlUtils;
import com.alrelix.grouputil_framework.utils.DisplayUtils;

public class RoomBubbleView extends MessageItemView<Room> {

    private RelativeLayout leftLayout;
    private TextView nickView;
    private TextView onlineCountView;
    private TextView descView;
    private ImageView logoView;
    private TextView joinButton;

    private Room room;

    public RoomBubbleView(Context context, boolean isShowLeft, Room content) {
        super(context, isShowLeft, content);
        // bindData takes room from object on each bind, so the base constructor's bind and a bind
        // after setObject both show the current room.
        room = content;
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_room_view, this, true);

        leftLayout = (RelativeLayout) findViewById(R.id.chat_room_left_layout);
        nickView = (TextView) findViewById(R.id.chat_room_nick);
        onlineCountView = (TextView) findViewById(R.id.chat_room_online_number);
        descView = (TextView) findViewById(R.id.chat_room_description);
        logoView = (ImageView) findViewById(R.id.chat_room_logo);
        joinButton = (TextView) findViewById(R.id.tx_join_room);
    }

    @Override
    public int getViewType() {
        // Type 6 must stay distinct from the other bubbles' types (text 0, voice 2, video 4, video
        // seed 5), since the type tells bubble kinds apart.
        return 6;
    }

    @Override
    public void bindData() {

        // object is the notice text, not a Room, when the message body did not parse.
        room = object instanceof Room ? (Room) object : null;
        if (showLeft) {
            leftLayout.setBackgroundResource(R.drawable.shape_chat_corner_left_bg);
        } else {
            leftLayout.setBackgroundResource(R.drawable.shape_chat_corner_right_bg);
        }

        // When the payload is not a Room, only the background changes, and the text views keep
        // whatever they held before.
        if (room != null) {
            nickView.setText(room.getName());
            onlineCountView.setText(room.getMemberCount() + "人");
            descView.setText(room.getDesc());
            // A null or empty logo skips loading, so the image view keeps its previous picture.
            // Otherwise the thumbnail URL is built for a 45 dip size passed through
            // DisplayUtils.dip2px, and it is loaded with the application context.
            if (!TextUtils.isEmpty(room.getLogo())) {
                ImageLoader.loadCirclePath(BasicConfig.INSTANCE.getAppContext(), ImageUrlUtils.thumbnailUrlForView(room.getLogo(),logoView,(int)DisplayUtils.dip2px(45.0F,getContext())),
                        logoView);
            }
        }
    }
}
