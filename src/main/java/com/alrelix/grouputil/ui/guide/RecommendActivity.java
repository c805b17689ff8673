/*
 * Shows recommended hot groups in a two-column staggered grid, lets the user pick some, and asks
 * GuideCore to join them in one batch. The adapter keeps two lists: getItems() holds every group
 * shown and getData() holds the picked ones, and the join button's label and its action both come
 * from comparing their sizes. GuideCore results arrive through the IGuideClient callbacks. Each
 * one either updates the adapter, re-enables the button after a failure, or registers joined
 * groups with GroupInfoService and moves on to the main screen. View updates are wrapped in
 * runOnUiThread or posted through mainHandler.
 */
package com.alrelix.grouputil.ui.guide;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.guide.adapter.HotDataAdapter;
import com.alrelix.grouputil.util.StatusBarUtil;
import com.alrelix.grouputil_core.guide.IGuideClient;
import com.alrelix.grouputil_core.guide.GuideCore;
import com.alrelix.grouputil_core.guide.bean.BatchJoinGrp;
import com.alrelix.grouputil_core.guide.bean.HotData;
import com.alrelix.grouputil_core.guide.bean.HotDatas;
import com.alrelix.grouputil_core.guide.bean.JoinGrpRet;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.prefs.CommonPrefs;
import com.alrelix.grouputil_framework.utils.DisplayUtils;
import com.alrelix.grouputil_framework.utils.MainHandler;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity implements IGuideClient {

    /**
     * Fetch and join requests go through this core; the IGuideClient methods of this activity
     * handle their outcomes.
     */
    private GuideCore presenter = CoreManager.getCore(GuideCore.class);
    @BindView(R.id.btn_join_all_grp)
    Button btnJoinAllGrp;
    @BindView(R.id.rv_hot_datas)
    RecyclerView rvHotDatas;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    private HotDataAdapter hotDataAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private HotDataAdapter.Host hotDataListener = new HotDataAdapter.Host() {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        // The adapter must be built before initRecyclerView attaches it to the RecyclerView and starts
        // the fetch, so this order is needed.
        setupTitleBar();
        setStatusBar();
        initAdapter();
        initRecyclerView();

        // A null bundle means a fresh start, so the mid-tab click is reported once and not again
        // when the activity is recreated; the page refresh is reported every time.
        if (savedInstanceState == null) {
            ReportService.Haidu.reportMidtabClick(getUid(), "热群推荐页");
        }
        ReportService.reportPageRefresh(getUid());
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.applyStatusBar(this);
    }

    private void setupTitleBar() {
        titleBar.setActionTextColor(getResources().getColor(R.color.guide_recommend_next_step_color));
        titleBar.setBackgroundResource(R.color.transparent);
        // The "进入首页" action leaves the guide: it opens the main screen and finishes this activity,
        // so Back does not return here.
        final TextView jumpTv = (TextView) titleBar.addAction(new TitleBar.TitleBarAction("进入首页") {
            @Override
            public void performAction(View view) {
                ActivityNavigator.openMain((Context) RecommendActivity.this);
                finish();
            }

            @Override
            public View.OnClickListener getClickListener() {
                return null;
            }

        });

        jumpTv.setTextColor(ContextCompat.getColor(this,R.color.guide_text_color_rihgt_action));
    }

    private void initAdapter() {
        hotDataAdapter = new HotDataAdapter(this,hotDataListener);

        // Each check change edits the selection list first, then relabels the button from the new
        // count.
        hotDataAdapter.setOnJoinListener(new HotDataAdapter.JoinListener() {
            @Override
            public void onJoinChanged(HotData data, boolean isChecked) {
                if(isChecked){
                    hotDataAdapter.getData().add(data);
                }else {
                    hotDataAdapter.getData().remove(data);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int size = hotDataAdapter.getData().size();
                        int realSize = hotDataAdapter.getItems().size();

                        // With 5 groups shown: 0 picked gives "直接进入", 5 picked gives
                        // recommend_add_grp_all, and 3 picked formats recommend_add_grp_tip with
                        // 3.
                        if(size==0){
                            btnJoinAllGrp.setText("直接进入");
                        }else if(size==realSize){
                            btnJoinAllGrp.setText(R.string.recommend_add_grp_all);
                        }else{
                            btnJoinAllGrp.setText(getString(R.string.recommend_add_grp_tip,size));
                        }
                    }
                });
            }
        });

    }

    private void initRecyclerView() {
        rvHotDatas.setAdapter(hotDataAdapter);
        // Two vertical columns; auto-measure lets the grid size itself to its content.
        layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        ((StaggeredGridLayoutManager)layoutManager).setAutoMeasureEnabled(true);
        // Columns are 20dp apart vertically and 30dp apart horizontally, with no outer margin,
        // because includeEdge is false.
        rvHotDatas.addItemDecoration(new GridSpacingItemDecoration(
                2,(int)DisplayUtils.dpToPx(20.0F,this),(int) DisplayUtils.dpToPx(30.0F,this),false));
        rvHotDatas.setNestedScrollingEnabled(false);
        rvHotDatas.setLayoutManager(layoutManager);
        // Called last, so the adapter is already attached when onGetHotSuc fills it.
        presenter.fetchHotGroups();
    }

    /**
     * The button is disabled with its own label while a join request is pending; the fail and
     * error callbacks turn it back on. Either call overwrites the selection-count label.
     */
    private void setJoinButtonEnabled(boolean enable){
        if(enable){
            btnJoinAllGrp.setEnabled(true);
            btnJoinAllGrp.setText(getString(R.string.btn_batch_add_group_enable));
        } else {
            btnJoinAllGrp.setEnabled(false);
            btnJoinAllGrp.setText(getString(R.string.btn_batch_add_group_disable));
        }
    }

    /**
     * Ids sent in the latest batch request; reused and cleared on each click so a retry does not
     * resend old ids.
     */
    private List<Long> joinGroupIds;

    @OnClick(R.id.btn_join_all_grp)
    public void clickView(View view){
        switch (view.getId()) {
            case R.id.btn_join_all_grp:
                // Disabled before anything else, so repeated taps cannot start a second request.
                setJoinButtonEnabled(false);
                int size = hotDataAdapter.getData().size();
                int realSize = hotDataAdapter.getItems().size();
                if (joinGroupIds == null) {
                    joinGroupIds = new ArrayList<Long>();
                } else {
                    joinGroupIds.clear();
                }
                // Nothing picked: go straight to the main screen. joinGroupIds stays empty, so no
                // request is sent.
                if (size == 0) {
                    ActivityNavigator.openMain((Context) this);
                    finish();
                } else if (size == realSize) {
                    for (HotData data : hotDataAdapter.getItems()) {
                        joinGroupIds.add(data.getGroupId());
                    }
                } else {
                    for (HotData data : hotDataAdapter.getData()) {
                        joinGroupIds.add(data.getGroupId());
                    }
                }
                if (joinGroupIds.size() > 0) {
                    presenter.batchJoinGroups(joinGroupIds);
                }
        }
    }

    //代表添加的群的ID
    @Override
    public void onJoinGroupSuc(final Long groupId) {
        // Marks the first shown item with this id as joined and redraws. Subtraction compares the
        // numeric ids rather than Long references. An id not on screen changes nothing here but is
        // still registered below.
        for (int i = 0; i < hotDataAdapter.getItems().size(); i++) {
            HotData data = hotDataAdapter.getItems().get(i);

            if (groupId - data.getGroupId() == 0) {
                data.setJoinGrp(true);
                hotDataAdapter.notifyDataSetChanged();
                break;

            }
        }

        // The group is added to GroupInfoService through TaskExecutor rather than inside this
        // callback.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CoreManager.getCore(GroupInfoService.class).addGroup(groupId);
            }
        }, 0);
    }

    //错误或失败
    @Override
    public void onJoinGroupFail(int bizCode, String msg) {
        // setJoinButtonEnabled changes views, so it is posted through mainHandler rather than
        // called here.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setJoinButtonEnabled(true);
            }
        });

        // The toast shows the server message followed by the code in brackets, e.g.
        // "加群失败:full(3)".
        ToastUtils.show(this, ("加群失败:").concat(msg).concat("(").concat(String.valueOf(bizCode)).concat(")"));

    }

    @Override
    public void onJoinGroupError(int errno, final String desc) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setJoinButtonEnabled(true);
            }
        });
        ToastUtils.show(this, ("加群出错:").concat(desc).concat("(").concat(String.valueOf(errno)).concat(")"));
    }

    //热群推荐接收 返回结果
    @Override
    public void onGetHotSuc(final HotDatas hotDatas) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty result leaves the current list untouched.
                    if(hotDatas!=null) {
                        List<HotData> datas = hotDatas.getGroups();
                        if (datas != null && datas.size() > 0) {
                            // Replaces the shown items and also puts every fetched group into the
                            // selection, so all groups start picked and size equals realSize until
                            // one is unchecked.
                            hotDataAdapter.clear();
                            hotDataAdapter.addAll(datas);
                            hotDataAdapter.getData().addAll(datas);
                        }
                    }
                }
            });
    }

    @Override
    public void onGetHotFail(final int bizCode, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(RecommendActivity.this, ("获取热群推荐失败:").concat(msg).concat(String.valueOf(bizCode)));
            }
        });
    }

    @Override
    public void onGetHotError(final int errno, final String desc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(RecommendActivity.this, ("获取热群推荐出错:").concat(desc).concat(String.valueOf(errno)));
            }
        });
    }

    /**
     * Used by the join failure callbacks to post the button re-enable.
     */
    MainHandler mainHandler = new MainHandler();

    @Override
    public void onBathchJoinGrpSuc(BatchJoinGrp batch) {

        // Only returned ids that match a shown item are added to GroupInfoService; the inner break
        // stops at the first match. A null or empty list skips this step, but the code below still
        // runs.
        List<JoinGrpRet> ret = batch.getInfos();
        if (ret != null && ret.size() > 0) {
            for (JoinGrpRet info : ret) {
                for (int i = 0; i < hotDataAdapter.getItems().size(); i++) {
                    HotData data = hotDataAdapter.getItems().get(i);
                    if ((info.getGid() - data.getGroupId()) == 0) {
                        final Long groupId = info.getGid();
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                CoreManager.getCore(GroupInfoService.class).addGroup(groupId);
                            }
                        }, 0);
                        break;
                    }
                }
            }
        }


        // Stores the current account uid under its own decimal string, e.g. key "12345" with value
        // 12345, before leaving the guide.
        long uid = CoreManager.getCore(AccountStore.class).getAccountUid();

        CommonPrefs.getInstance(getApplicationContext())
                .putLong(String.valueOf(uid), uid);

        // The batch succeeded, so the user moves to the main screen and this activity finishes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityNavigator.openMain((Context) RecommendActivity.this);
                finish();
            }
        });


    }


    @Override
    public void onBatchJoinGrpFail(final int bizCode, final String msg) {

        // Re-enables the button so the user can retry, then shows the message with the code
        // appended.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setJoinButtonEnabled(true);
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(RecommendActivity.this, ("获取热群推荐失败:").concat(msg).concat(String.valueOf(bizCode)));
            }
        });
    }

    @Override
    public void onBatchJoinGrpError(final int errno, final String desc) {

        // The same recovery as onBatchJoinGrpFail: re-enable the button, then show the description
        // with the errno appended.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setJoinButtonEnabled(true);
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(RecommendActivity.this, ("获取热群推荐出错:").concat(desc).concat(String.valueOf(errno)));
            }
        });
    }


    /**
     * Gives items gaps based on their column, taken as the adapter position modulo spanCount: even
     * positions are the left column and odd positions the right.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private int edgeSpacing;
        private int spanCount;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, int edgeSpacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
            this.edgeSpacing = edgeSpacing;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);

            int column = position % spanCount;


            // Edge mode, spanCount 2, spacing 20: column 0 gets left 20 and right 10, and column 1
            // gets left 10 and right 20. The first row also gets top 20, and every item gets
            // bottom 20.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                outRect.left = column * edgeSpacing / spanCount;
                outRect.right = edgeSpacing - (column + 1) * edgeSpacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
