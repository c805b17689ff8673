/*
 * Wraps one inflated row view for CommonAdapter and stores itself as that view's tag. It caches
 * child views by id and offers chained setters that change them. get either inflates a new row
 * with a new helper, or takes the helper back from a recycled view's tag and updates its position.
 * Because the view's own tag is taken, realTag provides a separate slot for caller data.
 */
package com.alrelix.grouputil_framework.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHelper {
    private SparseArray<View> views;
    private View convertView;
    private int position;
    private Object realTag;

    public ViewHelper(Context context, ViewGroup parent, int layoutRes, int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        // attachToRoot is false, so the parent's layout params apply but the adapter view adds the
        // row itself.
        convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        convertView.setTag(this);
    }

    public static ViewHelper get(Context context, View convertView, ViewGroup parent, int layoutRes, int position) {
        ViewHelper viewHelper;
        if (convertView == null) {
            viewHelper = new ViewHelper(context, parent, layoutRes, position);
        } else {
            // A recycled view must have been inflated by this class, because its tag is cast to
            // ViewHelper.
            viewHelper = (ViewHelper) convertView.getTag();
            viewHelper.position = position;
        }
        return viewHelper;
    }


    public View getConvertView() {
        return convertView;
    }

    public <T extends View> T getView(int viewId) {
        // The first lookup of an id searches the row's tree and later ones hit the cache. An id
        // that is not found caches null, so it is searched again next time.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so requesting the wrong type, such as a TextView id read as an
        // ImageView, fails at the caller's assignment.
        return (T) view;
    }

    public ViewHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHelper setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHelper setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public ViewHelper setChecked(int viewId, boolean checked) {
        CheckBox checkBox = getView(viewId);
        checkBox.setChecked(checked);
        return this;
    }

    public ViewHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHelper setOnCheckChangedListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox checkBox = getView(viewId);
        checkBox.setOnCheckedChangeListener(listener);
        return this;
    }

    public ViewHelper setEnable(int viewId, boolean enable) {
        View view = getView(viewId);
        view.setEnabled(enable);
        return this;
    }

    public ViewHelper setPressed(int viewId, boolean pressed) {
        View view = getView(viewId);
        view.setPressed(pressed);
        return this;
    }

    public ViewHelper setSelected(int viewId, boolean selected) {
        View view = getView(viewId);
        view.setSelected(selected);
        return this;
    }

    public ViewHelper setBackground(int viewId, int drawableId) {
        View view = getView(viewId);
        view.setBackgroundResource(drawableId);
        return this;
    }

    public ViewHelper setVisibility(int viewId, boolean visible) {
        View view = getView(viewId);
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            // false uses GONE, so the view also gives up its space, while the int overload allows
            // INVISIBLE.
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public ViewHelper setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        // Values other than these three constants are ignored, and the view keeps its current
        // visibility.
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public Object getRealTag() {
        return realTag;
    }

    public Object setRealTag(Object tag) {
        // The previous value is returned so callers can restore it.
        Object oldTag = realTag;
        realTag = tag;
        return oldTag;
    }
}
