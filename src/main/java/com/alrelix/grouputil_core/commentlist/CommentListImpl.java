/*
 * Sends comment, like, share and video-detail requests through the shared HTTP client and reports
 * each outcome to listeners by naming a callback method as a string. Replies arrive in one of two
 * ways: already unwrapped into a typed object, or as raw JSON that is parsed here and checked for
 * a zero result code. Most callbacks carry the caller's pageItemKey first, so a listener can match
 * a reply to its own page. The addShare failure and the video-detail callbacks omit that key.
 * playVideo makes no request and only relays its arguments.
 */
package com.alrelix.grouputil_core.commentlist;

import com.google.gson.reflect.TypeToken;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.commentlist.bean.Comment;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.callback.JsonResponseCallback;
import com.alrelix.grouputil_core.myokhttp.callback.TypedResponseCallback;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.http.ServiceResult;
import com.alrelix.grouputil_framework.log.Logger2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论列表管理类
 * */

public class CommentListImpl extends BaseCoreClient implements CommentListApi {
    /**
     * Log tag used by the addFavor and addShare outcome logs.
     */
    private static final String TAG = CommentListImpl.class.getSimpleName();


    @Override
    public void getCommentList(final int pageItemKey, Long updateTime, Integer direction) {
        String url = UriConfig.getOwnerCommentsUrl();
        // updateTime is sent only when present, so a request with no timestamp simply omits it.
        // direction is always sent, and becomes the text "null" when it is null.
        Map<String, String> paramMap = new HashMap<String, String>();
        if (updateTime != null)
            paramMap.put("updateTime", String.valueOf(updateTime));
        paramMap.put("direction", String.valueOf(direction));

        // Every request here carries the business-token header and is tagged with this manager
        // instance.
        MyOkHttp.getInstance().post()
                .url(url)
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(paramMap)
                .tag(this)
                .enqueue(new TypedResponseCallback<List<Comment>>(new TypeToken<CommonResponse<List<Comment>>>() {
                }) {
                    @Override
                    public void onSuccess(List<Comment> response) {
                        // The page key goes first so each listener can tell whether the list
                        // belongs to its own page.
                        notifyClient(ICommentListClient.class, "onGetCommentDataSuc", pageItemKey, response);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failure forwards the page key with the failure code and message.
                        notifyClient(ICommentListClient.class, "onGetCommentDataFail", pageItemKey,code,msg);
                    }
                });
    }

    @Override
    public void getCommentDetail(final int pageItemKey, Long resId, Integer pageNo) {
        String url = UriConfig.getCommentsUrl();
        Map<String, String> paramMap = new HashMap<String, String>();
        // A null resId or pageNo is sent as the text "null", because String.valueOf takes its
        // Object overload for boxed values.
        paramMap.put("resId", String.valueOf(resId));
        paramMap.put("pageNo", String.valueOf(pageNo));

        MyOkHttp.getInstance().post()
                .url(url)
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(paramMap)
                .tag(this)
                .enqueue(new JsonResponseCallback() {

                    @Override
                    public void onSuccess(final int code, final JSONObject response) {
                        // Only HTTP 200 is examined. Any other code that reaches onSuccess
                        // produces no callback at all.
                        if (code == 200) {
                            // The raw JSON is parsed into the video-detail wrapper. A result code
                            // of 0 marks success, and the comments are then taken from its item
                            // list.
                            CheckoutVideoDetailResult result = JsonUtils.fromJson(response.toString(),CheckoutVideoDetailResult.class);
                            if (result != null && result.getCode() == 0) {
                                notifyClient(ICommentListClient.class, "onGetCommentDetailSuc", pageItemKey,result.getData().getItemList());
                            }else {
                                // Both a parse that yields null and a nonzero result code report
                                // failure, with the HTTP code and an empty list as the third
                                // argument.
                                notifyClient(ICommentListClient.class, "onGetCommentDetailFail", pageItemKey, code,Collections.emptyList());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A transport failure reports the same callback name, but with the message
                        // string as the third argument.
                        notifyClient(ICommentListClient.class, "onGetCommentDetailFail", pageItemKey, code,msg);
                    }
                });
    }

    @Override
    public void addComment(final int pageItemKey, Long resId, String comment, Boolean isInGroup, String inGroupName, Long commentToUid) {
        String url = UriConfig.getAddCommentUrl();
        Map<String, String> paramMap = new HashMap<String, String>();
        // A null Boolean or Long argument becomes the text "null". A null comment or group name is
        // stored as a null map value.
        paramMap.put("resId", String.valueOf(resId));
        paramMap.put("comment", comment);
        paramMap.put("isInGroup", String.valueOf(isInGroup));
        paramMap.put("inGroupName", inGroupName);
        paramMap.put("commentToUid", String.valueOf(commentToUid));

        MyOkHttp.getInstance().post()
                .url(url)
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(paramMap)
                .tag(this)
                .enqueue(new JsonResponseCallback() {

                    @Override
                    public void onSuccess(final int code, final JSONObject response) {
                        super.onSuccess(code, response);
                        // Success needs both HTTP 200 and result code 0. The return then skips the
                        // fallthrough to onFailure below.
                        if (code == 200) {
                            AddCommentApiResult result = JsonUtils.fromJson(response.toString(),AddCommentApiResult.class);
                            if (result != null && result.getCode() == 0) {
                                notifyClient(ICommentListClient.class, "onAddCommentSuc",pageItemKey, result.getData());
                                return;
                            }
                        }
                        // Every other outcome is routed to onFailure with the raw JSON text as the
                        // message. This includes a non-200 code, a failed parse and a nonzero
                        // result code.
                        onFailure(code, response.toString());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Listeners receive only the page key. The code and message are not
                        // forwarded.
                        notifyClient(ICommentListClient.class, "onAddCommentFail", pageItemKey);
                    }
                });
    }

    @Override
    public void addFavor(final int pageItemKey, Long resId, Boolean isIncr, Boolean isInGroup, String inGroupName) {
        String url = UriConfig.getIncrThumbNumUrl();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("resId", String.valueOf(resId));
        paramMap.put("isIncr", String.valueOf(isIncr));
        paramMap.put("isInGroup", String.valueOf(isInGroup));
        paramMap.put("inGroupName", inGroupName);

        MyOkHttp.getInstance().post()
                .url(url)
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(paramMap)
                .tag(this)
                .enqueue(new TypedResponseCallback<ServiceResult>(new TypeToken<CommonResponse<ServiceResult>>() {
                }) {
                    @Override
                    public void onSuccess(ServiceResult response) {
                        // The result code is only logged and is never checked. Any typed success
                        // therefore fires onAddFavorSuc.
                        Logger2.info(TAG, "addFavor onSucRevData code:%d", response.getCode());
                        notifyClient(ICommentListClient.class, "onAddFavorSuc", pageItemKey);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Logger2.info(TAG, "addFavor onFailRevData code:%d;error_msg:%s", code, msg);
                        // A like failure forwards the page key, code and message, in the same
                        // shape as the comment-list failure.
                        notifyClient(ICommentListClient.class, "onAddFavorFail", pageItemKey, code, msg);
                    }
                });
    }

    @Override
    public void addShare(final int pageItemKey, long resId) {
        String url = UriConfig.getIncrShareNumUrl();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("resId", String.valueOf(resId));

        MyOkHttp.getInstance().post()
                .url(url)
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .tag(this)
                .params(paramMap)
                .enqueue(new JsonResponseCallback() {

                    @Override
                    public void onSuccess(final int code, final JSONObject response) {
                        // Neither the HTTP code nor the parsed result code decides the outcome.
                        // Any onSuccess counts as a share success, and the parsed code is only
                        // logged.
                        final ServiceResult serviceResult = JsonUtils.fromJson(response.toString(), ServiceResult.class);
                        Logger2.info(TAG, "addShare onSucRevData code:%d", serviceResult.getCode());
                        notifyClient(ICommentListClient.class, "onAddShareSuc", pageItemKey);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Logger2.info(TAG, "addShare onFailRevData code:%d;error_msg:%s", code, msg);
                        // This failure omits the page key, so listeners receive just the code and
                        // message.
                        notifyClient(ICommentListClient.class, "onAddShareFail",  code, msg);
                    }
                });
    }

    @Override
    public void playVideo(Class<? extends ICoreClient> clazz, final String url, String videoName, Long videoSize, Long videoTime) {
        // The arguments go straight to whichever listener type the caller names, in the order url,
        // name, size, time.
        notifyClient(clazz, "onPlayVideo", url, videoName, videoSize, videoTime);
    }

    @Override
    public void getVideoDetail(long resId) {
        // The resource id is appended directly to the base resource path. For example, id 42 gives
        // that path followed by "42". The request is a GET with no body parameters.
        String url = UriConfig.getResourceApi() + resId;
        MyOkHttp.getInstance().get()
                .url(url)
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .tag(this)
                .enqueue(new TypedResponseCallback<VideoDetail>(new TypeToken<CommonResponse<VideoDetail>>() {
                }) {
                    @Override
                    public void onSuccess(VideoDetail response) {
                        // These callbacks carry no page key, unlike the comment and like
                        // callbacks.
                        notifyClient(ICommentListClient.class, "onCheckoutVideoDetailInfoSuc", response);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        notifyClient(ICommentListClient.class, "onCheckoutVideoDetailInfoFail", code, msg);
                    }
                });
    }

}
