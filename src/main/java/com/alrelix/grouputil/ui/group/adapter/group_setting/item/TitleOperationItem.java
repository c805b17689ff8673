/*
 * Shows the header row of the group settings screen: group name and number, an optional position
 * label, an avatar loaded together with blurred background views, and a TitleBar with a back icon
 * plus one action. groupPosition decides whether both the label and the clickable container are
 * visible. A container tap hands the TitleOperation to the listener, while TitleBar taps call into
 * GroupRoomSettingInfoActivity only when the context is that activity and do nothing otherwise.
 * Which action is added depends on operation.type, and a flag kept on each holder stops the text
 * action from being added twice.
 */
package com.alrelix.grouputil.ui.group.adapter.group_setting.item;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.group.GroupRoomSettingInfoActivity;
import com.alrelix.grouputil.ui.group.adapter.group_setting.GroupSettingListener;
import com.alrelix.grouputil.ui.group.adapter.group_setting.SettingItem;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.BaseGroupItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.utils.StringUtils;

/**
 * 头像与标题栏布局
 */

public class TitleOperationItem extends BaseGroupItem {
    /**
     * Context of this item; all click handlers below use it.
     */
    private Context mContext;
    /**
     * May be null; the container click checks it before each call.
     */
    private GroupSettingListener itemClickListener;
    private TitleOperation operation;
    private ObjectAnimator alphaAnimator;

    /**
     * context is kept both in the base item and in mContext; the TitleBar handlers test mContext
     * against GroupRoomSettingInfoActivity.
     */
    public TitleOperationItem(Context context, TitleOperation operation, int viewType, GroupSettingListener itemClickListener) {
        super(context, viewType);
        this.operation = operation;
        this.itemClickListener = itemClickListener;
        mContext = context;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_group_setting_title, parent, false);
        return new TitleOperationViewHolder(v);
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int adapterPosition) {
        super.updateHolder(holder, position, adapterPosition);
        TitleOperationViewHolder viewHolder = (TitleOperationViewHolder) holder;
        // A null holder casts to null, so binding stops here without touching views.
        if (null == viewHolder) {
            return;
        }
        viewHolder.groupNameView.setText(operation.groupName);
        viewHolder.groupNumberView.setText(operation.groupNumber);
        // The label is shown only for a non-empty groupPosition; otherwise the same text is still
        // set but the view is hidden.
        if (!StringUtils.isEmpty(operation.groupPosition) && null != operation.groupPosition) {
            viewHolder.groupPositionView.setText(operation.groupPosition);
            viewHolder.groupPositionView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.groupPositionView.setText(operation.groupPosition);
            viewHolder.groupPositionView.setVisibility(View.GONE);
        }

        // group_default_header is passed for both drawable arguments, and the same avatarUrl feeds
        // the avatar, background and header views.
        ImageLoader.loadBlurWithFade(mContext, operation.avatarUrl, viewHolder.avatarView, viewHolder.backgroundView, viewHolder.headerBgView,R.drawable.group_default_header,R.drawable.group_default_header);
        // The container follows groupPosition too: with an empty position it is hidden, so its
        // click listener below can't be reached.
        if (StringUtils.isEmpty(operation.groupPosition)) {
            viewHolder.containerView.setVisibility(View.GONE);
        } else {
            viewHolder.containerView.setVisibility(View.VISIBLE);
        }
        viewHolder.containerView.setClickable(true);
        // A new listener replaces the old one on each bind and passes the TitleOperation object
        // itself to the listener.
        viewHolder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClickListener(operation);
                }
            }
        });

        viewHolder.titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        viewHolder.titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof GroupRoomSettingInfoActivity) {
                    ((GroupRoomSettingInfoActivity) mContext).finish();
                }
            }
        });

        // Only type 10 gets white action text and a text action; every other type gets the icon
        // action in the else branch.
        if (operation.type == 10) {
            viewHolder.titleBar.setActionTextColor(mContext.getResources().getColor(R.color.white_color));
            // The action is added only once per holder, so rebinding does not add another one.
            if (!viewHolder.chatActionAdded) {
            viewHolder.chatActionAdded = true;
            viewHolder.titleBar.addAction(new TitleBar.TitleBarAction("进入群聊") {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof GroupRoomSettingInfoActivity) {
                        ((GroupRoomSettingInfoActivity) mContext).toChat();
                    }
                }
            });
            }
        } else {
            // addAction's return value is cast to ImageView and kept in moreButton, so for an
            // IconAction it must be an ImageView or the cast throws.
            viewHolder.moreButton = (ImageView) viewHolder.titleBar.addAction(new TitleBar.IconAction(R.drawable.image_viewer_more) {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof GroupRoomSettingInfoActivity) {
                        ((GroupRoomSettingInfoActivity) mContext).initPopDownWindow();
                    }
                }
            });
        }

    }

    /**
     * 设置选项数据
     */
    public static class TitleOperation extends SettingItem {
        public String avatarUrl;
        public String groupName;
        public String groupNumber;
        public String groupPosition;
    }

    /**
     * Static, so it reaches no outer fields; each new holder starts with chatActionAdded false.
     */
    private static class TitleOperationViewHolder extends ItemViewHolder {
        private View containerView;
        private ImageView backgroundView;
        private ImageView avatarView;
        private TextView groupNameView;
        private TextView groupNumberView;
        private TextView groupPositionView;
        private ImageView moreButton;
        private boolean chatActionAdded;
        private TitleBar titleBar;
        private View headerBgView;

        public TitleOperationViewHolder(View v) {
            super(v);
            containerView = v.findViewById(R.id.container_view);
            avatarView = (ImageView) v.findViewById(R.id.group_setting_avater);
            groupNameView = (TextView) v.findViewById(R.id.group_setting_group_name);
            groupNumberView = (TextView) v.findViewById(R.id.group_setting_group_number);
            groupPositionView = (TextView) v.findViewById(R.id.group_setting_group_position);
            backgroundView = (ImageView) v.findViewById(R.id.layout_background);
            titleBar = (TitleBar) v.findViewById(R.id.title_bar);
            headerBgView = v.findViewById(R.id.header_bg);
        }
    }
}
