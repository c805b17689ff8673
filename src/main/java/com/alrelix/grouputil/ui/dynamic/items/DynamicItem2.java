/*
 * Binds one group-resource feed entry to a list row. createViewHolder inflates the row, and
 * updateHolder keeps that holder, fills the owner, details, thumbnail, first comment and counters
 * from the DynamicInfo, then wires clicks to the DynamicItemListener. Like state lives in the
 * entry's CommentInfo (thumb count and lastIsIncr), and both the row's like click and
 * updateItemUIByAddFavorSuc raise it in place, so a later rebind through updateMoreView shows the
 * same state. The thumbnail request is tied to the URL stored under tag_first, so a recycled row
 * ignores a bitmap meant for an earlier entry.
 */
package com.alrelix.grouputil.ui.dynamic.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.dynamic.view2.DynamicItemListener;
import com.alrelix.grouputil_core.dynamic.entity.CommentInfo;
import com.alrelix.grouputil_core.dynamic.entity.DynamicInfo;
import com.alrelix.grouputil_core.dynamic.entity.FirstCommentInfo;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.PhysicalFile;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.image.ImageManager;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.List;

public class DynamicItem2 extends BaseListItem {

    /**
     * Fixed key passed to ImageLoader.drawableToBitmap when the placeholder drawable is turned
     * into a bitmap.
     */
    private static final String DEFAULT_BITMAP_UNIQUEID = "default_bitmap_uniqueid";
    private static final String TAG = "DynamicItem";

    DynamicInfo dynamicInfo;
    /**
     * Last holder bound by updateHolder; it is null until the first bind, and
     * updateItemUIByAddFavorSuc returns early while it is null.
     */
    DynamicHolder dynamicHolder;

    /**
     * May be null; every click path checks it before calling.
     */
    DynamicItemListener onDynamicItemListener;

    private static final String headStr = "<span><font color=\"#333333\">";
    private static final String detailsTagStr2 = "<span><font color=\"#19bbf1\">";
    private static final String endStr = "</font></span>";

    private static final String textColor = "#333333";
    /**
     * goodColor marks a like the user has made and the clickable group tag; goodColor1 is used by
     * updateMoreView when lastIsIncr is false.
     */
    private static final String goodColor = "#19bbf1";
    private static final String goodColor1 = "#8a969e";
    private static final String tagStr = "#";
    /**
     * Put before and after the nickname when a comment replies to someone other than the resource
     * owner.
     */
    private static final String commentToStr = "回复 ";
    private static final String commentToStr1 = ": ";
    /**
     * updateDetailsView builds detailsTagStr, then #group#, then detailsTagStr1, then the resource
     * name between tagStr1 and tagStr2; detailsTagStr is two characters long, which is why the
     * clickable span starts at offset 2.
     */
    private static final String detailsTagStr = "在群";
    private static final String tagStr1 = "《";
    private static final String tagStr2 = "》";
    private static final String detailsTagStr1 = "分享了视频";
    /**
     * Both spans are assigned by each DynamicHolder constructor.
     */
    ForegroundColorSpan commentColorSpan;
    ForegroundColorSpan commentColorSpan1;

    public DynamicItem2(Context context) {
        super(context);
    }

    public DynamicItem2(Context context, int position, DynamicInfo info, DynamicItemListener listener) {
        super(context, position);
        this.dynamicInfo = info;
        this.onDynamicItemListener = listener;
    }

    /**
     * Applies a like confirmed outside the row. It marks the tag selected, adds one to the stored
     * thumb count and sets lastIsIncr so a rebind keeps the selected look, then shows the new
     * count in the like colour, e.g. 4 becomes 5. It does not check the current selection and does
     * not notify the listener, so each call adds one.
     */
    public void updateItemUIByAddFavorSuc() {
        if (dynamicHolder == null) return;
        int thumbCount = dynamicInfo.getComment().getThumbNum();

        //添加点赞
        dynamicHolder.goodTag.setSelected((true));
        thumbCount++;
        dynamicInfo.getComment().setLastIsIncr(true);
        dynamicInfo.getComment().setThumbNum(thumbCount);

        dynamicHolder.goodCount.setText(String.valueOf(thumbCount));
        dynamicHolder.goodCount.setTextColor(Color.parseColor(goodColor));
        dynamicHolder.goodCount.setVisibility(View.VISIBLE);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        // Inflated with the parent for layout params but not attached; the list attaches the view
        // itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dynamic, parent, false);
        return new DynamicHolder(view);
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int currentTab) {
        if (holder instanceof DynamicHolder) {
            // Kept so updateItemUIByAddFavorSuc can reach these views after binding.
            dynamicHolder = (DynamicHolder) holder;
            updateViews(dynamicHolder, dynamicInfo, currentTab);

            // Listeners are set again on every bind and replace those from the holder's previous
            // entry; each one reads this item's dynamicInfo.
            dynamicHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDynamicItemListener != null) {
                        onDynamicItemListener.onItemClick(dynamicInfo);
                    }
                }
            });
            dynamicHolder.ownerAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDynamicItemListener != null) {
                        onDynamicItemListener.onAvatarClick(getOwerUid());
                    }
                }
            });
            dynamicHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDynamicItemListener != null) {
                        onDynamicItemListener.onShareClick(getGroupId());
                    }
                }
            });
            dynamicHolder.goodLayout.setTag(dynamicInfo);
            dynamicHolder.goodLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String temp = dynamicHolder.goodCount.getText().toString();
                    int thumbCount = dynamicInfo.getComment().getThumbNum();
                    // A like counts only when the tag is unselected and a listener is present. The
                    // listener gets the resource id, true, the group id and the group name, then
                    // the row updates at once, e.g. 7 likes become 8 in the like colour. A second
                    // tap does nothing because the tag is now selected.
                    if (!dynamicHolder.goodTag.isSelected()) {
                        if (onDynamicItemListener != null) {
                            onDynamicItemListener.onCommentClick(getResId(), true, getGroupId(), getGroupName());

                            //添加点赞
                            dynamicHolder.goodTag.setSelected((true));
                            thumbCount++;
                            dynamicInfo.getComment().setLastIsIncr(true);
                            dynamicInfo.getComment().setThumbNum(thumbCount);

                            dynamicHolder.goodCount.setText(String.valueOf(thumbCount));
                            dynamicHolder.goodCount.setTextColor(Color.parseColor(goodColor));
                            dynamicHolder.goodCount.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    private void updateViews(DynamicHolder holder, DynamicInfo info, int currentTab) {
        // Both the logic resource and the comment info are dereferenced without checks, so a
        // DynamicInfo missing either cannot be bound.
        LogicResource logicResource = info.getLogicResource();
        CommentInfo commentInfo = info.getComment();
        //Owner
        updateOwerView(holder, commentInfo.getOwnerUrl(), logicResource.getOwnerName(),
                commentInfo.getTimeBeforeStr());
        //Details
        updateDetailsView(holder, getGroupName(),
                logicResource.getResName(), logicResource.getGroupId());
        // Only the first physical file feeds the thumbnail and duration; with no files or a null
        // first file, these views keep whatever an earlier bind left in them.
        List<PhysicalFile> files = logicResource.getPhysicalFiles();
        if (null != files && files.size() > 0) {
            PhysicalFile physicalFile = files.get(0);
            if (null != physicalFile) {
                updateContentView(holder, physicalFile.getPicUrl(),
                        physicalFile.getDuration());
            }
        }
        //Comment
        updateCommentView(holder, commentInfo.getFirstCommentJson(),
                getGroupName(), logicResource.getOwnerId());

        //More
        updateMoreView(holder, commentInfo.getCommentNum(),
                commentInfo.getThumbNum(), commentInfo.isLastIsIncr());

    }

    private long getOwerUid() {
        return dynamicInfo.getLogicResource().getOwnerId();
    }

    private long getGroupId() {
        return dynamicInfo.getLogicResource().getGroupId();
    }

    private LogicResource getLogicResource() {
        return dynamicInfo.getLogicResource();
    }

    private long getResId() {
        return dynamicInfo.getLogicResource().getResId();
    }

    /**
     * An empty group name falls back to the comment's numeric group id as text, e.g. id 1024 gives
     * "1024"; updateDetailsView and updateCommentView both use this result.
     */
    private String getGroupName() {
        String groupName = dynamicInfo.getComment().getGroupName();
        if (StringUtils2.isEmpty(groupName)) {
            groupName = String.valueOf(dynamicInfo.getComment().getGroupId());
        }
        return groupName;
    }

    /**
     * 设置上方头像
     */
    private void updateOwerView(DynamicHolder holder, String url, String name, String time) {
        // With no URL the bundled default head is loaded as a circle, so a recycled row never
        // keeps a previous owner's avatar.
        if (StringUtils2.isEmpty(url)) {
            ImageLoader.loadCircleResourceWithPlaceholders(getContext(), R.drawable.default_head, holder.ownerAvatar, R.drawable.default_head, R.drawable.default_head);
        } else {
            ImageLoader.loadCircleImageWithPlaceholders(getContext(), url, holder.ownerAvatar, R.drawable.default_head, R.drawable.default_head);
        }
        holder.ownerName.setText(name);
        holder.ownerPublishTime.setText(time);
    }

    /**
     * Example: group name "abc" and resource name "My clip" give the group tag "#abc#" (groupIdLen
     * 5), followed by the name in title brackets with its spaces removed; the clickable span then
     * covers offsets 2 to 7.
     */
    private void updateDetailsView(DynamicHolder holder, String groupName, String resName, long groupId) {
        StringBuilder builder = new StringBuilder();
        builder.append(detailsTagStr);
        StringBuilder groupTagBuilder = new StringBuilder();
        groupTagBuilder.append("#");
        if (StringUtils2.isEmpty(groupName)) {
            // Uses the logic resource's group id when the passed name is empty.
            groupName = "" + groupId;
        }
        groupTagBuilder.append(groupName);
        groupTagBuilder.append("#");
        int groupIdLen = 0;
        groupIdLen = groupTagBuilder.length();
        builder.append(groupTagBuilder);
        builder.append(detailsTagStr1);
        // The title is added only when StringUtils2 reports it non-empty and valid; spaces are
        // stripped first, then carriage returns, newlines and tabs.
        if (!StringUtils2.isEmpty(resName) && StringUtils2.isValid(resName)) {
            builder.append(tagStr1);
            resName = resName.replaceAll(" ", "");
            resName = resName.replaceAll("\r|\n|\t", "");
            builder.append(resName);
            builder.append(tagStr2);
        }
        SpannableString spannableString = new SpannableString(builder.toString()); //SpannableString对象
        // LinkMovementMethod routes touches on the text to the ClickableSpan; without it the group
        // tag would not respond.
        holder.detailsText.setMovementMethod(LinkMovementMethod.getInstance());

        // 群名部分（"在群"之后）可点击
        TextClickSpan span = new TextClickSpan();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span to exactly the "#group#" characters.
        spannableString.setSpan(span, 2, 2 + groupIdLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.detailsText.setText(spannableString);
    }

    private void updateContentView(DynamicHolder holder, String picUrl, long duration) {
        if (StringUtils2.isEmpty(picUrl)) {
            // Clearing the tag makes the next non-empty URL compare unequal, so it loads even if
            // it matches a URL this view showed before.
            holder.contentImage.setTag(R.id.tag_first, null);
            ImageLoader.loadResourceImage(getContext(), R.drawable.default_dynamic, holder.contentImage);
        } else {
            ImageManager.ImageLoadCallback loadCallback = new ImageManager.ImageLoadCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    if (bitmap == null) return;
                    // Drops the bitmap if the view has since been rebound to a different URL,
                    // which happens when a row is recycled before its load finishes.
                    if (!picUrl.equals(holder.contentImage.getTag(R.id.tag_first))) return;
                    Logger2.debug(TAG, "url:%s;width:%d; height:%d", picUrl, bitmap.getWidth(), bitmap.getHeight());
                    holder.contentImage.setImageBitmap(bitmap);
                }
            };
            // If this view already requested the same URL, nothing is reset, so a rebind does not
            // flash the placeholder or start a second load.
            if (!picUrl.equals((String) holder.contentImage.getTag(R.id.tag_first))) {
                holder.contentImage.setTag(R.id.tag_first, picUrl);
                // The placeholder bitmap is shown right away and replaced when the callback
                // delivers the real image.
                Bitmap bitmap = ImageLoader.drawableToBitmap(DynamicItem2.DEFAULT_BITMAP_UNIQUEID, mContext.getResources().getDrawable(R.drawable.default_dynamic));
                holder.contentImage.setImageBitmap(bitmap);
                ImageLoader.loadImageWithCallbackAndPlaceholders(getContext(), picUrl, loadCallback, R.drawable.default_dynamic, R.drawable.default_dynamic);
            }
        }
        // The duration text is set even when the picture URL is empty.
        String time = DateUtils2.formatElapsedHms(duration);
        holder.contentTime.setText(time);
    }

    /**
     * 设置评论内容
     */
    private void updateCommentView(DynamicHolder holder, FirstCommentInfo commentInfo, String groupName, long ownerId) {
        // Hidden first so a recycled row keeps no old comment. It is shown only for a first
        // comment that is non-null, is not a like and has text.
        holder.commentLayout.setVisibility(View.GONE);
        if (null == commentInfo) {
            holder.commentLayout.setVisibility(View.GONE);
        } else if (commentInfo.isThumb()) {
            //如果是点赞返回,不显示评论
            holder.commentLayout.setVisibility(View.GONE);
        } else if (StringUtils2.isEmpty(commentInfo.getComment())) {
            holder.commentLayout.setVisibility(View.GONE);
        } else {
            holder.commentLayout.setVisibility(View.VISIBLE);

            String commentByHeadUrl = commentInfo.getCommentByUrl();
            if (StringUtils2.isEmpty(commentByHeadUrl)) {
                ImageLoader.loadCircleResource(getContext(), R.drawable.default_head, holder.commentImage);
            } else {
                ImageLoader.loadCircleImageWithPlaceholders(getContext(), commentByHeadUrl, holder.commentImage, R.drawable.default_head, R.drawable.default_head);
            }
            holder.commentName.setText(commentInfo.getCommentByNick());
            holder.commentTime.setText(commentInfo.getTimeBeforeStr());
            // Comments made in the group also show the group name wrapped in "#".
            if (commentInfo.isInGroup()) {
                holder.commentFromTag.setVisibility(View.VISIBLE);
                holder.commentFrom.setVisibility(View.VISIBLE);
                holder.commentFrom.setText("#" +groupName + "#");
            } else {
                holder.commentFromTag.setVisibility(View.GONE);
                holder.commentFrom.setVisibility(View.GONE);
            }

            SpannableStringBuilder commentBuilder = new SpannableStringBuilder();
            //回复的不是作者时，加上回复对象
            if (ownerId != commentInfo.getCommentToUid()) {
                commentBuilder.append(commentToStr);
                String commentToNick = commentInfo.getCommentToNick();
                int len = commentToNick.length();
                commentBuilder.append(commentToNick);
                commentBuilder.append(commentToStr1);
            }
            commentBuilder.append(commentInfo.getComment());
            holder.commentAnswer.setText(commentBuilder);
        }
    }

    /**
     * 评论
     */
    private void updateMoreView(DynamicHolder holder, int commentNum, int thumbNum, boolean lastIsIncr) {
        //评论数
        if (commentNum > 0) {
            // Counts of zero or below hide the number instead of showing 0.
            holder.commentCount.setText(String.valueOf(commentNum));
            holder.commentCount.setVisibility(View.VISIBLE);
        } else {
            holder.commentCount.setVisibility(View.GONE);
        }
        //点赞数
        if (thumbNum > 0) {
            holder.goodCount.setText(String.valueOf(thumbNum));
            holder.goodCount.setVisibility(View.VISIBLE);
        } else {
            holder.goodCount.setVisibility(View.GONE);
        }
        // lastIsIncr sets both the count colour and the tag's selection, and the like click reads
        // that selection to block repeat likes.
        holder.goodCount.setTextColor(Color.parseColor(lastIsIncr ? goodColor : goodColor1));
        holder.goodTag.setSelected(lastIsIncr);
    }

    /**
     * Inner class, so it can read the outer item's context and set its span fields; its views are
     * reached directly by the outer item's bind methods.
     */
    public class DynamicHolder extends ItemViewHolder {
        View itemLayout;
        View ownerLayout;
        View detailLayout;
        View contentLayout;
        View commentLayout;
        View moreLayout;
        ImageView ownerAvatar;
        TextView ownerPublishTime;
        TextView ownerName;
        TextView detailsText;
        ImageView contentImage;
        ImageView contentPlay;
        TextView contentGradient;
        TextView contentTime;
        ImageView commentImage;
        TextView commentTime;
        TextView commentName;
        TextView commentFromTag;
        TextView commentFrom;
        TextView commentAnswer;
        TextView moreButton;
        View commentCountLayout;
        TextView commentCount;
        View goodLayout;
        TextView goodTag;
        TextView goodCount;

        public DynamicHolder(View view) {
            super(view);

            itemLayout = view.findViewById(R.id.layout_item);
            ownerLayout = view.findViewById(R.id.layout_ower);
            detailLayout = view.findViewById(R.id.layout_detail);
            contentLayout = view.findViewById(R.id.layout_content);
            commentLayout = view.findViewById(R.id.layout_comment);
            moreLayout = view.findViewById(R.id.layout_more);

            // Overwrites the outer item's two span fields each time a holder is built.
            commentColorSpan = new ForegroundColorSpan(Color.parseColor(DynamicItem2.goodColor));
            commentColorSpan1 = new ForegroundColorSpan(Color.parseColor(DynamicItem2.textColor));

            ownerAvatar = (ImageView) view.findViewById(R.id.dynamic_ower_avatar);
            ownerPublishTime = (TextView) view.findViewById(R.id.dynamic_ower_publish_time);
            ownerName = (TextView) view.findViewById(R.id.dynamic_ower_name);
            detailsText = (TextView) view.findViewById(R.id.dynamic_details_tv);
            contentImage = (ImageView) view.findViewById(R.id.dynamic_content_img);
            // The content area gets a 16:9 height from the screen width, e.g. 1080 px wide gives
            // 1080 * 9 / 16 = 607 with integer division.
            int width = ScreenUtils.getScreenWidth(DynamicItem2.this.getContext());
            int imgHeight = width * 9 / 16;
            ViewGroup.LayoutParams temp = contentLayout.getLayoutParams();
            // If the layout gave no params, new ones are made; only their height is set
            // afterwards.
            if (null == temp) {
                temp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            temp.height = imgHeight;
            contentLayout.setLayoutParams(temp);
            contentPlay = (ImageView) view.findViewById(R.id.dynamic_content_play);
            contentGradient = (TextView) view.findViewById(R.id.dynamic_content_gradient);
            contentTime = (TextView) view.findViewById(R.id.dynamic_content_time);
            commentImage = (ImageView) view.findViewById(R.id.dynamic_comment_img);
            commentTime = (TextView) view.findViewById(R.id.dynamic_comment_time);
            commentName = (TextView) view.findViewById(R.id.dynamic_comment_name);
            commentFromTag = (TextView) view.findViewById(R.id.dynamic_comment_from_tag);
            commentFrom = (TextView) view.findViewById(R.id.dynamic_comment_from);
            commentAnswer = (TextView) view.findViewById(R.id.dynamic_comment_answer);
            moreButton = (TextView) view.findViewById(R.id.dynamic_more_btn);
            commentCountLayout = view.findViewById(R.id.dynamic_comment_layout);
            commentCount = (TextView) view.findViewById(R.id.dynamic_comment_count);
            goodLayout = view.findViewById(R.id.dynamic_good_layout);
            goodTag = (TextView) view.findViewById(R.id.dynamic_good_tag);
            goodCount = (TextView) view.findViewById(R.id.dynamic_good_count);
        }
    }

    /**
     * Makes the group tag in the details text clickable: a tap reports the group id to the
     * listener, and it is drawn in goodColor.
     */
    private class TextClickSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Logger2.debug("TextClick", "onClick");
            if (onDynamicItemListener != null) {
                onDynamicItemListener.onDetailClick(getGroupId());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set and the superclass is not called, so the default link
            // underline is not applied.
            int col = 0;
            col = Color.parseColor(DynamicItem2.goodColor);
            ds.setColor(col);
        }
    }
}
