/*
 * Wraps the shared T9SearchEngine singleton to search SearchItem objects by their int tokens.
 * rebuildIndex clears the engine, then a SearchIndexer calls back into addSentence or
 * addSentenceById for each item. searchAsync runs the engine query on TaskExecutor, maps the
 * returned tokens back to the given items and posts them to LocalSearchClient.onSearchFinish.
 */
package com.alrelix.grouputil_core.search.local;

import android.util.SparseArray;

import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.yy.mobile.util.T9SearchEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalSearchImpl extends BaseCoreClient implements LocalSearchService {

	/**
	 * Counts start calls that stop has not yet matched: start, start, stop leaves 1 and the engine
	 * open, and the next stop reaches 0 and closes it.
	 */
	private final AtomicInteger openCount = new AtomicInteger(0);

	/**
	 * 底层搜索引擎
	 */
	private final T9SearchEngine engine = T9SearchEngine.getInstance();

	@Override
	public void start() {
		engine.create();
		openCount.incrementAndGet();
	}

	@Override
	public void stop() {
		if (openCount.decrementAndGet() <= 0) {
			engine.close();
		}
	}

	@Override
	public void rebuildIndex(List<SearchItem> items, SearchIndexer indexer) {
		if (StringUtils.isEmptyList(items) || indexer == null) {
			return;
		}
		// Old sentences are dropped only after the input checks pass, so an empty list or a null
		// indexer keeps the current index.
		engine.removeAllSentences();

		for (SearchItem item : items) {
			indexer.indexItem(item, this);
		}

	}

	@Override
	public void addSentence(String str, SearchItem item) {
		if (StringUtils.isEmpty(str) || item == null) {
			return;
		}
		engine.addSentence(str, 1024, item.token());
	}

	@Override
	public void addSentenceById(long userUid, SearchItem item) {
		if (userUid <= 0 || item == null) {
			return;
		}
		String str = String.valueOf(userUid);
		engine.addSentence(str, 1536, item.token());
	}

	@Override
	public void searchAsync(final List<SearchItem> items, final String searchKey) {
		if (StringUtils.isEmptyList(items) || StringUtils.isEmpty(searchKey)) {
			// Empty input is answered at once on the caller's thread with an empty list, through
			// notifyClient instead of EventPoster.
			notifyClient(LocalSearchClient.class, "onSearchFinish", new ArrayList<SearchItem>());
			return;
		}
		Runnable task = new Runnable() {

			@Override
			public void run() {
				List<SearchItem> result = searchSentences(items, searchKey);
				CoreManager.getCore(EventPoster.class).post(LocalSearchClient.class, "onSearchFinish", result);
			}
		};
		TaskExecutor.getInstance().execute(task);

	}

	private List<SearchItem> searchSentences(List<SearchItem> items, String searchKey) {
		int[] result = engine.search(searchKey, 3);

		List<SearchItem> searchItems = new ArrayList<SearchItem>();
		if (result != null) {
			// The map is built from the items passed to this search, so a token with no matching
			// item adds null. When tokens repeat, the last item wins.
			SparseArray<SearchItem> map = new SparseArray<SearchItem>();
			for (SearchItem item : items) {
				map.put(item.token(), item);
			}
			for (int i = 0; i < result.length; i++) {
				searchItems.add(map.get(result[i]));
			}
		}
		return searchItems;
	}
}
