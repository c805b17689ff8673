package com.alrelix.grouputil.ui.group.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.utils.StringUtils2;

/**
 * One group of the group list: logo, name and introduction; a tap hands the group to the listener.
 */
public class GroupListItem extends BaseListItem {
    /**
     * Each item holds one group, so a list shows as many items as groups.
     */
    private final GroupInfo groupInfo;
    private final GroupItemClickListener listener;

    public GroupListItem(Context context, GroupInfo groupInfo, GroupItemClickListener listener, int viewType) {
        super(context, viewType);
        this.groupInfo = groupInfo;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_group_list_old, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void updateHolder(ItemViewHolder baseHolder, int position, int extraSize) {
        // The base binding runs first; this item then fills the holder it created.
        super.updateHolder(baseHolder, position, extraSize);
        GroupViewHolder holder = (GroupViewHolder) baseHolder;
        // An empty logo sets the default picture directly, without a load.
        if (StringUtils2.isEmpty(groupInfo.getLogo())) {
            holder.logoView.setImageResource(R.drawable.group_default_header);
        } else {
            ImageLoader.loadCircleImageWithPlaceholders(getContext(), groupInfo.getLogo(), holder.logoView,
                    R.drawable.group_default_header, R.drawable.group_default_header);
        }
        holder.titleView.setText(groupInfo.getGrp_name());
        holder.secondTextView.setText(groupInfo.getDesc());
        // This list never shows a count.
        holder.numView.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes taps do nothing.
                if (listener != null) {
                    listener.onGroupClick(groupInfo);
                }
            }
        });
    }

    public interface GroupItemClickListener {
        void onGroupClick(GroupInfo item);
    }

    /**
     * The views are looked up once per inflated row and reused on every update.
     */
    private static class GroupViewHolder extends ItemViewHolder {
        ImageView logoView;
        TextView titleView;
        TextView numView;
        TextView secondTextView;

        GroupViewHolder(View v) {
            super(v);
            logoView = (ImageView) v.findViewById(R.id.group_left_img);
            titleView = (TextView) v.findViewById(R.id.group_center_title);
            numView = (TextView) v.findViewById(R.id.group_num_text);
            secondTextView = (TextView) v.findViewById(R.id.group_center_second_text);
        }
    }
}
