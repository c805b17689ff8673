/*
 * Runs keyword search, hot keyword loading and local search history, reporting outcomes to
 * registered ISearchClient listeners instead of returning values. Search calls post JSON through
 * the shared MyOkHttp client, tagged with this instance so clearPendingSearch can cancel just
 * them, and each reply is parsed into SearchResult and delivered with the caller's requestId. Hot
 * keywords come either from the network or from a file cache, and both paths go through
 * handleHotSearchResponse, which stores the raw reply for the next cached load. History lives in a
 * bounded in-memory queue mirrored oldest first to SearchHistoryPrefs and is reloaded from prefs
 * whenever the queue is empty.
 */
package com.alrelix.grouputil_core.search;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.response.JsonResponseCallback;
import com.alrelix.grouputil_framework.cache.FileCache;
import com.alrelix.grouputil_framework.collection.LimitedQueue;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.prefs.SearchHistoryPrefs;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Dispatcher;

public class SearchPresenterImpl extends BaseCoreClient implements SearchPresenter {

    private static final String logTag = SearchPresenterImpl.class.getName();

    private List<String> historyList = new ArrayList<>();

    // keeps at most 15 entries
    private Queue<String> searchHistory = new LimitedQueue<>(15);
    /**
     * Persisted copy of the history, created at field initialization with the context from the
     * base client; it refills searchHistory when that queue is empty.
     */
    private SearchHistoryPrefs historyStore = SearchHistoryPrefs.getInstance(getContext());

    public SearchPresenterImpl() {
        CoreManager.addClient(this);
    }

    @Override
    public void getHistorySearchKeys() {
        // Prefs are read only when the queue is empty, so after the first load they are read again
        // only once history has been emptied, and by then prefs were cleared too.
        if (searchHistory.isEmpty()) {
            List<String> words = historyStore.getWords();
            searchHistory.addAll(words);
        }
        List<String> history = new ArrayList<String>();
        // The copy keeps the reverse from reordering the queue itself; for example a queue of a,
        // b, c reaches listeners as c, b, a.
        history.addAll(searchHistory);
        // 最近的搜索记录放在最前面
        Collections.reverse(history);
        notifyClient(ISearchClient.class, "onGetHisSearchKeysResult", history);
    }

    @Override
    public void clearPendingSearch() {
        // searchAll and searchMore tag their calls with this presenter.
        Dispatcher dispatcher = MyOkHttp.getInstance().getClient().dispatcher();
        // Both lists are walked because a search may still wait for a dispatcher slot or already
        // be in flight; tags are compared by identity, so calls from other instances and the hot
        // keyword request, which sets no tag here, keep running.
        for (Call call : dispatcher.queuedCalls()) {
            if (this == call.request().tag()) call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            if (this == call.request().tag()) call.cancel();
        }
    }

    @Override
    public void clearHistory() {
        // Both copies must be cleared: emptying only the queue would let the next
        // getHistorySearchKeys reload the old words from prefs.
        searchHistory.clear();
        historyStore.clear();
    }

    @Override
    public void addHistory(String word) {
        if (word == null || word.isEmpty()) return;

        // Removing an existing copy before offering moves a repeated word to the newest end
        // instead of storing it twice; a, b, c plus a gives b, c, a, which listeners later see as
        // a, c, b.
        if (searchHistory.contains(word)) searchHistory.remove(word);
        searchHistory.offer(word);
        List<String> words = new ArrayList<String>();
        words.addAll(searchHistory);
        // The whole queue is rewritten on each change, so prefs keep the same oldest-first order
        // as memory.
        historyStore.saveWords(words);
    }

    @Override
    public void removeHistory(String word) {
        if (word == null || word.isEmpty()) return;

        if (searchHistory.contains(word)) searchHistory.remove(word);
        List<String> words = new ArrayList<String>();
        words.addAll(searchHistory);
        // When the last word is removed, prefs are cleared rather than saved as an empty list.
        if (StringUtils.isEmpty(words)) {
            historyStore.clear();
        } else {
            historyStore.saveWords(words);
        }
    }

    @Override
    public void searchAll(final String requestId, int from, String keyword) {
        // Sends from as a number and kword; requestId is never sent but is echoed back in
        // onGetSearchAllResult so listeners can match each reply to its request.
        try {
            String url = UriConfig.getSearchAllUrl();
            JSONObject param = new JSONObject();
            param.put("from", from);
            param.put("kword", keyword);

            // Tagging the call with this instance is what lets clearPendingSearch find and cancel
            // it.
            MyOkHttp.getInstance().post()
                    .url(url)
                    .jsonParams(param.toString())
                    .tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            Logger2.info(logTag, "statusCode:%d; error_msg:%s",
                                    statusCode, error_msg);
                            CoreManager.notifyClients(ISearchClient.class, "onGetSearchAllResult", requestId, false, null);
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            super.onSuccess(statusCode, json);
                            Logger2.debug(logTag, json.toString());
                            SearchResult ret = JsonUtils.fromJson(json.toString(), SearchResult.class);
                            // Only a parsed reply that reports success and carries data yields
                            // true with its SearchInfo; a parse that returns null, an unsuccessful
                            // reply or missing data each report false with null.
                            if (ret != null) {
                                if (ret.isSuccess()) {
                                    if (ret.getData() != null) {
                                        CoreManager.notifyClients(ISearchClient.class, "onGetSearchAllResult", requestId, true, ret.getData());

                                    } else {
                                        CoreManager.notifyClients(ISearchClient.class, "onGetSearchAllResult", requestId, false, null);
                                    }
                                } else {
                                    CoreManager.notifyClients(ISearchClient.class, "onGetSearchAllResult", requestId, false, null);
                                }

                            } else {
                                CoreManager.notifyClients(ISearchClient.class, "onGetSearchAllResult", requestId, false, null);
                            }


                            Logger2.debug(logTag, "statusCode :%d, reqSearchAll json :%s",
                                    statusCode, json.toString());

                        }
                    });
        } catch (JSONException e) {
            // A JSONException while building the body is only printed, and no listener is notified
            // for this requestId.
            e.printStackTrace();
        }
    }

    @Override
    public void searchMore(final String requestId, int from, String keyword, String search_type, int begNum, int size) {
        // Pages within one result category: search_type selects it, begNum and size are sent as
        // given, and from goes out as a string, whereas searchAll sends it as a number.
        try {
            String url = UriConfig.getSearchMoreUrl();
            JSONObject param = new JSONObject();
            param.put("from", String.valueOf(from));
            param.put("kword", keyword);
            param.put("search_type", search_type);
            param.put("begNum", begNum);
            param.put("size", size);

            MyOkHttp.getInstance().post()
                    .url(url)
                    .jsonParams(param.toString())
                    .tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            Logger2.info(logTag, "statusCode:%d; error_msg:%s",
                                    statusCode, error_msg);
                            CoreManager.notifyClients(ISearchClient.class, "onGetSearchMoreResult", requestId, false, null);
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            super.onSuccess(statusCode, json);
                            Logger2.debug(logTag, json.toString());
                            // Outcomes follow the same rules as searchAll but are reported through
                            // onGetSearchMoreResult with the same requestId.
                            SearchResult ret = JsonUtils.fromJson(json.toString(), SearchResult.class);
                            if (ret != null) {
                                if (ret.isSuccess()) {
                                    if (ret.getData() != null) {
                                        CoreManager.notifyClients(ISearchClient.class, "onGetSearchMoreResult", requestId, true, ret.getData());
                                    } else {
                                        CoreManager.notifyClients(ISearchClient.class, "onGetSearchMoreResult", requestId, false, null);
                                    }
                                } else {
                                    CoreManager.notifyClients(ISearchClient.class, "onGetSearchMoreResult", requestId, false, null);
                                }

                            } else {
                                CoreManager.notifyClients(ISearchClient.class, "onGetSearchMoreResult", requestId, false, null);
                            }


                            Logger2.debug(logTag, "statusCode :%d, reqSearchAll json :%s",
                                    statusCode, json.toString());

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void fetchHotSearchKeys() {
        String url = UriConfig.getHotWordsUrl();
        // The token headers come from the base client helper under the grp_util_busi_token name.
        Map<String,String> headers = getDefaultTokenHeaders("grp_util_busi_token");
        MyOkHttp.getInstance().get()
                .headers(headers)
                .url(url)
                .enqueue(new JsonResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject result) {
                        super.onSuccess(statusCode, result);
                        // The body is handed on as text so network and cached replies share one
                        // parsing and caching path.
                        handleHotSearchResponse(result.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Failures are only logged; listeners are not notified.
                        Logger2.info(logTag, "statusCode:%d; error_msg:%s",
                                statusCode, error_msg);
                    }
                });
    }

    @Override
    public void loadCachedHotSearchKeys() {
        try {
            // Replays the reply last stored by handleHotSearchResponse, so a cached reply that
            // parses as successful with data is written back unchanged and reported as true.
            final FileCache cache = FileCache.of(BasicConfig.INSTANCE.getCacheDir());
            String cached = cache.get("hotSearch");
            handleHotSearchResponse(cached);
        } catch (Exception e) {
            // Any exception from the cache or from handling the reply is logged and swallowed
            // here.
            Logger2.error(logTag, "Exception:", e);
        }
    }

    /**
     * Parses raw reply text into HotSearchResult; only a successful reply with data is cached and
     * reported as true with its keyword list, while a null parse, an unsuccessful reply or missing
     * data each report false with a new empty list, not null.
     */
    private void handleHotSearchResponse(String result) {

        HotSearchResult hotSearchResult = JsonUtils.fromJson(result, HotSearchResult.class);
        if (hotSearchResult != null) {
            if (hotSearchResult.isSuccess()) {

                if (hotSearchResult.getData() != null) {

                    // 缓存
                    final FileCache cache = FileCache.of(BasicConfig.INSTANCE.getCacheDir());
                    // Any earlier entry is removed before the put, so the hotSearch key holds only
                    // the latest good reply.
                    if (!StringUtils.isEmpty(cache.get("hotSearch"))) {
                        cache.remove("hotSearch");
                    }

                    // The raw text is stored rather than the list so loadCachedHotSearchKeys can
                    // feed it back through this same method.
                    cache.put("hotSearch", result);
                    CoreManager.notifyClients(ISearchClient.class, "onGetHotSearchKeyResult", true, hotSearchResult.getData());
                } else {
                    List<String> stringList = new ArrayList<>();
                    CoreManager.notifyClients(ISearchClient.class, "onGetHotSearchKeyResult", false, stringList);
                }
            } else {
                List<String> stringList = new ArrayList<>();
                CoreManager.notifyClients(ISearchClient.class, "onGetHotSearchKeyResult", false, stringList);
            }
        } else {
            List<String> stringList = new ArrayList<>();
            CoreManager.notifyClients(ISearchClient.class, "onGetHotSearchKeyResult", false, stringList);
        }

    }


}
