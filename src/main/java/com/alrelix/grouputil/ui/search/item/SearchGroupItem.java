/*
 * Binds one ResrcInfo search hit to item_search_group_list, with the item's view type choosing the
 * avatar and text style. Type 4 gets a non-circular image, the name and a "来自群:" line built from
 * ext_name. Type 3 appends the id to the name and falls back to a default description. Type 5
 * picks desc or ext_name depending on ext_id. Any other type prefixes desc with "来自群:". Text is
 * assembled as HTML from the static colour fragments and rendered with Html.fromHtml. For every
 * type, the ext_json counts, the online count and a tap handler reporting to OnGroupClickListener
 * are set.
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
import com.alrelix.grouputil_core.discovery.entity.ExtJsonInfo;
import com.alrelix.grouputil_core.search.ResrcInfo;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.utils.StringUtils;

public class SearchGroupItem extends BaseListItem {

    /**
     * HTML fragments wrapped around names and descriptions; fromHeadStr prefixes the text with
     * "来自群:".
     */
    private static String headStr = "<span><font color=\"#333333\">";
    /**
     * endStr closes both headStr and fromHeadStr, so every use of either prefix must be followed
     * by it for the markup to balance.
     */
    private static String endStr = "</font></span>";
    private static String fromHeadStr = "<span><font color=\"#999999\">来自群:";

    /**
     * Set once by the constructor and read on every bind; the tap listener captures this same
     * object.
     */
    ResrcInfo mData;
    OnGroupClickListener mCallback;
    ForegroundColorSpan fromColorSpan;
    ForegroundColorSpan defaultColorSpan;
    Context mContext;

    /**
     * 资源(视频-图片-小说-资料)和微吧的item
     *
     * @param context  上下文信息
     * @param data     绑定数据
     * @param callback 回调
     */
    public SearchGroupItem(Context context, ResrcInfo data,
                           OnGroupClickListener callback) {
        // This constructor gives the base class no view type, so the branch taken in updateHolder
        // depends on what getViewType returns for an item built this way.
        super(context);
        mContext = context;
        fromColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_text));
        defaultColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_sub_title));
        mData = data;
        mCallback = callback;
    }

    public SearchGroupItem(Context context, ResrcInfo data,
                           OnGroupClickListener callback, int viewType) {
        super(context, viewType);
        fromColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_text));
        defaultColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_sub_title));
        mContext = context;
        mData = data;
        mCallback = callback;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_group_list, parent, false);
        return new GroupViewHolder(itemView);
    }


    @Override
    public void updateHolder(ItemViewHolder holder, int position, int dataIndex) {
        if (!(holder instanceof GroupViewHolder)) {
            return;
        }
        GroupViewHolder viewHolder = (GroupViewHolder) holder;

        // Type 4 loads img unclipped, falling back to default_pic. Types 3, 1 and 5 load a
        // circular avatar with their own placeholder. Other types load nothing, leaving a reused
        // avatar as it was.
        String img = mData.img;
        int type = getViewType();
        if (type == 4) {
            if (!StringUtils.isEmpty(img)) {
                ImageLoader.loadImage(getContext(), mData.img, viewHolder.avatar);
            } else {
                ImageLoader.loadResourceImage(getContext(), R.drawable.default_pic, viewHolder.avatar);
            }
        } else {
            // Without an img URL, a bundled drawable goes through the same circular loader. For
            // types 1 and 5 that drawable is also the placeholder, while type 3 shows
            // grp_logo_default with group_default_header as the placeholder.
            if (StringUtils.isEmpty(img)) {
                // 没有照片
                if (type == 3) {
                    ImageLoader.loadCircleResourceWithPlaceholders(getContext(), R.drawable.grp_logo_default, viewHolder.avatar,
                            R.drawable.group_default_header, R.drawable.group_default_header);
                } else if (type == 1) {
                    ImageLoader.loadCircleResourceWithPlaceholders(getContext(), R.drawable.default_head,
                            viewHolder.avatar, R.drawable.default_head, R.drawable.default_head);
                } else if (type == 5) {
                    ImageLoader.loadCircleResourceWithPlaceholders(getContext(), R.drawable.default_room,
                            viewHolder.avatar, R.drawable.default_room, R.drawable.default_room);
                }
            } else {
                if (type == 3) {
                    ImageLoader.loadCircleImageWithPlaceholders(getContext(), img, viewHolder.avatar,
                            R.drawable.group_default_header, R.drawable.group_default_header);
                } else if (type == 1) {
                    ImageLoader.loadCircleImageWithPlaceholders(getContext(), img,
                            viewHolder.avatar, R.drawable.default_head, R.drawable.default_head);
                } else if (type == 5) {
                    ImageLoader.loadCircleImageWithPlaceholders(getContext(), img,
                            viewHolder.avatar, R.drawable.default_room, R.drawable.default_room);
                }
            }
        }

        // Names are wrapped in headStr/endStr only when non-empty; an empty name yields an empty
        // string, so a reused row's old name is cleared.
        String name = mData.name;
        if (type == 4) {
            StringBuilder nameStr = new StringBuilder();
            if (!StringUtils.isEmpty(name)) {
                nameStr.append(headStr);
                nameStr.append(name);
                nameStr.append(endStr);
            }
            viewHolder.nameText.setText(Html.fromHtml(nameStr.toString()));


            StringBuilder descStr = new StringBuilder();
            // For type 4 the second line comes from ext_name, e.g. "Abc" becomes grey "来自群:Abc";
            // when ext_name is empty, the line is blanked.
            String fromName = mData.ext_name;
            if (!StringUtils.isEmpty(fromName)) {
                descStr.append(fromHeadStr);
                descStr.append(fromName);
                descStr.append(endStr);
            }
            viewHolder.descText.setText(Html.fromHtml(descStr.toString()));

        } else if (type == 3) {
            // Type 3 shows the id after the name, e.g. name "Travel" with id 42 gives "Travel(42)"
            // in the headStr colour.
            StringBuilder nameStr = new StringBuilder();
            if (!StringUtils.isEmpty(name)) {
                nameStr.append(headStr);
                nameStr.append(name);
                nameStr.append("(");
                nameStr.append(mData.id);
                nameStr.append(")");
                nameStr.append(endStr);
            }
            viewHolder.nameText.setText(Html.fromHtml(nameStr.toString()));

            // The colour is set explicitly here because the description is added without any
            // colour markup of its own.
            viewHolder.descText.setTextColor(mContext.getResources().getColor(R.color.text_color_sub_title));
            SpannableStringBuilder descBuilder = new SpannableStringBuilder();
            String desc = mData.desc;
            // An empty desc is replaced by R.string.default_group_desc; the emptiness check that
            // follows only matters if that resource is itself empty.
            if (StringUtils.isEmpty(desc)) {
                desc = getContext().getResources().getString(R.string.default_group_desc);
            }
            if (!StringUtils.isEmpty(desc)) {
                descBuilder.append(desc);
            }
            // Although built as plain text, the description is still parsed as HTML, so any markup
            // inside desc is rendered.
            viewHolder.descText.setText(Html.fromHtml(descBuilder.toString()));

        } else if (type == 5) {
            StringBuilder nameStr = new StringBuilder();
            if (!StringUtils.isEmpty(name)) {
                nameStr.append(headStr);
                nameStr.append(name);
                nameStr.append(endStr);
            }
            viewHolder.nameText.setText(Html.fromHtml(nameStr.toString()));

            viewHolder.descText.setTextColor(mContext.getResources().getColor(R.color.text_color_sub_title));
            SpannableStringBuilder descBuilder = new SpannableStringBuilder();
            String desc;
            // Type 5 shows desc when ext_id is 0 and ext_name for any other ext_id, e.g. ext_id 7
            // displays ext_name even if desc is set.
            if (mData.ext_id == 0) {
                desc = mData.desc;
            } else {
                desc = mData.ext_name;
            }
            if (!StringUtils.isEmpty(desc)) {
                descBuilder.append(desc);
            }
            viewHolder.descText.setText(Html.fromHtml(descBuilder.toString()));

        } else {
            // Type 1 and every type not handled above arrive here: the name is shown as usual,
            // desc is prefixed with grey "来自群:", and an empty desc clears the line.
            StringBuilder nameStr = new StringBuilder();
            if (!StringUtils.isEmpty(name)) {
                nameStr.append(headStr);
                nameStr.append(name);
                nameStr.append(endStr);
            }
            viewHolder.nameText.setText(Html.fromHtml(nameStr.toString()));

            viewHolder.descText.setTextColor(mContext.getResources().getColor(R.color.text_color_sub_title));
            SpannableStringBuilder descBuilder = new SpannableStringBuilder();
            String desc = mData.desc;
            if (!StringUtils.isEmpty(desc)) {
                descBuilder.append(fromHeadStr);
                descBuilder.append(desc);
                descBuilder.append(endStr);
            }
            viewHolder.descText.setText(Html.fromHtml(descBuilder.toString()));
        }

        // All four counts are written on every bind, as zeros when ext_json is null, so a reused
        // row never shows another item's numbers.
        if (mData.ext_json != null) {
            ExtJsonInfo jsonInfo = mData.ext_json;
            viewHolder.videoNumText.setText(String.valueOf(jsonInfo.getVideo_num()));
            viewHolder.imgNumText.setText(String.valueOf(jsonInfo.getPic_num()));
            // The total uses the default_total_source format string, filled with getTotal_num(),
            // or with 0 in the branch below.
            viewHolder.sourceNumText.setText(String.format(getContext().getResources().getString(R.string.default_total_source),
                    jsonInfo.getTotal_num()));
            viewHolder.novelNumText.setText(String.valueOf(jsonInfo.getNovel_num()));
        } else {
            viewHolder.videoNumText.setText(String.valueOf(0));
            viewHolder.imgNumText.setText(String.valueOf(0));
            viewHolder.sourceNumText.setText(String.format(getContext().getResources().getString(R.string.default_total_source),
                    0));
            viewHolder.novelNumText.setText(String.valueOf(0));
        }
        // The online count is formatted through default_online_num for every type.
        viewHolder.onlineNumText.setText(String.format(getContext().getResources().getString(R.string.default_online_num),
                mData.getOnline_count()));
        // The tap target is contentLayout, not the whole item view. The handler is re-attached on
        // each bind so it reports this item's data.
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onGroupClick(mData);
                }
            }
        });
    }


    // 该类是对应的条目类型
    public class GroupViewHolder extends ItemViewHolder {

        ImageView avatar;
        TextView nameText;
        TextView descText;
        RelativeLayout contentLayout;
        TextView onlineNumText;
        RelativeLayout videoLayout;
        TextView videoNumText;
        RelativeLayout imgLayout;
        TextView imgNumText;
        RelativeLayout novelLayout;
        TextView novelNumText;
        RelativeLayout sourceLayout;
        TextView sourceNumText;

        /**
         * Looks up every child view once per inflated layout; updateHolder writes to these fields
         * directly.
         */
        public GroupViewHolder(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.left_img);
            nameText = (TextView) itemView.findViewById(R.id.item_name);
            descText = (TextView) itemView.findViewById(R.id.item_desc);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
            onlineNumText = (TextView) itemView.findViewById(R.id.right_num);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.item_video_layout);
            videoNumText = (TextView) itemView.findViewById(R.id.video_num);
            imgLayout = (RelativeLayout) itemView.findViewById(R.id.item_img_layout);
            imgNumText = (TextView) itemView.findViewById(R.id.img_num);
            novelLayout = (RelativeLayout) itemView.findViewById(R.id.item_novel_layout);
            novelNumText = (TextView) itemView.findViewById(R.id.novel_num);
            sourceLayout = (RelativeLayout) itemView.findViewById(R.id.item_source_layout);
            sourceNumText = (TextView) itemView.findViewById(R.id.source_num);
        }
    }


    //Listener used for communicate with User UI
    public interface OnGroupClickListener {
        /**
         * Receives the bound ResrcInfo on tap; a null callback is allowed and makes taps do
         * nothing.
         */
        void onGroupClick(ResrcInfo data);
    }
}
