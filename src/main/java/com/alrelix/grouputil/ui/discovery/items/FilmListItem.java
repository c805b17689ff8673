/*
 * Binds one CommItemInfo to a row inflated from item_film_list, showing a circular avatar, title,
 * type icon and label, online count, ext_str line and the myRoomTag view. ext_type sets the icon,
 * label and right area first, then themeType 3 or 2 overwrites them. isMyRoom, set through
 * setMyRoom, decides whether the tag shows, and getmInfo exposes the bound info. Taps on the
 * content area go to the nested FilmItemClickListener with mInfo; updateHolder does not check
 * mInfo for null.
 */
package com.alrelix.grouputil.ui.discovery.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.discovery.entity.CommItemInfo;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.utils.StringUtils;

public class FilmListItem extends BaseListItem {
    /**
     * Defaults to false; updateHolder reads it on every binding, so a change via setMyRoom shows
     * only after the row is bound again.
     */
    boolean isMyRoom = false;

    /**
     * item 对应的数据bean
     */
    CommItemInfo mInfo;

    FilmItemClickListener onItemClickListener;

    public void setMyRoom(boolean myRoom) {
        isMyRoom = myRoom;
    }

    /**
     * Returns the bound info itself, the same object passed to the constructor and to click
     * callbacks.
     */
    public CommItemInfo getmInfo() {
        return mInfo;
    }

    //展示哪种不同的主题
    int themeType;

    /**
     * The listener may be null; themeType only changes the display when it is 2 or 3.
     */
    public FilmListItem(Context context, int supportItemType, int themeType, CommItemInfo info, FilmItemClickListener clickListener) {
        super(context, supportItemType);
        this.mInfo = info;
        this.onItemClickListener = clickListener;
        this.themeType = themeType;
    }


    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.item_film_list, parent, false);
        return new FilmListItemHolder(root);
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int type) {

        if (holder instanceof FilmListItemHolder) {
            FilmListItemHolder viewHolder = (FilmListItemHolder) holder;
            //显示头像
            if (StringUtils.isEmpty(mInfo.img)) {
                ImageLoader.loadCircleResource(getContext(), R.drawable.default_head, viewHolder.leftImg);
            } else {
                ImageLoader.loadCirclePath(getContext(), mInfo.img, viewHolder.leftImg);
            }

            /**
             * 设置标题
             */
            viewHolder.centerTitle.setText(mInfo.name);

            //根据信息中的信息来进行主题的区分显示
            if (mInfo.ext_type == CommItemInfo.TYPE_EXT_VIDEO) {
                ImageLoader.loadResourceImage(getContext(), R.drawable.icon_item_video, viewHolder.centerTagImg);
                viewHolder.centerTypeText.setText("正在看");

                // Both views are set visible again because the music branch may have hidden the
                // layout on a recycled holder.
                viewHolder.rightLayout.setVisibility(View.VISIBLE);
                viewHolder.rightNum.setVisibility(View.VISIBLE);
                viewHolder.rightNum.setText(String.valueOf(mInfo.online_count));
            } else if (mInfo.ext_type == CommItemInfo.TYPE_EXT_BOOK) {
                ImageLoader.loadResourceImage(getContext(), R.drawable.icon_item_book, viewHolder.centerTagImg);
                viewHolder.centerTypeText.setText("正在看");
                viewHolder.rightNum.setText(String.valueOf(mInfo.online_count));
                viewHolder.rightLayout.setVisibility(View.VISIBLE);
                viewHolder.rightNum.setVisibility(View.VISIBLE);

            } else if (mInfo.ext_type == CommItemInfo.TYPE_EXT_MUSIC) {
                ImageLoader.loadResourceImage(getContext(), R.drawable.icon_item_music, viewHolder.centerTagImg);
                viewHolder.centerTypeText.setText("正在听");
                // GONE, unlike the INVISIBLE used by DiscCommItem, removes the right area from the
                // layout so it takes no space. Types other than video, book or music leave these
                // views as a recycled holder had them unless the theme sets them.
                viewHolder.rightLayout.setVisibility(View.GONE);
            }


            /**
             * 判断属于什么主题然后进行对应的显示
             * 音乐主题
             */

            if (themeType == 3) {
                // Theme 3 wins over ext_type: a book item with themeType 3 shows the music icon,
                // "正在听" and no right area.
                ImageLoader.loadResourceImage(getContext(), R.drawable.icon_item_music, viewHolder.centerTagImg);
                viewHolder.centerTypeText.setText("正在听");

                viewHolder.rightLayout.setVisibility(View.GONE);

            } else if (themeType == 2) {
                /**
                 * 影片主题
                 */
                ImageLoader.loadResourceImage(getContext(), R.drawable.icon_item_video, viewHolder.centerTagImg);
                // Theme 2 forces the video look and shows online_count even for a music item.
                viewHolder.centerTypeText.setText("正在看");

                viewHolder.rightLayout.setVisibility(View.VISIBLE);
                viewHolder.rightNum.setVisibility(View.VISIBLE);
                viewHolder.rightNum.setText(String.valueOf(mInfo.online_count));


            }
            // themeType 1, like any value other than 2 or 3, keeps what the ext_type branch set.
            if (themeType == 1) {
            }

            /**
             * 设置"我的簇"的标签
             */
            if (isMyRoom) {
                // Both states are written on each binding so a recycled holder does not keep the
                // tag from a previous row.
                viewHolder.myRoomTag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.myRoomTag.setVisibility(View.GONE);
            }

            /**
             * 设置最后一个文字标签
             */
            viewHolder.centerSecondText.setText(mInfo.ext_str);

            /**
             * 设置事件
             */
            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                // Each update installs a fresh listener capturing this item, so a recycled view
                // reports the item that bound it last.
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(mInfo);
                    }
                }
            });

        }
    }

    /**
     * Same views as DiscCommItemHolder plus myRoomTag, looked up once in the constructor and
     * reused on every update.
     */
    public class FilmListItemHolder extends ItemViewHolder {

        //我的簇
        ImageView myRoomTag;
        // 内容布局
        View contentLayout;

        // 左边的头像
        ImageView leftImg;
        //右边的数字
        TextView rightNum;

        TextView rightNumTag;

        RelativeLayout rightLayout;

        // 标题
        TextView centerTitle;
        // 中间的标签
        ImageView centerTagImg;
        // 中间的文字标签
        TextView centerTypeText;

        // 中间第二个文字
        TextView centerSecondText;
        //中间第二个布局
        View centerSecondLayout;

        // 分割线
        View dividerView;

        /**
         * The casts assume these ids exist in item_film_list with these types; a mismatch throws
         * ClassCastException when the holder is created.
         */
        public FilmListItemHolder(View root) {
            super(root);

            myRoomTag = (ImageView) root.findViewById(R.id.my_room_tag);
            centerSecondLayout = root.findViewById(R.id.comm_center_second_layout);
            contentLayout = root.findViewById(R.id.comm_content_layout);

            leftImg = (ImageView) root.findViewById(R.id.comm_left_img);
            rightNum = (TextView) root.findViewById(R.id.comm_right_num);
            rightNumTag = (TextView) root.findViewById(R.id.comm_right_num_tag);
            rightLayout = (RelativeLayout) root.findViewById(R.id.comm_right_layout);

            centerTitle = (TextView) root.findViewById(R.id.comm_center_title);
            centerTagImg = (ImageView) root.findViewById(R.id.comm_center_tag_img);
            centerTypeText = (TextView) root.findViewById(R.id.comm_center_type_text);
            centerSecondText = (TextView) root.findViewById(R.id.comm_center_second_text);

            dividerView = root.findViewById(R.id.divider_view);

        }

    }

    /**
     * Receives the CommItemInfo of the tapped row.
     */
    public interface FilmItemClickListener {
        void onItemClick(CommItemInfo info);
    }
}
