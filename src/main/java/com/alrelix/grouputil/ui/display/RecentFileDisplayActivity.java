/*
 * Shows a four-column grid of recent photos and videos for one group chat or for a one-to-one
 * chat, grouped under date headings. onCreate reads the ids from the launching intent, sets up the
 * title bar, then builds the adapter and asks the core file service for the file list. The result
 * arrives through the group or single success callback implemented here. Each success callback
 * rebuilds the shared sections list, with a lookup map of section titles that exist, and then has
 * the adapter refresh on the main thread.
 */
package com.alrelix.grouputil.ui.display;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.display.adapter.RecentFileAdapter;
import com.alrelix.grouputil.ui.display.model.RecentFileItem;
import com.alrelix.grouputil.ui.display.model.Section;
import com.alrelix.grouputil.ui.display.view.SectionedSpanSizeLookup;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.display.IRecentFileDisplayClient;
import com.alrelix.grouputil_core.display.IRecentFileDisplayCore;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.PhotoInfo;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_core.im.bean.VideoInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the client callbacks that carry the file lists back after the fetch started in
 * initRecentFileList.
 */
public class RecentFileDisplayActivity extends BaseActivity implements IRecentFileDisplayClient{
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.rv_recent_file)
    RecyclerView rvRecentFile;

    /**
     * Core service that starts the group or single file fetch; its results come back through the
     * onGet... methods below.
     */
    private IRecentFileDisplayCore fileService= CoreManager.getCore(IRecentFileDisplayCore.class);

    /**
     * Set of section titles already created, used as a presence check by the add methods; every
     * stored value is true, and only whether the key exists matters.
     */
    private Map<String, Boolean> sectionKeys = new HashMap<String, Boolean>();

    /**
     * Ordered sections in the order each title first appears in the fetched list. The adapter is
     * handed this same list object, so it must be rebuilt before each refresh.
     */
    private List<Section> sections = new ArrayList<Section>();

    private RecentFileAdapter adapter;

    /**
     * Boxed, so it stays null if there is no launching intent, and is -1 when the intent lacks the
     * extra.
     */
    private Long groupId;

    private Long singleUserId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recent_file_display);

        Intent intent = getIntent();

        if (intent != null) {
            // -1 marks an id that was not passed. initRecentFileList accepts only ids above zero.
            groupId = intent.getLongExtra("RECENT_FILE_GROUP_ID_KEY", -1L);
            singleUserId=intent.getLongExtra("RECENT_FILE_UID_KEY", -1L);
        }
        Logger2.info("RECENTDEBUG_TAG", "groupId:" + groupId);
        setupTitleBar();
        initRecentFileList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupTitleBar() {
        titleBar.setActionTextColor(R.color.white_color);
        titleBar.setTitle("最近文件");
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 四列展示
     */
    private void initRecentFileList() {
        rvRecentFile = (RecyclerView) findViewById(R.id.rv_recent_file);
        adapter = new RecentFileAdapter (this, this, groupId);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
        rvRecentFile.setLayoutManager(layoutManager);
        rvRecentFile.setAdapter(adapter);
        // A positive group id wins over a user id. For example, group id -1 and user id 7 fetch
        // the one-to-one files between the signed-in account and user 7. If neither id is
        // positive, nothing is fetched and the grid stays empty.
        if (groupId!=null&&groupId>0) {
            fileService.getGroupFiles(groupId);
        }else if(singleUserId!=null&&singleUserId>0){
            fileService.getSingleFiles(CoreManager.getCore(AccountStore.class).getAccountUid(),singleUserId);
        }
    }



    @Override
    public void onGetGroupFilesSuc(List<GroupMessage> datas) {
        // Clears both the list and the title map so that a repeated callback rebuilds from scratch
        // instead of appending duplicate items.
        sections.clear();
        sectionKeys.clear();
        for (GroupMessage item:datas) {
            // Messages from the current week go under the fixed "这周" heading. Older ones are keyed
            // by their formatted year-month. For example, three messages, two this week and one
            // older, give two sections with two items and one item.
            if (DateUtils2.isSameWeek(item.getLastModify())){
                addGroupMessage(item,"这周");
            }else {
                addGroupMessage(item, DateUtils2.formatYearMonth(item.getLastModify()));
            }
        }

        adapter.setSections(sections);
        // The adapter refresh is posted with runOnUiThread, so it runs on the main thread
        // whichever thread delivered the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Failure leaves the current sections and grid as they are.
     */
    @Override
    public void onGetGroupFilesFail(String msg) {

    }

    /**
     * Same grouping as the group callback, applied to one-to-one messages.
     */
    @Override
    public void onGetSingleFilesSuc(List<SingleMessage> datas) {
        sections.clear();
        sectionKeys.clear();

        for (SingleMessage item:datas) {
            if (DateUtils2.isSameWeek(item.getLastModify())){
                addSingleMessage(item,"这周");
            }else {
                addSingleMessage(item, DateUtils2.formatYearMonth(item.getLastModify()));
            }
        }

        adapter.setSections(sections);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onGetSingleFilesFail(String msg) {

    }


    /**
     * Linear search by title. It returns null when no section matches, so callers use it only
     * after sectionKeys has confirmed the title exists.
     */
    private List<RecentFileItem> findGroupSectionItems(String title) {
        List<RecentFileItem> items=null;
        for (Section s : sections) {
            if (s.getTitle().equals(title)) {
                items = s.getItems();
                break;
            }
        }
        return items;
    }

    /**
     * Video messages map to type 1 with the cover url and duration, and photo messages map to type
     * 2 with the picture url. Any other message type yields an item of type 0 with no url, which
     * the adapter shows as a placeholder picture.
     */
    private RecentFileItem toGroupItem(GroupMessage item){
        RecentFileItem bean=new RecentFileItem();

        if (item.getMsgType()==Message.MSG_TYPE_VIDEO) {
            VideoInfo video = (VideoInfo) item.transContent();
            bean.setType(1);
            bean.setDuration(video.getDuration());
            bean.setResId(video.getResId());
            bean.setTime(item.getTime());
            bean.setUrl(video.getCoverUrl());
        }else if (item.getMsgType()==Message.MSG_TYPE_PHOTO){
            PhotoInfo pic = (PhotoInfo) item.transContent();
            bean.setType(2);
            bean.setUrl(pic.getUrl());
            bean.setTime(item.getTime());
            bean.setResId(pic.getResId());
        }
        return bean;
    }

    //add GroupMessage to sections
    private void addGroupMessage(GroupMessage item,String secKey){
        if (sectionKeys.get(secKey)!=null){
            List<RecentFileItem> items = findGroupSectionItems(secKey);
            items.add(toGroupItem(item));
        }else {
            Section section=new Section();
            section.setTitle(secKey);
            List<RecentFileItem> items = new ArrayList<RecentFileItem>();
            items.add(toGroupItem(item));
            section.setItems(items);
            sections.add(section);
            sectionKeys.put(secKey,true);
        }
    }



    private List<RecentFileItem> findSingleSectionItems(String title) {
        List<RecentFileItem> items=null;
        for (Section s : sections) {
            if (s.getTitle().equals(title)) {
                items = s.getItems();
                break;
            }
        }
        return items;
    }

    /**
     * Same video and photo mapping as toGroupItem, for one-to-one messages.
     */
    private RecentFileItem toSingleItem(SingleMessage item){
        RecentFileItem bean =new RecentFileItem();
        if (item.getMsgType()==Message.MSG_TYPE_VIDEO) {
            VideoInfo video = (VideoInfo) item.transContent();
            bean.setType(1);
            bean.setDuration(video.getDuration());
            bean.setResId(video.getResId());
            bean.setTime(item.getTime());
            bean.setUrl(video.getCoverUrl());
        }else if (item.getMsgType()==Message.MSG_TYPE_PHOTO){
            PhotoInfo pic = (PhotoInfo) item.transContent();
            bean.setType(2);
            bean.setUrl(pic.getUrl());
            bean.setTime(item.getTime());
            bean.setResId(pic.getResId());
        }
        return bean;
    }

    //add SingleMessage to sections
    private void addSingleMessage(SingleMessage item,String secKey){
        if (sectionKeys.get(secKey)!=null){
            List<RecentFileItem> items = findSingleSectionItems(secKey);
            items.add(toSingleItem(item));
        }else {
            Section section=new Section();
            section.setTitle(secKey);
            List<RecentFileItem> items = new ArrayList<RecentFileItem>();
            items.add(toSingleItem(item));
            section.setItems(items);
            sections.add(section);
            sectionKeys.put(secKey,true);
        }
    }

}
