package com.alrelix.grouputil.ui.group.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.base.BaseRecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.base.RecyclerHolder;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.image.ImageLoader;

/**
 * The strip of member avatars with nicknames in the group/room setting rows.
 */
public class HorizontalGroupMemberAdapter extends BaseRecyclerViewAdapter<UserInfo> {
    private Context context;

    public HorizontalGroupMemberAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        return RecyclerHolder.create(context, parent, R.layout.list_item_horizontal_group_member);
    }

    @Override
    public void bindItem(RecyclerHolder holder, UserInfo user, int position) {
        holder.setText(R.id.group_member_name, user.getNick());
        ImageView avatar = holder.getView(R.id.group_member_avatar);
        // default_head fills both placeholder slots, so an empty or unloadable avatar still shows
        // a head.
        ImageLoader.loadCircleImageWithPlaceholders(context, user.getAvatar(), avatar, R.drawable.default_head, R.drawable.default_head);
    }
}
