/*
 * Working replacement for daimajia's AndroidSwipeLayout (com.daimajia.swipe.interfaces.SwipeAdapterInterface),
 * not its source: the adapter names the id of the SwipeLayout inside the item at a position.
 */
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);
}
