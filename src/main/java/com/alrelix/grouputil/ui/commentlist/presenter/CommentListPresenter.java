/*
 * Presenter that requests comment pages through the CommentListApi core under task id 71301 and
 * passes the results to a CommentListView. It adds itself to CoreManager in register, so its
 * @CoreMethod callbacks for ICommentListClient can be called. Callbacks with any other task id are
 * ignored. Results for 71301 are posted to a main-looper Handler before the view is called.
 * createItems turns comments into CommentListItems using the stored context, the item listener and
 * the current account uid.
 */
package com.alrelix.grouputil.ui.commentlist.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alrelix.grouputil.base.BasePresenter;
import com.alrelix.grouputil.ui.commentlist.item.CommentListItem;
import com.alrelix.grouputil.ui.commentlist.view.CommentListView;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.commentlist.CommentListApi;
import com.alrelix.grouputil_core.commentlist.ICommentListClient;
import com.alrelix.grouputil_core.commentlist.bean.Comment;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.list.ListItem;

import java.util.ArrayList;
import java.util.List;

public class CommentListPresenter extends BasePresenter<CommentListView> {

    //view层
    private CommentListView view;

    //上下文
    private Context context;

    //获取评论列表接口
    private CommentListApi commentListClient = CoreManager.getCore(CommentListApi.class);


    private CommentListItem.OnCommentListener itemListener;


    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread the
     * callback came from.
     */
    Handler handler = new Handler(Looper.getMainLooper());


    public void setView(CommentListView commentListView){
        this.view = commentListView;
    }

    public void setContext(Context context){this.context = context;}

    public void register(){
        CoreManager.addClient(this);
    }

    public void unregister(){
        CoreManager.removeClient(this);
    }

    public void setItemListener(CommentListItem.OnCommentListener itemListener){
        this.itemListener = itemListener;
    }

    public void loadComments(Long time,Integer order){
        // 71301 tags this request; both result callbacks accept only this id.
        commentListClient.getCommentList(71301,time,order);
    }

    /**
     * Returns one item per comment, in the same order; a null or empty list gives an empty list.
     * The account uid is read once per call, not once per comment.
     */
    public List<ListItem> createItems(List<Comment> comments){


        List<ListItem> items = new ArrayList<>();
        if(comments!= null && comments.size() > 0){
            Long myUid = CoreManager.getCore(AccountStore.class).getAccountUid();
            for (Comment comment : comments) {

                items.add(new CommentListItem(context,0,comment,itemListener,myUid));
            }
        }
        return items;
    }

    @CoreMethod(targetClass = ICommentListClient.class)
    public void onGetCommentDataSuc(final int taskId , final List<Comment> comments){

        // Results are posted rather than delivered directly, so the view is touched only on the
        // main thread.
        if(taskId == 71301){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.showComments(comments);
                }
            });
        }
    }


    @CoreMethod(targetClass = ICommentListClient.class)
    public void onGetCommentDataFail(final int taskId , final int errorNo , final String errorMsg){
        if(taskId == 71301){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.showError(errorNo,errorMsg);
                }
            });
        }
    }

}
