/*
 * Working replacement for daimajia's AndroidSwipeLayout (com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl),
 * not its source. The adapter (a SwipeAdapterInterface) calls bindView(itemView, position) on every bind; the
 * manager keeps which position is open, as the library's single mode does: opening one item closes the other
 * open one, and a recycled item view is shown open or closed as its new position is.
 */
package com.daimajia.swipe.implments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * Only single mode is kept: unlike the library, there is no setMode, no multiple mode, and no
 * opening or closing items by position.
 */
public class SwipeItemRecyclerMangerImpl {

    public static final int INVALID_POSITION = -1;

    protected final RecyclerView.Adapter mAdapter;
    private int openPosition = INVALID_POSITION;
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();

    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter can not be null");
        }
        if (!(adapter instanceof SwipeAdapterInterface)) {
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        }
        mAdapter = adapter;
    }

    public void bindView(View view, int position) {
        int resId = ((SwipeAdapterInterface) mAdapter).getSwipeLayoutResourceId(position);
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(resId);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        PositionListener listener = (PositionListener) swipeLayout.getTag(resId);
        if (listener == null) {
            listener = new PositionListener(position);
            swipeLayout.addSwipeListener(listener);
            swipeLayout.setTag(resId, listener);
            shownLayouts.add(swipeLayout);
        } else {
            listener.position = position;
        }
        if (position == openPosition) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
    }

    private class PositionListener extends SimpleSwipeListener {
        int position;

        PositionListener(int position) {
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            for (SwipeLayout other : shownLayouts) {
                if (other != layout) {
                    other.close();
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            openPosition = position;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (openPosition == position) {
                openPosition = INVALID_POSITION;
            }
        }
    }
}
