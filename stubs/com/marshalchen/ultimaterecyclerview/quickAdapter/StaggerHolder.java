/*
 * Working replacement for UltimateRecyclerView's StaggerHolder
 * (com.marshalchen.ultimaterecyclerview.quickAdapter.StaggerHolder), not its source; the hooks are named from their
 * use. The constructor binds the view by the holder's view type (the library's VIEW_TYPES): 0 normal item
 * -> bindNormal(view), 1 header -> bindHeader(view), 2 footer -> bindFooter(view), any other -> bindOther(view).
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
                bindNormal(itemView);
                break;
            case HEADER:
                bindHeader(itemView);
                break;
            case FOOTER:
                bindFooter(itemView);
                break;
            default:
                bindOther(itemView);
                break;
        }
    }

    /** Binds the views of a header. */
    protected abstract void bindHeader(View view);

    /** Binds the views of a footer. */
    protected abstract void bindFooter(View view);

    /** Binds the views of a normal item. */
    protected abstract void bindNormal(View view);

    /** Binds the views of any other view type. */
    protected abstract void bindOther(View view);
}
