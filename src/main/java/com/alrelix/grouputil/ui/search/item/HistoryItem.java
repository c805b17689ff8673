/*
 * Renders either a search-history entry or a centred "clear" row from item_history_search, with
 * mType choosing the style rather than the layout. Binding sets the text, gravity and tag
 * visibility for that style, then attaches two listeners. A tap on the row sends mData and mType
 * to onItemClick. A tap on the right tag sends them, plus this item, to onTagClick.
 */
package com.alrelix.grouputil.ui.search.item;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class HistoryItem extends BaseListItem {

    /**
     * mType is compared with these two values when binding, so they must differ; any value other
     * than TYPE_CLEAR_ITEM gets the normal-entry styling.
     */
    public static int TYPE_ITEM = 0;
    public static int TYPE_CLEAR_ITEM = 1;

    int mType = TYPE_ITEM;
    String mData;
    HistoryItem historyItem;
    OnHistoryClickListener mOnClickListener;

    /**
     * This constructor leaves mData and the listener unset and mType at TYPE_ITEM, so taps on such
     * a row call nothing.
     */
    public HistoryItem(Context context, int viewType) {
        super(context, viewType);
    }

    public HistoryItem(Context context, String data, int viewType,
                       OnHistoryClickListener mOnClickListener) {
        // Here the view type only reaches mType; the base class is built with the context alone.
        super(context);
        this.mData = data;
        this.mOnClickListener = mOnClickListener;
        // Kept so the tag listener can hand this exact item to onTagClick.
        historyItem = this;
        this.mType = viewType;
    }


    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_history_search, parent, false);
        return new HistoryViewHolder(itemView);
    }


    @Override
    public void updateHolder(ItemViewHolder holder, int position, int dataIndex) {
        if (!(holder instanceof HistoryViewHolder)) {
            return;
        }
        final HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
        // Both branches set all four properties, because a holder may be reused for a row of the
        // other style.
        if (mType == TYPE_CLEAR_ITEM) {
            historyViewHolder.contentText.setText(mData);
            historyViewHolder.contentText.setGravity(Gravity.CENTER);
            historyViewHolder.rightTag.setVisibility(View.GONE);
            historyViewHolder.leftTag.setVisibility(View.GONE);
        } else {
            historyViewHolder.contentText.setText(mData);
            historyViewHolder.contentText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            historyViewHolder.rightTag.setVisibility(View.VISIBLE);
            historyViewHolder.leftTag.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind, so they always report this item's text and type,
        // even on a reused holder.
        historyViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onItemClick(mData, mType);
                }
            }
        });

        // For the clear row the tag is GONE and cannot be tapped, so only normal entries reach
        // onTagClick.
        historyViewHolder.rightTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onTagClick(mData, historyItem, mType);
                }
            }
        });
    }

    public class HistoryViewHolder extends ItemViewHolder {

        View leftTag;

        View itemLayout;

        RelativeLayout rightTag;

        TextView contentText;


        public HistoryViewHolder(View itemView) {
            super(itemView);
            leftTag = itemView.findViewById(R.id.item_history_left_tag);
            itemLayout = itemView.findViewById(R.id.item_history);
            rightTag = (RelativeLayout) itemView.findViewById(R.id.item_history_right_tag);
            contentText = (TextView) itemView.findViewById(R.id.item_history_content);
        }
    }

    //Listener used for communicate with User UI
    public interface OnHistoryClickListener {
        void onItemClick(String data, int type);

        void onTagClick(String data, HistoryItem item, int type);
    }
}
