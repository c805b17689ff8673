/*
 * Lays out a horizontal RecyclerView whose measured width is the first obtainable child's width
 * times a visible-item count, capped at the adapter's item count. onMeasure measures that child
 * with unconstrained specs through measureFirstChild, which writes into the shared measuredSize
 * array. The height comes from the incoming height spec.
 */
package com.alrelix.grouputil.component;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class HorizontalLinearLayout extends LinearLayoutManager {
    /**
     * Single-slot output buffer reused across measure passes; it keeps its previous width,
     * initially 0, when no child can be obtained.
     */
    private int[] measuredSize = new int[1];

    private RecyclerView.Adapter adapter;
    /**
     * May be fractional, so a partly visible trailing item can be shown, for example 4.5.
     */
    private float visibleCount;

    public HorizontalLinearLayout(Context context, float visibleCount, RecyclerView.Adapter adapter) {
        super(context, HORIZONTAL, false);
        this.visibleCount = visibleCount;
        this.adapter = adapter;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Both mode and size come from heightSpec; widthSpec is not read.
        int horizontalMode = View.MeasureSpec.getMode(heightSpec);
        int horizontalSize = View.MeasureSpec.getSize(heightSpec);
        measureFirstChild(recycler, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), measuredSize);
        int width = measuredSize[0];
        switch (horizontalMode) {
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.EXACTLY:
                break;
            default:
                // With an UNSPECIFIED height spec the measured height becomes 0.
                horizontalSize = 0;
        }
        setMeasuredDimension(width, horizontalSize);
    }

    private void measureFirstChild(RecyclerView.Recycler recycler, int widthSpec, int heightSpec, int[] measuredValues) {
        // width = width of the first available child times the number of visible items
        int count = adapter.getItemCount();
        // Example: with 10 items, visibleCount 4.5 and a 40px child, the width is 4.5 * 40 =
        // 180px; with only 3 items it is 3 * 40 = 120px.
        float visibleCount = Math.min(count, this.visibleCount);
        View view = null;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                try {
                    // A position whose view cannot be created throws IndexOutOfBoundsException and
                    // is skipped; the first success ends the loop.
                    view = recycler.getViewForPosition(i);
                    break;
                } catch (IndexOutOfBoundsException e) {
                    // try the next position
                }
            }
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft()
                        + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop()
                        + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                measuredValues[0] = (int) (visibleCount * view.getMeasuredWidth());
                // Returned to the recycler so the real layout pass can reuse the view.
                recycler.recycleView(view);
            }
        }
    }
}
