package com.alrelix.grouputil.ui.group.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps around the cards of the resource review grid: each card gets half the space on every
 * side, so neighbouring cards are one full space apart.
 */
public class ResourceReviewItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ResourceReviewItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division: a space of 9 gives 4 on each side, so cards sit 8 apart. Outer edges
        // get only the half.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
