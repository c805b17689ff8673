package com.alrelix.grouputil.ui.profile.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 适配器代理接口。
 */
public interface AdapterDelegate {

    // 总条数。
    int getCount();

    // 每个条目的视图。
    View getItemView(int pos, View view, ViewGroup parent);

    // 头部视图。
    View getHeaderView(View convertView, ViewGroup parent);

    // 注册数据变化观察者。
    void registerDataSetObserver(DataSetObserver observer);

    // 注销数据变化观察者。
    void unregisterDataSetObserver(DataSetObserver observer);
}
