/*
 * Callbacks the comment list presenter uses to give the screen a page of comments or an error.
 */
package com.alrelix.grouputil.ui.commentlist.view;

import com.alrelix.grouputil_core.commentlist.bean.Comment;

import java.util.List;

public interface CommentListView {
    void showComments(List<Comment> Comments);

    void showError(int errorNo, String errorMsg);
}
