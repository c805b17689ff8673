/*
 * Shows the dynamic feed in a pull-to-refresh list. The refresh listener asks the presenter to
 * reload or to page onward. Results come back through showDynamics or showError and are turned
 * into messages for a handler bound to the main looper. That handler is the only place the adapter
 * and layout change: message 0 replaces the items, 1 appends them, and 2 handles an error status.
 * Delayed runnables close any spinner that is still open five seconds after a request, and every
 * handled message clears the presenter's loading flag.
 */
package com.alrelix.grouputil.ui.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.dynamic.items.DynamicItem2;
import com.alrelix.grouputil.ui.dynamic.view2.DynamicItemListener;
import com.alrelix.grouputil.util.ResourceOpener;
import com.alrelix.grouputil.widget.RefreshLoadMoreLayout;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.dynamic.entity.DynamicInfo;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.list.ListItemAdapter;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.MainHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends DynamicBaseFragment {

	private static final String TAG = DynamicFragment.class.getSimpleName();

	/**
	 * Lazily created shared instance, so every caller of getInstance gets the same fragment.
	 */
	private static DynamicFragment instance = null;

	public static DynamicFragment getInstance() {
		if (instance == null) {
			instance = new DynamicFragment();
		}
		return instance;

	}

	private View                        rootView;
	private RefreshLoadMoreLayout       refreshLayout;
	private ListView                    listView;
	DynamicListAdapter                  adapter;

	/**
	 * Raw entries behind the adapter, also used to find the paging cursor and to decide whether
	 * the list has content.
	 */
	List<DynamicInfo>  dynamicList        = new ArrayList<>();
	boolean            showingEmpty       = false;
	/**
	 * Set when a refresh fell back to the cache for lack of network, so a later page change or
	 * status-4 error reloads again.
	 */
	boolean            pendingRefresh     = false;
	/**
	 * Set true during touch scroll or fling and false when the list is idle.
	 */
	private volatile   boolean            isScrolling        = false;
	long                                uin     = 0;
	Context                             context;
	BaseActivity                        activity;
	DynamicBaseFragment                 fragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_dynamic, container, false);
		context = getActivity();
		activity = (BaseActivity)getActivity();
		fragment = DynamicFragment.this;

		initViews(rootView);
		initAdapter();
		uin = CoreManager.getCore(AccountStore.class).getAccountUid();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshData();
		Logger2.info(TAG, "onViewCreated -- startRefresh---");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the raw list so it can replace the field when the view state is restored; the
		// adapter items are not saved.
		outState.putSerializable("save_data", (Serializable) dynamicList);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (null != savedInstanceState) {
			dynamicList = (List<DynamicInfo>) savedInstanceState.getSerializable("save_data");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops the pending five-second runnables and messages so none of them touches views
			// after the fragment is gone.
			handler.removeCallbacksAndMessages(null);
		}
		presenter.unregister();
	}

	@Override
	public void change2NoConnection() {
		super.change2NoConnection();
		Logger2.info(TAG, "change2NoConnection");
	}

	@Override
	public void noNetChangeConnect() {
		super.noNetChangeConnect();
		Logger2.info(TAG, "noNetChangeConnect");
	}

	@Override
	public void showDynamics(List<DynamicInfo> list, boolean isRefresh) {
		Logger2.info(TAG, "onDataCallback -- size:%d--isRefresh--%b", list.size(), isRefresh);
		handleData(list, isRefresh);
	}

	@Override
	public void showError(int loadStatus) {
		// Error handling is sent to the main-looper handler as message 2, carrying the status in
		// obj.
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = loadStatus;
		handler.sendMessage(msg);
	}

	@Override
	public void showFavorSuccess() {

	}

	@Override
	public void showFavorFail() {

	}

	@Override
	public void onPageChanged(int scrollState) {
		super.onPageChanged(scrollState);
		// Refreshes only on page state 2, while the presenter is not loading and the empty layout
		// is not showing. If the list and adapter both have items, it refreshes only when a cache
		// fallback is pending. Otherwise it always refreshes.
		if (scrollState == 2) {
			if (!fragment.hasMore()) {
				if (!showingEmpty) {
					if (dynamicList != null && dynamicList.size() > 0 && adapter != null && adapter.getCount() > 0) {

						if (pendingRefresh) {
							refreshData();
							pendingRefresh = false;
						}

					}else {
						refreshData();
						pendingRefresh = false;
					}
				}

			}
		}
	}
	@Override
	public void onReselected() {
		super.onReselected();
		// Skipped while a load is in progress, so repeated taps do not stack requests.
		if (!fragment.hasMore()) {
			listView.smoothScrollToPosition(0);
			refreshData();
		}
	}

	private void initViews(View view) {
		refreshLayout = (RefreshLoadMoreLayout) view.findViewById(R.id.refresh_load_more_layout);
		listView = refreshLayout.getListView();
		refreshLayout.setRefreshLoadMoreListener(refreshListener);
		refreshLayout.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					isScrolling = false;
				}else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
					//SCROLL_STATE_FLING：视图已经开始滚动
					isScrolling = true;
				}else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					isScrolling = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}


	private void initAdapter() {
		adapter = new DynamicListAdapter();

		listView.setAdapter(adapter);
	}

	private void refreshData() {

		// Both reset paths, page change and error status 4, go through this single call on the
		// refresh layout.
		refreshLayout.finishRefreshWithReset();
	}

	private void scheduleEmptyCheck() {
		// Closes the refresh spinner and clears the loading flag after five seconds, even if no
		// result has arrived.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRefresh();
			}
		}, 5000);
	}

	private void scheduleRefresh() {
		// After five seconds, ends load-more with hasMore true, so the footer can be pulled again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setRefreshing(false, true);
			}
		}, 5000);
	}

	private void stopRefresh() {
		refreshLayout.stopRefresh();

		fragment.setAutoRefresh(false);
	}

	private void setRefreshing(boolean refreshing, boolean hasMore) {
		refreshLayout.loadMoreFinish(refreshing, hasMore);

		fragment.setAutoRefresh(false);
	}

	private RefreshLoadMoreLayout.RefreshLoadMoreListener refreshListener =
			new RefreshLoadMoreLayout.RefreshLoadMoreListener() {
		@Override
		public void onRefresh() {
			Logger2.info(TAG, "onRefresh %b; %b", dynamicList != null, dynamicList.size() > 0);
			listView.smoothScrollToPosition(0);
			// A list that already has items always reloads from the network. An empty list reloads
			// from the network only when it is available; otherwise it loads from the cache and
			// marks a refresh as pending.
			if (dynamicList != null && dynamicList.size() > 0) {
				fragment.refresh(false);
			} else {
				if (isNetworkAvailable()) {
					fragment.refresh(false);
				} else {
					pendingRefresh = true;
					fragment.refresh(true);
				}
			}

			scheduleEmptyCheck();
		}

		@Override
		public void onLoadMore() {
			if (dynamicList != null && dynamicList.size() > 0) {
				int size = dynamicList.size();
				// The last entry's order rank is the paging cursor; with 20 entries, index 19
				// supplies it.
				fragment.search(dynamicList.get(size - 1).getLogicResource().getDynamicOrderRank());
				scheduleRefresh();
			} else {
				// With nothing loaded there is no cursor, so load-more falls back to a full
				// network reload.
				fragment.refresh(false);
				scheduleEmptyCheck();
			}
		}
	};

	/**
	 * Wraps each entry in a DynamicItem2 and updates dynamicList on the calling thread. The
	 * adapter change is then left to the handler: message 0 on refresh, after clearing the list,
	 * and message 1 when appending.
	 */
	private void handleData(List<DynamicInfo> dataList, boolean isRefresh) {
		List itemData = new ArrayList<>();
		if (null != dataList && dataList.size() > 0) {
			for (DynamicInfo info : dataList) {
				itemData.add(new DynamicItem2(context, 0, info, itemListener));
			}
		}
		Message msg = handler.obtainMessage();
		if (isRefresh) {
			dynamicList.clear();
			dynamicList.addAll(dataList);
			msg.what = 0;
		} else {
			dynamicList.addAll(dataList);
			msg.what = 1;
		}
		msg.obj = itemData;
		handler.sendMessage(msg);
	}

	private DynamicItemListener itemListener = new DynamicItemListener() {
		@Override
		public void onItemClick(DynamicInfo data) {
			// Debug-only toasts mark which click target fired; release builds only navigate.
			if (BasicConfig.INSTANCE.isDebuggable()) {
				toast("整个item的点击事件");
			}
			ActivityNavigator.toResourceDetail(getActivity(), data.getLogicResource().getResId());
		}

		@Override
		public void onAvatarClick(long fromUid) {
			if (BasicConfig.INSTANCE.isDebuggable()) {
				toast("视频上传者的头像/名称点击事件");
			}
			ActivityNavigator.toUserInfo(context, fromUid);
		}

		@Override
		public void onDetailClick(long groupId) {
			if (BasicConfig.INSTANCE.isDebuggable()) {
				toast("在群xxx的群名称点击事件");
			}
			ActivityNavigator.toGroupDetail(context, groupId, 0, true);
		}

		@Override
		public void onGroupClick(LogicResource res, long dynamicId, String dynamicContent) {
			if (BasicConfig.INSTANCE.isDebuggable()) {
				toast("播放按钮的点击事件");
			}
			Logger2.info(TAG, "--------resId-----:%d", res.getResId());
			ResourceOpener.openResourceWithExtra(activity, res, dynamicId, dynamicContent);
		}

		@Override
		public void onShareClick(long gid) {
			if (BasicConfig.INSTANCE.isDebuggable()) {
				toast("查看该群资源库 点击事件");
			}
			// Reports the view and opens the group's resource library only when the network is
			// available; otherwise it shows a network error toast.
			if (isNetworkAvailable()) {
				ReportService.reportViewGroupResources(uin, gid);
				ActivityNavigator.toGroupResourceLibrary(context, gid);
			} else {
				toast(R.string.network_error);
			}
		}

		@Override
		public void onCommentClick(long dynamicId, boolean isFavor, long fromUid, String assignmentName) {
			if (BasicConfig.INSTANCE.isDebuggable()) {
				toast("点赞点击事件");
			}

			// Whether fromUid is among the known groups is passed to addFavor as its isDelete
			// argument.
			boolean isDelete = CoreManager.getCore(GroupInfoService.class).containsGroup(fromUid);
			presenter.addFavor(dynamicId, isFavor, isDelete, assignmentName);
			ReportService.reportLikeClick(uin, fromUid, dynamicId);
		}
	};

	private class DynamicListAdapter extends ListItemAdapter {

		/**
		 * Every row uses a single view type.
		 */
		@Override
		public int getViewTypeCount() {
			return 1;
		}
	}

	private MainHandler handler = new MainHandler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// A refresh replaces the adapter items. It shows the list, closes both spinners
				// and clears the empty state, so page changes may trigger refreshes again.
				case 0: {
					List itemData = (List)msg.obj;
					adapter.clearItems();
					adapter.addItems(itemData);
					adapter.notifyDataSetChanged();

					refreshLayout.showListContent();
					stopRefresh();
					setRefreshing(false, true);
					showingEmpty = false;

				}
				break;
				// Appends a page to the adapter with the same cleanup as a refresh.
				case 1: {
					List itemData = (List)msg.obj;
					adapter.addItems(itemData);
					adapter.notifyDataSetChanged();

					refreshLayout.showListContent();
					stopRefresh();
					setRefreshing(false, true);
					showingEmpty = false;
				}
				break;
				case 2: {
					final int loadStatus = (Integer)msg.obj;

					// Status 4 clears any pending refresh, resets the layout and skips the
					// empty-state handling.
					if (loadStatus == 4) {
						pendingRefresh = false;
						refreshData();
						break;
					}

					// An error keeps the existing list if there is one; with no entries it shows
					// the empty layout and sets showingEmpty, which stops onPageChanged from
					// refreshing.
					if (dynamicList != null && dynamicList.size() > 0) {

						showingEmpty = false;
					} else {
						refreshLayout.showEmptyLayout();

						showingEmpty = true;
					}
					stopRefresh();
					// Only status 3 ends load-more with hasMore false, so the footer stops
					// offering more.
					if (loadStatus == 3) {
						setRefreshing(false, false);
					}
					else {
						setRefreshing(false, true);
					}
				}
				break;
			}
			// Runs after every message, including the status-4 early break, so the loading flag
			// never stays set once a result is handled.
			fragment.setAutoRefresh(false);
		}
	};

}
