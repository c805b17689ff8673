/*
 * Shows a full-screen picker for choosing entries from a list, optionally fed by a fetcher and
 * narrowed by local search, and passes the chosen entries on to a submit or back action. Intent
 * extras set the titles, limits and the total, pre-selected, disabled and category data, and a
 * ResultFetcher can replace that data later through fetchCallback. Each toggle keeps four things
 * in step: the `Result.checked` flags, `selectedResults`, the horizontal icon strip and the
 * confirm-button count. `refresh` rebuilds the main list and the search index from the current
 * fields, so it runs after each data change. Tapping a category opens a nested picker with request
 * code 1, and its selection comes back through `onActivityResult`.
 */
package com.alrelix.grouputil.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.component.builder.EntrySelectorBuilder;
import com.alrelix.grouputil.component.action.ActivityAction;
import com.alrelix.grouputil.component.action.BackAfterSelectAction;
import com.alrelix.grouputil.component.action.CancelAction;
import com.alrelix.grouputil.component.action.SubmitAction;
import com.alrelix.grouputil.component.action.fetcher.ResultFetcher;
import com.alrelix.grouputil.component.client.IFinishClient;
import com.alrelix.grouputil.component.items.CategoryItem;
import com.alrelix.grouputil.component.items.CharacterHeaderItem;
import com.alrelix.grouputil.component.items.EntryItem;
import com.alrelix.grouputil.component.items.IndexedListAdapter;
import com.alrelix.grouputil.widget.IndexScroller;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.search.local.LocalSearchClient;
import com.alrelix.grouputil_core.search.local.LocalSearchService;
import com.alrelix.grouputil_core.search.local.SearchIndexer;
import com.alrelix.grouputil_core.search.local.SearchItem;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.KeyboardUtils;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EntrySelectorActivity extends Activity implements View.OnClickListener, IFinishClient, LocalSearchClient{
	private static final String TAG = "EntrySelectorActivity";
	/**
	 * Colour of the searched keyword inside the "no results" tip built by `buildEmptySearchTip`.
	 */
	private static final int highlightColor = Color.rgb(67, 160, 241);
	/**
	 * Shared zero-capacity list that `toEntryItems` and `getSelectedItems` return when there is
	 * nothing selected.
	 */
	private static final ArrayList<IEntryItem> emptyItems = new ArrayList<IEntryItem>(0);
	
	@BindView(R.id.center_title)
	TextView centerTitle;
	@BindView(R.id.left_action)
	ImageView leftAction;
	
	@BindView(R.id.right_action)
	TextView rightAction;
	
	@BindView(R.id.title_bar)
	RelativeLayout titleBar;
	@BindView(R.id.search_input)
	EditText searchInput;
	
	@BindView(R.id.header_layout)
	LinearLayout headerLayout;
	@BindView(R.id.selected_icon)
	RecyclerView mRecyclerView;
	
	@BindView(R.id.listView)
	ListView listView;
	@BindView(R.id.empty_tips)
	TextView emptyTips;
	@BindView(R.id.indexScroller)
	IndexScroller indexScroller;
	
	@BindView(R.id.search_result)
	ListView searchResult;
	@BindView(R.id.empty_search)
	TextView emptySearch;
	@BindView(R.id.search_icon)
	ImageView searchIcon;
	
	/**
	 * Maps list positions to header titles; `rebuildList` inserts a header at each key and builds
	 * the index scroller's sections from it.
	 */
	private ParcelableSparseArray titleSource;
	
	private boolean showIndexer;

	private boolean multiSelect = true;
	private Unbinder unbinder;
	private String centerTitleText;
	private String leftTitleText;
	private String rightTitleText;
	private String searchHint;
	/**
	 * Read from the intent with a default of -1; the limit checks and the count label act only
	 * when it is above zero.
	 */
	private int maxLimit;
	private Activity hostActivity;
	
	private IndexedListAdapter listAdapter;
	private IndexedListAdapter searchAdapter;

	private ActivityAction backAction;
	
	private SubmitAction submitAction;
	
	/**
	 * 可选成员总数据
	 */
	private List<Result> totalResults;
	
	/**
	 * 不可选成员集合
	 */
	private ArrayList<Result> disabledResults;
	
	/**
	 * 已选成员集合
	 */
	private ArrayList<Result> selectedResults;
	
	private List<Category> categories;
	
	private LoadingDialog loadingDialog;

	private List<SearchItem> searchables;
	
	/**
	 * Optional external data source; when present, `loadData` runs it and the results replace the
	 * intent-supplied lists.
	 */
	private ResultFetcher resultFetcher;

	private String submitText;

	private IconAdapter iconAdapter;
	
	/**
	 * Gap between selected-entry icons, passed to the horizontal layout manager of the icon strip.
	 */
	private final float iconSpacing = 6;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry_selector);
		// Views must be bound before `initViews` and `refresh` touch them, and `readIntent` must
		// run before `initViews` because it creates the adapters that get attached there.
		unbinder = ButterKnife.bind(this);
		setupStatusBar();
		hostActivity = this;
		readIntent();
		initViews();	
		// The fetcher callback is attached here, before `loadData` starts the fetch, so an early
		// result is not lost.
		registerListeners();
		//restore from activity context
		if(savedInstanceState == null || resultFetcher != null){
			//nothing is kept in activity context, so get data from datafetcher whenever there is one
			loadData();
		}
		// Builds the list at once from the intent data; a fetch that finishes later calls
		// `refresh` again with its own results.
		refresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the input runs the text watcher's empty branch, which hides the search results
		// and the empty-search tip whenever the screen comes back.
		searchInput.setText("");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		KeyboardUtils.hideKeyboard(this);
	}
	
	/**
	 * From KitKat on, makes the status bar translucent, tints both system bars with the primary
	 * colour, and makes the root content view fit system windows so the layout starts below the
	 * status bar.
	 */
	private void setupStatusBar() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tint = new SystemBarTintManager(this);
			tint.setStatusBarTintEnabled(true);
			tint.setNavigationBarTintEnabled(true);
			tint.setTintResource(R.color.primary);
			ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
			if(content != null && content.getChildAt(0)!= null){
				ViewGroup contentView = (ViewGroup) content.getChildAt(0);
				contentView.setFitsSystemWindows(true);
				contentView.setClipToPadding(true);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(unbinder != null){
			unbinder.unbind();
		}
		// Reverses `registerListeners`: the fetcher is unloaded, the submit callback is cleared,
		// and the activity is removed from CoreManager as the search service stops.
		unregisterListeners();
		hideLoading();
		// Cleared so the callbacks and runnables that use `hostActivity` no longer point at a
		// destroyed activity.
		hostActivity = null;
	}
	
	/**
	 * 获取外部的数据源
	 */
	private void loadData(){
		if(resultFetcher != null){
			// The dialog stays up until `fetchCallback` reports back and calls `hideLoading`, on
			// success and on failure alike.
			showLoading();
			resultFetcher.load();
		}
	}
	
	/**
	 * Empties the list and the icon strip before rebuilding, because `rebuildList` and
	 * `updateSelectionStates` only add items.
	 */
	private void refresh() {
		listAdapter.clearItems();
		iconAdapter.clear();
		rebuildList();
		updateSelectionStates();
	}

    /**
     * Marks every pre-selected result as checked and enabled unless it is on the disabled list,
     * and adds only the enabled ones to the icon strip. The strip replaces the search icon when it
     * has any item, and the confirm label count is refreshed at the end.
     */
    private void updateSelectionStates() {
        if (selectedResults != null) {
            for (Result item : selectedResults) {
                item.checked = true;
                item.enabled = !applyDisabledState(item);
                if (item.enabled) {
                    iconAdapter.addResult(item);
                }
            }
        }
        if (iconAdapter.getItemCount() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
        }
        updateConfirmCount();
    }

    /**
     * Copies each intent extra into a field and falls back to the default title, hint or submit
     * text when an extra is absent. Null total, category and title sources become empty
     * containers, so `rebuildList` can loop over them without checks. The pre-selected extra
     * arrives as entry items and is wrapped into checked Results by `toResults`.
     */
    private void readIntent() {
		Intent intent = getIntent();
		if(intent != null){
			String centerTitle = intent.getStringExtra("centerTitle");
			String leftTitle = intent.getStringExtra("leftTitle");
			String rightTitle = intent.getStringExtra("rightTitle");
			centerTitleText = centerTitle == null?"选择成员":centerTitle;
			leftTitleText = leftTitle == null? "返回选择" :leftTitle;
			rightTitleText = rightTitle == null? "确定" :rightTitle;
			String searchHint = intent.getStringExtra("searchHint");
			this.searchHint = searchHint == null? "搜索":searchHint;
			maxLimit = intent.getIntExtra("maxLimit",-1);
			multiSelect = intent.getBooleanExtra("multiselect", true);
			submitAction = intent.getParcelableExtra("actionConfirm");
			backAction = (ActivityAction) intent.getSerializableExtra("actionBack");
			if(backAction == null){
				backAction = new CancelAction();
			}
			totalResults = intent.getParcelableArrayListExtra("totalSource");
			selectedResults = toResults(intent.getParcelableArrayListExtra("selectedSource"));
			disabledResults = intent.getParcelableArrayListExtra("disabledSource");
			categories = intent.getParcelableArrayListExtra("categorySource");
			titleSource = intent.getParcelableExtra("titleSource");
			if(this.totalResults == null){
				this.totalResults = new ArrayList<Result>();
			}
			if(this.categories == null){
				this.categories = new ArrayList<Category>();
			}
			if(this.titleSource == null){
				this.titleSource = new ParcelableSparseArray();
			}
			showIndexer = intent.getBooleanExtra("showIndexer", false);
			resultFetcher = intent.getParcelableExtra("resultFetcher");
			submitText = intent.getStringExtra("submitString");
			submitText = submitText == null? "提交中..." : submitText;
		}
		listAdapter = new IndexedListAdapter();
		searchAdapter = new IndexedListAdapter();
		// An icon tap unchecks that result first, because `toggleSelection` treats the `checked`
		// value it receives as the requested new state; disabled icons are ignored.
		iconAdapter = new IconAdapter(getBaseContext(), null, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int position = mRecyclerView.getChildLayoutPosition(v);
				Result item = iconAdapter.getResult(position);
				if(item != null && item.enabled){
					item.checked = false;
					toggleSelection(item);
				}
			}
			
		});
	}

	private void initViews(){
		centerTitle.setText(centerTitleText);
		rightAction.setText(rightTitleText);
		leftAction.setOnClickListener(this);
		rightAction.setOnClickListener(this);
		emptySearch.setOnClickListener(this);
		listView.setAdapter(listAdapter);
		// The empty views take over automatically when an adapter has no rows; the search empty
		// view starts hidden until text is typed.
		listView.setEmptyView(emptyTips);

		searchResult.setAdapter(searchAdapter);
		searchResult.setEmptyView(emptySearch);
		emptySearch.setVisibility(View.GONE);
		mRecyclerView.setAdapter(iconAdapter);
		HorizontalLinearLayout horizontalLayoutManager = new HorizontalLinearLayout(getBaseContext(),iconSpacing,iconAdapter);
		mRecyclerView.setLayoutManager(horizontalLayoutManager);
		searchInput.setHint(searchHint);

		// Backspace on an empty search box removes the most recent selection from the strip, then
		// scrolls to the new last icon. The event is consumed only in that case, so normal
		// deletion of text still works.
		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if(keyCode == android.view.KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN){
					String input = searchInput.getText().toString();
					if(input.length() == 0){
						Result lastResult = iconAdapter.toggleLast();
						toggleSelection(lastResult);
						if(iconAdapter.getItemCount() > 0){
							mRecyclerView.smoothScrollToPosition(iconAdapter.getItemCount()-1);
						}
						result = true;
					}
				}
				return result;
			}
		});
		searchInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text shows the result list, sets the tip with the keyword highlighted
				// and starts an asynchronous search whose result comes to `onSearchFinish`. Empty
				// text clears and hides both the results and the tip.
				if(s.toString().length() > 0){
					emptySearch.setText(buildEmptySearchTip(s.toString()));
					searchResult.setVisibility(View.VISIBLE);
					iconAdapter.deselectLast();
					Logger2.info(TAG,"performLocalSearch keyword:%s",s.toString());
					performLocalSearch(s.toString());
				}else{
					searchAdapter.clearItems();
					searchResult.setVisibility(View.GONE);
					emptySearch.setVisibility(View.GONE);
				}
			}
		});
		indexScroller.setListeners(new IndexScroller.PositionListener() {
			@Override
			public void onPositionChanged(int position) {
				// The index scroller reports a list position, and the main list jumps straight to
				// it.
				listView.setSelection(position);
			}
		},listAdapter);
	}

	
	private void registerListeners(){
		if(resultFetcher != null){
			resultFetcher.setCallback(fetchCallback );
		}
		if(submitAction != null){
			submitAction.setCallback(submitCallback);
		}
		// Registers the activity with CoreManager and starts the local search service;
		// `unregisterListeners` in `onDestroy` undoes both.
		CoreManager.addClient(this);
		CoreManager.getCore(LocalSearchService.class).start();
	}

	private void unregisterListeners(){
		if(resultFetcher != null){
			resultFetcher.unload();
		}
		if(submitAction != null){
			submitAction.clearCallback();
		}
		CoreManager.removeClient(this);
		CoreManager.getCore(LocalSearchService.class).stop();
	}
	
	/**
	 * create empty search tip
	 * @param keyword
	 * @return if keyword null then return null, else return SpannableString
	 */
	private SpannableString buildEmptySearchTip(String keyword) {
		SpannableString spannableString = null;
		// The span runs from index 5 to length minus 5, which leaves out the five characters
		// before the keyword and the five after it. For keyword "ab" the text is 12 characters
		// long, so only indexes 5 and 6, the keyword itself, are coloured.
		if(keyword != null){
			String emptyString = String.format("没有找到“%s”相关结果", keyword);
			spannableString = new SpannableString(emptyString);
			spannableString.setSpan(new ForegroundColorSpan(highlightColor), 5, spannableString.length()-5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
	
	private ResultFetcher.ResultCallback fetchCallback = new ResultFetcher.ResultCallback() {

		@Override
		public void onResult(boolean success, List<Result> results,
				List<Category> categories, ParcelableSparseArray charsSource,
				boolean showIndex) {
			// The dialog opened by `loadData` is closed before either branch runs.
			hideLoading();
			totalResults.clear();
			if(success){
				// On success the fetched lists and index settings replace the current ones, and
				// `refresh` rebuilds the list, icons and search index from them. On failure the
				// in-memory list is emptied and a toast is shown, but the rows are not rebuilt
				// here.
				totalResults = results;
				EntrySelectorActivity.this.categories = categories;
				titleSource = charsSource;
				showIndexer = showIndex;
				refresh();
			}else{
				showLoadFailed();
			}
		}
    };

    private SubmitAction.Callback submitCallback = new SubmitAction.Callback() {

        @Override
        public void onSubmitResult(boolean apply) {
            hideLoading();
            // A successful submit closes the picker; otherwise the picker stays open with the
            // current selection kept so the user can retry.
            if (apply) {
                finish();
            } else {
                ToastUtils.show(hostActivity, "提交失败，请重试");
            }
        }
    };

    private CategoryItem.CategoryClickListener categoryClickListener = new CategoryItem.CategoryClickListener() {

		@Override
		public void onCategoryClicked(Category category) {
			// Opens a nested picker for the tapped category. It gets the current selection, the
			// same disabled entries, titles, submit action and limit, and the category's own
			// fetcher. BackAfterSelectAction is its back action, and request code 1 is the code
			// that `onActivityResult` checks for.
			EntrySelectorBuilder
					.create()
					.setActivity(hostActivity)
					.setSelectedSource(toEntryItems(selectedResults))
					.setDisabledSource(disabledResults)
					.setResultFetcher(category.getFetcher())
					.setActionBack(new BackAfterSelectAction())
					.setCenterTitle(centerTitleText).setLeftTitle(leftTitleText)
					.setRightTitle(rightTitleText)
					.setSubmitAction(submitAction)
					.setMaxLimit(maxLimit)
					.startForResult(1);//start for result
		}
    };

    private EntryItem.EntryClickListener entryClickListener = new EntryItem.EntryClickListener() {
		@Override
		public void onEntryClicked(Result result) {
				toggleSelection(result);
		}
    };
    
	private EntryItem.EntryClickListener searchClickListener = new EntryItem.EntryClickListener() {
		@Override
		public void onEntryClicked(Result result) {
			// Clearing the search text runs the watcher's empty branch, which hides the search
			// results before the tapped entry is toggled.
			searchInput.setText("");
			toggleSelection(result);
		}
    };

    /**
     * Applies a state change that the caller has already written into `result.checked`: true means
     * add it, false means remove it. A disabled or null result is ignored. When adding would pass
     * the limit, the flag is flipped back and nothing else changes. Otherwise the icon strip, the
     * matching row in `totalResults`, `selectedResults` and the confirm count are all updated to
     * the new state.
     */
    private void toggleSelection(Result result) {
        if (result != null && result.enabled) {
        	if(result.checked && !checkSelectionLimit(result)){
        		result.checked = !result.checked;
        	}else{
        		//do checked or unchecked
        		if(result.checked){
        			searchIcon.setVisibility(View.GONE);
        			mRecyclerView.setVisibility(View.VISIBLE);
        			iconAdapter.addResult(result);
        			// Scrolls to the icon just appended so the newest selection is visible.
        			mRecyclerView.smoothScrollToPosition(iconAdapter.getItemCount()-1);
        		}else{
        			iconAdapter.removeResult(result);
        			if(iconAdapter.getItemCount() == 0){
        				mRecyclerView.setVisibility(View.GONE);
        				searchIcon.setVisibility(View.VISIBLE);
        			}
        		}
        		if(totalResults != null){
                	for (Result item : totalResults) {
                		// The row flag is copied by `equals`, because the instance that was
                		// clicked, for example from search or from the icon strip, is not always
                		// the same object held in `totalResults`.
                		if(result.equals(item)){
                			item.checked = result.checked;
                			listAdapter.notifyDataSetChanged();
                			break;
                		}
					}
                }
        		if(selectedResults == null){
                	selectedResults = new ArrayList<Result>();
                }
        		if(result.checked){
        			selectedResults.add(result);
        		}else{
        			if(selectedResults.contains(result)){
        				selectedResults.remove(result);
        			}
        		}
                updateConfirmCount();
        	}
        }
    }
    
    /**
     * With a positive limit and two selections, a right title of 确定 shows as 确定(2); with no limit
     * the label is left as set.
     */
    private void updateConfirmCount(){
    	if(maxLimit > 0){
    		int selectCount = selectedResults == null? 0 : selectedResults.size();
    		rightAction.setText(String.format("%s(%d)", rightTitleText,selectCount));
    	}
    }
    
    /**
     * 选择数量是否可以继续添加数量进去
     * @param result 将要添加进去的数据
     * @return true 可以继续 ， false 不可以继续
     */
	private boolean checkSelectionLimit(Result result){
		boolean pass = true;
		if(maxLimit > 0){
			int selectCount = selectedResults == null? 0 : selectedResults.size();
        	if(maxLimit <= selectCount){
        		if(maxLimit == 1){
        			if(this.totalResults != null){
                    	for (Result item : totalResults) {
                    		if(!item.equals(result)){
                    			selectedResults.clear();
                    			item.checked = false;
                    			listAdapter.notifyDataSetChanged();
                    			iconAdapter.clear();
                    			iconAdapter.notifyDataSetChanged();
                    		}
    					}
                    }
        		}else{
        			Toast.makeText(getBaseContext(), "选择成员数量达到上限", Toast.LENGTH_SHORT).show();
        			pass = false;
        		}
        	}
		}
    	return pass;
	}
    
	/**
	 * Unwraps the selected Results into their entry items, skipping nulls, for passing to the
	 * submit action.
	 */
	private List<IEntryItem> getSelectedItems() {
        List<IEntryItem> selectedItems;
        if (selectedResults != null) {
            selectedItems = new ArrayList<IEntryItem>(selectedResults.size());
            for (Result r : selectedResults) {
                if (r != null) {
                    selectedItems.add(r.getEntry());
                }
            }
        } else {
            selectedItems = emptyItems;
        }
        return selectedItems;
    }
	
	/**
	 * Turns Results into entry items for passing to a nested picker, skipping nulls; an empty or
	 * null input yields the shared empty list.
	 */
	private ArrayList<IEntryItem> toEntryItems(List<Result> arrayList){
		ArrayList<IEntryItem> itemSource = null;
		if(arrayList != null && arrayList.size() > 0){
			itemSource = new ArrayList<IEntryItem>(arrayList.size());
			for (Result r : arrayList) {
                if (r != null) {
                	itemSource.add(r.getEntry());
                }
            }
		}else{
			itemSource = emptyItems;
		}
		return itemSource;
	}
	
	/**
	 * Wraps incoming entry items as checked Results; a null or empty input returns null rather
	 * than an empty list.
	 */
	private ArrayList<Result> toResults(List<IEntryItem> arrayList){
		ArrayList<Result> itemSource = null;
		if(arrayList != null && arrayList.size() > 0){
			itemSource = new ArrayList<Result>(arrayList.size());
			for (IEntryItem r : arrayList) {
                if (r != null) {
                	Result result = new Result(r);
                	result.checked = true;
                	itemSource.add(result);
                }
            }
		}
		return itemSource;
	}

	private void showLoading(){
		// The dialog is created on first use and reused for later loads.
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(hostActivity, "加载中...", 20000);
		}
		loadingDialog.show();
	}

	private void hideLoading(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}

	/**
	 * 提示加载失败
	 */
	private void showLoadFailed(){
		ToastUtils.show(hostActivity, "加载失败");
	}
	
	private void performLocalSearch(String keyword) {
		// A blank keyword starts no search; results come back asynchronously through
		// `onSearchFinish`.
		if (!StringUtils.isEmpty(keyword)) {
			CoreManager.getCore(LocalSearchService.class).searchAsync(searchables, keyword);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == leftAction){
			if(backAction != null){
				//do back action here
				Intent data = new Intent();
				// The back action receives the current selection under the same "selectedSource"
				// key that `onActivityResult` reads, so a nested picker can hand its choices back
				// to its parent.
				data.putParcelableArrayListExtra("selectedSource", selectedResults);
				backAction.onAction(this, data);
			}else{
				finish();
			}
		}else if(v == rightAction){
			if(submitAction != null){
        		if(hostActivity == null){
        			Logger2.info(TAG, "mContext == null");
        		}else{
        			Logger2.info(TAG, "mContext != null");
        			
        			hostActivity.runOnUiThread(new Runnable() {
        				
        				@Override
        				public void run() {
                			// The submit action gets the selection as entry items and reports
                			// through `submitCallback`, which finishes the picker on success.
                			submitAction.submit(hostActivity, getSelectedItems());
        				}
        			});
        		}
        	}else{
				finish();
        	}
		}else if(v == emptySearch){
			// Tapping the "no results" tip clears the query, which hides the search panel, and
			// closes the keyboard.
			searchInput.setText("");
			KeyboardUtils.hideKeyboard(this);
		}
	}
	
	@Override
	public void onBackPressed() {
		if(backAction != null){
			//do back action here
			Intent data = new Intent();
			data.putParcelableArrayListExtra("selectedSource", selectedResults);
			backAction.onAction(this, data);
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onSearchFinish(List<SearchItem> list) {
		Logger2.info(TAG, "onSearchFinish size %d",list == null ? 0:list.size());
		searchAdapter.setAutoNotify(false);
		searchAdapter.clearItems();
		if(list != null && list.size() > 0){
			for (SearchItem searchItem : list) {
				if(searchItem instanceof Result){
					searchAdapter.addItem(new EntryItem(getBaseContext(),(Result) searchItem, searchClickListener, 1));
				}
			}
		}
		searchAdapter.notifyDataSetChanged();
	}

    @Override
    public void finishMe() {
        hideLoading();
        finish();
    }
    
    /**
     * Builds the main list in four steps: category rows, then entries with letter headers, then
     * header rows from `titleSource` inserted at their keyed positions, and finally the search
     * index. Adapter notification is held until the end so the list redraws once. Each result's
     * enabled and checked flags are reset from the disabled and selected lists as it is added.
     */
    private void rebuildList() {
        // step1 rebuild category
        listAdapter.setAutoNotify(false);
        for (Category cat : categories) {
            if (cat != null) {
                listAdapter.addItem(new CategoryItem(getBaseContext(), cat, categoryClickListener, 2));
            }
        }

        // step2 rebuild list main data
        String lastHeader = null;
        for (Result result : totalResults) {
            if (result != null) {
                String header = headerOf(result.getPinyin());
                // A header is added only when it differs from the previous entry's, so entries
                // with pinyin "a", "a", "b" produce header a, two entries, header b, one entry.
                if (lastHeader == null || !lastHeader.equals(header)) {
                    listAdapter.addItem(new CharacterHeaderItem(getBaseContext(), header, 0));
                    lastHeader = header;
                }
                applyDisabledState(result);
                applySelectedState(result);
                listAdapter.addItem(new EntryItem(getBaseContext(), result, entryClickListener, 1));
            }
        }

        // step3 rebuild indexer
        int count = titleSource != null ? titleSource.size() : 0;
        for (int i = 0; i < count; i++) {
            // Each title row goes in at the position stored as its key, and these inserts run
            // after all entries have been appended.
            listAdapter.insertItem(new CharacterHeaderItem(getBaseContext(), titleSource.valueAt(i), 3), titleSource.keyAt(i));
        }
        // The index scroller is shown only when it is requested and there are title positions to
        // jump between.
        if (showIndexer && count > 0) {
            indexScroller.setVisibility(View.VISIBLE);
			if(titleSource != null){
				listAdapter.sectionIndex = titleSource.toCharacterArray();
			}
        } else {
            indexScroller.setVisibility(View.GONE);
        }
        
        // step4 index search
        indexSearchables();
        
        listAdapter.notifyDataSetChanged();
    }
    
    /**
     * Gives the search service a fresh list of every non-null result and an indexer for it. STRING
     * indexes are added as text, NUMBER indexes by their numeric value, and other types are
     * skipped. The cast to Result holds because only Results are put into `searchables`.
     */
    private void indexSearchables() {
        // indexing searchables
        searchables = new ArrayList<SearchItem>();
        for (Result result : totalResults) {
            if (result != null) {
                searchables.add(result);
            }
        }
        CoreManager.getCore(LocalSearchService.class).rebuildIndex(searchables, new SearchIndexer() {

            @Override
            public void indexItem(SearchItem item, LocalSearchService service) {
                Result result = (Result) item;
                if (result != null) {
                    Collection<IEntryItem.SearchIndex> indexes = result.getSearchIndexes();
                    if (indexes != null && indexes.size() > 0) {
                        for (IEntryItem.SearchIndex index : indexes) {
                            if (index != null) {
                                if (index.type == IEntryItem.SearchIndexType.STRING) {
                                    service.addSentence(index.value, result);
                                } else if (index.type == IEntryItem.SearchIndexType.NUMBER) {
                                    service.addSentenceById(index.numericValue, result);
                                }
                            }
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Sets `enabled` to false and returns true when the result equals an entry on the disabled
     * list; otherwise it re-enables the result and returns false.
     */
    private boolean applyDisabledState(Result result) {
        if (result == null) {
            return false;
        }
        if (disabledResults != null && disabledResults.size() > 0) {
            for (Result disabled : disabledResults) {
                if (result.equals(disabled)) {
                    result.enabled = false;
                    return true;
                }
            }
        }
        result.enabled = true;
        return false;
    }
    
    /**
     * Sets `checked` from whether the result equals any selected entry and returns that same
     * value, so a stale flag from an earlier build is reset.
     */
    private boolean applySelectedState(Result result) {
        if (result == null) {
            return false;
        }
        if (selectedResults != null && selectedResults.size() > 0) {
            for (Result selected : selectedResults) {
                if (result.equals(selected)) {
                    result.checked = true;
                    return true;
                }
            }
        }
        result.checked = false;
        return false;
    }
    
    /**
     * The full pinyin string is used as the header, and "#" is used when it is empty or null.
     */
    private String headerOf(String pinyin) {
        if (StringUtils.isEmpty(pinyin)) {
            return "#";
        }
        return pinyin;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the nested category picker. Its returned selection replaces the
		// current one, is marked checked, and `refresh` redraws the list and the icon strip from
		// it.
		if(resultCode == RESULT_OK && requestCode == 1){
			selectedResults = data.getParcelableArrayListExtra("selectedSource");
			if(selectedResults != null){
				for (Result r : selectedResults) {
					if(r != null){
						r.checked = true;
					}
				}
			}
			refresh();
		}
	}
}
