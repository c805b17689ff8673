/*
 * RecyclerView adapter for a video's comments. Comments posted from within a group are kept ahead
 * of the rest: addComment puts a new group comment at the top and any other comment right after
 * the leading run of group comments, while addComments appends pages at the end. Binding fills in
 * the avatar, a name line that adds the group name in a highlight colour for group comments, a
 * relative time, and the text. The text gets a reply marker when it answers someone other than
 * currentUid. Taps on a row go back through CommentActionListener with the comment held by the
 * holder.
 */
package com.alrelix.grouputil.ui.playcenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.commentlist.bean.Comment;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.CommentHolder> {

    /**
     * Changed only through addComments and addComment, which pair each change with the matching
     * insert notification.
     */
    List<Comment> comments = new ArrayList<>();

    Context context;
    LayoutInflater inflater;
    CommentActionListener listener;
    /**
     * Decides whether a reply line needs its reply prefix; it stays 0 until setCurrentUid is
     * called.
     */
    long currentUid;

    public VideoCommentAdapter(Context context, CommentActionListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setCurrentUid(long currentUid) {
        this.currentUid = currentUid;
    }

    public void addComments(List<Comment> newComments) {
        // The index where the appended block starts, taken before the list grows.
        int last = comments.size();
        comments.addAll(newComments);
        if (newComments.size() == 1) {
            notifyItemInserted(last);
        } else {
            // Also reached for an empty list, which gives a zero-length insert.
            notifyItemRangeInserted(last, newComments.size());
        }
    }

    public void addComment(Comment comment) {
        int index = 0;
        if (comment.getInGroup()) {
            comments.add(0, comment);
        } else {
            // Counts the group comments at the head of the list. For [group, group, other] the
            // loop stops at 2, and the new comment goes at index 2.
            for (Comment old : comments) {
                if (!old.getInGroup()) {
                    break;
                }
                index = index + 1;
            }
            comments.add(index, comment);
        }
        // Notifies the position the item was placed at; a group comment sits at 0.
        notifyItemInserted(index);
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_video_detail_comment, null);
        return new CommentHolder(v);
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        Comment comment = comments.get(position);
        bindComment(holder, comment);
    }

    @Override
    public int getItemCount() {
        return StringUtils.getSize(comments);
    }

    public class CommentHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_header)
        ImageView imgHeader;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_comment)
        TextView tvComment;
        /**
         * Set on every bind, so after recycling the click handlers report the comment now shown,
         * not an earlier one.
         */
        Comment comment;

        public void setComment(Comment comment) {
            this.comment = comment;
        }

        public CommentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.img_header, R.id.tv_user_name, R.id.ll_item_layout})
        public void onClick(View v) {
            // One handler serves three views, picked by id. The listener or the comment may be
            // null, and then taps do nothing.
            switch (v.getId()) {
                case R.id.ll_item_layout:
                    onReplyTap();
                    break;
                case R.id.tv_user_name:
                    onNameTap();
                    break;
                case R.id.img_header:
                    onAvatarTap();
                    break;
            }
        }

        private void onReplyTap() {
            if (listener != null && comment != null) {
                listener.onReplyClicked(comment.getCommentByUid(), comment.getCommentByNick());
            }
        }

        private void onAvatarTap() {
            if (listener != null && comment != null) {
                listener.onHeaderClicked(comment.getCommentByUid());
            }
        }

        private void onNameTap() {
            if (listener != null && comment != null) {
                listener.onUserNameClicked(comment);
            }
        }
    }

    protected void bindComment(CommentHolder holder, Comment comment) {
        if (holder == null || comment == null) {
            return;
        }

        ImageLoader.loadCircleImageWithPlaceholders(context, comment.getCommentByUrl(), holder.imgHeader, R.drawable.default_head, R.drawable.default_head);

        bindUserName(holder, comment);

        holder.tvTime.setText(comment.getTimeBeforeStr());

        // getCommentToUid may be null; null and 0 both mean the comment replies to nobody.
        long toUid = 0;
        if (comment.getCommentToUid() != null) {
            toUid = comment.getCommentToUid();
        }
        // For a reply to uid 42 viewed with currentUid 7, the text becomes the reply string, a
        // space, the target nick, a full-width colon and the comment. A reply to the viewer shows
        // the comment alone.
        if (toUid > 0 && toUid != currentUid) {
            //回复的对象不是当前uid时，展示“回复”
            holder.tvComment.setText(context.getString(R.string.reply) + " " + comment.getCommentToNick() + "：" + comment.getComment());
        } else {
            holder.tvComment.setText(comment.getComment());
        }
        // Stored last, so the holder's click handlers read the comment just bound.
        holder.setComment(comment);
    }

    private void bindUserName(CommentHolder holder, Comment comment) {
        if (!comment.getInGroup()) {
            holder.tvUserName.setText(comment.getCommentByNick());
        } else {
            String fromText = context.getString(R.string.comment_from);
            String content = comment.getCommentByNick() + " " + fromText + "#" + comment.getInGroupName() + "#";
            // The content is the nick, a space, fromText, then the group name between two hashes,
            // so start lands on the first hash and end falls just past the second. With nick "Al"
            // (length 2) and a fromText of length 4, start is 2 + 4 + 1 = 7. A group name "G"
            // gives end 7 + 1 + 2 = 10, so the span covers "#G#".
            int start = StringUtils.getLength(comment.getCommentByNick()) + fromText.length() + 1;
            int end = start + comment.getInGroupName().length() + 2;
            SpannableString message = new SpannableString(content);
            message.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_19bbf1)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvUserName.setText(message);
        }
    }

    //评论列表回调
    public interface CommentActionListener {
        public void onHeaderClicked(long uid);

        public void onReplyClicked(long toUid, String toUserName);

        public void onUserNameClicked(Comment comment);
    }

}
