/*
 * Shows one LogicResource as a row of item_search_group_res. createViewHolder inflates the layout,
 * caches its views in ResViewHolder and attaches a tap handler. updateHolder fills in the
 * thumbnail, file size, name, owner and view count, plus the duration for media types. Taps go to
 * OnResClickListener with the resource this item holds.
 */
package com.alrelix.grouputil.ui.search.item;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.util.ResImageHelper;
import com.alrelix.grouputil_framework.file.FileSizeUtils;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils;

public class GroupSearchResItem extends BaseListItem {
    private Context mContext;
    private LogicResource resource;
    private OnResClickListener callBack;
    private String key;

    public GroupSearchResItem(Context context, LogicResource res, int type, String key,
            OnResClickListener callBack) {
        super(context, type);

        mContext = context;
        resource = res;
        this.key = key;
        this.callBack = callBack;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_group_res, parent, false);
        // The tap handler is attached once, at inflation, and reports the resource of the item
        // that created the view; a missing callback makes taps do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onResClick(resource);
                }
            }
        });
        return new ResViewHolder(itemView);
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int dataIndex) {
        // Wrong holder types and a null resource leave the row untouched, so it keeps whatever it
        // last displayed.
        if (!(holder instanceof ResViewHolder) || resource == null) {
            return;
        }
        ResViewHolder resHolder = (ResViewHolder) holder;

        // 加载缩略图
        ResImageHelper.loadLogicResource(mContext, resHolder.thumb, resource);
        // Size stays 0 unless StringUtils.isEmpty finds the physical file list non-empty, in which
        // case only the first file's size is shown; no files therefore displays formatSize(0).
        long size = 0;
        if (!StringUtils.isEmpty(resource.getPhysicalFile())) {
            size = resource.getPhysicalFile().get(0).getFileSize();
            String fileName = resource.getPhysicalFile().get(0).getFileName();
        }
        // 加载大小
        resHolder.sizeText.setText(FileSizeUtils.formatSize(size));

        // The name is parsed as HTML, so any markup in it is rendered as styling rather than shown
        // as text.
        resHolder.contentText.setText(Html.fromHtml(resource.getResName()));
        resHolder.fromText.setText(resource.getOwnerName());
        resHolder.checkCountText.setText(getCheckCount(resource.getViewCount()));

        // Types 3 and 4 hide the duration and play icon; every other type shows both, with
        // getDuring() formatted as a duration. Each branch sets visibility itself, so a reused
        // holder never keeps the previous row's state.
        int fileType = resource.getFileType();
        if (fileType == 3 || fileType == 4) {
            resHolder.durationText.setVisibility(View.GONE);
            resHolder.playIcon.setVisibility(View.GONE);
        } else {
            resHolder.durationText.setVisibility(View.VISIBLE);
            resHolder.playIcon.setVisibility(View.VISIBLE);
            resHolder.durationText.setText(DateUtils2.formatDuration(resource.getDuring()));
        }
    }

    /**
     * Counts are capped for display: 999 gives "999人浏览", while 1000 or 25000 gives "1000+人浏览".
     */
    private String getCheckCount(long num){
        StringBuilder builder = new StringBuilder();
        if (num >= 1000) {
            builder.append("1000+");

        } else {
            builder.append(String.valueOf(num));
        }
        builder.append("人浏览");
        return builder.toString();
    }

    private SpannableString getHighLightString(String content) {
        SpannableString spannableString = new SpannableString(content);
        if(content.contains(key)){
            int start = content.indexOf(key);
            int end = start + key.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#46B4ED"));
            spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Finds the row's child views once per inflated layout so updateHolder can set them directly.
     */
    public class ResViewHolder extends ItemViewHolder {
        public ImageView thumb;
        public TextView contentText;
        public TextView checkCountText;
        public TextView durationText;
        public ImageView playIcon;
        public TextView sizeText;
        public TextView fromText;

        public ResViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.group_res_desImg);
            contentText = (TextView) itemView.findViewById(R.id.group_res_content);
            sizeText = (TextView) itemView.findViewById(R.id.group_res_size);
            checkCountText = (TextView) itemView.findViewById(R.id.group_res_check_count);
            fromText = (TextView) itemView.findViewById(R.id.group_res_from);
            playIcon = (ImageView) itemView.findViewById(R.id.group_res_play);
            durationText = (TextView) itemView.findViewById(R.id.group_res_duration);
        }
    }


    public interface OnResClickListener {
        /**
         * Receives the tapped row's resource; a null callback is allowed, since the item checks
         * for null before calling.
         */
        void onResClick(LogicResource res);
    }
}
