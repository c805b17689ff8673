/*
 * RecyclerView adapter for favourites. Every row uses the list_item_favor layout and shows an icon
 * chosen by item type plus the item's name.
 */
package com.alrelix.grouputil.ui.favor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.base.BaseRecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.base.RecyclerHolder;
import com.alrelix.grouputil_core.im.model.FileTypeEnum;
import com.alrelix.grouputil_core.profile.model.FavorItemBean;

public class FavorListAdapter extends BaseRecyclerViewAdapter {

    public FavorListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder, so viewType is ignored and all rows share one layout.
        return createHolder(parent, viewType);
    }

    @Override
    public RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        return RecyclerHolder.create(parent.getContext(), parent, R.layout.list_item_favor);
    }

    @Override
    public void bindItem(RecyclerHolder holder, Object item, int position) {
        // Items must be FavorItemBean; any other object in the adapter fails this cast with
        // ClassCastException.
        FavorItemBean fi = (FavorItemBean) item;
        bindFavorItem(holder, fi, position);
    }

    public void bindFavorItem(RecyclerHolder holder, FavorItemBean item, int position) {
        // Only the folder type gets the folder icon; every other type, not just video, shows the
        // video icon.
        if (item.getType() == FileTypeEnum.FOLDER.getId()) {
            holder.setImageResource(R.id.iv_favor_pic, R.drawable.group_item_default_folder);
        } else {
            holder.setImageResource(R.id.iv_favor_pic, R.drawable.default_video);
        }

        holder.setText(R.id.tv_favor_resource_name, item.getResName());
    }

}
