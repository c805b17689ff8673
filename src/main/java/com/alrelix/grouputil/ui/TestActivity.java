/*
 * Test screen that fills a pull-to-refresh list with numbered placeholder strings and adds ten
 * more on each refresh.
 */
package com.alrelix.grouputil.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity implements PullRefreshLayout.RefreshListener {
    protected ListView listView;
    protected PullRefreshLayout refreshLayout;

    List<String> items = new ArrayList<>();
    ArrayAdapter adapter;


    /**
     * Next number to generate; it advances by 10 on each load.
     */
    int loadOffset = 0;

    /**
     * Appends ten entries numbered from loadOffset into the shared items list and returns that
     * same list: the first call adds 0–9 and the second adds 10–19, so after one refresh the list
     * holds 20 entries.
     */
    private List<String> loadMoreItems(){
        for (int i = loadOffset; i < loadOffset + 10; i++)
        {
            items.add("测试数据" + i);
        }
        loadOffset += 10;
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.chat_refresh_view);
        refreshLayout.setOnRefreshListener(this);
        listView = refreshLayout.getListView();

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, loadMoreItems());
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Builds a new adapter over the same, now larger, list rather than notifying the old one,
        // then ends the pull indicator.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, loadMoreItems());
        listView.setAdapter(adapter);
        refreshLayout.stopRefresh();
    }
}
