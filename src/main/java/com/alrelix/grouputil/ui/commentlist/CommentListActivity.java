/*
 * Screen that shows a paged list of comments, with pull-to-refresh and load-more. onCreate
 * connects the presenter and registers it, and onDestroy undoes both steps. Each request sets
 * loadMode first; the presenter later posts back showComments or showError, which use loadMode to
 * decide whether to replace or append the held comments. Load-more pages by passing the
 * commentTime of the last held comment as the cursor. After each result, the whole held list is
 * rebuilt into list items by the presenter.
 */
package com.alrelix.grouputil.ui.commentlist;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseMvpActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.commentlist.adapter.CommentListAdapter;
import com.alrelix.grouputil.ui.commentlist.item.CommentListItem;
import com.alrelix.grouputil.ui.commentlist.presenter.CommentListPresenter;
import com.alrelix.grouputil.ui.commentlist.view.CommentListView;
import com.alrelix.grouputil.widget.RefreshLoadMoreLayout;
import com.alrelix.grouputil_core.commentlist.bean.Comment;
import com.alrelix.grouputil_framework.list.ListItem;
import com.alrelix.grouputil_framework.utils.NetworkUtil;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseMvpActivity<CommentListView,CommentListPresenter> implements CommentListView{
    private RefreshLoadMoreLayout refreshLayout;
    private ListView listView;
    private TitleBar titleBar;
    CommentListAdapter adapter;
    /**
     * comments holds every Comment fetched so far; listItems is the empty list first handed to the
     * adapter.
     */
    List<Comment> comments;
    List<ListItem> listItems;

    /**
     * Request kind in flight: 1 is the first load or a refresh, 2 is load-more, 0 is idle. Every
     * result path resets it to 0.
     */
    private int loadMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);

        presenter.setContext(this);
        presenter.setView(this);
        // Registration comes before loadData, so the presenter is already added to CoreManager
        // when the first request goes out.
        presenter.register();
        presenter.setItemListener(itemListener);
        initViews();
        loadData();
    }


    @Override
    protected void onDestroy() {

        presenter.setContext(null);
        presenter.setView(null);
        // After unregister, the presenter is no longer a CoreManager client for result callbacks.
        presenter.unregister();
        super.onDestroy();
    }

    @Override
    public Class<CommentListPresenter> getPresenterClass() {
        return CommentListPresenter.class;
    }

    private void initViews() {
        titleBar = (TitleBar)findViewById(R.id.title_bar);
        refreshLayout = (RefreshLoadMoreLayout)findViewById(R.id.refresh_load_more_layout);

        refreshLayout.setRefreshLoadMoreListener(refreshListener);
        listView = refreshLayout.getListView();
        adapter = new CommentListAdapter();
        comments = new ArrayList<>();
        listItems = new ArrayList<>();
        adapter.addItems(listItems);
        listView.setAdapter(adapter);

        setupTitleBar();

    }


    private void setupTitleBar() {

        titleBar.setActionTextColor(R.color.white_color);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentListActivity.this.finish();
            }
        });
        titleBar.setTitle("消息列表");
    }

    private void loadData(){
        loadMode = 1;
        // A first load passes no time cursor.
        presenter.loadComments(null,0);
    }

    private RefreshLoadMoreLayout.RefreshLoadMoreListener refreshListener = new RefreshLoadMoreLayout.RefreshLoadMoreListener() {
        @Override
        public void onRefresh() {

            if (NetworkUtil.isNetworkAvailable(CommentListActivity.this)) {
                loadMode = 1;
                presenter.loadComments(null,0);
            } else {
                ToastUtils.show(getApplicationContext(),R.string.network_error);
                // Without a network connection no request is sent, so the refresh indicator is
                // stopped here or it would keep showing.
                if (refreshLayout != null) {
                    refreshLayout.stopRefresh();
                }
            }
        }

        @Override
        public void onLoadMore() {
            if (NetworkUtil.isNetworkAvailable(CommentListActivity.this)) {

                // Nothing is requested while no comments are held, because the cursor is taken
                // from the last held comment.
                if(comments != null && comments.size() > 0 ){
                    loadMode = 2;
                    presenter.loadComments(comments.get(comments.size()-1).getCommentTime(), 0);
                }
            } else {
                ToastUtils.show(getApplicationContext(),R.string.network_error);
                if (refreshLayout != null) {
                    refreshLayout.loadMoreFinish(true,true);
                }
            }
        }
    };

    @Override
    public void showComments(List<Comment> mComments) {
        if(mComments!= null && mComments.size() > 0){

            if(loadMode == 1){
                comments.clear();
                comments.addAll(mComments);
            }else if(loadMode == 2){
                comments.addAll(mComments);
            }

            if(comments!= null && comments.size() > 0 ){

                List<ListItem> items = presenter.createItems(comments);

                // On refresh the adapter is cleared before the rebuilt items are added.
                if(loadMode == 1){
                    adapter.clearItems();
                    adapter.updateItems(items);
                }else{
                    adapter.updateItems(items);
                }

                refreshLayout.showListContent();

                // loadMode goes back to idle before the indicators are finished. loadMoreFinish
                // gets false as its first argument only on this path, where a page with comments
                // arrived.
                loadMode = 0;
                refreshLayout.stopRefresh();

                if(mComments != null && mComments.size() >0){
                    refreshLayout.loadMoreFinish(false,true);
                }else{
                    refreshLayout.loadMoreFinish(true,true);
                }

            }else{

                // Reached only when a non-empty page arrives while loadMode is 0 and no comments
                // are held.
                refreshLayout.showEmptyViewWithText(R.drawable.no_data_comment_list, getResources().getString(R.string.no_data_for_comment_list));

                loadMode = 0;
                refreshLayout.stopRefresh();
                refreshLayout.loadMoreFinish(true, true);

            }

        }else{
            // An empty or null page shows the empty view only for a first load or refresh; an
            // empty load-more leaves the current list on screen.
            if(loadMode == 1){
                refreshLayout.showEmptyViewWithText(R.drawable.no_data_comment_list, getResources().getString(R.string.no_data_for_comment_list));
            }

            loadMode = 0;
            refreshLayout.stopRefresh();
            refreshLayout.loadMoreFinish(true,true);
        }
    }

    @Override
    public void showError(int errorNo, String errorMsg) {
        loadMode = 0;

        if(comments != null && comments.size() >0){
            ToastUtils.show(getApplicationContext(), errorMsg + "(" + errorNo + ")");
            refreshLayout.showListContent();
            refreshLayout.stopRefresh();
            refreshLayout.loadMoreFinish(true,true);
        }else{
            refreshLayout.showEmptyViewWithText(R.drawable.no_data_comment_list, getResources().getString(R.string.no_data_for_comment_list));
            refreshLayout.stopRefresh();
            refreshLayout.loadMoreFinish(true,true);
        }

    }

    private CommentListItem.OnCommentListener itemListener = new CommentListItem.OnCommentListener() {
        @Override
        public void onCommentClick(Comment comment){
            // Passes the comment's resId and the commenter's uid and nickname on to
            // ActivityNavigator.
            ActivityNavigator.openUserVideoPlayCenter(CommentListActivity.this,comment.getResId(), comment.getCommentByUid(),comment.getCommentByNick());
        }
    };

}
