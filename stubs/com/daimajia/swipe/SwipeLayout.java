/*
 * Working replacement for daimajia's AndroidSwipeLayout (com.daimajia.swipe.SwipeLayout), not its source. The
 * served 1.2.0 library cannot be joined by renames (its item manager demands that the adapters implement all of
 * SwipeItemMangerInterface, which the app's adapters do not), so this replacement is used.
 * A FrameLayout whose last child is the surface and whose other children are the bottom views, laid at the
 * right edge under the surface. Dragging the surface left reveals them (up to the widest bottom view); on release
 * it opens past half way or on a fling left, else closes. Listeners hear start open/close, open, close, updates
 * and hand release as the library's SwipeListener does.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum Status {
        Middle,
        Open,
        Close
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private boolean swipeEnabled = true;
    private Status lastStatus = Status.Close;
    private boolean started;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return swipeEnabled && child == getSurfaceView() && getDragDistance() > 0;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Travel is clamped to the left only, so the bottom views show at the right edge
                // alone; the library's other drag edges (left, top, bottom) are not offered.
                return Math.max(getPaddingLeft() - getDragDistance(), Math.min(getPaddingLeft(), left));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                dispatchSwipeEvent(left - getPaddingLeft(), dx);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                    l.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                int offset = getPaddingLeft() - releasedChild.getLeft();
                boolean open = xvel < -dragHelper.getMinVelocity() || (xvel <= dragHelper.getMinVelocity()
                        && offset > getDragDistance() / 2);
                settleTo(open, true);
            }
        });
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null) {
            return Status.Close;
        }
        int offset = getPaddingLeft() - surface.getLeft();
        if (offset <= 0) {
            return Status.Close;
        }
        return offset >= getDragDistance() ? Status.Open : Status.Middle;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        settleTo(true, smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        settleTo(false, smooth);
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** How far the surface slides: the width of the widest bottom view. */
    public int getDragDistance() {
        int distance = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            distance = Math.max(distance, getChildAt(i).getMeasuredWidth());
        }
        return distance;
    }

    private void settleTo(boolean open, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int targetLeft = getPaddingLeft() - (open ? getDragDistance() : 0);
        if (smooth && dragHelper.smoothSlideViewTo(surface, targetLeft, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            int dx = targetLeft - surface.getLeft();
            surface.offsetLeftAndRight(dx);
            dispatchSwipeEvent(targetLeft - getPaddingLeft(), dx);
            invalidate();
        }
    }

    private void dispatchSwipeEvent(int surfaceLeft, int dx) {
        Status status = getOpenStatus();
        List<SwipeListener> listeners = new ArrayList<>(swipeListeners);
        if (status != Status.Close && !started && dx != 0) {
            started = true;
            for (SwipeListener l : listeners) {
                if (dx < 0) {
                    l.onStartOpen(this);
                } else {
                    l.onStartClose(this);
                }
            }
        }
        for (SwipeListener l : listeners) {
            l.onUpdate(this, surfaceLeft, 0);
        }
        if (status != lastStatus && status != Status.Middle) {
            started = false;
            for (SwipeListener l : listeners) {
                if (status == Status.Open) {
                    l.onOpen(this);
                } else {
                    l.onClose(this);
                }
            }
        }
        if (status == Status.Close) {
            started = false;
        }
        lastStatus = status;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        int offset = surface == null ? 0 : getPaddingLeft() - surface.getLeft();
        boolean wasOpen = lastStatus == Status.Open;
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View bottomView = getChildAt(i);
            int w = bottomView.getMeasuredWidth();
            int childRight = width - getPaddingRight();
            bottomView.layout(childRight - w, bottomView.getTop(), childRight, bottomView.getBottom());
        }
        if (surface != null) {
            int keep = wasOpen ? getDragDistance() : Math.min(Math.max(offset, 0), getDragDistance());
            surface.offsetLeftAndRight(-keep);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        if (intercept && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }
}
