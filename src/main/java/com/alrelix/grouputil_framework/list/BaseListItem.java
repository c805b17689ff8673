/*
 * Provides a default ListItem that creates no holder, binds nothing and reports itself disabled,
 * while keeping a settable view type and selection flag. Subclasses override the view hooks. The
 * context is transient, so it is skipped on serialization and null after deserialization.
 */
package com.alrelix.grouputil_framework.list;

import android.content.Context;
import android.view.ViewGroup;

import java.io.Serializable;

//ListItem实现基类
public class BaseListItem implements ListItem, Serializable {


    //定义视图类型序号
    protected int viewType;
    //记录选择状态
    protected boolean isSelected;
    protected transient Context mContext;

    public BaseListItem(Context context) {
        mContext = context;
    }

    public BaseListItem(Context context, int viewType) {
        this.mContext = context;
        this.viewType = viewType;
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void updateHolder(ItemViewHolder holder, int position, int extraSize) {
    }

    @Override
    public boolean isEnabled() {
        // This makes BaseItemAdapter.isEnabled report rows of this class as disabled unless a
        // subclass overrides it.
        return false;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
