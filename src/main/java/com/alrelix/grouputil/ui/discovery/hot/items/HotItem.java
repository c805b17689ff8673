/*
 * Binds one CommItemInfo to a row with a cover image, a circular avatar, a title and a tag line
 * whose icon and label depend on ext_type. createViewHolder inflates item_hot_list into a
 * HotItemHolder and updateHolder fills it on each display. ext_type chooses both the fallback
 * cover (book or video) and the tag text; types outside the six listed hide the tag views. The
 * header and content areas both report taps with mInfo. A null mInfo leaves the holder as it was.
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
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.utils.StringUtils;

/**
 * 自定义的的簇列表的Item
 */
public class HotItem extends BaseListItem {

    /**
     * item 对应的数据bean
     */
    private CommItemInfo mInfo;
    /**
     * Optional; each click handler checks it for null before calling.
     */
    CommItemClickListener onItemClickListener;

    public HotItem(Context context, int supportItemType, CommItemInfo info, CommItemClickListener clickListener) {
        super(context, supportItemType);
        this.mInfo = info;
        this.onItemClickListener = clickListener;
    }


    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.item_hot_list, parent, false);
        return new HotItemHolder(root);
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int type) {

        if (holder instanceof HotItemHolder) {
            HotItemHolder viewHolder = (HotItemHolder) holder;

            if (mInfo != null) {
                // Read once and used for both the fallback cover and the tag branch below.
                int infoType = mInfo.ext_type;

                /**
                 * 比较图片是否为空，置入显示的图片
                 */
                if (StringUtils.isEmpty(mInfo.ext_img)) {
                    // Only TYPE_EXT_BOOK gets the book cover; every other value, including unknown
                    // types, falls back to the video cover.
                    if (infoType == CommItemInfo.TYPE_EXT_BOOK) {
                        ImageLoader.loadResourceImage(getContext(), R.drawable.default_book, viewHolder.rightImg);
                    } else {
                        ImageLoader.loadResourceImage(getContext(), R.drawable.default_video, viewHolder.rightImg);
                    }

                } else {
                    // A non-empty cover URL is loaded as is, with both placeholder arguments
                    // passed as 0.
                    ImageLoader.loadImageWithPlaceholders(getContext(), mInfo.ext_img, viewHolder.rightImg,0,0);
                }

                //显示头像
                if (StringUtils.isEmpty(mInfo.img)) {
                    // With an empty avatar URL the default head is drawn as a circle, matching the
                    // shape of a loaded avatar.
                    ImageLoader.loadCircleResource(getContext(), R.drawable.default_head, viewHolder.leftTopImg);
                } else {
                    ImageLoader.loadCirclePath(getContext(), mInfo.img, viewHolder.leftTopImg);
                }

                /**
                 * 显示标题
                 */
                viewHolder.titleText.setText(mInfo.name);

                /**
                 * 显示其他信息
                 */
                if(infoType == CommItemInfo.TYPE_EXT_VIDEO){
                    // Every recognised type sets the tag views VISIBLE again because a recycled
                    // holder may have been hidden by the last branch for an unknown type.
                    viewHolder.setTagVisibility(viewHolder, View.VISIBLE);
                    ImageLoader.loadResourceImage(getContext(),R.drawable.icon_item_video,viewHolder.addTagImg);
                    viewHolder.addTagText.setText("添加视频");
                    // ext_str fills the recent-add line; each recognised branch sets the same
                    // three views: icon, fixed label and this text.
                    viewHolder.recentAddText.setText(mInfo.ext_str);
                }else if(infoType == CommItemInfo.TYPE_EXT_BOOK){
                    viewHolder.setTagVisibility(viewHolder, View.VISIBLE);
                    ImageLoader.loadResourceImage(getContext(),R.drawable.icon_item_book,viewHolder.addTagImg);
                    viewHolder.addTagText.setText("添加电子书");
                    viewHolder.recentAddText.setText(mInfo.ext_str);
                }else if(infoType == CommItemInfo.TYPE_EXT_PHOTO){
                    viewHolder.setTagVisibility(viewHolder, View.VISIBLE);
                    ImageLoader.loadResourceImage(getContext(),R.drawable.icon_item_book,viewHolder.addTagImg);
                    viewHolder.addTagText.setText("添加图片");
                    viewHolder.recentAddText.setText(mInfo.ext_str);
                }else if(infoType == CommItemInfo.TYPE_EXT_MUSIC){
                    viewHolder.setTagVisibility(viewHolder, View.VISIBLE);
                    ImageLoader.loadResourceImage(getContext(),R.drawable.icon_item_music,viewHolder.addTagImg);
                    viewHolder.addTagText.setText("添加音乐");
                    viewHolder.recentAddText.setText(mInfo.ext_str);
                } else if(infoType == CommItemInfo.TYPE_EXT_BT){
                    viewHolder.setTagVisibility(viewHolder, View.VISIBLE);
                    ImageLoader.loadResourceImage(getContext(),R.drawable.icon_item_music,viewHolder.addTagImg);
                    viewHolder.addTagText.setText("添加bt种子");
                    viewHolder.recentAddText.setText(mInfo.ext_str);
                } else if(infoType == CommItemInfo.TYPE_EXT_DOC){
                    viewHolder.setTagVisibility(viewHolder, View.VISIBLE);
                    ImageLoader.loadResourceImage(getContext(),R.drawable.icon_item_music,viewHolder.addTagImg);
                    viewHolder.addTagText.setText("添加文档");
                    viewHolder.recentAddText.setText(mInfo.ext_str);
                } else {
                    // Unknown types only hide the three tag views; their icon and text keep the
                    // values from any earlier binding, and addLayout itself is not changed.
                    viewHolder.setTagVisibility(viewHolder, View.GONE);
                }

                /**
                 * 设置按钮的点击事件
                 */
                viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                    // The header and the content area get separate listeners that report the same
                    // mInfo, so both taps lead to the same callback.
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener != null){
                            onItemClickListener.onItemClick(mInfo);
                        }
                    }
                });

                viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    // Like the header listener, this is replaced on every update, so a recycled
                    // view reports the newest item.
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener != null){
                            onItemClickListener.onItemClick(mInfo);
                        }
                    }
                });
            }

        }
    }

    /**
     * Holds the views of item_hot_list, looked up once in the constructor so updateHolder can
     * reuse them on each binding.
     */
    public class HotItemHolder extends ItemViewHolder {

        /*************************title布局******************************/

        // 标题布局
        View titleLayout;
        //左上角的图标
        ImageView leftTopImg;

        /*************************content布局内容******************************/
        //内容布局
        RelativeLayout contentLayout;

        //右边的图片
        ImageView rightImg;
        //标题
        TextView titleText;
        //添加的Layout
        RelativeLayout addLayout;
        //添加的标签
        ImageView addTagImg;

        //添加的文字
        TextView addTagText;
        //最近添加的内容
        TextView recentAddText;

        /**
         * The casts assume these ids hold views of these types in item_hot_list; a mismatch throws
         * ClassCastException when the holder is created.
         */
        public HotItemHolder(View root) {
            super(root);

            titleLayout = root.findViewById(R.id.hot_title_layout);
            leftTopImg = (ImageView) root.findViewById(R.id.hot_left_top_img);

            contentLayout = (RelativeLayout) root.findViewById(R.id.hot_content);
            rightImg = (ImageView) root.findViewById(R.id.hot_right_img);
            titleText = (TextView) root.findViewById(R.id.hot_title_text);
            addTagImg = (ImageView) root.findViewById(R.id.hot_add_tag_img);
            addTagText = (TextView) root.findViewById(R.id.hot_add_tag_text);
            addLayout = (RelativeLayout) root.findViewById(R.id.hot_add_layout);
            recentAddText = (TextView) root.findViewById(R.id.hot_recent_add_text);

        }

        /**
         * 设置标签的可见性
         */
        public void setTagVisibility(HotItemHolder holder, int visibility) {
            // Acts on the holder passed in rather than on this instance; updateHolder always
            // passes the same holder it is filling. Only the icon, label and recent-add text
            // change, not addLayout.
            holder.addTagImg.setVisibility(visibility);
            holder.addTagText.setVisibility(visibility);
            holder.recentAddText.setVisibility(visibility);
        }
    }
}
