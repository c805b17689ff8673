/*
 * Combines a pull-to-refresh frame, a load-more container with a footer, a ListView and an
 * empty-state layout, all inflated from one layout. Both refresh and load-more call the one
 * RefreshLoadMoreListener, and the caller ends them with stopRefresh and loadMoreFinish. When
 * auto-stop is on, a delayed runnable ends each one after 3000 ms, and every explicit finish first
 * cancels that pending runnable. childsFillScreenCanLoadMore chooses between firing load-more
 * whenever the container asks and firing it only when the list overflows the screen.
 * showListContent and the empty-view methods switch between the list and the empty layout.
 */
package com.alrelix.grouputil.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.log.Logger2;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

public class RefreshLoadMoreLayout extends RelativeLayout {

    private PtrClassicFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    private View emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private RefreshLoadMoreListener listener;
    /**
     * When false, load-more fires only if the top row is partly above the list's top and the last
     * item is visible, so a short list that fits on screen never asks for more.
     */
    private boolean childsFillScreenCanLoadMore = true;
    /**
     * When true, every refresh or load-more started here gets a 3000 ms fallback that ends it if
     * the caller has not.
     */
    private boolean autoStopRefreshOrLoadMore = true;

    public RefreshLoadMoreLayout(Context context) {
        super(context);
        initView(context);
    }

    public RefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshLoadMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setRefreshLoadMoreListener(RefreshLoadMoreListener refreshLoadMoreListener) {
        this.listener = refreshLoadMoreListener;
    }

    /**
     * initLoadMore passes its footer-updating listener through this same container setter.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        loadMoreContainer.setOnScrollListener(listener);
    }

    /**
     * The view must implement PtrUIHandler, or the cast throws ClassCastException. It also
     * installs a new PtrHandler whose refresh resets the load-more footer and, unlike the one from
     * initRefreshHeader, schedules no auto-stop.
     */
    public void setHeaderView(View view) {
        ptrFrame.setHeaderView(view);
        ptrFrame.addPtrUIHandler((PtrUIHandler) view);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks listView itself rather than the content argument, so a pull starts only
                // when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Logger2.log("RefreshLoadMoreLayout", "RefreshLoadMoreLayout -- onRefreshBegin-- listener is %s", (listener == null ? "null" : "not null"));
                if (listener != null) {
                    listener.onRefresh();
                    // Finishing load-more with hasMore true resets the footer, so paging can start
                    // again after the refresh.
                    loadMoreFinish(false, true);
                }

            }
        });
    }

    public ListView getListView() {
        return this.listView;
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_refresh_loadmore, null, false);
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_layout);
        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_layout);
        listView = (ListView) view.findViewById(R.id.recyclerview);
        emptyLayout = view.findViewById(R.id.empty_layout);
        // The empty image and text are looked up inside emptyLayout, not the whole tree.
        emptyImage = (ImageView) emptyLayout.findViewById(R.id.empty_view);
        emptyText = (TextView) emptyLayout.findViewById(R.id.empty_text);
        // The header and load-more footer are set up before the tree is added to this layout.
        initRefreshHeader(context);
        initLoadMore(context);
        addView(view);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
    }

    private void initRefreshHeader(Context context) {
        ptrFrame.setLastUpdateTimeRelateObject(this);
        RefreshHeaderView refreshHeader = new RefreshHeaderView(context);
        refreshHeader.setPtr_pull_down(R.string.disc_pull_down);
        refreshHeader.setPtr_refresh_complete(R.string.disc_refresh_complete);
        refreshHeader.setPtr_refreshing(R.string.disc_refreshing);
        refreshHeader.setPtr_release_to_refresh(R.string.disc_release_to_refresh);
        // The header shows only its state texts, without the last-refresh time.
        refreshHeader.setShowRefreshTime(false);
        ptrFrame.setHeaderView(refreshHeader);
        ptrFrame.addPtrUIHandler(refreshHeader);

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (listener != null) {
                    listener.onRefresh();
                    // Starts the 3000 ms fallback only when a listener actually received
                    // onRefresh.
                    scheduleAutoStopRefresh();
                }
            }
        });

        // The refreshing state stays on screen for at least 500 ms, even if completion comes
        // sooner.
        ptrFrame.setLoadingMinTime(500);
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setEnabledNextPtrAtOnce(true);

        ptrFrame.setPullToRefresh(false);

        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void initLoadMore(Context context) {
        final LoadMoreFooterView footView = new LoadMoreFooterView(context);
        // the last three characters of the "no more" text are highlighted
        SpannableStringBuilder load_no_more_str = new SpannableStringBuilder(getResources().getString(R.string.disc_load_more_loaded_no_more));
        // The span runs from length minus 3 to length, so for a 10-character string it covers
        // indices 7 to 10. The resource needs at least three characters, or setSpan throws.
        load_no_more_str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_19bbf1)),
                load_no_more_str.length() - 3, load_no_more_str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        footView.setLoaded_no_more_str(load_no_more_str);

        // The footer starts hidden.
        footView.setVisibility(View.GONE);
        footView.setVisibility(View.GONE);
        // A footer tap scrolls the list back to the top and starts a fresh refresh.
        footView.setOnFootViewClickListener(new LoadMoreFooterView.FootViewClickListener() {
            @Override
            public void onFootViewClick(View v) {
                Logger2.log(this, "onFootViewClickListener onClick");
                listView.smoothScrollToPosition(0);
                finishRefreshWithReset();
            }

            @Override
            public void onFootViewLongClick(View v) {
                Logger2.log(this, "onFootViewClickListener onLongClick");
            }
        });

        loadMoreContainer.setLoadMoreView(footView);
        loadMoreContainer.setLoadMoreUIHandler(footView);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreView) {
                // Both checks run on every request for logging, but only the else branch acts on
                // them.
                boolean isLastItemVisible = isLastItemVisible(listView);
                boolean isFirstItemScroll2ScreenOutside = isFirstItemScrolledOut(listView);
                Logger2.log("RefreshLoadMoreLayout", "onLoadMore isLastItemVisible :%b; isFirstItemScroll2ScreenOutside:%b",
                        isLastItemVisible, isFirstItemScroll2ScreenOutside);
                if (childsFillScreenCanLoadMore) {
                    if (listener != null) {
                        listener.onLoadMore();
                        scheduleAutoStopLoadMore();
                    }
                } else {
                    if (isLastItemVisible && isFirstItemScroll2ScreenOutside) {
                        if (listener != null) {
                            listener.onLoadMore();
                            scheduleAutoStopLoadMore();
                        }
                    } else {
                        // A list that does not overflow gets an immediate finish with hasMore
                        // true, so the footer resets. For example, three rows that fit on screen
                        // leave the top row at the list's top, so isFirstItemScrolledOut is false.
                        loadMoreFinish(false, true);
                    }
                }
            }
        });

        loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each scroll callback tells the footer whether the items fill the screen, using
                // the same rule as onLoadMore; with the flag on, this is always true.
                if (childsFillScreenCanLoadMore) {
                    footView.setItemFillScreen(true);
                } else {
                    if (isFirstItemScrolledOut(listView) && isLastItemVisible(listView)) {
                        footView.setItemFillScreen(true);
                        Logger2.log("RefreshLoadMoreLayout", "onScroll - is last item visible true");
                    } else {
                        footView.setItemFillScreen(false);
                        Logger2.log("RefreshLoadMoreLayout", "onScroll - is last item visible false");
                    }
                }
            }
        });
    }

    /**
     * True only when the adapter is non-empty, the last visible position is the last or
     * second-last item, and that row's bottom is at or above the list's getBottom value.
     */
    private boolean isLastItemVisible(final ListView listView) {
        boolean result = false;
        final Adapter adapter = listView.getAdapter();

        if (null != adapter && !adapter.isEmpty()) {
            int lastItemPosition = adapter.getCount() - 1;
            final int lastVisiblePosition = listView.getLastVisiblePosition();
            Logger2.log("RefreshLoadMoreLayout", "isLastItemVisible lastItemPosition:%d;lastVisiblePosition:%d",
                    lastItemPosition, lastVisiblePosition);
            // With 20 items, lastItemPosition is 19, and a last visible position of 18 or 19
            // passes.
            if (lastVisiblePosition >= lastItemPosition - 1) {
                // Converts the adapter position to a child index, capped at the last child. For
                // example, first 10, last 18 and 9 children give min(8, 8) = 8.
                final int childIndex = Math.min(lastVisiblePosition - listView.getFirstVisiblePosition(), listView.getChildCount() - 1);
                final View lastVisibleChild = listView.getChildAt(childIndex);
                Logger2.log("RefreshLoadMoreLayout", "isLastItemVisible lastVisibleChild is not null :%b", lastVisibleChild != null);
                if (lastVisibleChild != null) {
                    Logger2.log("RefreshLoadMoreLayout", "isLastItemVisible lastVisibleChild.getBottom():%d,listView.getBottom():%d",
                            lastVisibleChild.getBottom(), listView.getBottom());
                    result = lastVisibleChild.getBottom() <= listView.getBottom();
                }
            }
        }

        return result;
    }

    /**
     * Child 0 is the first visible row, which is not necessarily adapter item 0. The result is
     * true when that row's top lies above the list's top on screen.
     */
    private boolean isFirstItemScrolledOut(final ListView list) {
        boolean result = false;
        final Adapter adapter = list.getAdapter();
        if (null != adapter && !adapter.isEmpty()) {
            int firstItemsIndex = 0;
            final View firstItemChild = list.getChildAt(firstItemsIndex);
            Logger2.log("RefreshLoadMoreLayout", "isLastItemVisible firstItemChild is not null :%b", firstItemChild != null);
            if (firstItemChild != null) {
                int[] firstItemLocation = new int[2];
                int[] listViewLocation = new int[2];
                firstItemChild.getLocationOnScreen(firstItemLocation);
                list.getLocationOnScreen(listViewLocation);

                Logger2.log("RefreshLoadMoreLayout", "isLastItemVisible firstItemLocation:%d,%d", firstItemLocation[0], firstItemLocation[1]);
                Logger2.log("RefreshLoadMoreLayout", "isLastItemVisible listViewLocation:%d,%d", listViewLocation[0], listViewLocation[1]);

                // Compares screen y values. A row at y 180 in a list starting at y 200 counts as
                // scrolled out.
                result = firstItemLocation[1] < listViewLocation[1];
            }
        }

        return result;
    }

    /**
     * Kept as one shared instance so removeCallbacks can cancel the pending fallback.
     */
    private Runnable refreshCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            ptrFrame.refreshComplete();
        }
    };

    private Runnable loadMoreCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadMoreContainer != null) {
                // The fallback always ends load-more with hasMore true.
                loadMoreContainer.loadMoreFinish(false, true);
            }
        }
    };

    private void cancelRefreshCompleteCallback() {
        ptrFrame.removeCallbacks(refreshCompleteRunnable);
    }

    private void cancelLoadMoreCompleteCallback() {
        loadMoreContainer.removeCallbacks(loadMoreCompleteRunnable);
    }

    public void setChildsFillScreenCanLoadMore(boolean childsFillScreenCanLoadMore) {
        this.childsFillScreenCanLoadMore = childsFillScreenCanLoadMore;
    }

    public void setAutoStopRefreshOrLoadMore(boolean autoStopRefreshOrLoadMore) {
        this.autoStopRefreshOrLoadMore = autoStopRefreshOrLoadMore;
    }

    /**
     * After 150 ms, autoRefresh starts a refresh without a pull. The footer click scrolls to the
     * top just before this call.
     */
    public void finishRefreshWithReset() {
        if (ptrFrame != null) {
            ptrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrFrame.autoRefresh(true);
                    scheduleAutoStopRefresh();
                }
            }, 150);
        }
    }

    public void stopRefresh() {
        if (ptrFrame != null) {
            ptrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cancels the pending fallback first, so it cannot fire later and end the next
                    // refresh early.
                    cancelRefreshCompleteCallback();
                    ptrFrame.refreshComplete();
                }
            }, 0);
        }
    }

    /**
     * Posts the shared runnable. Cancelling removes every pending post of it.
     */
    public void scheduleAutoStopRefresh() {
        if (autoStopRefreshOrLoadMore && ptrFrame != null) {
            ptrFrame.postDelayed(refreshCompleteRunnable, 3000);
        }
    }

    /**
     * Posted to the container so the finish runs on its message queue. The flags go straight to
     * the container, after any auto-stop fallback is cancelled.
     */
    public void loadMoreFinish(final boolean emptyResult, final boolean hasMore) {
        if (loadMoreContainer != null) {
            loadMoreContainer.post(new Runnable() {
                @Override
                public void run() {
                    Logger2.log("ListViewFragment", "loadMoreFinish emptyResult:%b; hasMore:%b", emptyResult, hasMore);
                    cancelLoadMoreCompleteCallback();
                    loadMoreContainer.loadMoreFinish(emptyResult, hasMore);
                }
            });
        }
    }

    public void scheduleAutoStopLoadMore() {
        if (autoStopRefreshOrLoadMore && loadMoreContainer != null) {
            loadMoreContainer.postDelayed(loadMoreCompleteRunnable, 3000);
        }
    }

    public void showListContent() {
        listView.setVisibility(VISIBLE);
        emptyLayout.setVisibility(GONE);
    }

    public void showEmptyLayout() {
        listView.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
    }

    public void showEmptyViewWithResId(int iconResId, int strResId) {
        // An id of 0 or less keeps the text or image that was there before. The empty layout is
        // shown either way.
        if (strResId > 0) {
            emptyText.setText(getResources().getString(strResId));
        }

        if (iconResId > 0) {
            emptyImage.setBackgroundResource(iconResId);
        }

        showEmptyLayout();
    }

    public void showEmptyViewWithText(int iconResId, String defaultText) {
        // The text is always replaced, even when no icon is given.
        emptyText.setText(defaultText);
        if (iconResId > 0) {
            emptyImage.setBackgroundResource(iconResId);
        }
        showEmptyLayout();
    }

    public interface RefreshLoadMoreListener{
        void onRefresh();

        void onLoadMore();
    }
}
