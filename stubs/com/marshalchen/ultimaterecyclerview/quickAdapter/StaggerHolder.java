/*
 * Working replacement for UltimateRecyclerView's StaggerHolder
 * (com.marshalchen.ultimaterecyclerview.quickAdapter.StaggerHolder), not its source. Names are the ones the app
 * overrides: the constructor binds the view by the holder's view type (the library's VIEW_TYPES): 0 normal item
 * -> c(view), 1 header -> a(view), 2 footer -> b(view), any other -> d(view).
 */
package com.marshalchen.ultimaterecyclerview.quickAdapter;

import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

public abstract class StaggerHolder extends UltimateRecyclerviewViewHolder {

    public static final int NORMAL = 0;
    public static final int HEADER = 1;
    public static final int FOOTER = 2;

    public StaggerHolder(View itemView, int viewType) {
        super(itemView);
        switch (viewType) {
            case NORMAL:
                c(itemView);
                break;
            case HEADER:
                a(itemView);
                break;
            case FOOTER:
                b(itemView);
                break;
            default:
                d(itemView);
                break;
        }
    }

    /** Binds the views of a header. */
    protected abstract void a(View view);

    /** Binds the views of a footer. */
    protected abstract void b(View view);

    /** Binds the views of a normal item. */
    protected abstract void c(View view);

    /** Binds the views of any other view type. */
    protected abstract void d(View view);
}
