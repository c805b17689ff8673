/*
 * Working replacement for XRecyclerView (com.jcodecraeer.xrecyclerview.XRecyclerView), not its source; the library
 * is not served.
 * A RecyclerView that wraps the adapter set on it with a header row at position 0 (the pull-refresh header, of no
 * height here: pull refresh is not drawn) and the footer view after the items. When scrolling stops with the last
 * row shown and more rows than fit on screen, it shows the footer and calls the listener's onLoadMore() once;
 * loadMoreComplete() ends that load and hides the footer again.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        /**
         * Never called here, while the library calls it when the header is pulled down.
         */
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_HEADER = -5;
    private static final int TYPE_FOOTER = -3;

    private View footView;
    private View headerView;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingData;
    private int loadingMoreProgressStyle;
    private WrapAdapter wrapAdapter;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerView = new View(context);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footView = new View(context);
    }

    public void setFootView(View view) {
        footView = view;
        footView.setVisibility(View.GONE);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        // Stored but never read, while the library turns off pull-to-refresh when this is false.
        pullRefreshEnabled = enabled;
    }

    /** Style of the library's own footer spinner; the footer set with setFootView is used as it is. */
    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** The load started by onLoadMore() is over. */
    public void loadMoreComplete() {
        loadingData = false;
        footView.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingData || wrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = 0;
            for (int p : last) {
                lastVisible = Math.max(lastVisible, p);
            }
        } else {
            return;
        }
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            loadingData = true;
            footView.setVisibility(View.VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    private final class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            inner = adapter;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + 1, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 1, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            if (position == 0 || position == getItemCount() - 1) {
                return NO_ID;
            }
            return inner.getItemId(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                View view = viewType == TYPE_HEADER ? headerView : footView;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (viewType == TYPE_FOOTER) {
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new ViewHolder(view) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0 && position < getItemCount() - 1) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (position > 0 && position < getItemCount() - 1) {
                inner.onBindViewHolder(holder, position - 1, payloads);
            }
        }
    }
}
