/*
 * Typed result wrapper whose data is a VideoDetail, used here to parse comment-detail responses.
 */
package com.alrelix.grouputil_core.commentlist;

import com.alrelix.grouputil_framework.http.ServiceResult;

public class CheckoutVideoDetailResult extends ServiceResult<VideoDetail> {
}
