package com.alrelix.grouputil.ui.playcenter.view;

import com.alrelix.grouputil_core.commentlist.VideoDetail;
import com.alrelix.grouputil_core.commentlist.bean.Comment;

import java.util.List;

/**
 * What the video play centre presenter asks of its screen.
 */
public interface VideoPlayCenterView {

    void onVideoDetailLoaded(VideoDetail videoDetail);

    void showComments(List<Comment> list);

    void onCommentListFail(int errCode, String errMsg);

    void onCommentAdded(Comment comment);

    void onAddCommentFail(int errCode, String errMsg);

    /** A comment went out: the input is cleared and closed. */
    void toggleCommentInput(int result);

    /**
     * Reports how the comment input was closed.
     */
    void onCommentInputDismiss(int code);

    void onAddFavorFail(int errCode, String errMsg);

    void onShareFail(int errCode, String errMsg);

    /**
     * token and fileId may be null; the presenter's onPlayVideo passes null for both.
     */
    void playVideo(String token, String playUrl, Long resId, Long fileId);
}
