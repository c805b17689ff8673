package com.alrelix.grouputil.ui.playcenter.presenter;

import com.alrelix.grouputil.base.BasePresenter;
import com.alrelix.grouputil.ui.playcenter.view.VideoPlayCenterView;
import com.alrelix.grouputil_core.commentlist.CommentListApi;
import com.alrelix.grouputil_core.commentlist.ICommentListClient;
import com.alrelix.grouputil_core.commentlist.VideoDetail;
import com.alrelix.grouputil_core.commentlist.bean.Comment;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;

import java.util.List;

/**
 * Loads a video's detail and comments, sends comments and likes through CommentListApi, and hands
 * the ICommentListClient answers (only those carrying this presenter's request key) to the view.
 * It listens to the cores from attach to detach.
 */
public class VideoPlayCenterPresenter extends BasePresenter<VideoPlayCenterView> {
    /** Request key of this screen's comment, like and page requests. */
    static final int REQUEST_KEY = 1707250001;

    @Override
    public void attach(VideoPlayCenterView view) {
        super.attach(view);
        // Registered after super.attach, so the view is set before any core callback can arrive.
        CoreManager.addClient(this);
    }

    @Override
    public void detach() {
        // Unregistered before super.detach, so core callbacks stop before the view is let go.
        CoreManager.removeClient(this);
        super.detach();
    }

    public void loadVideoDetail(long resId) {
        // This request carries no key, and onCheckoutVideoDetailInfoSuc forwards every detail
        // answer it receives.
        CoreManager.getCore(CommentListApi.class).getVideoDetail(resId);
    }

    public void loadComments(long resId, int pageNo) {
        CoreManager.getCore(CommentListApi.class).getCommentDetail(REQUEST_KEY, resId, pageNo);
    }

    public void addComment(long resId, String content, long gid, String groupName, long toUid) {
        CoreManager.getCore(CommentListApi.class).addComment(REQUEST_KEY, resId, content, isInGroup(gid), groupName, toUid);
    }

    public void favorVideo(long resId, long gid, boolean favored, String groupName) {
        CoreManager.getCore(CommentListApi.class).addFavor(REQUEST_KEY, resId, favored, isInGroup(gid), groupName);
    }

    /** The account is in the group when the group is among its locally stored groups. */
    private boolean isInGroup(long gid) {
        // A gid of zero or below counts as not in a group without asking GroupMemberService.
        return gid > 0 && CoreManager.getCore(GroupMemberService.class).getGroupInfo(gid) != null;
    }

    @CoreMethod(targetClass = ICommentListClient.class)
    public void onCheckoutVideoDetailInfoSuc(VideoDetail videoDetail) {
        if (view != null) {
            view.onVideoDetailLoaded(videoDetail);
        }
    }

    @CoreMethod(targetClass = ICommentListClient.class)
    public void onGetCommentDetailSuc(int key, List<Comment> comments) {
        if (key == REQUEST_KEY && view != null) {
            view.showComments(comments);
        }
    }

    /** The core passes either a message or an empty list as the third value. */
    @CoreMethod(targetClass = ICommentListClient.class)
    public void onGetCommentDetailFail(int key, int code, Object msg) {
        if (key == REQUEST_KEY && view != null) {
            // Anything that is not a String, such as the empty list, reaches the view as "".
            view.onCommentListFail(code, msg instanceof String ? (String) msg : "");
        }
    }

    @CoreMethod(targetClass = ICommentListClient.class)
    public void onAddCommentSuc(int key, Comment comment) {
        if (key == REQUEST_KEY && view != null) {
            view.onCommentAdded(comment);
            // A sent comment also closes the input with result 0.
            view.toggleCommentInput(0);
        }
    }

    /** The core drops the error code and message of a failed comment. */
    @CoreMethod(targetClass = ICommentListClient.class)
    public void onAddCommentFail(int key) {
        if (key == REQUEST_KEY && view != null) {
            // -1 and "" stand in for the code and message the core does not give.
            view.onAddCommentFail(-1, "");
        }
    }

    @CoreMethod(targetClass = ICommentListClient.class)
    public void onAddFavorFail(int key, int code, String msg) {
        if (key == REQUEST_KEY && view != null) {
            view.onAddFavorFail(code, msg);
        }
    }

    /** Sent for ICommentListClient by ResourceOpener.openResourceForClient once the play url is known. */
    @CoreMethod(targetClass = ICommentListClient.class)
    public void onPlayVideo(String url, String videoName, Long resId, Long groupId) {
        if (view != null) {
            // Only the url and resId reach the view; token and file id are passed as null.
            view.playVideo(null, url, resId, null);
        }
    }
}
