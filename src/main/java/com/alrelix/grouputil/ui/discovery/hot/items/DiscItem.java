/*
 * Binds one CommItemInfo to one list row: createViewHolder inflates item_disc_list into a
 * DiscItemHolder, and updateHolder writes the info into it each time the row is shown. It draws a
 * circular avatar, the name, a description, four resource counts from ext_json and the online
 * count. It also installs a click handler that passes mInfo to the CommItemClickListener. Empty or
 * absent values fall back to default drawables, a default description string or zeros. When mInfo
 * is null the holder is left untouched, so a recycled holder keeps whatever the previous row
 * wrote.
 */
package com.alrelix.grouputil.ui.discovery.hot.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.discovery.listeners.CommItemClickListener;
import com.alrelix.grouputil_core.discovery.entity.CommItemInfo;
import com.alrelix.grouputil_core.discovery.entity.ExtJsonInfo;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.utils.StringUtils;

/**
 * 自定义的的簇列表的Item
 */
public class DiscItem extends BaseListItem {

    /**
     * item 对应的数据bean
     */
    private CommItemInfo mInfo;
    /**
     * May be null; the click handler checks it at click time and then does nothing.
     */
    CommItemClickListener onItemClickListener;

    public DiscItem(Context context, int supportItemType, CommItemInfo info, CommItemClickListener clickListener) {
        super(context, supportItemType);
        this.mInfo = info;
        this.onItemClickListener = clickListener;
    }


    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.item_disc_list, parent, false);
        return new DiscItemHolder(root);
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int type) {

        // A holder of any other type is ignored without error, so this item only updates
        // DiscItemHolder instances.
        if (holder instanceof DiscItemHolder) {
            DiscItemHolder viewHolder = (DiscItemHolder) holder;

            if (mInfo != null) {

                // With no image URL the default header resource is loaded as the circular avatar,
                // so a recycled row never keeps another row's picture.
                if (StringUtils.isEmpty(mInfo.img)) {

                    ImageLoader.loadCircleResourceWithPlaceholders(getContext(),
                            R.drawable.group_default_header, viewHolder.leftImg,
                            R.drawable.group_default_header, R.drawable.group_default_header);
                } else {
                    // Both placeholder arguments use the same default header drawable as the
                    // empty-URL branch.
                    ImageLoader.loadCircleImageWithPlaceholders(getContext(), mInfo.img,
                            viewHolder.leftImg,
                            R.drawable.group_default_header, R.drawable.group_default_header);

                }

                viewHolder.itemName.setText(mInfo.name);

                // The description comes through getDesc rather than a field; an empty or null
                // result shows the default_group_desc string instead.
                String desc = mInfo.getDesc();
                if (StringUtils.isEmpty(desc)) {
                    viewHolder.itemDesc.setText(getContext().getResources().getString(R.string.default_group_desc));
                } else {
                    viewHolder.itemDesc.setText(desc);
                }

                if (mInfo.ext_json != null) {
                    ExtJsonInfo info = mInfo.ext_json;

                    viewHolder.videoNum.setText(String.valueOf(info.getVideo_num()));
                    viewHolder.imgNum.setText(String.valueOf(info.getPic_num()));
                    // The total count goes through the default_total_source format string, so a
                    // total of 12 is substituted into that pattern's placeholder, while the other
                    // three counts are shown as bare numbers.
                    viewHolder.sourceNum.setText(String.format(getContext().getResources().getString(R.string.default_total_source), info.getTotal_num()));
                    viewHolder.novelNum.setText(String.valueOf(info.getNovel_num()));
                } else {
                    // Without ext_json every count is written as 0 rather than skipped, which
                    // clears counts left on a recycled holder.
                    viewHolder.videoNum.setText(String.valueOf(0));
                    viewHolder.imgNum.setText(String.valueOf(0));
                    viewHolder.sourceNum.setText(String.format(getContext().getResources().getString(R.string.default_total_source), 0));
                    viewHolder.novelNum.setText(String.valueOf(0));
                }

                /**
                 * 设置簇在线数
                 */
                viewHolder.rightNum.setText(String.format(getContext().getResources().getString(R.string.default_online_num), mInfo.getOnline_count()));
                /**
                 * 设置点击事件
                 */
                viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    // Each update installs a new listener that captures this item, replacing the
                    // one on a recycled view, so a tap always reports the info of the item that
                    // bound it last.
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(mInfo);
                        }
                    }
                });

            }

        }
    }

    public class DiscItemHolder extends ItemViewHolder {

        // 内容布局
        RelativeLayout contentLayout;

        // 左边的头像
        ImageView leftImg;
        //右边的数字
        TextView rightNum;

        // 名字
        TextView itemName;
        // 描述
        TextView itemDesc;
        //视频布局
        RelativeLayout videoLayout;

        // 视频数目
        TextView videoNum;
        //图片布局
        RelativeLayout imgLayout;

        //图片数目
        TextView imgNum;
        //电子书布局
        RelativeLayout novelLayout;

        //电子书数量
        TextView novelNum;
        //资源布局
        RelativeLayout sourceLayout;

        // 资源数目
        TextView sourceNum;

        View dividerTop;

        /**
         * Views are looked up once here and reused across updates; the casts assume the
         * item_disc_list views have these types, otherwise creation fails with ClassCastException.
         */
        public DiscItemHolder(View root) {
            super(root);

            contentLayout = (RelativeLayout) root.findViewById(R.id.content_layout);

            leftImg = (ImageView) root.findViewById(R.id.left_img);
            rightNum = (TextView) root.findViewById(R.id.right_num);

            itemName = (TextView) root.findViewById(R.id.item_name);
            itemDesc = (TextView) root.findViewById(R.id.item_desc);
            videoLayout = (RelativeLayout) root.findViewById(R.id.item_video_layout);
            videoNum = (TextView) root.findViewById(R.id.video_num);
            imgLayout = (RelativeLayout) root.findViewById(R.id.item_img_layout);
            imgNum = (TextView) root.findViewById(R.id.img_num);
            novelLayout = (RelativeLayout) root.findViewById(R.id.item_novel_layout);
            novelNum = (TextView) root.findViewById(R.id.novel_num);
            sourceLayout = (RelativeLayout) root.findViewById(R.id.item_source_layout);
            sourceNum = (TextView) root.findViewById(R.id.source_num);

            dividerTop = root.findViewById(R.id.divider_view_top);
        }


    }
}
