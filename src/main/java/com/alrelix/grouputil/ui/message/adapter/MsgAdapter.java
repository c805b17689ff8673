/*
 * Shows each RecentMessage of a list as a swipeable row and passes row actions to an
 * OnMsgActionListener. onCreateViewHolder inflates item_im_list into a MsgHolder, which looks up
 * its child views once. onBindViewHolder then fills the title, content, relative time, unread
 * badge, avatar and activity tag from the message at that position, and sets the click,
 * long-click, delete, read and swipe-open handlers. The adapter keeps a reference to the caller's
 * list, so getItemCount and binding always read its current contents.
 */
package com.alrelix.grouputil.ui.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.SimpleSwipeListener;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.im.bean.RecentMessage;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.DateUtils2;

import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Indexed directly by position in bindMsgHolder and sized by getItemCount, so it must not be
     * null.
     */
    List<RecentMessage> messages;
    /**
     * May be null; every handler checks it first and then does nothing.
     */
    OnMsgActionListener listener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns a MsgHolder.
        bindMsgHolder((MsgHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMsgHolder(parent, viewType);
    }

    public MsgAdapter(Context context, List<RecentMessage> messages, OnMsgActionListener listener) {
        this.messages = messages;
        this.context = context;
        this.listener = listener;
    }

    public MsgHolder createMsgHolder(ViewGroup parent, int viewType) {
        Logger2.log("MsgAdapter", "onCreateViewHolder");
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving it to RecyclerView to add; viewType is not used because there is only one
        // row layout.
        return new MsgHolder(LayoutInflater.from(context).inflate(R.layout.item_im_list, parent, false));
    }

    public void bindMsgHolder(final MsgHolder holder, final int position) {
        if (holder == null) {
            Logger2.log("MsgAdapter", "onBindViewHolder imHolder is null");
        }
        // Both branches of each check below set visibility and content, because a recycled holder
        // keeps whatever the previous row left in it.
        final RecentMessage message = messages.get(position);
        holder.centerTitle.setText(message.getShowTitle());
        holder.centerSecondText.setText(message.getShowContent());
        // rightNum holds the formatted time of the message, not a count.
        holder.rightNum.setText(DateUtils2.formatRelativeDate(message.getShowTime()));

        // Muted chats show the disturb tag and switch the badge to the bg_distub_dot background;
        // others hide the tag and use bg_dot.
        if (message.isDisturbing()) {
            holder.disturbTag.setVisibility(View.VISIBLE);
            holder.rightNumTag.setBackgroundResource(R.drawable.bg_distub_dot);
        } else {
            holder.disturbTag.setVisibility(View.GONE);
            holder.rightNumTag.setBackgroundResource(R.drawable.bg_dot);
        }

        // A count of zero hides the badge with INVISIBLE, which keeps its space in the layout.
        // Otherwise the count is capped when displayed: 150 shows as 99+, while 42 shows as 42.
        long n = message.getUnReadNum();
        if (n == 0) {
            holder.rightNumTag.setVisibility(View.INVISIBLE);
        } else {
            holder.rightNumTag.setVisibility(View.VISIBLE);
            holder.rightNumTag.setText(n > 99 ? "99+" : String.valueOf(message.getUnReadNum()));
        }


        // For every known chat type, an empty logo loads that type's default drawable. Otherwise
        // the logo URL is loaded with the same drawable as both placeholder and error image. Other
        // chat types load no avatar.
        String showLogo = message.getShowLogo();
        // chat type: 0 chat room, 1 group, 2 single chat, 3 system notice
        switch (message.getChatType()) {
            case RecentMessage.CHAT_ROOM:
                if (StringUtils.isEmpty(showLogo)) {
                    ImageLoader.loadCircleResource(context, R.drawable.default_room, holder.leftImage);
                } else {
                    ImageLoader.loadCircleImageWithPlaceholders(context, showLogo, holder.leftImage,
                            R.drawable.default_room, R.drawable.default_room);
                }
                break;
            case RecentMessage.CHAT_GROUP:
                if (StringUtils.isEmpty(showLogo)) {
                    ImageLoader.loadCircleResource(context, R.drawable.group_default_header, holder.leftImage);
                } else {
                    ImageLoader.loadCircleImageWithPlaceholders(context, showLogo, holder.leftImage,
                            R.drawable.group_default_header, R.drawable.group_default_header);

                }
                break;
            case RecentMessage.CHAT_SINGLE:
                if (StringUtils.isEmpty(showLogo)) {
                    ImageLoader.loadCircleResource(context, R.drawable.default_head, holder.leftImage);
                } else {
                    ImageLoader.loadCircleImageWithPlaceholders(context, showLogo, holder.leftImage,
                            R.drawable.default_head, R.drawable.default_head);

                }
                break;
            case RecentMessage.CHAT_SYS:
                if (StringUtils.isEmpty(showLogo)) {
                    ImageLoader.loadCircleResource(context, R.drawable.default_icon_sys, holder.leftImage);
                } else {
                    ImageLoader.loadCircleImageWithPlaceholders(context, showLogo, holder.leftImage,
                            R.drawable.default_icon_sys, R.drawable.default_icon_sys);

                }
                break;
            default:
                break;
        }


        // Video and book both show the same label text with different icons, and music has its own
        // label; any other action hides both the icon and the label.
        int extType = message.getCurrentAction();
        if (extType == RecentMessage.TYPE_EXT_VIDEO) {// 正在看视频
            ImageLoader.loadResourceImage(context, R.drawable.icon_item_video, holder.centerTagImage);
            holder.centerTypeText.setText("正在看");
            holder.centerTagImage.setVisibility(View.VISIBLE);
            holder.centerTypeText.setVisibility(View.VISIBLE);
        } else if (extType == RecentMessage.TYPE_EXT_BOOK) {// 正在读书
            ImageLoader.loadResourceImage(context, R.drawable.icon_item_book, holder.centerTagImage);
            holder.centerTypeText.setText("正在看");
            holder.centerTagImage.setVisibility(View.VISIBLE);
            holder.centerTypeText.setVisibility(View.VISIBLE);
        } else if (extType == RecentMessage.TYPE_EXT_MUSIC) {// 正在听音乐
            ImageLoader.loadResourceImage(context, R.drawable.icon_item_music, holder.centerTagImage);
            holder.centerTypeText.setText("正在听");
            holder.centerTagImage.setVisibility(View.VISIBLE);
            holder.centerTypeText.setVisibility(View.VISIBLE);
        } else {
            holder.centerTagImage.setVisibility(View.GONE);
            holder.centerTypeText.setVisibility(View.GONE);
        }

        // The click hides the badge at once but does not change the message's unread count, and it
        // does so only when a listener is set.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(message);
                    holder.rightNumTag.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Returning true even with no listener consumes the long press, so the click handler does
        // not also fire.
        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(message);
                }
                return true;
            }
        });

        // Only forwards the message; removing it from the list and refreshing are up to the
        // listener.
        holder.delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(message);
                }
            }
        });

        // Unlike a row click, this zeroes the unread count on the message itself before notifying
        // the listener, then redraws every row and closes the swipe menu.
        holder.readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    message.setUnReadNum(0);
                    listener.onReadClick(message);
                    MsgAdapter.this.notifyDataSetChanged();
                    holder.swipeLayout.close();
                }
            }
        });

        // Hands the holder rather than the message to the listener, so it can act on the open
        // row's SwipeLayout.
        holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                if (listener != null) {
                    Logger2.log("MsgAdapter", "mSwipeLayout.onItemSwipeOpen");
                    listener.onItemSwipeOpen(holder);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Keeps references to every child view of item_im_list so that each bind reuses them instead
     * of searching the row again.
     */
    public class MsgHolder extends RecyclerView.ViewHolder {
        // 聊天信息
        ImageView leftImage; // 左侧头像
        TextView rightNum; // 未读数
        TextView rightNumTag; // 未读数背景
        RelativeLayout rightLayout;// 右侧消息数
        TextView centerTitle;// 第一行
        ImageView centerTagImage; // 第二行左侧tag
        TextView centerTypeText; // 第二行type文字
        TextView centerSecondText; // 第二行内容
        RelativeLayout centerSecondLayout; // 第二行
        RelativeLayout contentLayout; // Item布局
        public SwipeLayout swipeLayout;
        TextView delButton;

        TextView readButton;
        TextView disturbTag;

        public MsgHolder(View itemView) {
            super(itemView);
            Logger2.log("MsgAdapter", "onCreateViewHolder -- MsgHolder");
            leftImage = (ImageView) itemView.findViewById(R.id.im_left_img);
            rightNum = (TextView) itemView.findViewById(R.id.im_right_num);
            rightNumTag = (TextView) itemView.findViewById(R.id.im_right_num_tag);
            rightLayout = (RelativeLayout) itemView.findViewById(R.id.im_right_layout);
            centerTitle = (TextView) itemView.findViewById(R.id.im_center_title);
            centerTagImage = (ImageView) itemView.findViewById(R.id.im_center_tag_img);
            centerTypeText = (TextView) itemView.findViewById(R.id.im_center_type_text);
            centerSecondText = (TextView) itemView.findViewById(R.id.im_center_second_text);
            centerSecondLayout = (RelativeLayout) itemView.findViewById(R.id.im_center_second_layout);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.comm_content_layout);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.recent_msg_item_swipeLayout);
            delButton = (TextView) itemView.findViewById(R.id.recent_msg_item_del_btn);
            readButton = (TextView) itemView.findViewById(R.id.recent_msg_item_read_btn);
            disturbTag = (TextView) itemView.findViewById(R.id.im_disturb_tag);
        }
    }

    /**
     * Each callback except onItemSwipeOpen receives the RecentMessage that was bound to the row
     * when the handler was set.
     */
    public interface OnMsgActionListener {
        void onItemSwipeOpen(MsgHolder holder);

        void onItemClick(RecentMessage message);

        void onItemLongClick(RecentMessage message);

        void onDeleteClick(RecentMessage message);

        void onReadClick(RecentMessage message);
    }

}
