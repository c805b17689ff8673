/*
 * Shows one group-setting row with a title, a member-count text and a horizontal list of the
 * members in a RoomMemberOperation, plus an optional divider and add-member button. The
 * constructor stores the operation and listener. createViewHolder inflates the row and builds a
 * holder whose two click handlers are wired once, and updateHolder copies the operation's fields
 * into the views on each bind. Both handlers write clickType on the same shared operation object
 * just before passing it to the listener, so the listener reads clickType to tell which tap
 * happened.
 */
package com.alrelix.grouputil.ui.group.adapter.group_setting.item;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.adapter.HorizontalGroupMemberAdapter;
import com.alrelix.grouputil.ui.group.adapter.group_setting.GroupSettingListener;
import com.alrelix.grouputil.ui.group.adapter.group_setting.SettingItem;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.list.BaseGroupItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.log.Logger2;

import java.util.List;

public class RoomMemberItem extends BaseGroupItem {


    /**
     * The listener may be null; the click handlers then ignore taps.
     */
    public RoomMemberItem(Activity context, RoomMemberOperation opetation, int viewType, GroupSettingListener listener) {
        super(context, viewType);
        this.opetation = opetation;
        itemClickListener = listener;
    }

    private RoomMemberOperation opetation;

    private GroupSettingListener itemClickListener;

    /**
     * Replaced by a new adapter on each bind, so it holds the adapter of the most recently bound
     * holder.
     */
    HorizontalGroupMemberAdapter adapter = null;

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_room_member, parent, false);
        // getContext() must return an Activity here, or this cast throws ClassCastException.
        return new RoomMemberViewHolder((Activity) getContext(), v);
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int adapterPosition) {
        super.updateHolder(holder, position, adapterPosition);
        RoomMemberViewHolder viewHolder = (RoomMemberViewHolder) holder;

        Logger2.log(this, "updateHolder groupMember.groupMembers start");
        // Casting a null holder yields null, so this stops a null holder before any view is
        // touched.
        if (null == viewHolder) {
            Logger2.log(this, "updateHolder groupMember.groupMembers end");
            return;
        }

        if (true == opetation.showDivider) {
            ((RoomMemberViewHolder) holder).dividerView.setVisibility(View.VISIBLE);
        } else {
            ((RoomMemberViewHolder) holder).dividerView.setVisibility(View.GONE);
        }

        if (true == opetation.showAddMember) {
            viewHolder.addMemberView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addMemberView.setVisibility(View.GONE);
        }

        // groupId is autoboxed to Long when stored as a tag, so any reader must cast the tag to
        // Long.
        viewHolder.addMemberView.setTag(opetation.groupId);
        viewHolder.groupNumberView.setText(opetation.memberCountText);
        viewHolder.operationNameView.setText(opetation.title);

        viewHolder.arrowView.setTag(opetation.groupId);

        viewHolder.memberRecyclerView.setTag(opetation.groupId);

        // A fresh adapter and horizontal LinearLayoutManager are created on every bind and replace
        // those on the holder's RecyclerView.
        adapter = new HorizontalGroupMemberAdapter(getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        viewHolder.memberRecyclerView.setLayoutManager(layoutManager);

        viewHolder.memberRecyclerView.setAdapter(adapter);

        adapter.clear();
        // The list shown is exactly opetation.members, in its order; notifyDataSetChanged then
        // redraws the strip.
        adapter.addAll(opetation.members);
        adapter.notifyDataSetChanged();

        // The whole member list is turned into JSON for this log line on every bind.
        Logger2.log(this, "groupMember.groupMembers =" + JsonUtils.toJson(opetation.members));
        Logger2.log(this, "updateHolder groupMember.groupMembers end");
    }

    /**
     * 设置选项数据
     */
    public static class RoomMemberOperation extends SettingItem {
        /**
         * Shown as given in the count TextView; no count is derived from members.
         */
        public String memberCountText;
        public List<UserInfo> members;
        public long groupId;
        public boolean showAddMember;
        public boolean showDivider;
        public int clickType; //1：进入聊房成员列表，2:邀请新成员
    }


    /**
     * Not static, so its click handlers read the outer item's opetation and itemClickListener at
     * click time rather than copies taken at construction.
     */
    private class RoomMemberViewHolder extends ItemViewHolder {
        private View rootView;
        private Activity activity;
        private TextView groupNumberView;
        private RecyclerView memberRecyclerView;
        private TextView operationNameView;
        private View dividerView;
        private ImageView arrowView;
        private ImageView addMemberView;

        public RoomMemberViewHolder(Activity context, View v) {
            super(v);

            activity = context;
            rootView = v;
            groupNumberView = (TextView) v.findViewById(R.id.group_setting_group_number);
            memberRecyclerView = (RecyclerView) v.findViewById(R.id.group_setting_member_recycle);

            operationNameView = (TextView) v.findViewById(R.id.group_setting_operation_name);
            dividerView = v.findViewById(R.id.line_divide);
            arrowView = (ImageView) v.findViewById(R.id.arrow_right);
            addMemberView = (ImageView) v.findViewById(R.id.group_setting_add_member_entrance);

            addMemberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == itemClickListener) {
                        return;
                    }

                    // Set before the call so the listener sees 2 for the add-member button; the
                    // value stays on the operation until the next tap overwrites it.
                    opetation.clickType = 2;
                    itemClickListener.onItemClickListener(opetation);
                }
            });


            // A tap here sets clickType to 1; with no listener the early return leaves clickType
            // unchanged.
            rootView.findViewById(R.id.look_up_room_members).setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    if (null == itemClickListener) {
                        return;
                    }

                    opetation.clickType = 1;
                    itemClickListener.onItemClickListener(opetation);
                }
            });

        }
    }
}
