/*
 * Displays the "more" row from character_more_item. Tapping it passes the stored MoreInfo, which
 * carries the parameters for the follow-up search, to OnMoreClickListener.
 */
package com.alrelix.grouputil.ui.search.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.search.info.MoreInfo;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class MoreItem extends BaseListItem {

    private static class MoreViewHolder extends ItemViewHolder {

        View rootView;

        public MoreViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }

    private MoreInfo moreInfo;
    private OnMoreClickListener iMoreCallback;

    public MoreItem(Context context, MoreInfo moreInfo, OnMoreClickListener iMoreCallback, int type) {
        super(context, type);
        this.moreInfo = moreInfo;
        this.iMoreCallback = iMoreCallback;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.character_more_item, parent, false);
        return new MoreViewHolder(itemView);
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int dataIndex) {
        super.updateHolder(holder, position, dataIndex);
        // The cast assumes the holder came from this item's createViewHolder; any other holder
        // throws ClassCastException instead of being skipped.
        MoreViewHolder viewHolder = (MoreViewHolder) holder;

        // The listener is re-attached on every bind, so a reused row always reports this item's
        // MoreInfo; with no callback the tap does nothing.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iMoreCallback != null){
                    iMoreCallback.onMoreClick(moreInfo);
                }
            }
        });
    }

    public interface OnMoreClickListener{
        void onMoreClick(MoreInfo moreInfo);
    }
}
