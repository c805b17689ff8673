/*
 * Base fragment that links a dynamic-feed view to its DynamicPresenter. It creates the presenter
 * in onViewCreated, so search, refresh, hasMore and setAutoRefresh must not be called before that.
 * search pages by order rank, refresh reloads, optionally from cache, and hasMore and
 * setAutoRefresh read and write the presenter's loading flag. The empty page, load-more and
 * reselect hooks are for subclasses to override.
 */
package com.alrelix.grouputil.ui.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrelix.grouputil.base.NewBaseFragment;
import com.alrelix.grouputil.ui.dynamic.presenter.DynamicPresenter;
import com.alrelix.grouputil.ui.dynamic.view2.DynamicView;
import com.alrelix.grouputil_framework.log.Logger2;

public abstract class DynamicBaseFragment extends NewBaseFragment implements DynamicView {
	DynamicPresenter presenter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		presenter = new DynamicPresenter(this);
	}

	public void search(String orderRank) {
		presenter.loadMore(orderRank);
	}

	public void refresh(boolean loadCache) {
		Logger2.info("DynamicBaseFragment", "onRefresh-- loadCache :%b", loadCache);

		presenter.loadDynamic(loadCache);
	}

	public void onPageChanged(int scrollState) {
	}

	public void onLoadMore() {
	}

	public void onReselected() {
	}

	public boolean hasMore() {
		return presenter.isLoading();
	}

	public void setAutoRefresh(boolean isRefresh) {
		presenter.setLoading(isRefresh);
	}

}
