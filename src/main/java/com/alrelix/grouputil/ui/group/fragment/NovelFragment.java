/*
 * Shows a pull-to-refresh list whose loads only wait one second and then stop the loading
 * indicator; no items are fetched or added. ButterKnife binds the list view in onCreateView and
 * unbinds it in onDestroyView. onViewCreated sets up the footer, listener and adapter, then
 * schedules the first delayed stop.
 */
package com.alrelix.grouputil.ui.group.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.ui.group.adapter.RecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil_framework.log.Logger2;

public class NovelFragment extends BaseFragment implements PullLoadMoreRecyclerView.OnPullLoadMoreListener {

    /**
     * Reset to 1 on refresh and incremented on load-more, but not read anywhere.
     */
    private int pageNo = 1;
    private Unbinder unbinder;
    @BindView(R.id.groupResourceRecyclerView)
    PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerViewAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_resource, container, false);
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
        // Shows the indicator right away; scheduleLoad stops it one second later.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.showFooter();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        adapter = new RecyclerViewAdapter(getActivity());
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        scheduleLoad();
    }

    /**
     * A plain Handler uses the looper of the calling thread and runs the task after 1000 ms.
     */
    private void scheduleLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // getActivity() returns null if the fragment is detached before the delay ends,
                // and the task then does nothing.
                if (getActivity() == null || mPullLoadMoreRecyclerView == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mPullLoadMoreRecyclerView.stopLoading();
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        Logger2.e(this, "onRefresh");
        // Clears the adapter and the page count before the simulated reload.
        resetPaging();
        scheduleLoad();
    }

    @Override
    public void onLoadMore() {
        Logger2.e(this, "onLoadMore");
        // Only advances the page count, then schedules the same delayed stop.
        pageNo++;
        scheduleLoad();
    }

    private void resetPaging() {
        adapter.clear();
        pageNo = 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound list field. The null check in scheduleLoad catches that case
        // if the delayed task fires after the view is gone.
        unbinder.unbind();
    }
}
