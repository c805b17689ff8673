/*
 * Renders one user search result row. createViewHolder inflates item_search_num and caches its
 * child views in a NumViewHolder. updateHolder fills those views from the SearchUserNumInfo held
 * by the item: the avatar, the nickname with the numeric imid in parentheses, and the mood text or
 * a fixed placeholder. A tap on the content layout passes that same data object to the Callback
 * given at construction.
 */
package com.alrelix.grouputil.ui.search.item;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.search.SearchUserNumInfo;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.utils.StringUtils;

/**
 * 搜索结果列表item 号码
 */

public class SearchNumItem extends BaseListItem {
    /**
     * Must be non-null, because updateHolder reads its fields without a check.
     */
    SearchUserNumInfo mData;
    /**
     * May be null, in which case taps on the row are ignored.
     */
    Callback mCallback;
    /**
     * Wraps the title so Html.fromHtml renders it in the #333333 color; endStr closes the same two
     * tags.
     */
    private static String headStr = "<span><font color=\"#333333\">";
    private static String endStr = "</font></span>";
    private static String fromHeadStr = "<span><font color=\"#999999\">来自";

    public SearchNumItem(Context context, SearchUserNumInfo data, Callback callback){
        super(context);
        mData = data;
        mCallback = callback;
    }

    public SearchNumItem(Context context, SearchUserNumInfo data, Callback callback, int viewType){
        super(context, viewType);
        mData = data;
        mCallback = callback;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_search_num, parent, false);
        return new NumViewHolder(view);
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int orientation) {
        // Holders of any other type are left untouched, so this item binds only views made by its
        // own createViewHolder.
        if(holder instanceof NumViewHolder){
            NumViewHolder viewHolder = (NumViewHolder) holder;
            // With no avatar the image view is cleared, so a recycled row does not keep the previous
            // row's picture.
            if(!StringUtils.isEmpty(mData.avatar)){
                ImageLoader.loadImage(getContext(), mData.avatar, viewHolder.leftImg);
            }else{
                viewHolder.leftImg.setImageDrawable(null);
            }
            // Example: colorNick "Ann" with imid 42 builds <span><font
            // color="#333333">Ann(42)</font></span>, which is shown as Ann(42). An empty nickname
            // leaves the builder empty, so the title is cleared even though an imid exists.
            String nickName = mData.colorNick;
            StringBuilder builder = new StringBuilder();
            if(!StringUtils.isEmpty(nickName)){
                builder.append(headStr);
                builder.append(nickName);
                builder.append("(");
                builder.append(String.valueOf(mData.imid));
                builder.append(")");
                builder.append(endStr);
            }

            viewHolder.centerTitle.setText(Html.fromHtml(builder.toString()));
            String desc = mData.moodText;
            // Falls back to the placeholder text so a recycled row never keeps the previous row's
            // description.
            if(!StringUtils.isEmpty(desc)){
                viewHolder.secondTitle.setText(desc);
            }else{
                viewHolder.secondTitle.setText("暂无描述");
            }

            // A new listener is set on each bind and replaces the one left by the item that used
            // this view before, so a tap reports this item's data.
            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCallback != null){
                        mCallback.onItemSelected(mData);
                    }
                }
            });

        }
    }

    public class NumViewHolder extends ItemViewHolder {
        ImageView leftImg;
        TextView centerTitle;
        TextView secondTitle;
        View divider;
        RelativeLayout contentLayout;
        public NumViewHolder(View itemView) {
            super(itemView);
            secondTitle = (TextView) itemView.findViewById(R.id.num_second_title);
            leftImg = (ImageView)itemView.findViewById(R.id.num_left_img);
            centerTitle = (TextView)itemView.findViewById(R.id.num_center_title);
            divider = itemView.findViewById(R.id.divider_view);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.num_content_layout);
        }
    }

    public interface Callback{
        void onItemSelected(SearchUserNumInfo group);
    }
}
