/*
 * Working replacement for daimajia's AndroidSwipeLayout (com.daimajia.swipe.interfaces.SwipeItemMangerInterface),
 * not its source. The app's adapters only declare it; none of the library's open/close members is called on
 * them, so it has no members here (the item manager itself is implments.SwipeItemRecyclerMangerImpl).
 */
package com.daimajia.swipe.interfaces;

public interface SwipeItemMangerInterface {
}
