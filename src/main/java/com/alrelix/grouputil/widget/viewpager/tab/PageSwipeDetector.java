/*
 * Detects a vertical drag from raw MotionEvents and reports its start, moves and end, with fling
 * velocity, to a SwipeListener. A view feeds onInterceptTouchEvent first; it records the down
 * point, decides when movement becomes a drag and returns true from then on, after which
 * onTouchEvent tracks movement deltas and velocity. pullUp selects the mode: upward drags that
 * start at or below the given height, or downward drags past the touch slop that the listener
 * allows. resetState ends each gesture on up or cancel.
 */
package com.alrelix.grouputil.widget.viewpager.tab;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 手势识别， 判断是否触发接下来的动作
 */
public class PageSwipeDetector {

    /**
     * Read from ViewConfiguration, so all three thresholds are pixel values scaled for the device.
     */
    private int touchSlop;
    private int minFlingVelocity; // px/s

    private SwipeListener listener;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    /**
     * -1 means no drag position is recorded yet; onDragMove deltas are measured from it.
     */
    private float lastY = -1;
    private float downX;
    private float downY;

    private boolean tracking;
    private boolean dragging;
    /**
     * Height from the last onInterceptTouchEvent call, reused when onTouchEvent forwards events
     * there.
     */
    private int viewHeight;
    private boolean pullUp = true;

    private PageSwipeDetector() {

    }

    public PageSwipeDetector(Context context, SwipeListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        this.listener = listener;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev, int height) {
        this.viewHeight = height;
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Parsed as (canStartDrag && !pullUp) || pullUp, so canStartDrag is called on
                // every down but only decides in pull-down mode; in pull-up mode a down above
                // height is ignored.
                if (listener.canStartDrag(ev) && !pullUp || pullUp){
                    if (pullUp) {
                        if (y < height) {
                            break;
                        }
                    }
                    downX = x;
                    downY = y;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // downY is -1 after a reset, so moves without an accepted down never start a drag.
                if (downY > 0 && !dragging) {
                    float dy = y - downY;
                    float dx = x - downX;

                    // Pull-down needs dy beyond the touch slop, pull-up any upward move, and both
                    // need more vertical than horizontal travel; e.g. down (100, 500), move (105,
                    // 480): dy -20, dx 5 starts a pull-up drag.
                    boolean down = !pullUp && dy > touchSlop;
                    boolean pull = pullUp && dy < 0;

                    boolean yMax = Math.abs(dy) > Math.abs(dx);
                    if ((down || pull ) && yMax) {
                        dragging = true;
                        listener.onDragStart(y);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging){
                    listener.onDragEnd(false, 0);
                }
                resetState();
                break;

            default:
                break;
        }

        // True tells the parent view to intercept the gesture.
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                tracking = true;
            }
            // Events consumed before a drag never reach the velocity tracker; the first event
            // after a drag starts seeds lastY, so a move at that same y reports nothing.
            if (tracking) {
                if(!dragging) {
                    // 尚未开始拖动时交给拦截逻辑判断
                    onInterceptTouchEvent(event, viewHeight);
                    return true;
                } else if (lastY == -1) {
                    this.lastY = event.getY();
                }
            }

            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            int actionMasked = event.getAction();
            int pointerCount = event.getPointerCount();
            switch (actionMasked) {
                case MotionEvent.ACTION_MOVE:
                    float y = event.getY();
                    if (dragging) {
                        if (y != lastY) {
                            // E.g. lastY 480 and y 470 give dy -10, reported before lastY moves to
                            // 470.
                            float dy = lastY != -1 ? y - lastY : 0 ;
                            listener.onDragMove(y, dy);
                            lastY = y;
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    boolean doFling = false;
                    float yVelocity = 0;
                    if (dragging) {
                        if (actionMasked == MotionEvent.ACTION_UP) {
                            final VelocityTracker velocityTracker = this.velocityTracker;
                            int pointerId = event.getPointerId(0);
                            // Velocity in pixels per second, capped at maxFlingVelocity; a fling
                            // needs a magnitude above minFlingVelocity, and a cancel always ends
                            // without one.
                            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                            yVelocity = velocityTracker.getYVelocity(pointerId);
                            if (Math.abs(yVelocity) > minFlingVelocity) {
                                doFling = true;
                            }
                        }
                        listener.onDragEnd(doFling, yVelocity);
                    }
                    resetState();
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Grab the pointer that just went up
                    final int pointerIndex = event.getActionIndex();
                    final int pointerId = event.getPointerId(pointerIndex);
                    final float velocityX = velocityTracker.getXVelocity(pointerId);
                    final float velocityY = velocityTracker.getYVelocity(pointerId);
                    // Check if there is any pointer with which this one
                    // collided.
                    boolean mustClear = false;
                    for (int i = 0; i < pointerCount; i++) {
                        if (i != pointerIndex) {
                            final int otherId = event.getPointerId(i);
                            if ((velocityTracker.getXVelocity(otherId) * velocityX
                                    + velocityTracker.getYVelocity(otherId) * velocityY) < 0) {
                                mustClear = true;
                                break;
                            }
                        }
                    }
                    // A negative dot product means another pointer moves against the lifted one,
                    // so past samples are cleared to keep the velocity from mixing opposite
                    // motions.
                    if (mustClear) {
                        velocityTracker.clear();
                    }
                    break;
            }
            return true;
    }

    /**
     * Recycles the tracker as VelocityTracker requires and resets the sentinels; getDownY and
     * getLastY return -1 afterwards.
     */
    private void resetState() {
        dragging = false;
        tracking = false;
        lastY = -1;
        downY = -1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void setPullUp(boolean pullUp) {
        this.pullUp = pullUp;
    }

    public float getDownY() {
        return downY;
    }


    public float getLastY() {
        return lastY;
    }


    /**
     * 滑动状态监听
     */
    public interface SwipeListener {
        void onDragStart(float y);

        void onDragMove(float y, float dy);

        void onDragEnd(boolean doFling, float velocity);

        boolean canStartDrag(MotionEvent event);
    }
}
