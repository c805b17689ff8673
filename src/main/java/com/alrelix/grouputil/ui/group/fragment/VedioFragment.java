/*
 * Sets up a single-column pull-to-refresh list backed by a ResourceRecyclerViewAdapter and keeps a
 * page number for refresh and load more. loadData is empty, so neither gesture fetches anything:
 * refresh clears the adapter and resets pageNum to 1, and load more only raises pageNum.
 */
package com.alrelix.grouputil.ui.group.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.ui.group.adapter.ResourceRecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil_framework.log.Logger2;

/**
 * 该类暂时没有用
 */
@Deprecated
public class VedioFragment extends BaseFragment implements PullLoadMoreRecyclerView.OnPullLoadMoreListener {
    @BindView(R.id.groupResourceRecyclerView)
    PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;


    private int pageNum = 1;
    private RecyclerView recyclerView;
    private ResourceRecyclerViewAdapter mStringRecyclerViewAdapter;
    private Unbinder unbinder;

    public VedioFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_resource, container, false);
        ButterKnife.bind(this, view);
        // The Unbinder from this second bind is the one released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_group_resource;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        // Uses a linear list, unlike the three-column grid of the picture fragments.
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        mStringRecyclerViewAdapter = new ResourceRecyclerViewAdapter(getActivity());
        mPullLoadMoreRecyclerView.setAdapter(mStringRecyclerViewAdapter);
        loadData();
    }

    private void loadData() {
    }


    @Override
    public void onRefresh() {
        Logger2.info(this, "onRefresh");
        resetPaging();
        loadData();
    }

    @Override
    public void onLoadMore() {
        Logger2.info(this, "onLoadMore");
        // Example: two load-more gestures after a refresh leave pageNum at 3.
        pageNum++;
        loadData();
    }

    /**
     * Needs the adapter built in onViewCreated to exist.
     */
    private void resetPaging() {
        // 清除缓存数据
        mStringRecyclerViewAdapter.clear();
        pageNum = 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding so mPullLoadMoreRecyclerView no longer refers to the destroyed
        // view.
        unbinder.unbind();
    }

}
