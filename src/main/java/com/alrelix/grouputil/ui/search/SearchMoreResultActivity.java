/*
 * Shows one category of search results and loads more pages as the user scrolls, then opens a
 * profile, group chat, resource review or video room for a tapped row. onCreate reads a MoreInfo
 * and a source type from the intent extras. showInitialResults fills the adapter with that first
 * page and fixes searchType, which every later page request reuses. Scrolling to the end calls
 * searchMore with the adapter's row count as offset, and onGetSearchMoreResult appends a reply
 * only when its request id matches the latest one. Picking a room starts a chain of core
 * callbacks, matched by joinRequestId and currentRoomId, that ends by opening the room and closing
 * this screen.
 */
package com.alrelix.grouputil.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.group.GroupResourceReviewActivity;
import com.alrelix.grouputil.ui.search.adapter.SearchEightTypeAdapter;
import com.alrelix.grouputil.ui.search.info.MoreInfo;
import com.alrelix.grouputil.ui.search.item.SearchGroupItem;
import com.alrelix.grouputil.ui.search.item.SearchGrpNumItem;
import com.alrelix.grouputil.ui.search.item.SearchNumItem;
import com.alrelix.grouputil.ui.search.item.SearchResrcItem;
import com.alrelix.grouputil.ui.video.GroupVideoRoomActivity;
import com.alrelix.grouputil.widget.LoadMoreFooterView;
import com.alrelix.grouputil.widget.RefreshHeaderView;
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
import com.alrelix.grouputil_core.search.SearchUserGroupInfo;
import com.alrelix.grouputil_core.search.SearchUserNumInfo;
import com.alrelix.grouputil_core.search.SearchUserNumResult;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.MainHandler;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

public class SearchMoreResultActivity extends BaseActivity{
    private static final String TAG = SearchMoreResultActivity.class.getSimpleName();
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(android.R.id.list)
    ListView list;
    @BindView(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreListViewContainer;
    @BindView(R.id.load_more_list_view_ptr_frame)
    PtrClassicFrameLayout loadMoreListViewPtrFrame;
    /**
     * Holds every result row; its count, which leaves out the list header view, is the offset for
     * the next page.
     */
    SearchEightTypeAdapter adapter;
    MoreInfo moreInfo;
    String keyword;
    /**
     * Id of the newest page request; replies with any other id are dropped, and so are replies
     * that arrive before the first request.
     */
    String searchRequestId;
    Activity activity;
    int sourceType = 0;
    /**
     * Category code sent with each page request; showInitialResults maps sourceType 0, 1, 2, 3 to
     * 1, 2, 8, 4, and an unknown source keeps 1.
     */
    int searchType = 1;
    /**
     * Room id from the last matched loadRoomInfo reply; onRoomExistsSuc only raises the switch
     * dialog for this room.
     */
    long currentRoomId = 0;
    /**
     * joinRequestId ties a room lookup to its reply; enterRequestId is regenerated for each enter
     * request.
     */
    String enterRequestId,joinRequestId;
    LoadingDialog loadingDialog;
    MainHandler mainHandler = new MainHandler();
    /**
     * Cleared after a failed or fully empty page and never set back, so onLoadMore sends no more
     * requests for the rest of this screen's life.
     */
    boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more);
        activity = this;

        Bundle bundle = getIntent().getExtras();
        // flag_data holds the first page and the query parameters; flag_who picks the row type and
        // defaults to 0.
        moreInfo = (MoreInfo) bundle.getSerializable("flag_data");
        sourceType = bundle.getInt("flag_who", 0);
        // The adapter must exist before initViews and showInitialResults run, because both use it.
        adapter = new SearchEightTypeAdapter();
        this.initViews();
        this.showInitialResults();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this, "正在进入...", 2000);
        this.setupTitleBar();
        // 上拉、下拉刷新
        this.loadMoreListViewPtrFrame.setLoadingMinTime(500);
        PtrHandler ptrHandler = new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frm, View content, View header) {
                // Checks the list itself, not the passed content view, to decide whether the list
                // is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frm, list, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frm) {
                // A pull reloads no data; the refresh is simply closed again.
                finishRefresh();
            }
        };
        loadMoreListViewPtrFrame.setPtrHandler(ptrHandler);
        RefreshHeaderView header = new RefreshHeaderView(getApplicationContext());
        loadMoreListViewPtrFrame.setHeaderView(header);
        // The header stays hidden, so a pull shows no refresh header.
        header.setVisibility(View.GONE);

        // ListView增加header
        View listViewHeader = new View(this);
        // Adds a blank 20 dp spacer above the first row as a list header, so adapter.getCount()
        // does not count it.
        listViewHeader.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        list.addHeaderView(listViewHeader);

        // 加载更多列表底部View
        final LoadMoreFooterView footerView = new LoadMoreFooterView(this);
        footerView.setLoaded_no_more_str(new SpannableStringBuilder(getResources().getString(R.string.search_load_more_loaded_no_more)));
        // The footer starts hidden; the container drives it through the load-more UI handler set
        // below.
        footerView.setVisibility(View.GONE);
        loadMoreListViewContainer.setLoadMoreView(footerView);
        loadMoreListViewContainer.setLoadMoreUIHandler(footerView);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                Logger2.debug(this, "onLoadMore");
                // Example: with 20 rows shown and a MoreInfo size of 20, this requests offset 20
                // and count 20; the keyword and category always come from the original MoreInfo.
                if(moreInfo != null && hasMore) {
                    searchMore(moreInfo.getKword(),moreInfo.getSearch_type(), adapter.getCount(), moreInfo.getSize());
                }
            }
        });
    }

    private void setupTitleBar() {
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setTitle("查找結果");
        this.titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showInitialResults() {
        if(moreInfo != null) {
            // Each source type sets searchType together with the row class and listener used for
            // the first page and for later pages. The elements of getData() must be of that
            // source's type, or the loop throws ClassCastException.
            switch (sourceType) {
                case 0:
                    searchType = 1;
                    List<SearchUserNumInfo> infos = (List<SearchUserNumInfo>) moreInfo.getData();
                    if (infos != null && infos.size() > 0) {
                        for (SearchUserNumInfo userNumInfo : infos) {
                            this.adapter.addItem(new SearchNumItem(this.activity, userNumInfo, this.userItemListener, 1));
                        }
                    }
                    break;
                case 1:
                    searchType = 2;
                    List<ResrcInfo> groupInfos = (List<ResrcInfo>) moreInfo.getData();
                    if (groupInfos != null && groupInfos.size() > 0) {
                        for (ResrcInfo resrcInfo : groupInfos) {
                            this.adapter.addItem(new SearchGroupItem(this.activity, resrcInfo, this.groupListener, 3));
                        }
                    }
                    break;
                // Rooms and resources share SearchResrcItem but get different listeners: rooms
                // start the join chain, and resources open the review screen.
                case 2:
                    searchType = 8;
                    List<ResrcInfo> roomInfos = (List<ResrcInfo>) moreInfo.getData();
                    if (roomInfos != null && roomInfos.size() > 0) {
                        for (ResrcInfo resrcInfo : roomInfos) {
                            this.adapter.addItem(new SearchResrcItem(this.activity, resrcInfo, this.roomListener, 5));
                        }
                    }
                    break;
                case 3:
                    searchType = 4;
                    List<ResrcInfo> resrcInfos = (List<ResrcInfo>) moreInfo.getData();
                    if (resrcInfos != null && resrcInfos.size() > 0) {
                        for (ResrcInfo resrcInfo : resrcInfos) {
                            this.adapter.addItem(new SearchResrcItem(this.activity, resrcInfo, this.resourceReviewListener, 4));
                        }
                    }
                    break;
            }
            this.keyword = moreInfo.getKword();
        }
        // The adapter is attached even when moreInfo is null, which leaves the list empty.
        this.list.setAdapter(adapter);
    }

    @CoreMethod(targetClass = ISearchClient.class)
    public void onGetSearchMoreResult(final String requestId, final boolean success, final SearchInfo info){
        // Only the reply to the latest searchMore call is handled; each new call replaces the id,
        // so a slower earlier reply is ignored.
        if (!StringUtils.isEmpty(this.searchRequestId) && requestId.equals(this.searchRequestId)) {
            // Adapter changes and the load-more state are applied inside this posted runnable
            // instead of on the calling thread.
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!success) {
                        // A failed page ends loading and clears hasMore, so no further pages are
                        // requested.
                        setLoadMoreState(false, false);
                        hasMore = false;
                        return;
                    } else {
                        SearchUserNumResult userNumResult = info.usernum;
                        SearchGrpInfo grpInfo = info.grp;
                        SearchResrcInfo resrcInfo = info.resrc;
                        SearchRoomInfo roomInfo = info.room;
                        // The page counts as empty only when all four result lists are empty.
                        if (StringUtils.isEmpty(userNumResult.result) && StringUtils.isEmpty(grpInfo.result) && StringUtils.isEmpty(resrcInfo.result) && StringUtils.isEmpty(roomInfo.result)) {
                            setLoadMoreState(false, false);
                            hasMore = false;
                            return;
                        } else {
                            // Appends this page, so the next offset is the number of rows shown.
                            if (userNumResult.size != 0 && userNumResult.result != null && userNumResult.result.size() > 0) {
                                for (SearchUserNumInfo u : userNumResult.result) {
                                    adapter.addItem(new SearchNumItem(activity, u, userItemListener, 1));
                                }
                            }
                            // Groups, resources and rooms are appended only when total_size also
                            // exceeds size, while users need just a non-zero size and a non-empty
                            // list. Example: a grp block with size 20 and total_size 20 adds
                            // nothing even when result has rows.
                            if (grpInfo.size != 0 && grpInfo.result != null && grpInfo.result.size() > 0&&grpInfo.total_size>grpInfo.size) {
                                for (ResrcInfo g : grpInfo.result) {
                                    adapter.addItem(new SearchGroupItem(activity, g, groupListener, 3));
                                }
                            }
                            if (resrcInfo.size != 0 && resrcInfo.result != null && resrcInfo.result.size() > 0&&resrcInfo.total_size>resrcInfo.size) {
                                for (ResrcInfo r : resrcInfo.result) {
                                    adapter.addItem(new SearchResrcItem(activity, r, resourceReviewListener, 4));
                                }
                            }
                            if (roomInfo.size != 0 && roomInfo.result != null && roomInfo.result.size() > 0&&roomInfo.total_size>roomInfo.size) {
                                for (ResrcInfo rm : roomInfo.result) {
                                    adapter.addItem(new SearchResrcItem(activity, rm, roomListener, 5));
                                }
                            }
                            // Ends this load so the footer can ask for the next page.
                            setLoadMoreState(false, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Copies the search hit's fields into a new UserInfo and opens the profile screen with it.
     */
    SearchNumItem.Callback userItemListener = new SearchNumItem.Callback() {
        @Override
        public void onItemSelected(SearchUserNumInfo item) {
            com.alrelix.grouputil_core.user.bean.UserInfo userInfo = new com.alrelix.grouputil_core.user.bean.UserInfo();
            userInfo.setAvatar(item.avatar);
            userInfo.setName(item.name);
            userInfo.setUid(item.uid);
            userInfo.setAge(item.age);
            userInfo.setImid(item.imid);
            userInfo.setBirthday(item.birthday);
            userInfo.setCreateTime(item.createTime);
            userInfo.setGender(item.gender);
            userInfo.setNick(item.nick);
            ActivityNavigator.openProfileInfo(activity, userInfo, false);
        }
    };

    /**
     * Sends account_id, converted through its string form to a Long, as groupId to the resource
     * review screen; a non-numeric value throws NumberFormatException.
     */
    SearchGrpNumItem.OnGroupNumClickListener groupNumListener = new SearchGrpNumItem.OnGroupNumClickListener() {
        @Override
        public void onGroupNumClick(SearchUserGroupInfo item) {
            HashMap<String, Object> map = new HashMap();
            map.put("groupId", Long.valueOf(item.account_id + ""));
            ActivityNavigator.startActivityWithExtras(activity, GroupResourceReviewActivity.class, map);
        }
    };
    /**
     * Same as groupNumListener, but the groupId comes from the resource's id.
     */
    SearchResrcItem.Callback resourceListener = new SearchResrcItem.Callback() {
        @Override
        public void onItemSelected(ResrcInfo item) {
            HashMap<String, Object> map = new HashMap();
            map.put("groupId", Long.valueOf(item.id + ""));
            ActivityNavigator.startActivityWithExtras(activity, GroupResourceReviewActivity.class, map);
        }
    };
    SearchGroupItem.OnGroupClickListener groupListener = new SearchGroupItem.OnGroupClickListener() {
        @Override
        public void onGroupClick(ResrcInfo info) {
            // Opens the group chat for the tapped group's id.
            ActivityNavigator.openGroupChat(activity,info.id, 0,true);
        }
    };
    SearchResrcItem.Callback resourceReviewListener = new SearchResrcItem.Callback() {
        @Override
        public void onItemSelected(ResrcInfo item) {
            // Unlike resourceListener, groupId here is ext_id, and the resource's own id goes
            // separately as resId with isFromSearch set.
            HashMap<String, Object> map = new HashMap();
            map.put("groupId", item.ext_id);
            map.put("isFromSearch", true);
            map.put("resId", item.id);
            ActivityNavigator.startActivityWithExtras(activity, GroupResourceReviewActivity.class, map);
        }
    };

    SearchResrcItem.Callback roomListener = new SearchResrcItem.Callback() {
        @Override
        public void onItemSelected(ResrcInfo item) {
            // Shows the loading dialog, then asks RoomStore for the room; loadRoomInfo or
            // notifyRoomIsNotExit answers with the same request id.
            showLoadingDialog();
            joinRequestId = StringUtils2.generateId();
            CoreManager.getCore(RoomStore.class).getRoomInfo(joinRequestId,item.id);
        }
    };

    @CoreMethod(targetClass = IImRoomCoreClient.class)
    public void loadRoomInfo(String requestId, Room room) {
        // Ignores room lookups when no room was picked on this screen; lookups from elsewhere
        // carry other ids.
        if (StringUtils.isEmpty(joinRequestId)) {
            return;
        }

        //请求这个房间号
        if (requestId.equals(joinRequestId)) {
            enterRequestId = StringUtils2.generateId();
            currentRoomId = room.getRoomId();
            // onRoomExistsSuc, showRoomSwitchDialog and onJoinRoomSuc test for the code 10102
            // passed here, which ties their replies to this screen's enter request.
            CoreManager.getCore(RoomStore.class).enterRoom(10102, enterRequestId, room);
        }
    }

    /**是否存在房间号*/
    @CoreMethod(targetClass = IImRoomCoreClient.class)
    public void onRoomExistsSuc(int resCode, Room room){
        if(10102 == resCode) {
            // Rooms reported with the same code but another id are skipped.
            if(currentRoomId == room.getRoomId()) {
                showRoomSwitchDialog(resCode,room.getRoomId());
            }
        }
    }

    public void showRoomSwitchDialog(final int resCode,final long roomId) {
        if (10102 == resCode) {
            // Asks the user to confirm the room switch before joining.
            getDialogManager().showConfirmDialog(
                    "提示",
                    "进入新的房间，就会自动退出当前所在的房间！",
                    "确定","取消",
                    new ConfirmDialog.ConfirmCallback2() {
                        @Override
                        public void onConfirm() {
                            // Confirm joins; cancel closes both dialogs so another result
                            // can be picked.
                            CoreManager.getCore(RoomStore.class).joinRoom(resCode, roomId);
                        }

                        @Override
                        public void onCancel() {
                            getDialogManager().dismiss();
                            hideLoadingDialog();
                        }
                    });
        }
    }

    /**加入房间号-获取房间号成功*/
    @CoreMethod(targetClass = IImRoomShareCoreClient.class)
    public void onJoinRoomSuc(int resCode,long roomId){
        // Any join success with code 10102 opens the video room with its id as flag_room_id, then
        // hides the loading dialog and closes this screen.
        if(10102 == resCode){
            HashMap<String, Object> map = new HashMap();
            map.put("flag_room_id", roomId);
            ActivityNavigator.startActivityWithExtras(activity, GroupVideoRoomActivity.class, map);
            hideLoadingDialog();
            finish();
        }
    }

    /**房间不存在*/
    @CoreMethod(targetClass = IImRoomCoreClient.class)
    public void notifyRoomIsNotExit(String requestId,long roomId) {
        if(StringUtils.isEmpty(joinRequestId)) {
            return;
        }

        // When this screen's lookup finds no room, it shows a toast and hides the loading dialog,
        // and the user can pick another row.
        if(requestId.equals(joinRequestId)) {
            toast("该房间已经失效！");
            hideLoadingDialog();
        }
    }

    private void showLoadingDialog() {
        // Both show and hide check isShowing first, so a repeated call does nothing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends one page request for the given offset and size and records its id in searchRequestId.
     */
    private void searchMore(String text,String category, int offset, int size) {
        // Nothing is sent when checkNetToast() returns false; the load is then ended so the
        // footer can ask again.
        if(checkNetToast()) {
            // Trims the keyword before use; a keyword that is all blanks sends nothing.
            String content = text.trim();
            try {
                while (content.startsWith(" ")) {//这里判断是否以  开头，是的话，则去掉，并且后面还要继续判断是否还有
                    content = content.substring(1, content.length()).trim();
                }
                while (content.endsWith(" ")) {//这里判断是否以  结尾，是的话，则去掉，并且后面还要继续判断是否还有
                    content = content.substring(0, content.length() - 1).trim();
                }
            } catch (Exception e) {
                Logger2.error("[jdoe-log]" ,"数据越界异常: ", e);
            }

            // Returns here without sending a request.
            if (content.length() <= 0) {

                return;
            }

            // keyword keeps the trimmed text, while the request is built from the text argument.
            keyword = content;
            // A fresh id for each call means only this request's reply passes the check in
            // onGetSearchMoreResult.
            searchRequestId = StringUtils2.generateId();
            CoreManager.getCore(SearchPresenter.class).
                    searchMore(searchRequestId, searchType, text,category,offset,size);
        } else {
            setLoadMoreState(false, true);
        }
    }

    private void finishRefresh() {
        if (loadMoreListViewPtrFrame != null) {
            // Posted with zero delay, so refreshComplete runs on a later turn of the message loop,
            // after onRefreshBegin has returned.
            loadMoreListViewPtrFrame.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadMoreListViewPtrFrame.refreshComplete();
                }
            }, 0);
        }
    }

    /**
     * Posts loadMoreFinish with both flags unchanged onto the container's queue, and does nothing
     * once the container field is null.
     */
    private void setLoadMoreState(final boolean noMoreData, final boolean loadMoreSuc) {
        if (loadMoreListViewContainer != null) {
            loadMoreListViewContainer.post(new Runnable() {

                @Override
                public void run() {
                    loadMoreListViewContainer.loadMoreFinish(noMoreData, loadMoreSuc);
                }
            });
        }
    }
}
