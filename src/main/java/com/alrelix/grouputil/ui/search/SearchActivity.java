/*
 * Runs the search screen, which has a history panel (saved keys and hot keywords) and a result
 * panel that lists the users, groups, resources and rooms matching one query. Queries and history
 * edits go to SearchPresenter through CoreManager. The answers come back through the @CoreMethod
 * handlers, which rebuild the history list, the hot-tag flow layout or the result list on the main
 * thread through mainHandler. Each search or room lookup stores a fresh request id in a field, and
 * any callback carrying a different id is ignored. Tapping a room row starts a RoomStore chain:
 * lookup, enter, confirm dialog, join, and finally opening the video room.
 */
package com.alrelix.grouputil.ui.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.component.items.CharacterHeaderItem;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.group.GroupResourceReviewActivity;
import com.alrelix.grouputil.ui.search.adapter.SearchEightTypeAdapter;
import com.alrelix.grouputil.ui.search.adapter.SearchSingleTypeAdapter;
import com.alrelix.grouputil.ui.search.info.MoreInfo;
import com.alrelix.grouputil.ui.search.item.HistoryItem;
import com.alrelix.grouputil.ui.search.item.MoreItem;
import com.alrelix.grouputil.ui.search.item.SearchGroupItem;
import com.alrelix.grouputil.ui.search.item.SearchNumItem;
import com.alrelix.grouputil.ui.search.item.SearchResrcItem;
import com.alrelix.grouputil.ui.video.GroupVideoRoomActivity;
import com.alrelix.grouputil.widget.EasyClearEditText;
import com.alrelix.grouputil.widget.FlowLayout;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.im.room.clients.IImRoomCoreClient;
import com.alrelix.grouputil_core.im.room.clients.IImRoomShareCoreClient;
import com.alrelix.grouputil_core.search.ISearchClient;
import com.alrelix.grouputil_core.search.ResrcInfo;
import com.alrelix.grouputil_core.search.SearchGrpInfo;
import com.alrelix.grouputil_core.search.SearchInfo;
import com.alrelix.grouputil_core.search.SearchPresenter;
import com.alrelix.grouputil_core.search.SearchResrcInfo;
import com.alrelix.grouputil_core.search.SearchRoomInfo;
import com.alrelix.grouputil_core.search.SearchUserNumInfo;
import com.alrelix.grouputil_core.search.SearchUserNumResult;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.utils.KeyboardUtils;
import com.alrelix.grouputil_framework.utils.MainHandler;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Which panel is showing is never stored in a field. It is read back from the visibility of
 * layoutResultArea and searchNullLayout, which switchPanel, the cancel button and handleBackPress
 * all rely on.
 */
public class SearchActivity extends BaseActivity {

    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Works as a two-step back button. From the result or empty panel it returns to history, and
     * from history it closes the screen.
     */
    @BindView(R.id.search_cancel)
    RelativeLayout searchCancel;

    @BindView(R.id.search_action)
    TextView searchAction;

    /**
     * Both the action button and the keyboard's editor action read the query from this box.
     * History and hot-tag taps write the chosen key into it before searching.
     */
    @BindView(R.id.search_input)
    EasyClearEditText inputEditText;

    //搜索历史和热搜区域
    @BindView(R.id.layout_history_area)
    LinearLayout layoutHistoryArea;

    //搜索结果显示区域
    @BindView(R.id.layout_result_area)
    LinearLayout layoutResultArea;

    /**
     * Bound here but not used by this class's code; the visible panels are the history, result and
     * empty layouts.
     */
    @BindView(R.id.search_content)
    RelativeLayout searchContent;

    //搜索失败或没有结果时显示的区域
    @BindView(R.id.search_null_layout)
    RelativeLayout searchNullLayout;

    /**
     * Is shown together with the history list when stored keys exist. It is hidden when the
     * history comes back empty or when the last row is deleted.
     */
    @BindView(R.id.hot_search_tag)
    TextView hotSearchTag;

    @BindView(R.id.hot_search_tv)
    TextView hotSearchTv;

    //热搜词的布局区域
    @BindView(R.id.hot_search_layout)
    FlowLayout hotSearchLayout;

    //历史搜索显示的ListView
    @BindView(R.id.lv_search_history)
    ListView lvSearchHistory;

    //搜索结果列表
    @BindView(R.id.lv_search_result)
    ListView lvSearchResult;

    //网络错误提示状态block
    @BindView(R.id.network_err)
    RelativeLayout networkErr;

    /**
     * Rebuilt from scratch on each successful search result. The row types it holds are numbered 0
     * for headers, 1 for users, 3 for groups, 4 for resources, 5 for rooms and 6 for "more" rows.
     */
    SearchEightTypeAdapter resultAdapter;
    /**
     * Holds one HistoryItem per saved key, plus a trailing clear-all row when there are more than
     * five keys.
     */
    SearchSingleTypeAdapter historyAdapter;

    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;

    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBarLayout;

    @BindView(R.id.iv_error)
    ImageView ivError;

    /**
     * Both are set to this Activity in onCreate, so the anonymous listeners and callbacks can
     * reach it without qualifying `this`.
     */
    Activity     activity;
    Context      context;
    LayoutInflater inflater;
    /**
     * Both dialogs are created in initViews. searchLoading covers a running search, and
     * enterLoading covers the room-entry chain until it either fails, is cancelled or succeeds.
     */
    LoadingDialog searchLoading, enterLoading;

    /**
     * searchRequestId is replaced by each search, so a late answer to an earlier query fails the
     * id check in onGetSearchAllResult. For example, if "a" is searched and then "b" before "a"
     * answers, only b's result is shown. pendingRoomRequestId plays the same role for room
     * lookups, and roomRequestId is the id sent with enterRoom.
     */
    String searchRequestId, roomRequestId, pendingRoomRequestId;
    /**
     * Stays 0 until loadRoomInfo accepts a room. After that, onRoomExistsSuc compares incoming
     * rooms against it.
     */
    long joinedRoomId = 0;

    /**
     * 搜索来源
     */
    int searchFrom = 2;

    /**
     * 热搜布局中的TextView的点击监听事件
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        // Handles taps on hot-search tags. The keyword is read from the view tag that
        // onGetHotSearchKeyResult set, so an untagged or empty-tagged view does nothing.
        @Override
        public void onClick(View v) {
            String key = (String) v.getTag();

            if (!StringUtils.isEmpty(key)) {
                //将点击的内容显示到搜素框
                inputEditText.setText(key);
                //将光标直接跳到字符结尾处
                inputEditText.setSelection(key.length());
                search(key);
            }
        }
    };

    /**
     * Starts as the intent's search extra and is replaced by each accepted trimmed query. Result
     * building copies it into every MoreInfo so the "more" pages search the same words.
     */
    String keyword;

    /**
     * initViews must run before initData. initData can call search and switchPanel, which need the
     * loading dialogs, listeners and adapters that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search);
        activity = this;
        context = this;
        inflater = LayoutInflater.from(this);
        initViews();
        initData();
    }

    /**
     * Creates both loading dialogs, wires the search, cancel, editor and network-error views, and
     * attaches empty adapters to both lists before any data arrives.
     */
    private void initViews() {
        enterLoading = new LoadingDialog(this, "正在进入...", 2000L);
        searchLoading = new LoadingDialog(this, "拼命加载中", 2000L);

        searchAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(inputEditText.getText().toString());
            }
        });

        // Uses the same visibility test as handleBackPress, so the on-screen cancel button and the
        // hardware back key behave alike.
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutResultArea.getVisibility() != View.VISIBLE &&
                        searchNullLayout.getVisibility() != View.VISIBLE) {
                    //搜索结果区域和空结果区域都不可见时才关闭搜索页面
                    finish();
                } else {
                    switchPanel(PANEL.HISTORY_AREA);
                    KeyboardUtils.hideSoftInput(activity);
                }
            }
        });

        inputEditText.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());

        inputEditText.addTextChangedListener(textWatcher);

        inputEditText.setOnEditorActionListener(editorActionListener);

        // Tapping the network-error block leaves search and opens the main screen.
        networkErr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openMain(activity);
            }
        });

        // The adapters must exist before initData runs, because history callbacks and search
        // results write straight into them.
        initResultList();
        initHistoryList();
        initListeners();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // History keys are always requested; hot keys only when the network is available. The
        // answers arrive in onGetHisSearchKeysResult and onGetHotSearchKeyResult. switchPanel then
        // clears any pending search held by the presenter.
        refreshSearchCore();
        switchPanel(PANEL.HISTORY_AREA);
        keyword = getIntent().getStringExtra("flag_ext_search_data");
        // If no search-from extra is passed, the value 3 is used. 2 selects the group hint and
        // also changes how group results are laid out; 3 selects the other hint. Any other value
        // keeps the layout's own hint and is still sent with each search.
        searchFrom = getIntent().getIntExtra("flag_ext_search_from", 3);
        if (searchFrom == 2) {
            inputEditText.setHint(getResources().getString(R.string.default_search_group));
        } else if (searchFrom == 3) {
            inputEditText.setHint(getResources().getString(R.string.default_seaerch_other));
        }
        // With a preset keyword the search starts at once and the keyboard is hidden, because
        // results will cover the screen. Without one, a Timer toggles the soft keyboard after 100
        // ms so the empty box is ready for typing.
        if (!StringUtils.isEmpty(keyword)) {
            search(keyword);
            inputEditText.setText(keyword);
            inputEditText.setSelection(keyword.length());
            KeyboardUtils.hideSoftInput(this);
        } else {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 100);
        }
    }

    /**
     * The isLoadingShown check keeps repeated room taps from stacking show calls on the same
     * dialog.
     */
    private void showEnterLoading() {
        if (enterLoading != null && !enterLoading.isLoadingShown()) {
            enterLoading.showLoading();
        }
    }

    /**
     * Every exit of the room chain calls this: room not found, dialog cancelled or join succeeded.
     * The shown-state check lets it be called when the dialog is already hidden.
     */
    private void hideEnterLoading() {
        if (enterLoading != null && enterLoading.isLoadingShown()) {
            enterLoading.hideLoading();
        }
    }

    /**
     * 初始化搜索结果的列表
     */
    private void initResultList() {
        // The adapter is attached once here. onGetSearchAllResult clears and refills it, and sets
        // it on the ListView again before notifying.
        resultAdapter = new SearchEightTypeAdapter();
        lvSearchResult.setAdapter(resultAdapter);
    }

    /**
     * 初始化搜索历史的列表
     */
    private void initHistoryList() {
        // Stays empty until onGetHisSearchKeysResult fills it. The history-click listener also
        // edits it directly.
        historyAdapter = new SearchSingleTypeAdapter();
        lvSearchHistory.setAdapter(historyAdapter);
    }

    private void initListeners() {

    }

    /**
     * 切换视图面板
     */
    private void switchPanel(int panelId) {
        // Switching to history also asks the presenter, in the background, to drop any pending
        // search. Switching to results hides the empty layout. onGetSearchAllResult may show the
        // empty layout again afterwards, without changing panel. Ids other than the two PANEL
        // constants change nothing.
        switch (panelId) {
            case PANEL.HISTORY_AREA:
                clearPendingSearch();

                layoutHistoryArea.setVisibility(View.VISIBLE);
                layoutResultArea.setVisibility(View.GONE);
                searchNullLayout.setVisibility(View.GONE);
                break;
            case PANEL.RESULT_AREA:
                layoutHistoryArea.setVisibility(View.GONE);
                layoutResultArea.setVisibility(View.VISIBLE);
                searchNullLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Back is consumed when handleBackPress moved from results to history. Otherwise it falls
     * through to the default handling, which closes the Activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBackPress())
                return true;

        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * 用于判断是否将back事件传到底层消化
     *
     * @return 如果这里处理了，就返回为true，如果没有，则返回为false，继续返回到Activity处理
     */
    public Boolean handleBackPress() {
        // Returns false only when the history panel is already showing. In every other state it
        // switches to history and reports the key as handled.
        if (layoutResultArea.getVisibility() != View.VISIBLE && searchNullLayout.getVisibility() != View.VISIBLE) {
            Logger2.info("[search-log]", "return false");
            return false;
        } else {
            switchPanel(PANEL.HISTORY_AREA);
            Logger2.info("[search-log]", "return true");
            return true;
        }
    }

    /**
     * 重置搜索核心，有网络时再请求热搜关键字
     */
    private void refreshSearchCore() {
        // Called both at start-up and by the periodic hot-key alarm callback, so history and hot
        // tags are re-requested each time the alarm fires.
        CoreManager.getCore(SearchPresenter.class).getHistorySearchKeys();
        if (isNetworkAvailable()) {
            CoreManager.getCore(SearchPresenter.class).fetchHotSearchKeys();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 软键盘搜索按钮的监听事件
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        // Any editor action id triggers a search, not only the search key. Returning true stops
        // the IME from handling the action further.
        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
            search(inputEditText.getText().toString());
            return true;
        }
    };

    /**
     * 触发搜索行为
     */
    private void search(String text) {
        // Nothing happens when checkNetToast returns false. An input made only of spaces ends up
        // empty after trimming and gets a toast instead of a request.
        if (checkNetToast()) {
            String trimmed = text.trim();
            try {
                while (trimmed.startsWith(" "))//去掉开始所有的空格
                {
                    trimmed = trimmed.substring(1, trimmed.length()).trim();
                }
                while (trimmed.endsWith(" ")) {
                    trimmed = trimmed.substring(0, trimmed.length() - 1).trim();
                }
            } catch (Exception e) {
                Logger2.error("[search-log]", "数据越界异常: ", e);
            }
            if (StringUtils.isEmpty(trimmed)) {
                toast("搜索内容不能为空");
            } else if (trimmed.length() > 0) {
                // Order matters here. The keyword and history are stored first, then the result
                // panel is queued through mainHandler, then the loading dialog is shown, and last
                // the request goes out under a fresh id that marks all earlier answers as stale.
                keyword = trimmed;
                saveHistory(trimmed);
                // 消息1：切换到结果面板
                mainHandler.sendEmptyMessage(1);
                searchLoading.showLoading();
                searchRequestId = StringUtils2.generateId();
                CoreManager.getCore(SearchPresenter.class).searchAll(searchRequestId, searchFrom, text);
            }
        }
    }

    private void clearPendingSearch() {
        // Runs on TaskExecutor with zero delay so the presenter call does not block the UI thread
        // that calls switchPanel.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CoreManager.getCore(SearchPresenter.class).clearPendingSearch();
            }
        }, 0);
    }

    /**
     * 保存前台操作的搜索历史
     *
     * @param key 搜索的关键字
     */
    private void saveHistory(String key) {
        // Only storage is updated here. The visible history list is rebuilt later, when the
        // presenter reports history keys through onGetHisSearchKeysResult.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CoreManager.getCore(SearchPresenter.class).addHistory(key);
            }
        }, 0);
    }

    /**
     * 删除某一条搜索历史
     *
     * @param key 被删除的key的值
     */
    private void removeHistory(final String key) {
        // Runs off the UI thread. The caller removes the matching row from historyAdapter itself,
        // so the list updates without waiting for storage.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CoreManager.getCore(SearchPresenter.class).removeHistory(key);
            }
        }, 0);
    }

    /**
     * 清除所有搜索历史
     */
    private void clearAllHistory() {
        // Like removeHistory, this clears storage in the background. The caller empties the
        // adapter and hides the list right away.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CoreManager.getCore(SearchPresenter.class).clearHistory();
            }
        }, 0);
    }

    /**
     * The values are 0 and 2. switchPanel acts only on these two, and the empty-result layout has
     * no constant because the result callback toggles it directly.
     */
    interface PANEL {
        int HISTORY_AREA = 0;  //历史
        int RESULT_AREA = 2;  //结果
    }

    /**
     * 历史记录列表item的点击事件Listener
     */
    HistoryItem.OnHistoryClickListener historyListener = new HistoryItem.OnHistoryClickListener() {
        // A normal row searches its key. The clear-all row wipes stored history, empties the
        // adapter and hides the list, but leaves hotSearchTag as it was.
        @Override
        public void onItemClick(String key, int type) {
            if (type == HistoryItem.TYPE_ITEM) {
                if (!StringUtils.isEmpty(key)) {
                    inputEditText.setText(key);
                    inputEditText.setSelection(key.length());
                    search(key);
                }
            } else if (type == HistoryItem.TYPE_CLEAR_ITEM) {
                clearAllHistory();
                historyAdapter.clearItems();
                lvSearchHistory.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTagClick(String key, HistoryItem item, int type) {
            // Deletes one key from storage and from the adapter. The clear-all row counts in
            // getCount: with six keys there are seven rows, and deleting all six keys leaves a
            // count of 1, so the list and tag stay visible.
            if (type == HistoryItem.TYPE_ITEM) {
                removeHistory(key);//删除该条
                if (item != null) {
                    historyAdapter.removeItem(item);
                }
                if (historyAdapter.getCount() == 0) {
                    lvSearchHistory.setVisibility(View.GONE);
                    hotSearchTag.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Only message 1 is handled, by switching to the result panel. search() is its only sender
     * here.
     */
    MainHandler mainHandler = new MainHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    switchPanel(PANEL.RESULT_AREA);
                    break;
            }
        }
    };

    //----------------------------------------搜索核心下行事件--------------------------------------

    /**
     * 获取热搜关键词
     */
    @CoreMethod(targetClass = ISearchClient.class)
    public void onGetHotSearchKeyResult(final boolean success, final List<String> keys) {
        // The success flag is not read. A null or empty key list leaves the current tags in place,
        // and a non-empty list replaces them all. Each tag stores its keyword as its view tag so
        // tagClickListener can read it back.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (keys != null && keys.size() > 0) {
                    int keysLength = keys.size();

                    hotSearchLayout.removeAllViews();

                    for (int i = 0; i < keysLength; i++) {
                        View inflate = inflater.inflate(R.layout.item_search_flowlayout, null);

                        TextView searchFlowItem = (TextView) inflate.findViewById(R.id.item_flow_tv);
                        searchFlowItem.setText(keys.get(i));
                        searchFlowItem.setTag(keys.get(i));
                        searchFlowItem.setOnClickListener(tagClickListener);

                        hotSearchLayout.addView(searchFlowItem);
                    }
                }
            }
        });
    }


    /**
     * 定时刷新热搜关键词
     */
    @CoreMethod(targetClass = ISearchClient.class)
    public void onNotifyAlarmRefreshHotKey() {
        // Triggered by the search core's periodic alarm. It re-requests history, and hot keys when
        // online.
        refreshSearchCore();
    }

    /**
     * 获取搜索的历史数据
     */
    @CoreMethod(targetClass = ISearchClient.class)
    public void onGetHisSearchKeysResult(final List<String> keys) {
        // The whole list is rebuilt on each answer, and a clear-all row is added only past five
        // keys. For example, 5 keys give 5 rows and 6 keys give 7. When StringUtils.isEmpty
        // reports the list empty, only the tag is hidden and the old rows stay.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(keys)) {
                    historyAdapter.clearItems();

                    for (String key : keys) {
                        historyAdapter.addItem(new HistoryItem(getBaseContext(), key, HistoryItem.TYPE_ITEM, historyListener));
                    }

                    if (keys.size() > 5) {
                        historyAdapter.addItem(new HistoryItem(getBaseContext(), "清空所有历史", HistoryItem.TYPE_CLEAR_ITEM, historyListener));
                    }

                    historyAdapter.notifyDataSetChanged();
                    lvSearchHistory.setVisibility(View.VISIBLE);
                    hotSearchTag.setVisibility(View.VISIBLE);
                } else {
                    hotSearchTag.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 用户资料条目的回调
     */
    SearchNumItem.Callback userItemListener = new SearchNumItem.Callback() {
        // Copies each profile field from the search result into a new UserInfo, because the
        // profile page is opened from a UserInfo and not from the search type.
        @Override
        public void onItemSelected(SearchUserNumInfo _result) {
            UserInfo info = new UserInfo();
            info.setAvatar(_result.avatar);
            info.setName(_result.name);
            info.setUid(_result.uid);
            info.setAge(_result.age);
            info.setImid(_result.imid);
            info.setBirthday(_result.birthday);
            info.setCreateTime(_result.createTime);
            info.setLocation(_result.location);
            info.setMoodText(_result.moodText);
            info.setGender(_result.gender);
            info.setNick(_result.nick);
            ActivityNavigator.openProfileInfo(activity, info, false);
        }
    };

    /**
     * 按群组id打开群组资源页的回调
     */
    SearchResrcItem.Callback groupResourceListener = new SearchResrcItem.Callback() {
        @Override
        public void onItemSelected(ResrcInfo _result) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("groupId", Long.valueOf("" + _result.id));
            ActivityNavigator.startActivityWithExtras(activity, GroupResourceReviewActivity.class, map);
        }
    };

    /**
     * 检索出来的群组信息的列表回调
     */
    SearchGroupItem.OnGroupClickListener groupItemListener = new SearchGroupItem.OnGroupClickListener() {
        // A group row opens that group's chat using the result's id. The other two arguments are
        // passed as 0 and true.
        @Override
        public void onGroupClick(ResrcInfo _result) {
            ActivityNavigator.openGroupChat(activity, _result.id, 0, true);
        }
    };
    /**
     * 检索出来的资源信息的列表回调
     */
    SearchResrcItem.Callback resourceItemListener = new SearchResrcItem.Callback() {
        // For resource rows, ext_id carries the owning group and id the resource itself.
        // isFromSearch tells the review page how it was opened.
        @Override
        public void onItemSelected(ResrcInfo _result) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("groupId", _result.ext_id);//群组id
            map.put("isFromSearch", true);
            map.put("resId", _result.id);//资源id
            ActivityNavigator.startActivityWithExtras(activity, GroupResourceReviewActivity.class, map);
        }
    };

    /**
     * 检索出来的房间信息的列表回调
     */
    SearchResrcItem.Callback roomItemListener = new SearchResrcItem.Callback() {
        // Starts the room-entry chain. A new pending id is stored before the lookup, so an answer
        // to an earlier room tap is ignored by loadRoomInfo and notifyRoomIsNotExit.
        @Override
        public void onItemSelected(ResrcInfo _result) {
            showEnterLoading();
            pendingRoomRequestId = StringUtils2.generateId();
            CoreManager.getCore(RoomStore.class).getRoomInfo(pendingRoomRequestId, _result.id);
        }
    };

    @CoreMethod(targetClass = IImRoomCoreClient.class)
    public void notifyRoomIsNotExit(String requestId, long roomId) {
        // Acts only on the current lookup's id. It then shows the expired-room toast and ends the
        // chain by hiding the entry dialog.
        if (!StringUtils.isEmpty(pendingRoomRequestId) && requestId.equals(pendingRoomRequestId)) {
            toast("该房间已经失效！");
            hideEnterLoading();
        }
    }

    @CoreMethod(targetClass = IImRoomCoreClient.class)
    public void loadRoomInfo(String requestId, Room room) {
        // The room-entry chain runs getRoomInfo, then enterRoom, then onRoomExistsSuc,
        // then a confirm dialog, then joinRoom, then onJoinRoomSuc. joinedRoomId records which
        // room this screen asked about, so later callbacks can be checked against it.
        if (!StringUtils.isEmpty(pendingRoomRequestId) && requestId.equals(pendingRoomRequestId)) {
            //房间存在，查询是否加入了房间
            roomRequestId = StringUtils2.generateId();
            joinedRoomId = room.getRoomId();
            CoreManager.getCore(RoomStore.class).enterRoom(10101, roomRequestId, room);
        }
    }

    @CoreMethod(targetClass = IImRoomCoreClient.class)
    public void onRoomExistsSuc(int code, String desc, Room room) {
        // The code 10101 is the same value passed to enterRoom above, and only callbacks
        // carrying it are handled.
        if (10101 == code) {
            if (joinedRoomId == room.getRoomId()) {
                showRoomSwitchDialog(code, desc, room.getRoomId());
            }
        }
    }

    /**
     * desc is shown after the warning text. Cancel dismisses the dialog and ends the chain.
     * Confirm calls joinRoom with the same type and leaves the entry dialog showing until
     * onJoinRoomSuc.
     */
    public void showRoomSwitchDialog(int type, String desc, final long roomId) {
        if (10101 == type) {
            getDialogManager().showConfirmDialog("提示", "进入新的房间，将会自动退出所在房间：" + desc, "确定", "取消", new ConfirmDialog.ConfirmCallback2() {
                @Override
                public void onCancel() {
                    getDialogManager().dismissDialog();
                    hideEnterLoading();
                }

                @Override
                public void onConfirm() {
                    CoreManager.getCore(RoomStore.class).joinRoom(type, roomId);
                }
            });
        }
    }

    @CoreMethod(targetClass = IImRoomShareCoreClient.class)
    public void onJoinRoomSuc(int code, long roomId) {
        if (10101 == code) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("flag_room_id", roomId);
            ActivityNavigator.startActivityWithExtras(context, GroupVideoRoomActivity.class, map);
            hideEnterLoading();
            finish();
        }
    }

    /**
     * 各种分类检索的结果回调
     */
    @CoreMethod(targetClass = ISearchClient.class)
    public void onGetSearchAllResult(final String requestId, final boolean success, final SearchInfo result) {

        // Answers whose id is not the latest searchRequestId are dropped before any UI work. The
        // accepted result is processed on the main thread through mainHandler.
        if (!StringUtils.isEmpty(searchRequestId) && requestId.equals(searchRequestId)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.hideSoftInput(activity);
                    searchLoading.hideLoading();

                    // A failed search shows the empty layout over the result panel that search()
                    // already opened. The old rows stay in the adapter underneath.
                    if (!success) {
                        searchNullLayout.setVisibility(View.VISIBLE);
                    } else {
                        SearchUserNumResult searchUserResult = result.usernum;
                        SearchGrpInfo grp = result.grp;
                        SearchResrcInfo resrc = result.resrc;
                        SearchRoomInfo room = result.room;
                        List<SearchUserNumInfo> uresult;
                        List<ResrcInfo> grpResults;
                        List<ResrcInfo> resrcResults;
                        List<ResrcInfo> rooResults;
                        // Sections are added in a fixed order: users, groups, resources, rooms. A
                        // section appears only when its size is non-zero and its result list is
                        // non-null and non-empty.
                        resultAdapter.clearItems();

                        // 用户
                        if (searchUserResult.size != 0) {
                            uresult = searchUserResult.result;
                            if (uresult != null && uresult.size() > 0) {
                                resultAdapter.addItem(new CharacterHeaderItem(getBaseContext(), "用户", 0));
                                // When the server total is above two, only the first two rows are
                                // listed, followed by a "more" row. For example, total_size 9
                                // gives a header, two user rows and a MoreItem whose begNum is the
                                // returned size and page size is 20. Otherwise every returned row
                                // is listed.
                                if (searchUserResult.total_size > 2) {
                                    MoreInfo moreInfo = new MoreInfo();
                                    moreInfo.setFrom("unknow");
                                    moreInfo.setKword(keyword);
                                    moreInfo.setSearch_type("usernum");
                                    moreInfo.setBegNum(searchUserResult.size);
                                    moreInfo.setSize(20);
                                    moreInfo.setData(uresult);

                                    for (int i = 0; i < 2; i++) {
                                        SearchUserNumInfo item = uresult.get(i);
                                        resultAdapter.addItem(new SearchNumItem(activity, item, userItemListener, 1));
                                    }
                                    resultAdapter.addItem(new MoreItem(activity, moreInfo, moreUserListener, 6));
                                } else {
                                    for (SearchUserNumInfo item : uresult) {
                                        resultAdapter.addItem(new SearchNumItem(activity, item, userItemListener, 1));
                                    }
                                }
                            }
                        }

                        // 群组
                        if (grp.size != 0) {
                            grpResults = grp.result;
                            if (grpResults != null && grpResults.size() > 0) {
                                // With searchFrom 2 the group section has no header and no "more"
                                // row, and lists every returned group. Other sources use the same
                                // two-row-plus-more layout as the other sections.
                                if (searchFrom != 2) {
                                    resultAdapter.addItem(new CharacterHeaderItem(getBaseContext(), "群组", 0));
                                    if (grp.total_size > 2) {
                                        MoreInfo moreInfo = new MoreInfo();
                                        moreInfo.setFrom("unknow");
                                        moreInfo.setKword(keyword);
                                        moreInfo.setSearch_type("usernum");
                                        moreInfo.setBegNum(grp.size);
                                        moreInfo.setSize(20);
                                        moreInfo.setData(grpResults);

                                        for (int i = 0; i < 2; i++) {
                                            ResrcInfo item = grpResults.get(i);
                                            resultAdapter.addItem(new SearchGroupItem(activity, item, groupItemListener, 3));
                                        }
                                        resultAdapter.addItem(new MoreItem(activity, moreInfo, moreGroupListener, 6));
                                    } else {
                                        for (ResrcInfo item : grpResults) {
                                            resultAdapter.addItem(new SearchGroupItem(activity, item, groupItemListener, 3));
                                        }
                                    }
                                } else {
                                    for (ResrcInfo item : grpResults) {
                                        resultAdapter.addItem(new SearchGroupItem(activity, item, groupItemListener, 3));
                                    }
                                }
                            }
                        }

                        //资源
                        if (resrc.size != 0) {
                            resrcResults = resrc.result;
                            if (resrcResults != null && resrcResults.size() > 0) {
                                resultAdapter.addItem(new CharacterHeaderItem(getBaseContext(), "资源", 0));

                                // Resource rows use the same layout rule as the user section.
                                // Their rows are SearchResrcItem with view type 4 and
                                // resourceItemListener, which opens the resource review page.
                                if (resrc.total_size > 2) {
                                    MoreInfo moreInfo = new MoreInfo();
                                    moreInfo.setFrom("unknow");
                                    moreInfo.setKword(keyword);
                                    moreInfo.setSearch_type("usernum");
                                    moreInfo.setBegNum(resrc.size);
                                    moreInfo.setSize(20);
                                    moreInfo.setData(resrcResults);

                                    for (int i = 0; i < 2; i++) {
                                        ResrcInfo item = resrcResults.get(i);
                                        resultAdapter.addItem(new SearchResrcItem(activity, item, resourceItemListener, 4));
                                    }
                                    resultAdapter.addItem(new MoreItem(activity, moreInfo, moreResourceListener, 6));
                                } else {
                                    for (ResrcInfo item : resrcResults) {
                                        resultAdapter.addItem(new SearchResrcItem(activity, item, resourceItemListener, 4));
                                    }
                                }
                            }
                        }

                        // 房间
                        if (room.size != 0) {
                            rooResults = room.result;
                            if (rooResults != null && rooResults.size() > 0) {
                                resultAdapter.addItem(new CharacterHeaderItem(getBaseContext(), "房间", 0));
                                // Room rows reuse SearchResrcItem but with view type 5 and
                                // roomItemListener, so tapping one starts the room-entry chain
                                // instead of opening a review page.
                                if (room.total_size > 2) {
                                    MoreInfo moreInfo = new MoreInfo();
                                    moreInfo.setFrom("unknow");
                                    moreInfo.setKword(keyword);
                                    moreInfo.setSearch_type("usernum");
                                    moreInfo.setBegNum(room.size);
                                    moreInfo.setSize(20);
                                    moreInfo.setData(rooResults);

                                    for (int i = 0; i < 2; i++) {
                                        ResrcInfo item = rooResults.get(i);
                                        resultAdapter.addItem(new SearchResrcItem(activity, item, roomItemListener, 5));
                                    }
                                    resultAdapter.addItem(new MoreItem(activity, moreInfo, moreRoomListener, 6));
                                } else {
                                    for (ResrcInfo item : rooResults) {
                                        resultAdapter.addItem(new SearchResrcItem(activity, item, roomItemListener, 5));
                                    }
                                }
                            }
                        }

                        // A successful search with no rows in any section is shown the same way as
                        // a failure, through the empty layout.
                        if (resultAdapter.getCount() == 0) {
                            searchNullLayout.setVisibility(View.VISIBLE);
                        } else {
                            searchNullLayout.setVisibility(View.GONE);
                            lvSearchResult.setAdapter(resultAdapter);
                            resultAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Each "more" listener checks the network first. It then opens the more-results page with its
     * own category number: 0 for users, 1 for groups, 3 for resources and 2 for rooms.
     */
    private MoreItem.OnMoreClickListener moreUserListener = new MoreItem.OnMoreClickListener() {

        @Override
        public void onMoreClick(MoreInfo info) {
            if (checkNetToast()) {
                ActivityNavigator.openSearchMoreResult(activity, info, 0);
            }
        }
    };

    private MoreItem.OnMoreClickListener moreGroupListener = new MoreItem.OnMoreClickListener() {

        @Override
        public void onMoreClick(MoreInfo info) {
            if (checkNetToast()) {
                ActivityNavigator.openSearchMoreResult(activity, info, 1);
            }
        }
    };

    private MoreItem.OnMoreClickListener moreResourceListener = new MoreItem.OnMoreClickListener() {

        @Override
        public void onMoreClick(MoreInfo info) {
            if (checkNetToast()) {
                ActivityNavigator.openSearchMoreResult(activity, info, 3);
            }
        }
    };

    private MoreItem.OnMoreClickListener moreRoomListener = new MoreItem.OnMoreClickListener() {

        @Override
        public void onMoreClick(MoreInfo info) {
            if (checkNetToast()) {
                ActivityNavigator.openSearchMoreResult(activity, info, 2);
            }
        }
    };
}
