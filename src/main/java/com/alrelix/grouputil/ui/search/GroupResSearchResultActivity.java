/*
 * Shows the results of a group resource search that was run before this screen opened. onCreate
 * reads a MoreInfo from the launching intent's extra "ext_data" and takes its keyword from it.
 * initViews then sets up the list adapter and a title bar with a back button. Each onResume turns
 * the stored resources into list items, each with a display type from mapFileType and the keyword,
 * and a tap on an item opens that resource through ResourceOpener. No data is fetched here; the
 * list shows only what the intent carried.
 */
package com.alrelix.grouputil.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.search.adapter.SearchFiveTypeAdapter;
import com.alrelix.grouputil.ui.search.info.MoreInfo;
import com.alrelix.grouputil.ui.search.item.GroupSearchResItem;
import com.alrelix.grouputil.util.ResourceOpener;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_framework.list.ListItem;

import java.util.ArrayList;
import java.util.List;

public class GroupResSearchResultActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.lv_search_result)
    ListView lvSearchResult;
    @BindView(R.id.layout_result_area)
    LinearLayout layoutResultArea;

    /**
     * Holds this same activity for the click listener and the item constructors; it is set in
     * onCreate before any item is built.
     */
    private Activity activity;

    private LoadingDialog loadingDialog;
    private MoreInfo<List<LogicResource>> searchInfo;

    /**
     * Keeps this starting value when the intent carries no MoreInfo.
     */
    private String keyword = "null";
    private SearchFiveTypeAdapter adapter;
    /**
     * One listener is shared by every item; the cast holds because this activity extends
     * BaseActivity.
     */
    private GroupSearchResItem.OnResClickListener itemClickListener = new GroupSearchResItem.OnResClickListener() {
        @Override
        public void onResClick(LogicResource logicResource) {
            ResourceOpener.openLogicResource((BaseActivity) activity, logicResource);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_res_result);
        activity = this;
        if (getIntent() != null) {
            // The extra must be a MoreInfo; any other Serializable fails this cast with a
            // ClassCastException.
            searchInfo = (MoreInfo<List<LogicResource>>) getIntent().getExtras().getSerializable("ext_data");
            if(searchInfo != null){
                keyword = searchInfo.getKword();
            }
        }
        initViews();
    }


    /**
     * Runs after setContentView; lvSearchResult and titleBar must already be bound, or setAdapter
     * is called on a null field.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this, activity.getResources().getString(R.string.group_resource_searching), 2000L);
        adapter = new SearchFiveTypeAdapter();
        lvSearchResult.setAdapter(adapter);

        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setTitle("查找結果");
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume; the items are set anew each time, so returning to this
        // screen does not repeat them.
        showResults();
    }


    private void showResults() {
        if (searchInfo != null) {
            List<LogicResource> data = searchInfo.getData();
            if (data != null) {
                List<ListItem> items = new ArrayList<>();
                for (LogicResource resource : data) {
                    // Each resource becomes one item, in list order. If there is no MoreInfo or
                    // its data list is null, the adapter is left as it was.
                    GroupSearchResItem gri = new GroupSearchResItem(activity, resource, mapFileType(resource), keyword, itemClickListener);
                    items.add(gri);
                }
                // 为适配器添加新元素
                adapter.setItems(items);
            }
        }
    }


    // Maps the resource's file type to the display type of the search item.
    private int mapFileType(LogicResource logicResource) {
        // Any file type not listed keeps 0; a video yields 2, a picture 3 and a book 4.
        int type = 0;
        switch (logicResource.getFileType()) {
            case LogicResource.FILE_TYPE_VIDEO:
                type = 2;
                break;
            case LogicResource.FILE_TYPE_BOOK:
                type = 4;
                break;
            case LogicResource.FILE_TYPE_PIC:
                type = 3;
                break;
        }
        return type;
    }
}
