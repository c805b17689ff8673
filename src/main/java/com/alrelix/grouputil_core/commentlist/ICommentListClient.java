/*
 * Listener type that the comment manager names when it dispatches callbacks by method name.
 */
package com.alrelix.grouputil_core.commentlist;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface ICommentListClient  extends ICoreClient {
}
