/*
 * Base row for chat message bubbles in a list. An item holds one Message, an optional time label
 * and a click listener. It builds a holder whose content layout gets a bubble view from
 * ChatViewFactory, and it fills that holder on each update. The nested holder turns taps on the
 * avatar, failure icon, bubble and inner text views into ItemClickListener calls, and it records
 * the touch point that a later long press reports. obtain picks the receive or send subclass by
 * index, and the subclass's position decides which side the bubble faces.
 */
package com.alrelix.grouputil.ui.chat.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTouch;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.chat.adapter.bubble.ChatViewFactory;
import com.alrelix.grouputil.ui.chat.adapter.bubble.MessageItemView;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.utils.StringUtils;

/**
 * 聊天相关的消息基类
 */
public abstract class ChatMessageItem extends MessageItem{

    /**
     * The holder raises these callbacks, and each call is skipped when the listener is null.
     */
    public interface ItemClickListener {
        void onAvatarClick (long uid);
        void onContentClick(RelativeLayout layout, Message msg);
        void onFailClick   (Message msg);
        void onItemLongPress(float rawX, float rawY, Message msg);

    }

    /**
     * The holder's onTouch writes these and onLongClicked reads them, so a long press reports the
     * values from the latest touch event. volatile makes a write from one thread visible to the
     * others.
     */
    protected volatile float    rawX            = 0.0f;
    protected volatile float    rawY            = 0.0f;
    protected String chatTime;

    ItemClickListener           itemClickListener;

    /**
     * In obtain, index 0 selects ChatMsgReceiveItem and index 1 selects ChatMsgSendItem. Both must
     * keep a public constructor taking Context, Message, String and ItemClickListener.
     */
    private static Class[] itemTypes =
            new Class[] {ChatMsgReceiveItem.class, ChatMsgSendItem.class};

    public ChatMessageItem(Context context, Message msg, String chatTime, ItemClickListener listener) {
        super(context, msg);
        message = msg;
        this.chatTime = chatTime;
        this.itemClickListener = listener;
    }

    @Override
    public Message getMessage() {
        return message;
    }

    /**
     * Builds the subclass at itemTypes[position] by reflection. Any failure, including a position
     * outside 0..1 or a missing constructor, is printed and null is returned, so callers must
     * check the result.
     */
    public static <T extends ChatMessageItem> T obtain(int position, Context context, Message msg,
            String chatTime, ItemClickListener listener) {
        T item = null;
        try {
            Constructor<T> c = itemTypes[position]
                    .getConstructor(Context.class, Message.class, String.class,
                            ItemClickListener.class);
            item = c.newInstance(context, msg, chatTime, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }


    @Override
    public ItemViewHolder getViewHolder(View view) {
        // Each holder gets a fresh bubble view, chosen from this item's message and added to
        // contentLayout. ButterKnife has bound contentLayout by the time the holder constructor
        // returns.
        MessageItemView messageView = ChatViewFactory.createChatView(message, getContext());
        ChatMessageHolder holder = new ChatMessageHolder(view, messageView);
        holder.contentLayout.addView(messageView);
        return holder;
    }

    @Override
    public void updateHolder(ItemViewHolder viewHolder, int position, int flags) {
        super.updateHolder(viewHolder, position, flags);
        if (!(viewHolder instanceof ChatMessageHolder))
            return;
        ChatMessageHolder contentHolder = (ChatMessageHolder)viewHolder;
        // Send items report RIGHT_MSG_ITEM and get showLeft false. Every other position shows the
        // bubble on the left.
        contentHolder.messageView.setShowLeft(getMsgItemPosition() == RIGHT_MSG_ITEM ? false : true);
        // chatTime must be copied before bindMessage, which reads it to show or hide the time
        // label. An empty or null time hides the label.
        contentHolder.chatTime = chatTime;
        contentHolder.bindMessage(message);
    }


    public class ChatMessageHolder extends ItemViewHolder {
        @BindView(R.id.chat_item_time_text)
        TextView chatTimeText;
        @BindView(R.id.chat_item_avatar)
        ImageView avatarImage;
        @BindView(R.id.chat_item_fail)
        ImageView failLogoImage;
        @BindView(R.id.chat_content_layout)     // whole bubble layout
        RelativeLayout contentLayout;

        MessageItemView messageView;

        Message   message;
        String    chatTime;

        public ChatMessageHolder(View view, MessageItemView messageView) {
            super(view);
            this.messageView = messageView;
            // Inner text listeners are attached only when the bubble reports view type 0.
            // setupClickListeners searches only the bubble view, not ButterKnife fields, so it can
            // run before bind.
            if(messageView.getViewType()==0)
            {
                setupClickListeners();
            }
            ButterKnife.bind(this, view);
        }

        /**
         * setup event listeners & long click for different item
         */
        public void setupClickListeners() {
            // The text views inside the bubble would otherwise take taps themselves. Their
            // listeners send click, long press and touch to the same handlers as the bubble
            // layout. The long press returns true so that no click follows it, and the touch
            // returns false so that click detection still runs.
            View txtTextView = messageView.findViewById(R.id.content_left_text);
            if (txtTextView != null)
            {
                txtTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onContentClicked();
                    }
                });
                txtTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        onLongClicked();
                        return true;
                    }
                });
                txtTextView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {

                        ChatMessageHolder.this.onTouch(view, event);
                        return false;
                    }
                });
            }

            final View txtrTextView = messageView.findViewById(R.id.content_right_text);
            if (txtrTextView != null)
            {
                txtrTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onContentClicked();
                    }
                });
                txtrTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        onLongClicked();
                        return true;
                    }
                });
                txtrTextView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {

                        ChatMessageHolder.this.onTouch(view, event);
                        return false;
                    }
                });
            }
        }


        public void bindMessage(Message msg) {
            message = msg;
            // Text messages show their raw body. Other types show the object from transContent, or
            // an update-required notice when transContent returns null.
            if (msg.getMsgType() == Message.MSG_TYPE_TEXT) {
                messageView.setObject(msg.getMsgBody());
            } else {
                Object obj = msg.transContent();
                if (obj == null) {
                    messageView.setObject("! 本消息类型需更新版本后查看");
                } else {
                    messageView.setObject(obj);
                }
            }
            messageView.setSendPercent(msg.getPercent());
            messageView.bindData();

            loadAvatar();

            // The failure icon is shown only in the fail state. Success and sending hide it, and
            // any other state leaves the recycled row's visibility as it was.
            switch (msg.getSendState()) {
                case Message.MSG_SEND_STATE_SUCCESS:
                    failLogoImage.setVisibility(View.GONE);
                    break;

                case Message.MSG_SEND_STATE_FAIL:
                    failLogoImage.setVisibility(View.VISIBLE);
                    break;

                case Message.MSG_SEND_STATE_SENDING:
                    failLogoImage.setVisibility(View.GONE);
                    msg.getMsgType();
                    break;
            }

            if (!TextUtils.isEmpty(chatTime)) {
                chatTimeText.setText(chatTime);
                chatTimeText.setVisibility(View.VISIBLE);
            } else {
                chatTimeText.setVisibility(View.GONE);
            }
        }

        private void loadAvatar() {
            String avatar = message.getSenderAvatar();
            // With an empty avatar URL nothing is loaded, and the image view keeps its current
            // drawable.
            if (!StringUtils.isEmpty(avatar)) {
                ImageLoader.loadImageWithPlaceholders(mContext, avatar, avatarImage, R.drawable.default_head, R.drawable.default_head);
            }
        }

        @OnClick({R.id.chat_item_avatar, R.id.chat_item_fail, R.id.chat_content_layout})
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.chat_item_avatar:
                    onAvatarClicked();
                    break;

                case R.id.chat_item_fail:
                    onFailClicked();
                    break;

                case R.id.chat_content_layout:
                    onContentClicked();
                    break;
            }
        }

        @OnTouch(R.id.chat_content_layout)
        public boolean onTouch(View view, MotionEvent event) {
            rawX = event.getRawX();

            int[] location = new int[2];
            avatarImage.getLocationInWindow(location);
            rawY = location[1];
            return false;
        }

        @OnLongClick(R.id.chat_content_layout)
        public boolean onLongClicked() {
            if (itemClickListener != null) {
                itemClickListener.onItemLongPress(rawX, rawY, message);
            }
            // Returning true consumes the long press, so the bubble's click handler does not also
            // fire.
            return true;
        }

        public void onFailClicked() {
            if (itemClickListener != null) {
                itemClickListener.onFailClick(message);
            }

        }

        public void onContentClicked() {

            if (itemClickListener != null) {

                itemClickListener.onContentClick(contentLayout, message);
            }
        }

        public void onAvatarClicked() {
            loadAvatar();
            if (itemClickListener != null) {
                itemClickListener.onAvatarClick(message.getSenderUid());
            }
        }
    }
}
