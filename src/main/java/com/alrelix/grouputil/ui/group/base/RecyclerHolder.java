/*
 * Wraps one inflated item view and caches its child views by id, so each child is found with
 * findViewById once per holder and reused on later binds. create inflates a layout without
 * attaching it to the parent and leaves attaching to the RecyclerView. Each setter casts the
 * cached child to the type it needs and returns the holder, so calls can be chained.
 */
package com.alrelix.grouputil.ui.group.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View view;
    /**
     * Keyed by view id and sized for eight entries at first, growing as needed.
     */
    private final SparseArray<View> views;

    public RecyclerHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.view = itemView;
        this.views = new SparseArray<>(8);
    }

    public static RecyclerHolder create(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerHolder(context, itemView);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller's assignment, not here. A null lookup result is stored too, so a missing id is
     * searched again on the next call.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getItemView() {
        return view != null ? view : null;
    }

    public RecyclerHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public RecyclerHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public RecyclerHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public RecyclerHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * The value goes straight to setTextColor, so it must be a resolved colour int, not a resource
     * id.
     */
    public RecyclerHolder setTextColor(int viewId, int colorResId) {
        TextView view = getView(viewId);
        int textColor = colorResId;
        view.setTextColor(textColor);
        return this;
    }

    /**
     * false uses GONE, which removes the view from the layout so its space collapses.
     */
    public RecyclerHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        int visibility = visible ? View.VISIBLE : View.GONE;
        view.setVisibility(visibility);
        return this;
    }

    /**
     * false uses INVISIBLE, which hides the view but keeps its space in the layout.
     */
    public RecyclerHolder setInvisible(int viewId, boolean visible) {
        View view = getView(viewId);
        int invisibility = visible ? View.VISIBLE : View.INVISIBLE;
        view.setVisibility(invisibility);
        return this;
    }


    public RecyclerHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    /**
     * The view must implement Checkable, such as a CheckBox or other CompoundButton.
     */
    public RecyclerHolder setChecked(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public boolean isChecked(int viewId) {
        Checkable view = getView(viewId);
        return view.isChecked();
    }

    public RecyclerHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * Requires the view to be a CheckBox; any other CompoundButton fails the cast.
     */
    public RecyclerHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox box = getView(viewId);
        box.setOnCheckedChangeListener(listener);
        return this;
    }
}
