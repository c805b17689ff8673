/*
 * Shows a simpler header row with a circular avatar, the group name and the group number prefixed
 * by "ID: ". The holder's view fields are filled by ButterKnife.bind in its constructor, and
 * updateHolder copies the TitleOperation2 strings into them on each bind.
 */
package com.alrelix.grouputil.ui.group.adapter.group_setting.item;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.adapter.group_setting.GroupSettingListener;
import com.alrelix.grouputil.ui.group.adapter.group_setting.SettingItem;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.BaseGroupItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

/**
 * 头像布局
 */

public class TitleOperationItem2 extends BaseGroupItem {
    private Context mContext;
    private GroupSettingListener itemClickListener;
    private TitleOperation2 operation;
    private ObjectAnimator alphaAnimator;

    public TitleOperationItem2(Context context, TitleOperation2 operation, int viewType, GroupSettingListener itemClickListener) {
        super(context, viewType);
        this.operation = operation;
        this.itemClickListener = itemClickListener;
        mContext = context;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_group_setting_title2, parent, false);
        return new TitleViewHolder(v);
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int adapterPosition) {
        super.updateHolder(holder, position, adapterPosition);
        TitleViewHolder viewHolder = (TitleViewHolder) holder;
        // A null holder casts to null and is skipped.
        if (null == viewHolder) {
            return;
        }
        viewHolder.mGroupSettingGroupName.setText(operation.groupName);
        // loadCirclePath draws avatarUrl into the avatar view; no placeholder drawable is passed
        // here.
        ImageLoader.loadCirclePath(mContext, operation.avatarUrl, viewHolder.mGroupSettingAvater);
        // String concatenation gives "ID: 123" for groupNumber "123", and "ID: null" when
        // groupNumber is null.
        viewHolder.mGroupSettingGroupNumber.setText("ID: " + operation.groupNumber);
    }

    /**
     * 设置选项数据
     */
    public static class TitleOperation2 extends SettingItem {
        public String avatarUrl;
        public String groupName;
        public String groupNumber;
        public String position;
    }

    /**
     * Public and static, with package-private fields, so the binding class in this package can
     * assign them.
     */
    public static class TitleViewHolder extends ItemViewHolder {
        @BindView(R.id.group_setting_avater)
        ImageView mGroupSettingAvater;
        @BindView(R.id.group_setting_group_name)
        TextView mGroupSettingGroupName;
        @BindView(R.id.group_setting_group_number)
        TextView mGroupSettingGroupNumber;

        public TitleViewHolder(View view) {
            super(view);
            // Must run after super(view) so the three annotated fields are set before any
            // updateHolder call reads them.
            ButterKnife.bind(this, view);
        }
    }
}
