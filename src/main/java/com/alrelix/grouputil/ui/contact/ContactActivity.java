/*
 * Shows the signed-in user's friends as an alphabetical list with letter headers and a side index,
 * and opens a chat when a friend is tapped. onCreate builds the title bar and loading dialog, then
 * initContactList installs a fresh adapter and asks FriendCoreClient for the friend list with
 * requestType set to 10. The reply arrives in onFriendListSuc, which either fills the list with
 * header and contact rows or, when requestType is 20, opens an entry selector whose
 * DelManagerSubmitAction requests deletion of the picked friends. Delete results come back through
 * the IDelBuddiesClient methods and are handled on the main handler.
 */
package com.alrelix.grouputil.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.StatusLayout;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.component.IEntryItem;
import com.alrelix.grouputil.component.Result;
import com.alrelix.grouputil.component.builder.EntrySelectorBuilder;
import com.alrelix.grouputil.component.action.CancelAction;
import com.alrelix.grouputil.component.action.SubmitAction;
import com.alrelix.grouputil.component.items.CharacterHeaderItem;
import com.alrelix.grouputil.component.items.UserInfoEntryItem;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.chat.ImChatActivity;
import com.alrelix.grouputil.ui.contact.items.ContactItem;
import com.alrelix.grouputil.ui.profile.ProfileInfoActivity;
import com.alrelix.grouputil.widget.IndexScroller;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.im.bean.DelBidsBean;
import com.alrelix.grouputil_core.im.friend.FriendCoreClient;
import com.alrelix.grouputil_core.im.friend.client.IDelBuddiesClient;
import com.alrelix.grouputil_core.im.friend.client.IImFriendListCoreClient;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.list.ListItemAdapter;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.MainHandler;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContactActivity extends BaseActivity implements IDelBuddiesClient {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.contact_listview)
    ListView contactListview;
    @BindView(R.id.indexScroller)
    IndexScroller indexScroller;
    @BindView(R.id.status_layout)
    StatusLayout statusLayout;
    @BindView(R.id.frameLayout)
    FrameLayout dataPage;
    @BindView(R.id.no_data_content)
    RelativeLayout noDataPage;

    /**
     * Maps each header row's adapter position to its letter; it is handed to the adapter after
     * each load and read by the index scroller through positionOf.
     */
    private SparseArray<Character> headerPositions = new SparseArray<Character>();
    ContactAdapter adapter;
    Context context;
    /**
     * Selects what onFriendListSuc does with a reply: 10 rebuilds this list, 20 opens the delete
     * picker, and any other value ignores the reply.
     */
    private volatile int requestType = 0;
    LoadingDialog loadingDialog;
    /**
     * Main-thread handler for posted UI work; onDestroy removes all of its callbacks, so nothing
     * posted runs after the activity is gone.
     */
    MainHandler handler = new MainHandler();
    private Long selectedUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        context = this;
        setupTitleBar();
        initContactList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void setupTitleBar() {
        titleBar.setActionTextColor(0xFFFFFFFF);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle("我的好友");


        // Built here because initContactList shows this dialog right after setupTitleBar returns;
        // the calls in onCreate must keep this order.
        loadingDialog = new LoadingDialog(this, "loading...", 2000L);
    }


    private void initContactList() {

        // A new adapter is created on every call, so a reload through refreshMemberData starts
        // from an empty list rather than appending to the old rows.
        this.adapter = new ContactAdapter();
        this.contactListview.setAdapter(this.adapter);

        // The index scroller asks the adapter for a letter's position and moves the list to it
        // through this listener.
        this.indexScroller.setListeners(new IndexScroller.PositionListener() {

            @Override
            public void onPositionChanged(int position) {
                contactListview.setSelection(position);
            }
        }, adapter);

        // 查询当前用户所关注的好友用户列表
        long mUid = CoreManager.getCore(AccountStore.class).getAccountUid();
        // A uid of 0 sends no request, leaving the list empty and the dialog not shown.
        if (mUid != 0) {
            loadingDialog.show();
            // Set before the request goes out so that the reply is routed to the list-building
            // branch.
            requestType = 10;
            // 请求好友列表
            CoreManager.getCore(FriendCoreClient.class).requestFriendList(mUid);
        }

    }

    /**
     * Called by the core manager as an IDelBuddiesClient event; the reload is posted to the
     * handler so initContactList, which touches views, runs from the main queue.
     */
    @CoreMethod(targetClass = IDelBuddiesClient.class)
    public void refreshMemberData() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initContactList();
                }
            });
        }
    }


    /**
     * Selector confirm action that deletes the chosen friends for managerUid. It is Parcelable so
     * it can travel with the selector; only managerUid is written and read back, so the dialog
     * field is not carried over.
     */
    static class DelManagerSubmitAction extends SubmitAction {
        private long managerUid;

        private LoadingDialog dialog = null;

        public static final Parcelable.Creator<DelManagerSubmitAction> CREATOR = new Parcelable.Creator<DelManagerSubmitAction>() {
            public DelManagerSubmitAction createFromParcel(Parcel source) {
                return new DelManagerSubmitAction(source);
            }

            public DelManagerSubmitAction[] newArray(int size) {
                return new DelManagerSubmitAction[size];
            }
        };

        public DelManagerSubmitAction(long managerUid) {
            this.managerUid = managerUid;
        }

        public DelManagerSubmitAction(Parcel source) {
            managerUid = source.readLong();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(managerUid);
        }

        @Override
        public void submit(Context context, List<IEntryItem> newData) {
            // Only UserInfoEntryItem entries contribute ids; other entries are logged and skipped,
            // and a null or empty selection sends no request. The given context is cast to
            // Activity and finished in every case, so it must be an Activity.
            if (newData != null && newData.size() > 0) {
                List<Long> users = new ArrayList<Long>();
                // 将所有选中的item的uid放入users数组
                for (IEntryItem item : newData) {
                    if (item instanceof UserInfoEntryItem) {
                        users.add(((UserInfoEntryItem) item).getId());
                    } else {
                        Logger2.error(this, "item 类型错误");
                    }
                }

                if (users.size() > 0) {
                    // 请求删除好友
                    CoreManager.getCore(FriendCoreClient.class).requestDelBuddies(managerUid, users);
                    Logger2.debug(this, "request AddManagerSubmitAction users list:" + Arrays.toString(users.toArray()));
                }
            }
            ((Activity) context).finish();
        }

    }

    /**
     * 剔除自己并按首字母排序好友列表
     */
    private List<UserInfo> sortFriends(List<UserInfo> users) {
        List<Result> results = new ArrayList<>();

        for (UserInfo info : users) {
            // The current user's own uid is dropped before sorting.
            if (info.getUid() != getUid()) {
                results.add(new Result(new UserInfoEntryItem(info.getUid(), info.getNick(), info.getAvatar(), StringUtils2.getFirstLetter(info.getNick(), "#"))));
            }
        }
        // 排序
        Collections.sort(results, resultComparator);

        // The sorted entries are turned back into UserInfo objects built from only the uid, title
        // and logo URL, so other fields of the input are not carried into the result.
        List<UserInfo> userList = new ArrayList();
        for (Result result : results) {
            UserInfoEntryItem item = (UserInfoEntryItem) result.getEntry();
            UserInfo info = UserInfo.newSimpleUserInfo(item.getId(), item.getTitle(), item.getLogoUrl());
            userList.add(info);
        }
        return userList;
    }


    /**
     * 获取好友列表结果成功回调
     */
    @CoreMethod(targetClass = IImFriendListCoreClient.class)
    public void onFriendListSuc(String s, List<UserInfo> users) {
        // 请求成功移除弹框
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (requestType == 10) {
            // Rows are appended in sorted order and a header row is inserted whenever the first
            // letter changes, so equal letters must be adjacent. position counts every row added,
            // headers included: for Amy, Ann and Bob the rows are A(0), Amy(1), Ann(2), B(3),
            // Bob(4), and headerPositions holds {0:'A', 3:'B'}.
            String lastFirstChar = null;
            int position = 0;
            if (users != null && users.size() > 0) {
                noDataPage.setVisibility(View.GONE);
                dataPage.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.VISIBLE);

                // 集合剔除自己
                users = sortFriends(users);

                // The adapter's clearItems also empties its own headerChars, which after an
                // earlier load on this adapter is this same headerPositions object.
                this.adapter.clearItems();
                this.headerPositions.clear();
                // 好友列表存在
                for (UserInfo friend : users) {
                    String name = friend.getNick();
                    String firstChar = StringUtils2.getFirstLetter(name, "#");
                    if (lastFirstChar == null || !lastFirstChar.equals(firstChar)) {
                        this.adapter.addItem(new CharacterHeaderItem(this.getBaseContext(), firstChar, 0));
                        this.headerPositions.put(position, firstChar.charAt(0)); // 位置和对应的字符
                        position++;
                        lastFirstChar = firstChar;
                    }

                    this.adapter.addItem(new ContactItem(this.getBaseContext(), friend, itemListener, 1));
                    position++;
                }
                // The adapter keeps this reference rather than a copy.
                this.adapter.setHeaderChars(this.headerPositions); // 首字母与下标的映射
                this.adapter.notifyDataSetChanged();
            } else {
                // 当前好友列表不存在--放置主界面提示-显示主界面提示text
                if (adapter.getCount() <= 0) {
                    noDataPage.setVisibility(View.VISIBLE);
                    dataPage.setVisibility(View.GONE);
                }
            }
        } else if (requestType == 20) {
            // 先判断list 集合是否为空
            if (users == null) {
                users = Collections.emptyList();
            }
            // Builds selector entries from the friends minus the current user, sorted with the
            // same comparator; here the first letter comes from getName, not from getNick as in
            // sortFriends.
            ArrayList<Result> source = new ArrayList<>();
            for (UserInfo info : users) {
                if (info.getUid() != getUid()) {
                    source.add(new Result(new UserInfoEntryItem(info.getUid(), info.getNick(), info.getAvatar(), StringUtils2.getFirstLetter(info.getName(), "#"))));
                }
            }
            Collections.sort(source, resultComparator);

            EntrySelectorBuilder builder = EntrySelectorBuilder.create().setActivity(this).setCenterTitle("管理好友").setLeftTitle("取消").setRightTitle("删除");
            // The confirm action carries the current uid as managerUid, so confirming in the
            // selector requests removal from this user's friend list.
            builder.setTotalSource(source).setActionBack(new CancelAction()).setActionConfirm(new DelManagerSubmitAction(getUid())).start();
        }
    }

    @Override
    public void requestDelBuddiesSuc(DelBidsBean result) {
        Logger2.info(this, "requestDelBuddiesSuc");
        // Runs through the handler, so it is dropped if the activity is destroyed first. A success
        // also closes any open profile and chat screens.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                toast("删除好友成功");
                GroupUtilApplication.finishActivity(ProfileInfoActivity.class.getSimpleName());
                GroupUtilApplication.finishActivity(ImChatActivity.class.getSimpleName());
            }
        });
    }

    @Override
    public void requestDelBuddiesFail(int code, String error) {
        Logger2.info(this, "requestDelBuddiesFail " + error + code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast("删除好友失败 " + error + code);
            }
        });
    }

    ContactItem.OnContactClickListener itemListener = new ContactItem.OnContactClickListener() {
        @Override
        public void onContactClick(UserInfo friend) {
            if (friend != null) {
                selectedUid = friend.getUid();
            }
            // 聊天页面逻辑
            ActivityNavigator.openImChat(ContactActivity.this, selectedUid.longValue(), friend, 10);
        }
    };


    /**
     * List adapter with two row types, headers and contacts, that also resolves an index letter to
     * a row position for the IndexScroller.
     */
    public static class ContactAdapter extends ListItemAdapter implements IndexScroller.PositionProvider {
        private SparseArray<Character> headerChars = new SparseArray<Character>();

        public void setHeaderChars(SparseArray<Character> headerChars) {
            this.headerChars = headerChars;
        }

        @Override
        public void clearItems() {
            super.clearItems();
            this.headerChars.clear();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Finds the header position for the first char of the given string: with headers {0:'A',
         * 3:'B'}, "B" gives value index 1 and key 3. "↑" maps to the top, position 0, and a letter
         * with no header gives -1.
         */
        @Override
        public int positionOf(String chars) {
            int pos = -1;
            Character character = chars.charAt(0);

            int idx = this.headerChars.indexOfValue(character);
            if (idx >= 0 && idx < this.headerChars.size()) {
                pos = (this.headerChars.size() == 0) ? 0 : this.headerChars.keyAt(idx);
            } else if ("↑".equals(chars)) {
                pos = 0;
            }

            return pos;
        }
    }
}
