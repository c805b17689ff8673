/*
 * Shows the user's browse history in a pull-to-refresh list and lets them open, select and delete
 * entries. Requests go to BrowseHistoryCore, and results come back through the
 * IBrowseHistoryClient callbacks this class implements, which fill the BrowseHistoryAdapter. The
 * refresh and load-more flags on PullLoadMoreRecyclerView decide whether a result replaces the
 * list or is appended to it. Edit mode is turned on and off by two title bar actions. It shows a
 * delete bar, marks every item as editable and blocks reloading. Deletions are removed from the
 * adapter at once, before the core is asked to delete them.
 */
package com.alrelix.grouputil.ui.history;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil.ui.history.adapter.BrowseHistoryAdapter;
import com.alrelix.grouputil.util.ResourceOpener;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.history.BrowseHistoryCore;
import com.alrelix.grouputil_core.history.IBrowseHistoryClient;
import com.alrelix.grouputil_core.history.bean.BrowseHistoryItem;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.util.List;

public class BrowseHistoryActivity extends BaseActivity implements BrowseHistoryAdapter.CheckedNumListener,IBrowseHistoryClient {

    @BindView(R.id.pull_view_browse_history)
    PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    @BindView(R.id.layout_history_no_data_content)
    RelativeLayout noDataPage;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.layout_history_del)
    LinearLayout layoutHistoryDel;

    @BindView(R.id.tv_history_del)
    TextView tv_history_del;

    private RecyclerView recyclerView;

    private BrowseHistoryAdapter adapter;

    /**
     * Every fetch and delete request goes through this core, which is looked up when the activity
     * is constructed.
     */
    private BrowseHistoryCore presenter = CoreManager.getCore(BrowseHistoryCore.class);

    TextView completeButton;

    ImageView editButton;

    /**
     * True while the delete bar is shown; pull-to-refresh and load-more are cancelled straight
     * away in this mode.
     */
    private boolean editMode = false;

    /**
     * True means the next tap on select-all marks every item selected, and false means it clears
     * them; each tap flips it.
     */
    private boolean allSelected = true;

    /**
     * The order matters: the adapter is built in initView before loadData, because the success
     * callback reads adapter.getItems() and would fail on a null adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_history);
        setupTitleBar();
        initView();
        showListView();
        loadData();
    }


    private void setupTitleBar() {
        titleBar.setTitle("浏览记录");

        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The finish action leaves edit mode: it swaps back to the edit icon, hides the delete bar
        // and clears the edit flag on every loaded item so rows redraw without edit controls.
        completeButton = (TextView) titleBar.addAction(new TitleBar.TitleBarAction("完成"
        ) {
            @Override
            public void performAction(View view) {
                editButton.setVisibility(View.VISIBLE);
                completeButton.setVisibility(View.GONE);

                editMode = false;
                layoutHistoryDel.setVisibility(View.GONE);

                List<BrowseHistoryItem> datas = adapter.getItems();
                if (datas != null) {
                    for (BrowseHistoryItem item : datas) {
                        item.setEdit(false);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

            }

        });
        // The edit action enters edit mode, reversing each step of the finish action above, so the
        // two always leave the icons, bar and item flags in matching states.
        editButton = (ImageView) titleBar.addAction(new TitleBar.IconAction(R.drawable.group_item_nav_edit) {
            @Override
            public void performAction(View view) {
                editButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.VISIBLE);

                editMode = true;
                layoutHistoryDel.setVisibility(View.VISIBLE);

                List<BrowseHistoryItem> datas = adapter.getItems();
                if (datas != null) {
                    for (BrowseHistoryItem item : datas) {
                        item.setEdit(true);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // Starts hidden because the screen opens outside edit mode, with only the edit icon
        // visible.
        completeButton.setTextColor(Color.WHITE);
        completeButton.setVisibility(View.GONE);
    }



    private void initView() {
        initDataView();
        showListView();
    }

    public void initDataView() {
        recyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        adapter = new BrowseHistoryAdapter(getApplicationContext(),recyclerView);
        // The activity receives the count of checked items through onCheckedNumChange to shade the
        // delete button.
        adapter.setCheckedNumListener(this);
        adapter.setItemListener(new BrowseHistoryAdapter.ItemActionListener() {
            @Override
            public void onItemClick(BrowseHistoryItem item, int position) {
                // Items marked invalid are not opened; the user only gets a toast.
                if (item.getValid()) {
                    ResourceOpener.openBrowseHistoryItem(BrowseHistoryActivity.this, item);
                }else {
                    ToastUtils.show(BrowseHistoryActivity.this,"访问资源已失效，无法打开");
                }
            }

            @Override
            public void onItemDelete(final BrowseHistoryItem item, int position) {
                getDialogManager().showOkCancelDialog("确定删除此记录？", "确定",getResources().getColor(R.color.text_color_blue), "取消", getResources().getColor(R.color.black_color_transparent_30), true, new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onOk() {
                        // The record is removed from the list right away instead of waiting for
                        // onDelBrowseSuc, and the failure callbacks only show a toast, so the row
                        // does not come back on failure.
                        presenter.deleteBrowseHistory(""+item.getResId());

                        adapter.getItems().remove(item);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                        // Deleting the last row switches to the empty page, which also hides the
                        // title bar actions.
                        if (adapter.getItems() != null && adapter.getItems().size() == 0) {
                            showEmptyView();
                        }
                    }
                });
            }
        });

        recyclerView.setVerticalScrollBarEnabled(false);

        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            //下拉刷新
            @Override
            public void onRefresh() {
                // Refreshing outside edit mode sets isRefresh, so onGetBrowseHistroySuc clears the
                // list and replaces it; in edit mode the pull is ended at once so marked items are
                // kept.
                if (!editMode) {
                    mPullLoadMoreRecyclerView.setRefreshing(true);
                    mPullLoadMoreRecyclerView.setIsRefresh(true);
                    // A null cursor asks for the first page.
                    presenter.fetchBrowseHistory(null,0);
                }else {
                    mPullLoadMoreRecyclerView.setRefreshing(false);
                    mPullLoadMoreRecyclerView.setIsRefresh(false);
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            }

            //上拉加载
            @Override
            public void onLoadMore() {
                if (!editMode) {
                    mPullLoadMoreRecyclerView.setRefreshing(true);
                    mPullLoadMoreRecyclerView.setIsLoadMore(true);
                    // Pages by cursor: the view date of the last loaded item is sent, e.g. with 20
                    // items loaded, item 19's date asks for the page after it; nothing is
                    // requested when the list is empty.
                    List<BrowseHistoryItem> datas = adapter.getItems();
                    if (datas != null && datas.size() > 0) {
                        presenter.fetchBrowseHistory(datas.get(datas.size() - 1).getViewDate(), 0);
                    }
                }else {
                    mPullLoadMoreRecyclerView.setRefreshing(false);
                    mPullLoadMoreRecyclerView.setIsLoadMore(false);
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }
            }
        });
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        //设置布局方式
        mPullLoadMoreRecyclerView.setStaggeredGridLayout(StaggeredGridLayoutManager.VERTICAL);
    }

    /**
     * Does the same first-page request as a pull-to-refresh, with the spinner shown while it runs.
     */
    private void loadData() {
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setIsRefresh(true);
        presenter.fetchBrowseHistory(null, 0);
    }

    @Override
    public void onCheckedNumChange(int num) {
        // A zero count fades the delete text, because the first colour carries an alpha byte in
        // front of the same red; any other count shows full red.
        if (num == 0) {
            tv_history_del.setTextColor(Color.parseColor("#4cff4848"));
        }else {
            tv_history_del.setTextColor(Color.parseColor("#ff4848"));
        }
    }

    @Override
    public void onGetBrowseHistroySuc(final List<BrowseHistoryItem> data) {
        int len = adapter.getItems().size();

        if (data != null && data.size() > 0) {
            int sz = data.size();
            if (mPullLoadMoreRecyclerView.isRefresh()) {
                adapter.clear();
                // Items fetched while in edit mode get the edit flag so they match the rows
                // already shown.
                if (editMode) {
                    for(BrowseHistoryItem item : data) {
                        item.setEdit(true);
                    }
                }
                adapter.addAll(data);
            } else if (mPullLoadMoreRecyclerView.isLoadMore()) {
                adapter.addAll(data);
                if(data.size() < 1) {
                    toast("没数据，到底啦！");
                }
            }
        }

        // The choice between the list and the empty page is made from the adapter after merging,
        // so an empty result does not hide items already loaded.
        if (adapter.getItems() != null && adapter.getItems().size() > 0) {
            showListContent();
        }else {
            showEmptyView();
        }
        // runOnUiThread runs the block at once on the UI thread and posts it otherwise, so this
        // works on whichever thread the core calls back.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onGetBrowseHistoryFail(final int code,final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast("服务器淘气了，拉取数据失败");
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });

    }

    @Override
    public void onDelBrowseSuc(String msg) {

    }

    @Override
    public void onDelBrowseFail(int code, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(BrowseHistoryActivity.this, "删除浏览记录失败:" + msg);
            }
        });
    }

    @Override
    public void onDelBrowseError(int code, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(BrowseHistoryActivity.this, "删除浏览记录出错:"+ msg);
            }
        });
    }
    /**
     * Runs without a thread hop, as it is only called from onCreate and initView, which run on the
     * UI thread.
     */
    private void showListView() {
        mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
        noDataPage.setVisibility(View.GONE);
    }

    /**
     * Shows the title bar's right actions again, so edit mode can only be entered while there are
     * items.
     */
    private void showListContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null) {
                    titleBar.setRightVisible(View.VISIBLE);
                }
                mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
                noDataPage.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Hides the right actions so edit mode cannot be entered on an empty list.
     */
    private void showEmptyView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null) {
                    titleBar.setRightVisible(View.GONE);
                }
                mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                noDataPage.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Both the select-all and the delete button in the delete bar route here.
     */
    @OnClick({R.id.tv_history_select_all, R.id.tv_history_del})
    public void clickDel(View view) {
        switch (view.getId()) {
            case R.id.tv_history_select_all:
                if (allSelected) {
                    allSelected = false;
                    List<BrowseHistoryItem> datas = adapter.getItems();
                    if (datas != null) {
                        for (BrowseHistoryItem item: datas) {
                            item.setSel(true);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });

                }else {
                    allSelected = true;
                    List<BrowseHistoryItem> datas = adapter.getItems();
                    if (datas != null) {
                        for (BrowseHistoryItem item: datas) {
                            item.setSel(false);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                break;
            case R.id.tv_history_del:
                // Nothing happens beyond a toast unless at least one item is selected.
                final  List<BrowseHistoryItem> selDatas = adapter.getSelectedItems();
                if (selDatas != null && selDatas.size() != 0) {
                    String msg = "确定删除此记录？";
                    // Stays true only if every loaded item is selected; in that case the prompt
                    // asks to delete all, and one delete-all request is sent instead of a list of
                    // ids.
                    boolean allDel = true;
                    for (BrowseHistoryItem item: adapter.getItems()) {
                        if (!item.isSel()) {
                            allDel = false;
                            break;
                        }
                    }
                    if (allDel) {
                        msg = "确定删除全部记录？";
                    }
                    final  boolean all = allDel;
                    getDialogManager().showOkCancelDialog(msg, "确定",getResources().getColor(R.color.text_color_blue), "取消", getResources().getColor(R.color.black_color_transparent_30), true, new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onOk() {
                            if (all) {

                                // All rows are cleared locally and the empty page is shown before
                                // the request is sent.
                                adapter.getItems().clear();
                                adapter.notifyDataSetChanged();
                                showEmptyView();
                                presenter.deleteBrowseHistory("");
                            }else if (selDatas != null && selDatas.size() > 0) {
                                // Builds a comma-separated id list with no trailing comma, e.g.
                                // selected ids 5, 9 and 12 give "5,9,12"; each item is also
                                // removed from the adapter as it is added.
                                StringBuilder buf = new StringBuilder();
                                for (int i = 0; i < selDatas.size(); i++) {
                                    BrowseHistoryItem item = selDatas.get(i);
                                    if (i < selDatas.size() - 1) {
                                        buf.append(item.getResId()).append(",");
                                    }else {
                                        buf.append(item.getResId());
                                    }
                                    adapter.getItems().remove(item);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                // Clears the selection state so entries for deleted rows do not
                                // count toward the next delete or the checked total.
                                selDatas.clear();
                                if (adapter.getSelectedMap() != null) {
                                    adapter.getSelectedMap().clear();
                                }
                                if (adapter.getItems() != null && adapter.getItems().size() == 0) {
                                    showEmptyView();
                                }

                                // The request goes out only when at least one id was collected.
                                if (buf.length() > 0) {
                                    presenter.deleteBrowseHistory(buf.toString());
                                }
                            }
                        }
                    });
                }else {
                    toast("请先选择要删除的记录！");
                }

                break;
        }
    }
}
