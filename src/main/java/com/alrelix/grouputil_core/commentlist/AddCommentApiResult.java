/*
 * Typed result wrapper whose data holds the Comment that the server returns after a comment is
 * posted.
 */
package com.alrelix.grouputil_core.commentlist;

import com.alrelix.grouputil_core.commentlist.bean.Comment;
import com.alrelix.grouputil_framework.http.ServiceResult;

public class AddCommentApiResult extends ServiceResult<Comment> {
}
