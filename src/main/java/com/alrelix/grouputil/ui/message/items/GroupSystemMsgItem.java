package com.alrelix.grouputil.ui.message.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.systemmsg.entity.GroupSystemMsgInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PushMessage2SystemMsg;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils;

/**
 * One row of a system notice list: logo, title, time and text of a GroupSystemMsgInfo. A notice
 * not yet handled (op other than ACTION_OP) shows agree and refuse buttons; a handled one shows
 * its answer text (ext_msg) instead. Taps go to the callback.
 */
public class GroupSystemMsgItem extends BaseListItem {

    private final GroupSystemMsgInfo data;
    private final GroupSystemMsgAdapterCallback callback;
    /**
     * Title and logo shown; updateTitleAndLogo replaces them once user or group details arrive.
     */
    private String title;
    private String logo;
    /**
     * The holder this item was last bound to, so updates can redraw the row while it is shown.
     */
    private SystemMsgHolder boundHolder;

    public GroupSystemMsgItem(Context context, int viewType, GroupSystemMsgInfo data, GroupSystemMsgAdapterCallback callback) {
        super(context, viewType);
        this.data = data;
        this.callback = callback;
        this.title = data.getTitle();
        this.logo = data.getLogo();
    }

    public GroupSystemMsgInfo getData() {
        return data;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_group_system_msg, parent, false);
        return new SystemMsgHolder(view);
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int extraSize) {
        if (!(holder instanceof SystemMsgHolder)) {
            return;
        }
        SystemMsgHolder msgHolder = (SystemMsgHolder) holder;
        // The holder records its item, so a recycled holder now showing another row is not redrawn
        // by this one (see redraw).
        msgHolder.item = this;
        boundHolder = msgHolder;
        bind(msgHolder);
    }

    /**
     * The notice was answered: ext_text is shown in place of the buttons.
     */
    public void updateItemUI(String extText) {
        PushMessage2SystemMsg msg = data.getImPushMessage();
        // This changes the push message itself, so every later bind of this notice shows it
        // answered.
        msg.setOp(PushMessage2SystemMsg.ACTION_OP);
        msg.setExt_msg(extText);
        redraw();
    }

    /**
     * The user or group the notice is about was loaded: its name and logo replace the fallback.
     */
    public void updateTitleAndLogo(String title, String logo) {
        this.title = title;
        this.logo = logo;
        redraw();
    }

    private void redraw() {
        if (boundHolder != null && boundHolder.item == this) {
            bind(boundHolder);
        }
    }

    private void bind(SystemMsgHolder holder) {
        // Notices of type 1 get the group placeholder; all others get the user one.
        int defaultLogo = data.getType() == 1 ? R.drawable.group_default_header : R.drawable.default_head;
        if (StringUtils.isEmpty(logo)) {
            ImageLoader.loadCircleResource(getContext(), defaultLogo, holder.logoView);
        } else {
            // defaultLogo also serves as the error image when the logo fails to load.
            ImageLoader.loadCircleImageWithPlaceholders(getContext(), logo, holder.logoView, defaultLogo, defaultLogo);
        }
        holder.titleView.setText(title);
        holder.contentView.setText(data.getContent());

        PushMessage2SystemMsg msg = data.getImPushMessage();
        holder.timeView.setText(msg == null ? "" : DateUtils2.formatDateTimeFromSeconds(msg.getLast_modify()));
        // A notice with no push message counts as handled, so it never shows buttons.
        boolean handled = msg == null || msg.getOp() == PushMessage2SystemMsg.ACTION_OP;
        holder.opLayout.setVisibility(handled ? View.GONE : View.VISIBLE);
        String result = msg == null ? null : msg.getExt_msg();
        // ext_msg shows only for handled notices. An empty one hides the result line.
        if (handled && !StringUtils.isEmpty(result)) {
            holder.resultView.setText(result);
            holder.resultView.setVisibility(View.VISIBLE);
        } else {
            holder.resultView.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind because holders are reused across rows. Each one
        // captures this item's data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onContentClick(data);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) {
                    callback.onContentLongClick(data);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        holder.agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAgree(data);
                }
            }
        });
        holder.refuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRefuse(data);
                }
            }
        });
    }

    /**
     * What a row reports: the two answers of a request, and a tap or long press on the row.
     */
    public interface GroupSystemMsgAdapterCallback {
        void onAgree(GroupSystemMsgInfo data);

        void onRefuse(GroupSystemMsgInfo data);

        void onContentClick(GroupSystemMsgInfo data);

        void onContentLongClick(GroupSystemMsgInfo data);
    }

    static class SystemMsgHolder extends ItemViewHolder {
        GroupSystemMsgItem item;
        ImageView logoView;
        TextView titleView;
        TextView timeView;
        TextView contentView;
        View opLayout;
        TextView agreeView;
        TextView refuseView;
        TextView resultView;

        SystemMsgHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.sys_msg_logo);
            titleView = (TextView) itemView.findViewById(R.id.sys_msg_title);
            timeView = (TextView) itemView.findViewById(R.id.sys_msg_time);
            contentView = (TextView) itemView.findViewById(R.id.sys_msg_content);
            opLayout = itemView.findViewById(R.id.sys_msg_op_layout);
            agreeView = (TextView) itemView.findViewById(R.id.sys_msg_agree);
            refuseView = (TextView) itemView.findViewById(R.id.sys_msg_refuse);
            resultView = (TextView) itemView.findViewById(R.id.sys_msg_result);
        }
    }
}
