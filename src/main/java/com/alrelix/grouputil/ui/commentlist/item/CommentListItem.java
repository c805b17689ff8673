/*
 * Binds one Comment into a reusable comment row: createViewHolder inflates the row layout and
 * caches its child views in a CommentViewHolder, and updateHolder fills those views from the held
 * comment. The comment, click listener and viewer uid are fixed at construction and read on every
 * bind. Each field that a bind may change is set on both branches of its condition, because a
 * recycled holder still carries whatever the previous comment left in it.
 */
package com.alrelix.grouputil.ui.commentlist.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.commentlist.bean.Comment;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils2;

public class CommentListItem extends BaseListItem {
    private Comment mComment;
    private OnCommentListener mOnCommentListener;
    /**
     * Uid that the comment's target uid is compared with to decide whether a reply prefix is
     * shown; null means no prefix is ever added.
     */
    private Long mUid;

    public interface OnCommentListener {
        void onCommentClick(Comment comment);
    }

    public CommentListItem(Context context, int viewType, Comment comment, OnCommentListener listener, Long uid) {
        super(context, viewType);
        mComment = comment;
        mOnCommentListener = listener;
        mUid = uid;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_list, parent, false);
        CommentViewHolder holder = new CommentViewHolder(convertView);

        return holder;
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int viewType) {
        // Holders of another type, or a missing comment, leave the row untouched, so a reused row
        // keeps its old content in those cases.
        if (!(holder instanceof CommentViewHolder)) {
            return;
        }

        if (mComment == null) {
            return;
        }

        // The listener is replaced on every bind so a reused row reports the comment bound now,
        // not the one it showed before; with a null listener a click does nothing.
        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;

        // 点击监听
        commentViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCommentListener != null) {
                    mOnCommentListener.onCommentClick(mComment);
                }
            }
        });

        // 头像
        if (StringUtils2.isNotEmpty(mComment.getCommentByUrl())
                && mComment.getCommentByUrl().startsWith("http")) {
            // Only non-empty URLs starting with "http" (which also covers https) are loaded as a
            // circular image, with the default head drawable passed as both fallback resources;
            // anything else shows the default head directly.
            ImageLoader.loadCircleImageWithPlaceholders(mContext, mComment.getCommentByUrl(), commentViewHolder.headIcon, R.drawable.default_head, R.drawable.default_head);
        } else {
            ImageLoader.loadCircleResource(mContext, R.drawable.default_head, commentViewHolder.headIcon);
        }

        // nickname
        if (StringUtils2.isNotEmpty(mComment.getCommentByNick())) {
            String nickName = mComment.getCommentByNick();
            // Nicknames longer than 10 characters are cut to their first 10; a 12-character nick
            // shows characters 0 to 9 only.
            if (mComment.getCommentByNick().length() > 10) {
                nickName = mComment.getCommentByNick().substring(0, 10);
            }
            commentViewHolder.nickName.setText(nickName);
        } else {
            commentViewHolder.nickName.setText("");
        }

        // srcName
        if (mComment.getInGroup() != null && mComment.getInGroup()) {
            if (StringUtils2.isNotEmpty(mComment.getInGroupName())) {
                String srcName = mComment.getInGroupName();
                if (mComment.getInGroupName().length() > 10) {
                    srcName = mComment.getInGroupName().substring(0, 10);
                }
                commentViewHolder.srcName.setText(srcName);
                commentViewHolder.srcName.setVisibility(View.VISIBLE);
                commentViewHolder.from.setVisibility(View.VISIBLE);
                commentViewHolder.sharp1.setVisibility(View.VISIBLE);
                commentViewHolder.sharp2.setVisibility(View.VISIBLE);
            } else {
                commentViewHolder.srcName.setVisibility(View.GONE);
                commentViewHolder.from.setVisibility(View.GONE);
                commentViewHolder.sharp1.setVisibility(View.GONE);
                commentViewHolder.sharp2.setVisibility(View.GONE);
            }
        } else {
            commentViewHolder.srcName.setVisibility(View.GONE);
            commentViewHolder.from.setVisibility(View.GONE);
            commentViewHolder.sharp1.setVisibility(View.GONE);
            commentViewHolder.sharp2.setVisibility(View.GONE);
        }

        // time
        if (StringUtils2.isNotEmpty(mComment.getTimeBeforeStr())) {
            commentViewHolder.time.setText(mComment.getTimeBeforeStr());
        } else {
            commentViewHolder.time.setText("");
        }

        // A thumb value of true marks a like, so the favor icon shows and the text is hidden;
        // false shows the comment text instead.
        if (mComment.getThumb() != null) {
            if (mComment.getThumb()) {
                commentViewHolder.favor.setVisibility(View.VISIBLE);
                commentViewHolder.comment.setVisibility(View.GONE);
            } else {
                commentViewHolder.favor.setVisibility(View.GONE);
                commentViewHolder.comment.setVisibility(View.VISIBLE);

                if (StringUtils2.isNotEmpty(mComment.getComment())) {
                    commentViewHolder.favor.setVisibility(View.GONE);

                    String comment = "";
                    // A reply prefix is added only when both uids are known and differ. The Long
                    // values unbox and subtract, so mUid 5 and target 7 give -2 and the text
                    // becomes "回复 " plus the target nick plus the colon and the comment, while
                    // equal uids give 0 and no prefix. A missing target nick leaves an empty name
                    // in the prefix.
                    if (mUid != null && mComment.getCommentToUid() != null) {
                        if (mUid - mComment.getCommentToUid() != 0) {
                            String author  = "";
                            if (StringUtils2.isNotEmpty(mComment.getCommentToNick())) {
                                author = mComment.getCommentToNick();
                            }
                            comment = "回复 " + author + "：";
                        }
                    }

                    commentViewHolder.comment.setText(comment + mComment.getComment());
                } else {
                    commentViewHolder.favor.setVisibility(View.GONE);
                    commentViewHolder.comment.setText("");
                }
            }
        } else if (StringUtils2.isNotEmpty(mComment.getComment())) {
            commentViewHolder.favor.setVisibility(View.GONE);

            String comment = "";
            if (mUid != null && mComment.getCommentToUid() != null) {
                if (mUid - mComment.getCommentToUid() != 0) {
                    String author  = "";
                    if (StringUtils2.isNotEmpty(mComment.getCommentToNick())) {
                        author = mComment.getCommentToNick();
                    }
                    comment = "回复 " + author + ":";
                }
            }

            commentViewHolder.comment.setText(comment + mComment.getComment());
        } else {
            commentViewHolder.favor.setVisibility(View.GONE);
            commentViewHolder.comment.setText("");
        }

        // videoPic
        if (StringUtils2.isNotEmpty(mComment.getPicUrl())
                && mComment.getPicUrl().startsWith("http")) {
            // Same "http" check as the avatar; otherwise the drawable is cleared so a recycled row
            // shows no earlier picture.
            ImageLoader.loadRoundedImageWithLog(mContext, mComment.getPicUrl(), commentViewHolder.videoPic);
        } else {
            commentViewHolder.videoPic.setImageDrawable(null);
        }

        // Null or negative durations show an empty label; zero and above are formatted by
        // formatElapsedHms.
        if (mComment.getDuration() != null && mComment.getDuration() >= 0) {
            commentViewHolder.duration.setText(DateUtils2.formatElapsedHms(mComment.getDuration()));
        } else {
            commentViewHolder.duration.setText("");
        }
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse the references instead
     * of searching the view tree again.
     */
    public class CommentViewHolder extends ItemViewHolder {
        View layout;
        ImageView headIcon;
        TextView nickName;
        TextView srcName;
        TextView time;
        TextView comment;
        ImageView favor;
        ImageView videoPic;
        View from;
        View sharp1;
        View sharp2;
        TextView duration;

        public CommentViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_comment_item);
            headIcon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
            nickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
            srcName = (TextView) itemView.findViewById(R.id.tv_src_name);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            comment = (TextView) itemView.findViewById(R.id.tv_comment);
            favor = (ImageView) itemView.findViewById(R.id.iv_favor);
            from = itemView.findViewById(R.id.tv_from);
            sharp1 = itemView.findViewById(R.id.tv_sharp_1);
            sharp2 = itemView.findViewById(R.id.tv_sharp_2);
            videoPic = (ImageView) itemView.findViewById(R.id.iv_video_pic);
            duration = (TextView) itemView.findViewById(R.id.tv_duration);
        }
    }
}
