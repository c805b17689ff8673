/*
 * Shows a single-choice list of friends, groups, group members or chat-room members, and passes
 * the tapped entry back to a Callback along with the intent's extData string. The kind of list
 * depends on which Callback sub-interface the caller's object implements. That object is taken
 * from the static pendingCallbacks list. onCreate starts the local search service and wires the
 * title bar and search box. loadContacts then shows a progress dialog and sends one request,
 * recording its kind in pendingRequestType. The matching result handler dismisses the dialog,
 * sorts entries by index letter and fills IndexedContactAdapter with header and entry rows, while
 * sectionLetters maps each header row to its side-index letter; showDataPage then rebuilds the
 * search index that the search box queries, and finish removes the callback from pendingCallbacks.
 */
package com.alrelix.grouputil.ui.choose;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.StatusLayout;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.component.SimpleTextWatcher;
import com.alrelix.grouputil.component.items.CharacterHeaderItem;
import com.alrelix.grouputil.component.items.IndexedListAdapter;
import com.alrelix.grouputil.widget.IndexScroller;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.clients.GroupMemberUserInfoListClient;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.friend.FriendCoreClient;
import com.alrelix.grouputil_core.im.friend.client.IImFriendListCoreClient;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.im.room.clients.IImRoomCoreClient;
import com.alrelix.grouputil_core.search.local.LocalSearchClient;
import com.alrelix.grouputil_core.search.local.LocalSearchService;
import com.alrelix.grouputil_core.search.local.SearchIndexer;
import com.alrelix.grouputil_core.search.local.SearchItem;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.list.ListItem;
import com.alrelix.grouputil_framework.list.ListItemAdapter;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.MainHandler;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Description: 通用的选择联系人页面, {@link ChooseGroupMemberCallback#getGroupId(String)} getGroupId
 */
public class SingleChooseActivity extends BaseActivity implements GroupMemberUserInfoListClient,
        LocalSearchClient {
    /**
     * Colour of the searched keyword inside the empty-result hint built by buildEmptyHint.
     */
    private static final int highlightColor = Color.rgb(67, 160, 241);
    /**
     * Handoff list for callbacks, which cannot travel in the intent as live objects here. A caller
     * adds its Callback before starting this activity, onCreate reads index 0, and finish removes
     * that same instance. The synchronized wrapper guards each single call, not a sequence of
     * calls.
     */
    public static List<Callback> pendingCallbacks = Collections.synchronizedList(new LinkedList<>());
    /**
     * Holds this activity; loadContacts passes it when showing the progress dialog.
     */
    Context context;
    /**
     * Main list adapter: header rows of type 0 and user or group rows of type 1, in display order.
     * It also answers IndexScroller lookups through positionOf.
     */
    IndexedContactAdapter contactAdapter;
    @BindView(R.id.search_input)
    EditText searchInput;
    @BindView(R.id.empty_search)
    TextView emptySearch;
    @BindView(R.id.search_result)
    ListView searchResult;
    @BindView(R.id.single_choose_search_data_page_box)
    View searchViewPageBox;
    /**
     * Adapter for search hits, kept apart from contactAdapter so the full list keeps its rows
     * while a search is shown.
     */
    private ListItemAdapter searchAdapter;
    /**
     * Rows fed to the search index by prepareSearchItems. This stays null until the first data
     * page is shown.
     */
    private List<SearchItem> searchItems;
    /**
     * Tag of the request last sent by loadContacts; 0 until one is sent. The friend and room
     * handlers compare against it, while the group handlers compare the requestType they are
     * given. volatile makes a write on one thread visible to handlers running on another.
     */
    private volatile int pendingRequestType = 0;
    @BindView(R.id.single_choose_dataPage)
    View hasDataPageView;
    @BindView(R.id.contact_no_data)
    TextView noDataPageView;
    @BindView(R.id.contact_listview)
    ListView contactListview;
    /**
     * Chosen in onCreate from pendingCallbacks. Its sub-interface decides the request, onDealDate
     * filters rows, and onSelected receives the tapped entry.
     */
    public Callback callback = null;
    /**
     * Value of the intent's "extData" extra, possibly null. It is passed unchanged to every
     * callback method and to getGroupId and getRoomId.
     */
    private String extraData = null;
    @BindView(R.id.indexScroller)
    IndexScroller indexScroller;
    /**
     * Maps the adapter row of each header to the char shown on the side index. After
     * setSectionArray the adapter holds this same instance, so contactAdapter.clearItems also
     * empties it.
     */
    private SparseArray<Character> sectionLetters = new SparseArray<>();
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.status_layout)
    StatusLayout statusLayout;
    //当前登录用户的Uid
    private long currentUid = 0L;
    /**
     * Used only by refreshGroupMemberData. onDestroy drops its pending posts, whereas result
     * handlers post to getHandler() instead.
     */
    private MainHandler mainHandler = new MainHandler();

    /**
     * Order matters here. The callback is read before setupViews, which hands the title bar to
     * callback.onInitTitleBar, and before loadContacts, which picks the request from the
     * callback's type. The search service is started before any index is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_choose);
        Intent intent = getIntent();
        // get(0) throws IndexOutOfBoundsException when nothing was queued, so a caller must add
        // its callback before starting the activity.
        callback = pendingCallbacks.get(0);
        extraData = intent.getStringExtra("extData");
        context = this;
        CoreManager.getCore(LocalSearchService.class).start();
        setupViews();
        // Set before loadContacts so rows built from results can flag the current user by
        // comparing uids.
        currentUid = getUid();
        loadContacts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with start() in onCreate.
        CoreManager.getCore(LocalSearchService.class).stop();

        if (mainHandler != null) {
            // A null token removes every pending runnable and message, so a refresh posted by
            // refreshGroupMemberData cannot run loadContacts after the page is destroyed.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }


    private void setupViews() {
        //标题Bar
        titleBar.setActionTextColor(Color.WHITE);
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //初始化标题栏
        if (callback != null) {
            // Lets the caller set the title and actions. It is skipped when no callback was found,
            // although onCreate's get(0) has already returned one by then.
            callback.onInitTitleBar(titleBar);
        }
        contactAdapter = new IndexedContactAdapter();
        searchAdapter = new IndexedListAdapter();
        searchResult.setAdapter(searchAdapter);
        // The ListView shows emptySearch by itself when searchAdapter is empty. It is hidden here
        // so the hint does not show before anything is typed.
        searchResult.setEmptyView(emptySearch);
        emptySearch.setVisibility(View.GONE);
        searchInput.setHint("搜索");
        searchInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text opens the search panel and searches. Empty text clears the hits
                // and hides the panel, which uncovers the full contact list again.
                if (s.toString().length() > 0) {
                    searchViewPageBox.setVisibility(View.VISIBLE);
                    // Rebuilt on every keystroke so the hint names the current keyword.
                    emptySearch.setText(buildEmptyHint(s.toString()));
                    searchResult.setVisibility(View.VISIBLE);
                    Logger2.debug("EntrySelectorActivity", "performLocalSearch keyword:%s", s.toString());
                    searchLocal(s.toString());
                } else {
                    searchAdapter.clearItems();
                    searchViewPageBox.setVisibility(View.GONE);
                    searchResult.setVisibility(View.GONE);
                    emptySearch.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The format wraps the keyword in a 5-char prefix ending with an opening quote and a 5-char
     * suffix starting with a closing quote, so the span [5, length-5) covers exactly the keyword.
     * For example, keyword "ab" gives a 12-char string and colours chars 5 and 6. A null keyword
     * returns null.
     */
    private SpannableString buildEmptyHint(String keyword) {
        SpannableString spanString = null;
        if (keyword != null) {
            spanString = new SpannableString(String.format("没有找到“%s”相关结果", keyword));
            spanString.setSpan(new ForegroundColorSpan(highlightColor), 5, (spanString.length() - 5),
                    Spaintflags);
        }
        return spanString;
    }

    /**
     * With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is not coloured.
     */
    private static final int Spaintflags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    /**
     * Results are delivered to onSearchFinish, this class's LocalSearchClient entry point. The
     * items searched are the ones last indexed by prepareSearchItems.
     */
    private void searchLocal(String keyword) {
        if (!StringUtils.isEmpty(keyword)) {
            CoreManager.getCore(LocalSearchService.class).searchAsync(searchItems, keyword);
        }
    }

    /**
     * Auto-notify is turned off so that N addItem calls trigger a single notifyDataSetChanged at
     * the end. A null or empty result leaves the adapter cleared, so the ListView shows
     * emptySearch. Hits that are not BaseListItem are skipped; UserItem and GroupItem both
     * qualify.
     */
    @Override
    public void onSearchFinish(List<SearchItem> itemList) {
        Logger2.debug("EntrySelectorActivity", "onSearchFinish size %d", itemList == null ? 0 :
                itemList.size());
        searchAdapter.setAutoNotify(false);
        searchAdapter.clearItems();
        if (itemList != null && itemList.size() > 0) {
            for (SearchItem sItem : itemList) {
                if (sItem != null && sItem instanceof BaseListItem) {
                    searchAdapter.addItem((ListItem) sItem);
                }
            }
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps only the rows that implement SearchItem, so header rows are left out unless they
     * implement it too. The indexer gives each item one sentence: the nick for a UserItem, the
     * group name for a GroupItem, and "" for a null name or any other type, so addSentence never
     * receives null.
     */
    private void prepareSearchItems(List<ListItem> itemList) {
        searchItems = new ArrayList<>();
        for (ListItem item : itemList) {
            if (item != null && item instanceof SearchItem) {
                searchItems.add((SearchItem) item);

            }
        }
        CoreManager.getCore(LocalSearchService.class).rebuildIndex(searchItems, new SearchIndexer() {
            @Override
            public void indexItem(SearchItem item, LocalSearchService service) {
                if (item == null) return;
                String sentence = "";
                if (item instanceof UserItem) {
                    sentence = ((UserItem) item).userInfo.getNick();
                } else if (item instanceof GroupItem) {
                    sentence = ((GroupItem) item).groupInfo.getGrp_name();
                }
                service.addSentence(sentence == null ? "" : sentence, item);
            }
        });
    }

    private void showNoDataPage() {
        noDataPageView.setVisibility(View.VISIBLE);
        hasDataPageView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the search index on every successful load, so searches match the list just drawn.
     * Each success handler calls this after notifyDataSetChanged.
     */
    private void showDataPage() {
        prepareSearchItems(contactAdapter.getItems());
        noDataPageView.setVisibility(View.GONE);
        hasDataPageView.setVisibility(View.VISIBLE);
    }


    /**
     * Clearing the text fires afterTextChanged with empty input, which closes any open search
     * panel each time the page comes back to the foreground. Focus then goes to the side index
     * rather than the search box.
     */
    @Override
    protected void onResume() {
        super.onResume();
        searchInput.setText("");
        //获取焦点
        indexScroller.requestFocus();
    }

    /**
     * Runs on first load and again on each refreshGroupMemberData, re-binding the adapter and the
     * scroller listener each time. With an account uid below 1, no request is sent and no dialog
     * is shown. Because every result handler checks isDialogShowing, any later replies are then
     * ignored.
     */
    private void loadContacts() {
        contactListview.setAdapter(contactAdapter);
        //侧边索引栏选中时列表跟着滚动
        indexScroller.setListeners(new IndexScroller.PositionListener() {
            @Override
            public void onPositionChanged(int position) {
                // The position comes from contactAdapter.positionOf, the header row for the
                // touched letter. setSelection brings that row to the top of the list.
                contactListview.setSelection(position);
            }
        }, contactAdapter);

        long accountUid = CoreManager.getCore(AccountStore.class).getAccountUid();
        if (accountUid < 1) {
            toast("uid invalid");
        } else {
            // The dialog must be showing before the request is sent, because each result handler
            // acts only while it is visible.
            getDialogManager().showProgressDialog(context, "loading");
            //根据实际回调得到请求的类型
            if (callback == null) {
                toast("回调类型不能为空");
                getDialogManager().dismissDialog();
            } else if (callback instanceof SingleChooseActivity.ChooseFriendCallback) {
                // Tag compared for equality by onFriendListSuc. The requestFriendList call itself
                // receives no tag.
                this.pendingRequestType = 414173335;
                CoreManager.getCore(FriendCoreClient.class).requestFriendList(accountUid);
            } else if (callback instanceof SingleChooseActivity.ChooseGroupCallback) {
                // The same value is sent with the request, and requestGroupInfoListSuc and
                // requestGroupInfoListFail compare the requestType they receive against it.
                this.pendingRequestType = 414173312;
                CoreManager.getCore(GroupMemberService.class).requestGroupInfoList(pendingRequestType,
                        accountUid);
            } else if (callback instanceof SingleChooseActivity.ChooseGroupMemberCallback) {
                // Sent with the request and compared in requestGroupMemberUserInfoListSuc and
                // requestGroupMemberUserInfoListFail.
                this.pendingRequestType = 417152432;
                ChooseGroupMemberCallback groupMemberCallback = (ChooseGroupMemberCallback) callback;
                //群聊所有成员回调
                CoreManager.getCore(GroupMemberService.class).requestGroupMemberUserInfoList(pendingRequestType,
                        groupMemberCallback.getGroupId(extraData));
            } else if (callback instanceof SingleChooseActivity.ChooseRoomMemberCallback) {
                // syncRoomMember receives no tag, so loadRoomMemberInfo checks pendingRequestType
                // instead.
                this.pendingRequestType = 418211111;
                ChooseRoomMemberCallback roomMemberCallback = (ChooseRoomMemberCallback) callback;
                CoreManager.getCore(RoomStore.class).syncRoomMember(roomMemberCallback.getRoomId(extraData));
            } else {
                toast("暂不支持该类型");
                getDialogManager().dismissDialog();
            }
        }
    }

    /**
     * Dismissing the dialog on the first qualifying reply makes later replies no-ops until the
     * next loadContacts. The list work is posted to getHandler() so the views are touched from
     * that handler.
     */
    @CoreMethod(targetClass = IImFriendListCoreClient.class)
    public void onFriendListSuc(String requestKey, final List<UserInfo> friends) {
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
            if (this.pendingRequestType == 414173335) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty list does not clear the adapter, so earlier rows stay.
                        // The no-data page appears only when nothing is listed at all.
                        if (friends != null && friends.size() > 0) {
                            contactAdapter.clearItems();
                            sectionLetters.clear();
                            int position = 0;
                            String lastSectionLetter = null;
                            //排序
                            Collections.sort(friends, new Comparator() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    return compareUsers((UserInfo) lhs, (UserInfo) rhs);
                                }

                                public int compareUsers(UserInfo lhs, UserInfo rhs) {
                                    String pc1 = StringUtils2.getIndexLetter(lhs.getNick(), "#");
                                    String pc2 = StringUtils2.getIndexLetter(rhs.getNick(), "#");
                                    return pc1.compareTo(pc2);
                                }
                            });

                            // position counts adapter rows, headers included. For three entries
                            // with index letters A, A, B: header A at 0, entries at 1 and 2,
                            // header B at 3, entry at 4; sectionLetters becomes {0:'A', 3:'B'}.
                            for (int i = 0; i < friends.size(); i++) {
                                UserInfo info = friends.get(i);
                                if (info == null) {
                                    Logger2.error(this, "onFriendListSuc info == null");
                                    continue;
                                }
                                // onDealDate returning false hides the entry. A skipped entry adds
                                // no row and does not advance position.
                                if (callback != null && !callback.onDealDate(info, extraData)) {
                                    Logger2.debug(this, "onFriendListSuc " +
                                            "callback != null && !callback.isValidItemData(info)");
                                    continue;
                                }
                                String officialName = StringUtils2.getIndexLetter(info.getNick(), "#");
                                // The list is sorted by the same letter, so each letter gets one
                                // header, inserted before its first kept entry.
                                if (lastSectionLetter == null || !lastSectionLetter.equals(officialName)) {
                                    lastSectionLetter = officialName;
                                    contactAdapter.addItem(new CharacterHeaderItem(getBaseContext()
                                            , lastSectionLetter, 0));
                                    sectionLetters.put(position, lastSectionLetter.charAt(0));
                                    position++;
                                }
                                // The token is this row's adapter index. The isMine flag compares
                                // against currentUid, which was captured in onCreate.
                                contactAdapter.addItem(new UserItem(getBaseContext(), info, info
                                        .getUid() == currentUid, position, 1, new UserItem
                                        .UserSelectListener() {
                                    @Override
                                    public void onUserSelected(UserInfo dealData) {
                                        if (callback != null) {
                                            callback.onSelected(SingleChooseActivity.this,
                                                    dealData, extraData);
                                        }
                                    }
                                }));
                                position++;
                            }
                            // Hands the activity's SparseArray to the adapter by reference, so the
                            // scroller's lookups read these header rows.
                            contactAdapter.setSectionArray(sectionLetters);
                            contactAdapter.notifyDataSetChanged();
                            showDataPage();
                        } else if (contactAdapter.getCount() <= 0) {
                            showNoDataPage();
                        }
                    }
                });
            }
        }
    }

    /**
     * Only a toast is shown here. The request kind is not checked and the no-data page is not
     * shown.
     */
    @CoreMethod(targetClass = IImFriendListCoreClient.class)
    public void onFriendListFail(String requestKey, List<Long> uids, int netState, String NetMSg) {
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
            toast("获取数据失败,请检查网络设置后重试");
        }
    }

    /**
     * Unlike the friend and room handlers, this one clears the adapter before checking the result.
     * An empty result therefore reaches the count check with an emptied list.
     */
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupInfoListSuc(int requestType, List<GroupInfo> result) {
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
            if (414173312 == requestType) {
                final List<GroupInfo> groups = result;
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        contactAdapter.clearItems();
                        sectionLetters.clear();
                        if (groups != null && groups.size() > 0) {
                            int position = 0;
                            String lastSectionLetter = null;

                            //排序
                            Collections.sort(groups, new Comparator() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    return compareGroups((GroupInfo) lhs, (GroupInfo) rhs);
                                }

                                // Compares only the index letters of group names, so groups
                                // sharing a letter stay in their input order.
                                public int compareGroups(GroupInfo lhs, GroupInfo rhs) {
                                    String pc1 = StringUtils2.getIndexLetter(lhs.getGrp_name(), "#");
                                    String pc2 = StringUtils2.getIndexLetter(rhs.getGrp_name(), "#");
                                    return pc1.compareTo(pc2);
                                }
                            });

                            for (int i = 0; i < groups.size(); i++) {
                                GroupInfo info = groups.get(i);
                                if (info == null) {
                                    Logger2.error(this, "GroupInfo == null");
                                    continue;
                                }
                                // A false return from onDealDate drops the group without adding a
                                // row or advancing position.
                                if (callback != null && !callback.onDealDate(info, extraData)) {
                                    Logger2.debug(this, "callback != null && !callback.isValidItemData" +
                                            "" + "(info)");
                                    continue;
                                }

                                String sectionLetter = StringUtils2.getIndexLetter(info.getGrp_name(),
                                        "#");
                                if (lastSectionLetter == null || !lastSectionLetter.equals
                                        (sectionLetter)) {
                                    lastSectionLetter = sectionLetter;
                                    contactAdapter.addItem(new CharacterHeaderItem(getBaseContext()
                                            , lastSectionLetter, 0));
                                    sectionLetters.put(position, lastSectionLetter.charAt(0));
                                    position++;
                                }

                                // The token is the row's adapter index. Tapping the row passes the
                                // GroupInfo to callback.onSelected.
                                contactAdapter.addItem(new GroupItem(getBaseContext(), info, position, 1,
                                        new GroupItem.GroupSelectListener() {
                                            @Override
                                            public void onGroupSelected(GroupInfo dealData) {
                                                if (callback != null) {
                                                    callback.onSelected(SingleChooseActivity.this,
                                                            dealData, extraData);
                                                }
                                            }
                                        }));
                                position++;
                            }

                            contactAdapter.setSectionArray(sectionLetters);
                            contactAdapter.notifyDataSetChanged();
                            showDataPage();
                        } else if (contactAdapter.getCount() <= 0) {
                            showNoDataPage();
                        }
                    }

                });
            }
        }
    }

    /**
     * The no-data page is shown only when the list has no rows. A list kept from an earlier load
     * stays in place.
     */
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupInfoListFail(int requestType) {
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
            if (414173312 == requestType) {
                toast("获取数据失败,请检查网络设置后重试");
                if (contactAdapter.getCount() <= 0) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showNoDataPage();
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds one admin section followed by letter sections of common members. The map is read on
     * the calling thread, while the rows are built in the posted runnable.
     */
    @Override
    public void requestGroupMemberUserInfoListSuc(int requestType, final List<UserGroup> result,
                                                  final LinkedHashMap<Long, UserInfo>
                                                          userInfoLinkedHashMap) {
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
            if (requestType == 417152432) {
                final List<UserInfo> userInfoList = new ArrayList<>();
                final List<UserInfo> admins = new ArrayList<>();
                final List<UserInfo> normalList = new ArrayList<>();
                //数据处理
                for (Long user : userInfoLinkedHashMap.keySet()) {
                    UserInfo info =
                            userInfoLinkedHashMap.get(user);
                    if (info == null) {
                        Logger2.info(this, "requestGroupMemberUserInfoListSuc info ==" +
                                " null," + "uid=" + user);
                        continue;
                    }
                    userInfoList.add(info);
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        contactAdapter.clearItems();
                        sectionLetters.clear();

                        if (userInfoList != null && userInfoList.size() > 0) {
                            int position = 0;
                            UserInfo grpOwner = null;
                            // Roles come from the relations, profiles from the map. The owner is
                            // held apart, while admins and common members are collected in
                            // relation order. Relations with another role, or admins and members
                            // missing from the map, are dropped; a missing owner leaves grpOwner
                            // null.
                            for (UserGroup relation : result) {
                                if (relation != null) {
                                    if (relation.getRole() == UserGroup.ROLE_OWER) {//群主
                                        grpOwner = userInfoLinkedHashMap.get(relation.getUid());
                                    } else if (relation.getRole() == UserGroup.ROLE_ADMIN) {//管理员
                                        UserInfo info =
                                                userInfoLinkedHashMap.get(relation.getUid());
                                        if (info != null) {
                                            admins.add(info);
                                        }
                                    } else if (relation.getRole() == UserGroup.ROLE_COMM) {//普通成员
                                        UserInfo info =
                                                userInfoLinkedHashMap.get(relation.getUid());
                                        if (info != null) {
                                            normalList.add(info);
                                        }
                                    }
                                }
                            }

                            Comparator comparator = new Comparator() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    return compareUsers((UserInfo) lhs, (UserInfo) rhs);
                                }

                                public int compareUsers(UserInfo lhs, UserInfo rhs) {
                                    String pc1 =
                                            StringUtils2.getIndexLetter(lhs.getNick(), "#");
                                    String pc2 =
                                            StringUtils2.getIndexLetter(rhs.getNick(), "#");
                                    return pc1.compareTo(pc2);
                                }
                            };

                            //首先显示管理员
                            Collections.sort(admins, comparator);
                            Collections.sort(normalList, comparator);
                            if (grpOwner != null) {
                                admins.add(0, grpOwner);
                            }

                            // The header count is the admins list size including the owner, taken
                            // before onDealDate filters anything. Its side-index char '↑' maps to
                            // row 0, which positionOf also returns for "↑".
                            contactAdapter.addItem(new CharacterHeaderItem(getBaseContext()
                                    , "群主、管理员(" + admins.size() + ")", 0));
                            sectionLetters.put(0, "↑".charAt(0));
                            position++;
                            for (int i = 0; i < admins.size(); i++) {
                                UserInfo info = admins.get(i);
                                if (info == null) {
                                    Logger2.error(this, "requestGroupMemberUserInfoListSuc " +
                                            "info == null");
                                    continue;
                                }
                                if (callback != null && !callback.onDealDate(info, extraData)) {
                                    Logger2.debug(this, "requestGroupMemberUserInfoListSuc " +
                                            "callback " + "!= null && !callback.isValidItemData" +
                                            "(info)");
                                    continue;
                                }
                                contactAdapter.addItem(new UserItem(getBaseContext(), info, info
                                        .getUid() == currentUid, position, 1, new UserItem
                                        .UserSelectListener() {
                                    @Override
                                    public void onUserSelected(UserInfo dealData) {
                                        if (callback != null) {
                                            callback.onSelected(SingleChooseActivity.this,
                                                    dealData, extraData);
                                        }
                                    }
                                }));
                                // Admins get no letter headers, so position advances only per
                                // shown admin.
                                position++;
                            }

                            // Reset so the first shown common member always opens a new letter
                            // header after the admin block.
                            String lastSectionLetter = null;
                            for (int i = 0; i < normalList.size(); i++) {
                                UserInfo info = normalList.get(i);
                                if (info == null) {
                                    Logger2.error(this, "requestGroupMemberUserInfoListSuc " +
                                            "info == null");
                                    continue;
                                }
                                if (callback != null && !callback.onDealDate(info, extraData)) {
                                    Logger2.debug(this, "requestGroupMemberUserInfoListSuc " +
                                            "callback " + "!= null && !callback.isValidItemData" +
                                            "(info)");
                                    continue;
                                }

                                String sectionLetter = StringUtils2.getIndexLetter(info.getNick(),
                                        "#");

                                if (lastSectionLetter == null || !lastSectionLetter.equals
                                        (sectionLetter)) {
                                    lastSectionLetter = sectionLetter;
                                    contactAdapter.addItem(new CharacterHeaderItem(getBaseContext()
                                            , lastSectionLetter, 0));
                                    // Header rows here follow the admin block. For example, with
                                    // the owner and one admin shown, the first common-member
                                    // header lands at row 3.
                                    sectionLetters.put(position, lastSectionLetter.charAt(0));
                                    position++;
                                }
                                contactAdapter.addItem(new UserItem(getBaseContext(), info, info
                                        .getUid() == currentUid, position, 1, new UserItem
                                        .UserSelectListener() {
                                    @Override
                                    public void onUserSelected(UserInfo dealData) {
                                        if (callback != null) {
                                            callback.onSelected(SingleChooseActivity.this,
                                                    dealData, extraData);
                                        }
                                    }
                                }));
                                position++;
                            }

                            contactAdapter.setSectionArray(sectionLetters);
                            contactAdapter.notifyDataSetChanged();
                            showDataPage();
                        } else if (contactAdapter.getCount() <= 0) {
                            showNoDataPage();
                        }

                    }
                });
            }
        }
    }

    /**
     * The tag check keeps failures of other group requests from changing this page.
     */
    @Override
    public void requestGroupMemberUserInfoListFail(int requestType, int errcode, String errmsg) {
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
            if (requestType == 417152432) {
                toast("获取数据失败,请检查网络设置后重试");
                if (contactAdapter.getCount() <= 0) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showNoDataPage();
                        }
                    });
                }
            }
        }
    }

    /**
     * The same build steps as onFriendListSuc, applied to room members and gated by
     * pendingRequestType because the room callback carries no request type.
     */
    @CoreMethod(targetClass = IImRoomCoreClient.class)
    public void loadRoomMemberInfo(final List<UserInfo> members) {
        if (getDialogManager().isDialogShowing()) {
            getDialogManager().dismissDialog();
            if (418211111 == pendingRequestType) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty reply keeps any existing rows. The no-data page appears only
                        // when the adapter holds nothing.
                        if (members != null && members.size() > 0) {
                            contactAdapter.clearItems();
                            sectionLetters.clear();
                            int position = 0;
                            String lastSectionLetter = null;

                            //排序
                            Collections.sort(members, new Comparator() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    return compareUsers((UserInfo) lhs, (UserInfo) rhs);
                                }

                                public int compareUsers(UserInfo lhs, UserInfo rhs) {
                                    String pc1 = StringUtils2.getIndexLetter(lhs.getNick(), "#");
                                    String pc2 = StringUtils2.getIndexLetter(rhs.getNick(), "#");
                                    return pc1.compareTo(pc2);
                                }
                            });

                            for (int i = 0; i < members.size(); i++) {
                                UserInfo info = members.get(i);
                                if (info == null) {
                                    Logger2.error(this, "loadRoomMemberInfo info == null");
                                    continue;
                                }

                                if (callback != null && !callback.onDealDate(info, extraData)) {
                                    Logger2.debug(this, "loadRoomMemberInfo callback != null &&" +
                                            " " + "!callback.isValidItemData(info)");
                                    continue;
                                }

                                String sectionLetter = StringUtils2.getIndexLetter(info.getNick(),
                                        "#");
                                if (lastSectionLetter == null || !lastSectionLetter.equals
                                        (sectionLetter)) {
                                    lastSectionLetter = sectionLetter;
                                    contactAdapter.addItem(new CharacterHeaderItem(getBaseContext()
                                            , lastSectionLetter, 0));
                                    sectionLetters.put(position, lastSectionLetter.charAt(0));
                                    position++;
                                }
                                // As in the other handlers, the token equals the adapter index,
                                // and the current user is flagged by uid.
                                contactAdapter.addItem(new UserItem(getBaseContext(), info, info
                                        .getUid() == currentUid, position, 1, new UserItem
                                        .UserSelectListener() {
                                    @Override
                                    public void onUserSelected(UserInfo dealData) {
                                        if (callback != null) {
                                            callback.onSelected(SingleChooseActivity.this,
                                                    dealData, extraData);
                                        }
                                    }
                                }));
                                position++;
                            }

                            contactAdapter.setSectionArray(sectionLetters);
                            contactAdapter.notifyDataSetChanged();
                            showDataPage();
                        } else if (contactAdapter.getCount() <= 0) {
                            showNoDataPage();
                        }
                    }
                });
            }
        }
    }

    @CoreMethod(targetClass = IImRoomCoreClient.class)
    public void loadRoomMemberInfoFail(int errCode, String errMsg) {

    }

    /**
     * Removing this page's callback lets the next launch's get(0) find the callback its own caller
     * queued.
     */
    @Override
    public void finish() {
        pendingCallbacks.remove(callback);
        super.finish();
    }


    /**
     * Row for one group, built with type 1 to match IndexedContactAdapter's second view type.
     * token returns the adapter index given at creation.
     */
    private static class GroupItem extends BaseListItem implements SearchItem {
        GroupInfo groupInfo;
        GroupSelectListener mCallback;
        int token;

        public GroupItem(Context context, GroupInfo groupInfo, int token, int type,
                         GroupSelectListener callback) {
            super(context, type);
            this.groupInfo = groupInfo;
            this.mCallback = callback;
            this.token = token;
        }

        @Override
        public int token() {
            return token;
        }

        @Override
        public ItemViewHolder createViewHolder(ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout
                    .item_single_choose_group, viewGroup, false);
            return new GroupViewHolder(itemView);
        }

        @Override
        public void updateHolder(ItemViewHolder viewHolder, int pos, int type) {
            if (viewHolder instanceof GroupViewHolder) {
                GroupViewHolder holder = (GroupViewHolder) viewHolder;
                // The image loads only when a logo is set, and it is fetched from the thumbnail
                // path.
                if (!StringUtils.isEmpty(groupInfo.getLogo())) {
                    ImageLoader.loadCirclePath(getContext(), groupInfo.getLogoThumb(),
                            holder.avatar);
                }
                holder.title.setText(groupInfo.getGrp_name());
                // Rebinding the listener on each update makes a recycled holder report this row's
                // group, not the one it showed before.
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onGroupSelected(groupInfo);
                        }
                    }
                });
            }
        }

        public interface GroupSelectListener {
            void onGroupSelected(GroupInfo groupInfo);
        }

        /**
         * Looks up the same view ids as UserViewHolder, minus the mine label, in the group layout.
         */
        public class GroupViewHolder extends ItemViewHolder {
            ImageView avatar;
            TextView title;
            View divider;
            RelativeLayout content;

            public GroupViewHolder(View items) {
                super(items);
                avatar = (ImageView) items.findViewById(R.id.cantact_left_img);
                title = (TextView) items.findViewById(R.id.cantact_center_title);
                divider = items.findViewById(R.id.divider_view);
                content = (RelativeLayout) items.findViewById(R.id.comm_content_layout);
            }
        }

    }

    /**
     * Row for one user. isMime flags the signed-in user, type 1 matches the adapter's entry view
     * type, and token is the adapter index.
     */
    private static class UserItem extends BaseListItem implements SearchItem {
        UserInfo userInfo;
        UserSelectListener mCallback;
        boolean isMime;
        int token;

        public UserItem(Context context, UserInfo userInfo, boolean isMine, int token, int type,
                        UserSelectListener callback) {
            super(context, type);
            this.userInfo = userInfo;
            this.mCallback = callback;
            this.isMime = isMine;
            this.token = token;
        }

        @Override
        public int token() {
            return token;
        }

        @Override
        public ItemViewHolder createViewHolder(ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout
                    .item_single_choose_user, viewGroup, false);
            return new UserViewHolder(itemView);
        }

        @Override
        public void updateHolder(ItemViewHolder viewHolder, int pos, int type) {
            if (viewHolder instanceof UserViewHolder) {
                UserViewHolder holder = (UserViewHolder) viewHolder;
                if (!StringUtils.isEmpty(userInfo.getAvatar())) {
                    ImageLoader.loadCirclePath(getContext(), userInfo.getAvatar(),
                            holder.avatar);
                }
                // Set on every bind so a recycled view does not keep the label from a previous
                // row.
                holder.label.setVisibility(isMime ? View.VISIBLE : View.GONE);
                holder.title.setText(userInfo.getNick());
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onUserSelected(userInfo);
                        }
                    }
                });
            }
        }

        public interface UserSelectListener {
            void onUserSelected(UserInfo user);
        }

        public class UserViewHolder extends ItemViewHolder {
            ImageView avatar;
            TextView title;
            TextView label;
            View divider;
            RelativeLayout content;

            public UserViewHolder(View items) {
                super(items);
                avatar = (ImageView) items.findViewById(R.id.cantact_left_img);
                title = (TextView) items.findViewById(R.id.cantact_center_title);
                label = (TextView) items.findViewById(R.id.cantact_center_mine_label);
                divider = items.findViewById(R.id.divider_view);
                content = (RelativeLayout) items.findViewById(R.id.comm_content_layout);
            }
        }
    }

    /**
     * 可以选择那些相应的对象
     *
     * @param <T>
     */
    public interface Callback<T> extends Serializable {
        /**
         * 选中事件回调，被选中条目
         */
        void onSelected(SingleChooseActivity activity, T item, String extraData);

        /**
         * 判断条目是否显示
         */
        boolean onDealDate(T item, String extraData);

        /**
         * 初始化标题栏
         */
        void onInitTitleBar(TitleBar mTitleBar);
    }

    /**
     * 选择好友的回调
     */
    public interface ChooseFriendCallback extends Callback<UserInfo> {

    }

    /**
     * 选择群回调
     */
    public interface ChooseGroupCallback extends Callback<GroupInfo> {

    }

    /**
     * 选择群成员的回调
     */
    public interface ChooseGroupMemberCallback extends Callback<UserInfo> {
        /**
         * Receives extraData, and the result is the id passed to requestGroupMemberUserInfoList.
         */
        long getGroupId(String extraData);
    }

    /**
     * 选择聊天室成员
     */
    public interface ChooseRoomMemberCallback extends Callback<UserInfo> {
        /**
         * Receives extraData, and the result is the id passed to RoomStore.syncRoomMember.
         */
        long getRoomId(String extraData);
    }

    /**
     * The adapter also serves as the IndexScroller's PositionProvider. Its section map gives each
     * header's adapter row by letter.
     */
    public static class IndexedContactAdapter extends ListItemAdapter implements IndexScroller
            .PositionProvider {
        private SparseArray<Character> sectionArray = new SparseArray<>();

        public IndexedContactAdapter() {
        }

        public void setSectionArray(SparseArray<Character> sectionLetters) {
            // Stores the reference rather than a copy, so this adapter and the activity share one
            // map.
            sectionArray = sectionLetters;
        }

        @Override
        public void clearItems() {
            // Also empties the shared section map, keeping letters from pointing at rows that no
            // longer exist.
            super.clearItems();
            sectionArray.clear();
        }

        @Override
        public int getViewTypeCount() {
            // Two view types: header rows built with 0 and user or group rows built with 1.
            return 2;
        }

        @Override
        public int positionOf(String section) {
            // indexOfValue returns the slot in key order, and keyAt turns it into the header's
            // adapter row. With {0:'A', 3:'B'}, "B" gives slot 1 and row 3. When no slot matches,
            // "↑" maps to row 0 and anything else to -1. An empty section string throws at
            // charAt(0).
            int index = sectionArray.indexOfValue(section.charAt(0));
            int pos;
            if (index >= 0 && index < sectionArray.size()) {
                pos = sectionArray.size() == 0 ? 0 : sectionArray.keyAt(index);
            } else if ("↑".equals(section)) {
                pos = 0;
            } else {
                pos = -1;
            }
            return pos;
        }
    }

    /**
     * Reloads the whole list on a notice from the member client. The runnable is posted to
     * mainHandler so the reload runs on that handler. onDestroy removes pending posts, so no reload
     * runs after the page is gone.
     */
    @CoreMethod(targetClass = GroupMemberUserInfoListClient.class)
    public void refreshGroupMemberData() {
        // loadContacts shows the progress dialog again and re-sends whichever request matches the
        // callback type, not only the group-member one.
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadContacts();
                }
            });
        }
    }
}
