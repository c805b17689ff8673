/*
 * Binds one SearchUserGroupInfo, described by its constructor doc as a user or group hit, to
 * item_search_group. The logo is shown as a circular image, the name as the title and desc as the
 * subtitle. The tap handler on contentLayout is re-attached on each bind and reports the data to
 * OnGroupNumClickListener.
 */
package com.alrelix.grouputil.ui.search.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.search.SearchUserGroupInfo;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.utils.StringUtils;

public class SearchGrpNumItem extends BaseListItem {

    /**
     * Read at every bind and passed to the listener unchanged.
     */
    SearchUserGroupInfo mData;
    OnGroupNumClickListener mCallback;

    /**
     * 用户和群的item
     *
     * @param context  上下文信息
     * @param data     绑定数据
     * @param callback 回调
     */
    public SearchGrpNumItem(Context context, SearchUserGroupInfo data, OnGroupNumClickListener callback) {
        // This constructor does not pass a view type to the base class; the other one does.
        super(context);
        mData = data;
        mCallback = callback;
    }

    public SearchGrpNumItem(Context context, SearchUserGroupInfo data,
                            OnGroupNumClickListener callback, int viewType) {
        super(context, viewType);
        mData = data;
        mCallback = callback;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_group, parent, false);
        return new GroupNumViewHolder(itemView);
    }


    @Override
    public void updateHolder(ItemViewHolder holder, int position, int dataIndex) {
        // Holders of another class are ignored, leaving that row unchanged.
        if (!(holder instanceof GroupNumViewHolder)) {
            return;
        }
        final GroupNumViewHolder viewHolder = (GroupNumViewHolder) holder;
        // With no logo the image is cleared, so a recycled holder does not keep the previous logo.
        if (!StringUtils.isEmpty(mData.logo)) {
            ImageLoader.loadCirclePath(getContext(), mData.logo, viewHolder.logoImage);
        } else {
            viewHolder.logoImage.setImageDrawable(null);
        }
        // Name and desc are set as plain text, not parsed as HTML, so any markup in them appears
        // exactly as typed.
        viewHolder.titleText.setText(mData.name);
        viewHolder.descText.setText(mData.desc);
        // Re-attaching per bind makes a reused holder report this item's data; a null callback
        // makes the tap a no-op.
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onGroupNumClick(mData);
                }
            }
        });
    }


    // 该类是对应的条目类型
    public class GroupNumViewHolder extends ItemViewHolder {

        ImageView logoImage;  //好友图标
        TextView titleText; //好友标题
        TextView descText;  //好友其他文本
        View divider;  //分割线
        RelativeLayout contentLayout;

        /**
         * Finds the row's child views once per inflated layout so binding can set them directly.
         */
        public GroupNumViewHolder(View itemView) {
            super(itemView);
            logoImage = (ImageView) itemView.findViewById(R.id.group_left_img);
            titleText = (TextView) itemView.findViewById(R.id.group_center_title);
            descText = (TextView) itemView.findViewById(R.id.group_center_second_text);
            divider = itemView.findViewById(R.id.divider_view);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.group_content_layout);
        }
    }


    //Listener used for communicate with GrpNum UI
    public interface OnGroupNumClickListener {
        /**
         * Called with the tapped row's data.
         */
        void onGroupNumClick(SearchUserGroupInfo data);
    }
}
