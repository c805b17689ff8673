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

/**
 * Searches resources of one group, by keyword or by fixed type, with paged loading and
 * stale-response filtering by request id.
 */
public class GroupResSearchActivity extends BaseActivity
{
  private Activity activity;

  @BindView(R.id.search_input)
  EasyClearEditText inputEditText;
  TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
  {
    @Override
    public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
    {
      // Any editor action, not only the search key, starts a new keyword search from type 0.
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
  MainHandler handler10 = new MainHandler()
  {
    @Override
    public void handleMessage(Message paramMessage)
    {
      super.handleMessage(paramMessage);
      switch (paramMessage.what)
      {
      case 0:
        GroupResSearchActivity.this.showEmptyResult();
        break;
      case 1:
      {
        Logger2.info(this, "CODE_SHOW_DATA");
        List localList = (List)paramMessage.obj;
        GroupResSearchActivity.this.resultAdapter.addItems(localList);
        GroupResSearchActivity.this.showResultList();
        break;
      }
      case 2:
        GroupResSearchActivity.this.showResultList();
        break;
      case 3:
        // Case 3 shows the service error state, not a camera.
        GroupResSearchActivity.this.openCamera();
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
  private String keyword = "";
  private long groupId = 0L;
  private String requestId;
  private int pageIndex = 0;
  private int searchType = 0;
  private GroupSearchResItem.OnResClickListener resourceClickListener = new GroupSearchResItem.OnResClickListener()
  {
    @Override
    public void onResClick(LogicResource paramLogicResource)
    {
      ReportService.reportGroupAction(GroupResSearchActivity.this.getUid(), GroupResSearchActivity.this.groupId);
      ResourceOpener.openLogicResource((BaseActivity)GroupResSearchActivity.this.activity, paramLogicResource);
    }
  };

  // Maps the resource's file type to the display type of the result item
  private int getResourceType(LogicResource paramLogicResource)
  {
    int i = 0;
    switch (paramLogicResource.getFileType())
    {
    case 1:
      i = 2;
      break;
    case 3:
      i = 4;
      break;
    case 4:
      i = 3;
      break;
    default:
      break;
    }
    return i;
  }

  private void handleSearchResult(String paramString, List<LogicResource> paramList, int paramInt)
  {
    // Responses for an earlier request id are ignored, so only the latest search or page updates
    // the list.
    if ((!StringUtils.isEmpty(this.requestId)) && (paramString.equals(this.requestId)))
    {
      if (StringUtils.isEmpty(paramList))
      {
        // An empty page after earlier pages keeps the list and only stops load more; the empty
        // view shows only with no items at all.
        if (this.resultAdapter.getCount() <= 0)
          this.handler10.sendEmptyMessage(0);
        setLoadingState(false, false);
      }
      else
      {
        setLoadingState(false, true);
        // Items are added group by group in the map's iteration order, not in server order.
        LinkedHashMap<String, List<LogicResource>> localLinkedHashMap = QueryGroupResRstClient.ResourceTypeGrouper.groupByFileType(paramList);
        List localArrayList = new ArrayList<>();
        for (Map.Entry<String, List<LogicResource>> localEntry : localLinkedHashMap.entrySet())
        {
          List<LogicResource> localList = localEntry.getValue();
          if (localList.size() > 0)
          {
            for (LogicResource localLogicResource : localList)
              localArrayList.add(new GroupSearchResItem(this.activity, localLogicResource, getResourceType(localLogicResource), this.keyword, this.resourceClickListener));
          }
        }
        Message localMessage = new Message();
        localMessage.what = 1;
        localMessage.obj = localArrayList;
        this.handler10.sendMessage(localMessage);
      }
    }
  }

  private void initViews()
  {
    this.loadingDialog = new LoadingDialog(this, this.activity.getResources().getString(R.string.group_resource_searching), 2000L);
    this.inputEditText.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
    this.inputEditText.setOnEditorActionListener(this.editorActionListener);
    this.networkErr.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        Intent localIntent = new Intent();
        // Opens wireless settings; if no activity resolves, falls back to general settings, and a
        // failed start is only logged.
        localIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
        localIntent.setAction("android.intent.action.VIEW");
        if (GroupResSearchActivity.this.activity.getPackageManager().resolveActivity(localIntent, 0) == null)
        {
          Logger2.error(this, "resolveActivity null --" + localIntent);
          localIntent = new Intent("android.settings.SETTINGS");
        }
        try
        {
          GroupResSearchActivity.this.startActivity(localIntent);
        }
        catch (ActivityNotFoundException localActivityNotFoundException)
        {
          Logger2.exception(this, localActivityNotFoundException);
        }
      }
    });
    openGallery3();
  }

  // Shows the service error state
  private void openCamera()
  {
    Logger2.info(this, "showServiceError");
    if (this.loadingDialog != null)
      this.loadingDialog.dismiss();
    this.resultAreaLayout.setVisibility(8);
    this.searchNullLayout.setVisibility(0);
    this.searchDefaultLayout.setVisibility(8);
    this.searchNullImg.setBackgroundResource(R.drawable.no_data);
    this.searchNullTag1.setText(R.string.service_error);
    this.searchNullTag2.setVisibility(8);
    this.searchNullTag3.setVisibility(8);
    setLoadingState(false, false);
  }

  // Sets up the result list and its load-more footer
  private void openGallery3()
  {
    this.resultAdapter = new SearchFiveTypeAdapter();
    this.lvSearchResult.setAdapter(this.resultAdapter);
    LoadMoreFooterView localLoadMoreFooterView = new LoadMoreFooterView(this);
    String str = getResources().getString(R.string.search_load_more_loaded_no_more);
    localLoadMoreFooterView.setLoaded_no_more_str(new SpannableStringBuilder(str));
    localLoadMoreFooterView.setVisibility(8);
    this.resultAreaLayout.setLoadMoreView(localLoadMoreFooterView);
    this.resultAreaLayout.setLoadMoreUIHandler(localLoadMoreFooterView);
    this.resultAreaLayout.setLoadMoreHandler(new LoadMoreHandler()
    {
      @Override
      public void onLoadMore(LoadMoreContainer paramLoadMoreContainer)
      {
        Logger2.info(this, "onLoadMore");
        // The page index is incremented before the call, so a failed or ignored page is still
        // skipped on the next load.
        if (GroupResSearchActivity.this.searchType == 0)
          GroupResSearchActivity.this.searchByKeyword(true, GroupResSearchActivity.this.searchType, GroupResSearchActivity.this.keyword, ++GroupResSearchActivity.this.pageIndex);
        else
          GroupResSearchActivity.this.searchByType(true, GroupResSearchActivity.this.searchType, GroupResSearchActivity.this.keyword, ++GroupResSearchActivity.this.pageIndex);
      }
    });
  }

  private void search(int paramInt, String paramString)
  {
    this.resultAdapter.clear();
    // A new keyword search always restarts at page 1.
    this.pageIndex = 1;
    searchByKeyword(false, paramInt, paramString, 1);
  }

  private void searchByKeyword(boolean paramBoolean, int paramInt1, String paramString, int paramInt2)
  {
    hideIME();
    setLoadingState(false, true);
    if (checkNetToast())
    {
      // Trimming only checks emptiness; the untrimmed text is what is stored and sent to the
      // service.
      String str1 = paramString.trim();
      try
      {
        // Loops strip leading and trailing spaces; trim already does this, so they normally run
        // zero times.
        while (str1.startsWith(" "))
          str1 = str1.substring(1, str1.length()).trim();
        while (str1.endsWith(" "))
          str1 = str1.substring(0, str1.length() - 1).trim();
      }
      catch (Exception localException)
      {
        Logger2.exceptionFormat("[dev-sample]", "数据越界异常: ", localException, new Object[0]);
      }
      if (StringUtils.isEmpty(str1))
      {
        toast(this.activity.getResources().getString(R.string.group_resource_search_key_cant_empty));
      }
      else if (str1.length() > 0)
      {
        this.keyword = paramString;
        if (!paramBoolean)
          this.loadingDialog.show();
        // A fresh id per request lets handleSearchResult drop late answers to older requests.
        this.requestId = StringUtils2.newRequestId();
        GroupResourceService localGroupResourceService = CoreManager.getCore(GroupResourceService.class);
        String str4 = this.requestId;
        long l = this.groupId;
        int i = 1;
        // Search runs against groupId, which stays 0 when the intent carries no groupId extra.
        localGroupResourceService.searchGroupResources(str4, l, paramString, paramInt1, paramInt2, null, i);
      }
    }
  }

  /**
   * Unlike keyword search, this neither hides the keyboard nor checks for an empty keyword.
   */
  private void searchByType(boolean paramBoolean, int paramInt1, String paramString, int paramInt2)
  {
    if (checkNetToast())
    {
      if (!paramBoolean)
        this.loadingDialog.show();
      this.requestId = StringUtils2.newRequestId();
      GroupResourceService localGroupResourceService = CoreManager.getCore(GroupResourceService.class);
      String str = this.requestId;
      long l = this.groupId;
      int i = 1;
      localGroupResourceService.searchGroupResources(str, l, paramString, paramInt1, paramInt2, null, i);
    }
  }

  private void setLoadingState(final boolean paramBoolean1, final boolean paramBoolean2)
  {
    // Posted to the container so it runs on the UI thread after pending layout; skipped before
    // views are bound.
    if (this.resultAreaLayout != null)
      this.resultAreaLayout.post(new Runnable()
      {
        @Override
        public void run()
        {
          GroupResSearchActivity.this.resultAreaLayout.loadMoreFinish(paramBoolean1, paramBoolean2);
        }
      });
  }

  private void showDefaultContent()
  {
    Logger2.info(this, "showDefaultContent");
    if (this.loadingDialog != null)
      this.loadingDialog.dismiss();
    this.inputEditText.setText("");
    this.keyword = "";
    this.pageIndex = 1;
    this.searchType = 0;
    this.resultAreaLayout.setVisibility(8);
    this.searchNullLayout.setVisibility(8);
    this.searchDefaultLayout.setVisibility(0);
  }

  private void showEmptyResult()
  {
    Logger2.info(this, "showResultEmptyView");
    if (this.loadingDialog != null)
      this.loadingDialog.dismiss();
    this.resultAreaLayout.setVisibility(8);
    this.searchNullLayout.setVisibility(0);
    this.searchDefaultLayout.setVisibility(8);
    this.searchNullImg.setBackgroundResource(R.drawable.search_null);
    this.searchNullTag1.setText(R.string.group_resource_search_null_text_1);
    this.searchNullTag2.setText(R.string.group_resource_search_null_text_2);
    this.searchNullTag3.setText(R.string.group_resource_search_null_text_3);
    this.searchNullTag2.setVisibility(0);
    this.searchNullTag3.setVisibility(0);
    setLoadingState(false, false);
  }

  private void showResultList()
  {
    Logger2.info(this, "showResultSuccessView");
    if (this.loadingDialog != null)
      this.loadingDialog.dismiss();
    this.resultAreaLayout.setVisibility(0);
    this.searchNullLayout.setVisibility(8);
    this.searchDefaultLayout.setVisibility(8);
  }

  private boolean handleBackToDefault()
  {
    boolean bool;
    // Back returns from results to the default screen only while the result area is visible.
    if (this.resultAreaLayout.getVisibility() == 0)
    {
      showDefaultContent();
      bool = true;
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool;
    // Key code 4 is the back key; it is consumed only when results were being shown.
    if ((paramInt == 4) && (handleBackToDefault()))
      bool = true;
    else
      bool = super.onKeyDown(paramInt, paramKeyEvent);
    return bool;
  }

  @CoreMethod(targetClass=QueryGroupResRstClient.class)
  public void requestQueryGroupResRstFail(String paramString1, int paramInt1, String paramString2, int paramInt2)
  {
    // A failure shows the error state only for the current request and only when nothing is listed
    // yet.
    if ((!StringUtils.isEmpty(this.requestId)) && (this.requestId.equals(paramString1)) && (this.resultAdapter.getCount() <= 0))
      this.handler10.sendEmptyMessage(3);
  }

  @CoreMethod(targetClass=QueryGroupResRstClient.class)
  public void requestQueryGroupResRstSuc(String paramString, List<LogicResource> paramList, int paramInt)
  {
    handleSearchResult(paramString, paramList, paramInt);
  }

  @OnClick({R.id.search_cancel, R.id.search_action, R.id.search_video_action, R.id.search_pic_action, R.id.search_book_action})
  public void onViewClicked(View paramView)
  {
    switch (paramView.getId())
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
      this.keyword = "";
      // Video, picture and book buttons search by type codes 1001, 4 and 3 with an empty keyword.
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
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_search_group_res);
    // Set before initViews, which reads this field for resources and the loading dialog.
    this.activity = this;
    if (getIntent() != null)
      this.groupId = getIntent().getLongExtra("groupId", 0L);
    initViews();
  }
}
