/*
 * Renders one resource search result row whose look is chosen by the view type passed at
 * construction. updateHolder picks the left image, the title and the second line by type. Type 4
 * shows the name and a source line built from ext_name. Type 3 shows the name with its id, and
 * desc or a placeholder. Type 5 shows the name with desc or ext_name, depending on ext_id. Any
 * other value shows the name and a desc with a source prefix. Every type binds the same
 * ResrcViewHolder from item_search_group, and a tap passes the ResrcInfo to the Callback.
 */
package com.alrelix.grouputil.ui.search.item;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.search.ResrcInfo;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.utils.StringUtils;

/**
 * 搜索结果列表item 群资源
 */

public class SearchResrcItem extends BaseListItem {
    ResrcInfo mData;
    Callback mCallback;
    /**
     * Kept for the resource lookups in updateHolder that set the second line's text color.
     */
    Context mContext;
    private static String headStr = "<span><font color=\"#333333\">";
    private static String endStr = "</font></span>";
    /**
     * Opens a lighter #999999 span that starts with a fixed prefix; the shared endStr closes it.
     */
    private static String fromHeadStr = "<span><font color=\"#999999\">来自群:";
    ForegroundColorSpan fromColorSpan;
    ForegroundColorSpan defaultColorSpan;

    /**
     * The two constructors differ only in whether a view type is handed to BaseListItem;
     * getViewType later selects every branch in updateHolder.
     */
    public SearchResrcItem(Context context, ResrcInfo data, Callback callback){
        super(context);
        mContext = context;
        fromColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_text));
        defaultColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_sub_title));
        mData = data;
        mCallback = callback;
    }

    public SearchResrcItem(Context context, ResrcInfo data, Callback callback, int viewType){
        super(context, viewType);
        fromColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_text));
        defaultColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_sub_title));
        mContext = context;
        mData = data;
        mCallback = callback;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_search_group, parent, false);
        return new ResrcViewHolder(view);
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int orientation) {
        if(holder instanceof ResrcViewHolder){
            ResrcViewHolder viewHolder = (ResrcViewHolder) holder;
            // When img is empty, type 4 loads a plain default_pic, while the types below use
            // circular default drawables.
            if(getViewType() == 4){
                if(!StringUtils.isEmpty(mData.img)) {
                    ImageLoader.loadImage(getContext(), mData.img, viewHolder.leftImg);
                }else{
                    ImageLoader.loadResourceImage(getContext(), R.drawable.default_pic, viewHolder.leftImg);
                }
            }else{
                if(!StringUtils.isEmpty(mData.img)){
                    ImageLoader.loadImage(getContext(), mData.img, viewHolder.leftImg);
                }else{
                    // Each default drawable is also passed as the loader's placeholders, so the
                    // row shows the same picture while loading or after a failure.
                    if(getViewType() == 3){
                        ImageLoader.loadCircleResourceWithPlaceholders(getContext(), R.drawable.grp_logo_default, viewHolder.leftImg, R.drawable.grp_logo_default, R.drawable.grp_logo_default);
                    }else if(getViewType() == 1){
                        ImageLoader.loadCircleResourceWithPlaceholders(getContext(), R.drawable.default_head, viewHolder.leftImg, R.drawable.default_head, R.drawable.default_head);
                    }else if(getViewType() == 5){
                        ImageLoader.loadCircleResourceWithPlaceholders(getContext(), R.drawable.default_room, viewHolder.leftImg, R.drawable.default_room, R.drawable.default_room);
                    }
                }
            }
            String name = mData.name;

            // Type 4 puts the name in the title and builds the second line from the fixed prefix
            // plus ext_name. For example, ext_name "Club" shows the prefix followed by Club in
            // #999999. An empty ext_name clears the line.
            if(getViewType() == 4){
                StringBuilder builder = new StringBuilder();
                if(!StringUtils.isEmpty(name)){
                    builder.append(headStr);
                    builder.append(name);
                    builder.append(endStr);
                }
                viewHolder.centerTitle.setText(Html.fromHtml(builder.toString()));

                StringBuilder fromBuilder = new StringBuilder();
                String from = mData.ext_name;
                if(!StringUtils.isEmpty(from)){
                    fromBuilder.append(fromHeadStr);
                    fromBuilder.append(from);
                    fromBuilder.append(endStr);
                }
                viewHolder.secondText.setText(Html.fromHtml(fromBuilder.toString()));
            }else if(getViewType() == 3){
                StringBuilder builder = new StringBuilder();
                if(!StringUtils.isEmpty(name)){
                    builder.append(headStr);
                    builder.append(name);
                    builder.append("(");
                    builder.append(mData.id);
                    builder.append(")");
                    builder.append(endStr);
                }
                viewHolder.centerTitle.setText(Html.fromHtml(builder.toString()));
                // The text color is set on each bind, so this branch always uses the sub-title
                // color whatever the view showed before.
                viewHolder.secondText.setTextColor(mContext.getResources().getColor(R.color.text_color_sub_title));
                SpannableStringBuilder desBuilder = new SpannableStringBuilder();
                String desc = mData.desc;
                // An empty desc is replaced by the placeholder, so the second line is never blank
                // for type 3.
                if(StringUtils.isEmpty(desc)){
                    desc = "暂无描述";
                }
                if(!StringUtils.isEmpty(desc)){
                    desBuilder.append(desc);
                }
                // The text passes through Html.fromHtml, so any markup inside desc is rendered
                // rather than shown literally.
                viewHolder.secondText.setText(Html.fromHtml(desBuilder.toString()));
            }else if(getViewType() == 5){
                StringBuilder builder = new StringBuilder();
                if(!StringUtils.isEmpty(name)){
                    builder.append(headStr);
                    builder.append(name);
                    builder.append(endStr);
                }
                viewHolder.centerTitle.setText(Html.fromHtml(builder.toString()));
                viewHolder.secondText.setTextColor(mContext.getResources().getColor(R.color.text_color_sub_title));
                SpannableStringBuilder desBuilder = new SpannableStringBuilder();
                String desc;
                // Type 5 uses desc when ext_id is 0 and ext_name otherwise. For example, ext_id 0
                // with desc "Open" shows Open, while ext_id 12 shows ext_name instead.
                if(mData.ext_id == 0){
                    desc = mData.desc;
                }else{
                    desc = mData.ext_name;
                }
                if(!StringUtils.isEmpty(desc)){
                    desBuilder.append(desc);
                }
                viewHolder.secondText.setText(Html.fromHtml(desBuilder.toString()));
            }else{
                StringBuilder builder = new StringBuilder();
                if(!StringUtils.isEmpty(name)){
                    builder.append(headStr);
                    builder.append(name);
                    builder.append(endStr);
                }
                viewHolder.centerTitle.setText(Html.fromHtml(builder.toString()));
                viewHolder.secondText.setTextColor(mContext.getResources().getColor(R.color.text_color_sub_title));
                SpannableStringBuilder desBuilder = new SpannableStringBuilder();
                // Any other type puts the #999999 source label before desc; an empty desc clears
                // the line.
                String desc = mData.desc;
                if(!StringUtils.isEmpty(desc)){
                    desBuilder.append(fromHeadStr);
                    desBuilder.append(desc);
                    desBuilder.append(endStr);
                }
                viewHolder.secondText.setText(Html.fromHtml(desBuilder.toString()));
            }

            // Replaced on each bind so a recycled view reports this item's ResrcInfo; with a null
            // callback, taps do nothing.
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

    /**
     * Looks up the views once per inflated layout, so updateHolder avoids calling findViewById on
     * every bind.
     */
    public class ResrcViewHolder extends ItemViewHolder {
        ImageView leftImg;
        TextView centerTitle;
        TextView secondText;
        View divider;
        RelativeLayout contentLayout;
        public ResrcViewHolder(View itemView) {
            super(itemView);
            leftImg = (ImageView)itemView.findViewById(R.id.group_left_img);
            centerTitle = (TextView)itemView.findViewById(R.id.group_center_title);
            secondText = (TextView) itemView.findViewById(R.id.group_center_second_text);
            divider = itemView.findViewById(R.id.divider_view);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.group_content_layout);
        }
    }

    public interface Callback{
        void onItemSelected(ResrcInfo resrcInfo);
    }
}
