package com.alrelix.grouputil.ui.group.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A RecyclerView under a SwipeRefreshLayout with a footer line: pulling down calls
 * onRefresh, scrolling to the last item calls onLoadMore. The flags isRefresh/isLoadMore tell the
 * caller how to merge the page that comes back; setPullLoadMoreCompleted clears them.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView footerView;
    private OnPullLoadMoreListener listener;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private boolean pullRefreshEnable = true;
    private boolean pushRefreshEnable = true;

    public PullLoadMoreRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Zero height with weight 1 lets the list take all the space above the footer.
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        // 10 dp in pixels, for example 20 px at density 2.0.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        footerView.setPadding(0, pad, 0, pad);
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while disabled, or while a load runs, starts nothing.
                // setRefreshing(isRefresh) stops the spinner the gesture started, unless a refresh
                // is already in progress.
                if (!pullRefreshEnable || isRefresh || isLoadMore) {
                    swipeRefreshLayout.setRefreshing(isRefresh);
                    return;
                }
                isRefresh = true;
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only downward scrolling (dy > 0) can start a load-more. The flags block a second
                // request until setPullLoadMoreCompleted.
                if (dy <= 0 || !pushRefreshEnable || isRefresh || isLoadMore) {
                    return;
                }
                if (isLastItemVisible()) {
                    // The flag is set before the listener runs, so scrolls during the callback do
                    // not fire again.
                    isLoadMore = true;
                    showFooter();
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }
            }
        });
    }

    private boolean isLastItemVisible() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // An empty list never counts as scrolled to the end.
        if (lm == null || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last;
        // GridLayoutManager extends LinearLayoutManager, so grids are handled here too.
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            // There is one position per span, and the largest is the lowest visible item.
            int[] into = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            last = into[0];
            for (int pos : into) {
                last = Math.max(last, pos);
            }
        } else {
            // Any other layout manager never triggers load-more.
            return false;
        }
        // With 20 items this is true once position 19 is visible.
        return last >= adapter.getItemCount() - 1;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void setStaggeredGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
    }

    public void setOnPullLoadMoreListener(OnPullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(final boolean refreshing) {
        // Posted to run after pending layout. While pull refresh is disabled, the request is
        // dropped, even a stop.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (pullRefreshEnable) {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            }
        });
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * Changes only the flag; the indicator and footer are left as they are.
     */
    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Disabling also switches off the pull gesture of the SwipeRefreshLayout itself.
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    public void setFooterViewText(CharSequence text) {
        footerView.setText(text);
    }

    public void showFooter() {
        footerView.setVisibility(VISIBLE);
    }

    /** Same as setPullLoadMoreCompleted. */
    public void stopLoading() {
        setPullLoadMoreCompleted();
    }

    /** One load finished: indicator stopped, footer hidden, both flags cleared. */
    public void setPullLoadMoreCompleted() {
        isRefresh = false;
        isLoadMore = false;
        setRefreshing(false);
        footerView.setVisibility(GONE);
    }

    public interface OnPullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
