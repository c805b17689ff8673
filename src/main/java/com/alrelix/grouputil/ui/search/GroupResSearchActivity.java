/*
 * Lets the user search one group's resources by keyword or with the video, picture and book
 * buttons, and shows results in a paged list. Each request goes to GroupResourceService under a
 * fresh requestId. Results and failures come back through the QueryGroupResRstClient callback
 * methods, which drop any response whose id is not the latest. Successful pages become
 * GroupSearchResItem rows and are passed to the handler, which appends them and switches between
 * the result list, the empty panel and the error panel. Load-more repeats the current search type
 * with the next page number, and back returns from results to the default panel.
 */
package com.alrelix.grouputil.ui.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.ui.search.adapter.SearchFiveTypeAdapter;
import com.alrelix.grouputil.ui.search.item.GroupSearchResItem;
import com.alrelix.grouputil.util.ResourceOpener;
import com.alrelix.grouputil.widget.EasyClearEditText;
import com.alrelix.grouputil.widget.LoadMoreFooterView;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.group.GroupResourceService;
import com.alrelix.grouputil_core.group.clients.QueryGroupResRstClient;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.MainHandler;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupResSearchActivity extends BaseActivity
{
  /**
   * Set to this in onCreate before initViews, which needs it for resources and the package
   * manager.
   */
  private Activity activity;

  @BindView(R.id.search_input)
  EasyClearEditText inputEditText;
  TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
  {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
      // Any editor action, including the enter key, starts a fresh keyword search with type 0;
      // returning true consumes the action.
      GroupResSearchActivity.this.keyword = GroupResSearchActivity.this.inputEditText.getText().toString();
      GroupResSearchActivity.this.searchType = 0;
      GroupResSearchActivity.this.search(GroupResSearchActivity.this.searchType, GroupResSearchActivity.this.keyword);
      return true;
    }
  };

  @BindView(R.id.iv_error)
  ImageView ivError;

  @BindView(R.id.lv_search_result)
  ListView lvSearchResult;
  // 0: empty result, 1: show loaded items, 2: show list, 3: service error
  MainHandler handler = new MainHandler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      switch (msg.what)
      {
      case 0:
        GroupResSearchActivity.this.showEmptyResult();
        break;
      case 1:
      {
        Logger2.info(this, "CODE_SHOW_DATA");
        // Items built by handleSearchResult; addItems appends, so pages from load-more pile up
        // until a new search clears the adapter.
        List items = (List)msg.obj;
        GroupResSearchActivity.this.resultAdapter.addItems(items);
        GroupResSearchActivity.this.showResultList();
        break;
      }
      case 2:
        GroupResSearchActivity.this.showResultList();
        break;
      case 3:
        GroupResSearchActivity.this.showServiceError();
        break;
      default:
        break;
      }
    }
  };

  @BindView(R.id.result_area_layout)
  LoadMoreListViewContainer resultAreaLayout;
  private SearchFiveTypeAdapter resultAdapter;

  @BindView(R.id.search_null_img)
  ImageView searchNullImg;

  @BindView(R.id.network_err)
  RelativeLayout networkErr;

  @BindView(R.id.search_default_layout)
  RelativeLayout searchDefaultLayout;

  @BindView(R.id.search_null_layout)
  RelativeLayout searchNullLayout;

  @BindView(R.id.search_null_tag1)
  TextView searchNullTag1;

  @BindView(R.id.search_null_tag2)
  TextView searchNullTag2;

  @BindView(R.id.search_null_tag3)
  TextView searchNullTag3;

  @BindView(R.id.title_bar_layout)
  RelativeLayout titleBarLayout;

  @BindView(R.id.title_layout)
  RelativeLayout titleLayout;
  private LoadingDialog loadingDialog;
  /**
   * Last text searched, sent again on load-more; the type buttons set it to empty.
   */
  private String keyword = "";
  private long groupId = 0L;
  /**
   * Id of the newest request; callbacks carrying any other id are ignored.
   */
  private String requestId;
  /**
   * Last page requested: a new search sets 1 and each load-more pre-increments, so the first
   * load-more asks for page 2.
   */
  private int pageIndex = 0;
  /**
   * 0 means keyword search; the type buttons set 1001, 4 or 3, and load-more uses this to choose
   * searchByKeyword or searchByType.
   */
  private int searchType = 0;
  private GroupSearchResItem.OnResClickListener resourceClickListener = new GroupSearchResItem.OnResClickListener()
  {
    @Override
    public void onResClick(LogicResource resource)
    {
      // The group action is reported before the resource is opened with this activity as host.
      ReportService.reportGroupAction(GroupResSearchActivity.this.getUid(), GroupResSearchActivity.this.groupId);
      ResourceOpener.openLogicResource((BaseActivity)GroupResSearchActivity.this.activity, resource);
    }
  };

  // Maps the resource's file type to the display type of the result item
  private int getResourceType(LogicResource resource)
  {
    // File types 1, 3 and 4 become display types 2, 4 and 3, and any other file type stays 0; for
    // example, file type 4 yields 3.
    int type = 0;
    switch (resource.getFileType())
    {
    case 1:
      type = 2;
      break;
    case 3:
      type = 4;
      break;
    case 4:
      type = 3;
      break;
    default:
      break;
    }
    return type;
  }

  private void handleSearchResult(String taskId, List<LogicResource> resources, int searchKey)
  {
    // Only the reply to the latest request is used, so a slower earlier search cannot add rows to
    // a newer one; with no request sent yet, nothing is shown.
    if ((!StringUtils.isEmpty(this.requestId)) && (taskId.equals(this.requestId)))
    {
      if (StringUtils.isEmpty(resources))
      {
        // An empty page after earlier pages keeps the existing rows and only stops load-more; the
        // empty panel appears only when nothing is listed.
        if (this.resultAdapter.getCount() <= 0)
          this.handler.sendEmptyMessage(0);
        setLoadingState(false, false);
      }
      else
      {
        setLoadingState(false, true);
        // Rows are added group by group in the map's order, so results of one file type stay
        // together rather than in the order received.
        LinkedHashMap<String, List<LogicResource>> resourcesByType = QueryGroupResRstClient.ResourceTypeGrouper.groupByFileType(resources);
        List items = new ArrayList<>();
        for (Map.Entry<String, List<LogicResource>> entry : resourcesByType.entrySet())
        {
          List<LogicResource> typeResources = entry.getValue();
          if (typeResources.size() > 0)
          {
            for (LogicResource resource : typeResources)
              items.add(new GroupSearchResItem(this.activity, resource, getResourceType(resource), this.keyword, this.resourceClickListener));
          }
        }
        // The rows reach the adapter through the handler's message 1, which appends them and shows
        // the list.
        Message message = new Message();
        message.what = 1;
        message.obj = items;
        this.handler.sendMessage(message);
      }
    }
  }

  private void initViews()
  {
    this.loadingDialog = new LoadingDialog(this, this.activity.getResources().getString(R.string.group_resource_searching), 2000L);
    this.inputEditText.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
    this.inputEditText.setOnEditorActionListener(this.editorActionListener);
    // Tapping the network error view opens the wireless settings screen, or the general settings
    // action if that screen cannot be resolved; a failed launch is only logged.
    this.networkErr.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
        intent.setAction("android.intent.action.VIEW");
        if (GroupResSearchActivity.this.activity.getPackageManager().resolveActivity(intent, 0) == null)
        {
          Logger2.error(this, "resolveActivity null --" + intent);
          intent = new Intent("android.settings.SETTINGS");
        }
        try
        {
          GroupResSearchActivity.this.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
          Logger2.exception(this, e);
        }
      }
    });
    initResultList();
  }

  // Shows the service error state
  private void showServiceError()
  {
    Logger2.info(this, "showServiceError");
    if (this.loadingDialog != null)
      this.loadingDialog.dismiss();
    this.resultAreaLayout.setVisibility(View.GONE);
    this.searchNullLayout.setVisibility(View.VISIBLE);
    this.searchDefaultLayout.setVisibility(View.GONE);
    // The empty-result panel is reused for errors, so this method and showEmptyResult each set the
    // image, the text and the visibility of tags 2 and 3.
    this.searchNullImg.setBackgroundResource(R.drawable.no_data);
    this.searchNullTag1.setText(R.string.service_error);
    this.searchNullTag2.setVisibility(View.GONE);
    this.searchNullTag3.setVisibility(View.GONE);
    setLoadingState(false, false);
  }

  // Sets up the result list and its load-more footer
  private void initResultList()
  {
    this.resultAdapter = new SearchFiveTypeAdapter();
    this.lvSearchResult.setAdapter(this.resultAdapter);
    LoadMoreFooterView footerView = new LoadMoreFooterView(this);
    String noMoreText = getResources().getString(R.string.search_load_more_loaded_no_more);
    footerView.setLoaded_no_more_str(new SpannableStringBuilder(noMoreText));
    // The footer starts hidden and is handed to the container as both its view and its UI handler.
    footerView.setVisibility(View.GONE);
    this.resultAreaLayout.setLoadMoreView(footerView);
    this.resultAreaLayout.setLoadMoreUIHandler(footerView);
    this.resultAreaLayout.setLoadMoreHandler(new LoadMoreHandler()
    {
      @Override
      public void onLoadMore(LoadMoreContainer container)
      {
        Logger2.info(this, "onLoadMore");
        // Load-more keeps the current type: type 0 reruns the keyword search and any other type
        // reruns the type search, each with the next page.
        if (GroupResSearchActivity.this.searchType == 0)
          GroupResSearchActivity.this.searchByKeyword(true, GroupResSearchActivity.this.searchType, GroupResSearchActivity.this.keyword, ++GroupResSearchActivity.this.pageIndex);
        else
          GroupResSearchActivity.this.searchByType(true, GroupResSearchActivity.this.searchType, GroupResSearchActivity.this.keyword, ++GroupResSearchActivity.this.pageIndex);
      }
    });
  }

  private void search(int fileType, String keyword)
  {
    // A new keyword search drops the old rows and restarts from page 1.
    this.resultAdapter.clear();
    this.pageIndex = 1;
    searchByKeyword(false, fileType, keyword, 1);
  }

  private void searchByKeyword(boolean loadMore, int fileType, String keyword, int pageNo)
  {
    hideIME();
    // Load-more is marked finished with hasMore true before anything else, even if the network
    // check then fails.
    setLoadingState(false, true);
    if (checkNetToast())
    {
      String trimmed = keyword.trim();
      try
      {
        while (trimmed.startsWith(" "))
          trimmed = trimmed.substring(1, trimmed.length()).trim();
        while (trimmed.endsWith(" "))
          trimmed = trimmed.substring(0, trimmed.length() - 1).trim();
      }
      catch (Exception e)
      {
        Logger2.exceptionFormat("[dev-sample]", "数据越界异常: ", e, new Object[0]);
      }
      // A keyword that is empty after trimming shows a toast and sends nothing.
      if (StringUtils.isEmpty(trimmed))
      {
        toast(this.activity.getResources().getString(R.string.group_resource_search_key_cant_empty));
      }
      else if (trimmed.length() > 0)
      {
        // Only the emptiness check uses the trimmed text; the stored and sent keyword keep the
        // text as typed.
        this.keyword = keyword;
        if (!loadMore)
          this.loadingDialog.show();
        // A new id makes replies to any earlier request count as stale.
        this.requestId = StringUtils2.newRequestId();
        GroupResourceService service = CoreManager.getCore(GroupResourceService.class);
        int orderType = 1;
        service.searchGroupResources(this.requestId, this.groupId, keyword, fileType, pageNo, null, orderType);
      }
    }
  }

  private void searchByType(boolean loadMore, int fileType, String keyword, int pageNo)
  {
    // The empty-keyword check of the keyword path is skipped here, since the type buttons search
    // with an empty keyword.
    if (checkNetToast())
    {
      if (!loadMore)
        this.loadingDialog.show();
      this.requestId = StringUtils2.newRequestId();
      GroupResourceService service = CoreManager.getCore(GroupResourceService.class);
      int orderType = 1;
      service.searchGroupResources(this.requestId, this.groupId, keyword, fileType, pageNo, null, orderType);
    }
  }

  private void setLoadingState(final boolean emptyResult, final boolean hasMore)
  {
    // Posting to the container runs loadMoreFinish on the UI thread after pending UI work; the
    // null check covers calls made before the views are bound.
    if (this.resultAreaLayout != null)
      this.resultAreaLayout.post(new Runnable()
      {
        @Override
        public void run()
        {
          GroupResSearchActivity.this.resultAreaLayout.loadMoreFinish(emptyResult, hasMore);
        }
      });
  }

  private void showDefaultContent()
  {
    Logger2.info(this, "showDefaultContent");
    if (this.loadingDialog != null)
      this.loadingDialog.dismiss();
    // Returning to the default panel also clears the input and resets keyword, page and type to a
    // fresh keyword search.
    this.inputEditText.setText("");
    this.keyword = "";
    this.pageIndex = 1;
    this.searchType = 0;
    this.resultAreaLayout.setVisibility(View.GONE);
    this.searchNullLayout.setVisibility(View.GONE);
    this.searchDefaultLayout.setVisibility(View.VISIBLE);
  }

  private void showEmptyResult()
  {
    Logger2.info(this, "showResultEmptyView");
    if (this.loadingDialog != null)
      this.loadingDialog.dismiss();
    this.resultAreaLayout.setVisibility(View.GONE);
    this.searchNullLayout.setVisibility(View.VISIBLE);
    this.searchDefaultLayout.setVisibility(View.GONE);
    // Tags 2 and 3 are made visible again because the service-error panel hides them.
    this.searchNullImg.setBackgroundResource(R.drawable.search_null);
    this.searchNullTag1.setText(R.string.group_resource_search_null_text_1);
    this.searchNullTag2.setText(R.string.group_resource_search_null_text_2);
    this.searchNullTag3.setText(R.string.group_resource_search_null_text_3);
    this.searchNullTag2.setVisibility(View.VISIBLE);
    this.searchNullTag3.setVisibility(View.VISIBLE);
    setLoadingState(false, false);
  }

  private void showResultList()
  {
    Logger2.info(this, "showResultSuccessView");
    if (this.loadingDialog != null)
      this.loadingDialog.dismiss();
    this.resultAreaLayout.setVisibility(View.VISIBLE);
    this.searchNullLayout.setVisibility(View.GONE);
    this.searchDefaultLayout.setVisibility(View.GONE);
  }

  private boolean handleBackToDefault()
  {
    boolean handled;
    // Back leaves the results for the default panel only while the result list is visible;
    // otherwise this returns false and back is handled normally.
    if (this.resultAreaLayout.getVisibility() == View.VISIBLE)
    {
      showDefaultContent();
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled;
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (handleBackToDefault()))
      handled = true;
    else
      handled = super.onKeyDown(keyCode, event);
    return handled;
  }

  @CoreMethod(targetClass=QueryGroupResRstClient.class)
  public void requestQueryGroupResRstFail(String taskId, int result, String errorMsg, int searchKey)
  {
    // The error panel shows only for the latest request and only when no rows are listed, so a
    // failed load-more keeps the earlier pages on screen.
    if ((!StringUtils.isEmpty(this.requestId)) && (this.requestId.equals(taskId)) && (this.resultAdapter.getCount() <= 0))
      this.handler.sendEmptyMessage(3);
  }

  @CoreMethod(targetClass=QueryGroupResRstClient.class)
  public void requestQueryGroupResRstSuc(String taskId, List<LogicResource> resources, int searchKey)
  {
    handleSearchResult(taskId, resources, searchKey);
  }

  @OnClick({R.id.search_cancel, R.id.search_action, R.id.search_video_action, R.id.search_pic_action, R.id.search_book_action})
  public void onViewClicked(View view)
  {
    switch (view.getId())
    {
    case R.id.search_cancel:
      finish();
      break;
    case R.id.search_action:
      this.keyword = this.inputEditText.getText().toString();
      this.searchType = 0;
      this.resultAdapter.clear();
      search(this.searchType, this.keyword);
      break;
    case R.id.search_video_action:
      // Each type button clears the keyword and the rows, sets its type code and page 1, and goes
      // straight to searchByType.
      this.keyword = "";
      this.searchType = 1001;
      this.pageIndex = 1;
      this.resultAdapter.clear();
      searchByType(false, this.searchType, this.keyword, this.pageIndex);
      break;
    case R.id.search_pic_action:
      this.keyword = "";
      this.searchType = 4;
      this.pageIndex = 1;
      this.resultAdapter.clear();
      searchByType(false, this.searchType, this.keyword, this.pageIndex);
      break;
    case R.id.search_book_action:
      this.keyword = "";
      this.searchType = 3;
      this.pageIndex = 1;
      this.resultAdapter.clear();
      searchByType(false, this.searchType, this.keyword, this.pageIndex);
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_group_res);
    this.activity = this;
    if (getIntent() != null)
      this.groupId = getIntent().getLongExtra("groupId", 0L);
    initViews();
  }
}
