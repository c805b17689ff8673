/*
 * Shows the signed-in user's groups in one list, sectioned by role, and opens a group's chat when
 * a row is tapped. onCreate builds the views, then loadGroupList shows a loading dialog and asks
 * GroupMemberService for the groups. The answer comes back through requestGroupInfoListSuc or
 * requestGroupInfoListFail, and each acts only on the request code this activity sent. On success
 * the groups are split into owner, admin and member buckets. Each non-empty bucket is added to the
 * adapter behind a header row, and each header's list position is recorded so the adapter can map
 * a section letter to a position. disbandGroupSuc reloads the whole list.
 */
package com.alrelix.grouputil.ui.group;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.StatusLayout;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.component.items.CharacterHeaderItem;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.chat.ImGroupChatActivity;
import com.alrelix.grouputil.ui.group.items.GroupListItem;
import com.alrelix.grouputil.widget.IndexScroller;
import com.alrelix.grouputil.widget.IndexScroller2;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.list.ListItemAdapter;
import com.alrelix.grouputil_framework.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListActivity2 extends BaseActivity implements GroupListItem.GroupItemClickListener{

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.contact_listview)
    ListView listView;
    @BindView(R.id.indexScroller)
    IndexScroller2 indexScroller;
    @BindView(R.id.status_layout)
    StatusLayout statusLayout;
    @BindView(R.id.contact_no_data)
    TextView noDataView;
    GroupListAdapter adapter;
    @BindView(R.id.dataPage)
    FrameLayout dataPage;
    @BindView(R.id.noDataPage)
    RelativeLayout noDataPage;
    /**
     * Maps the list position of each header row to one character standing for its section; rebuilt
     * on every successful load and handed to the adapter.
     */
    private SparseArray<Character> sectionLetters = new SparseArray<Character>();
    /**
     * Created in initViews, so loadGroupList and both result callbacks rely on onCreate having run
     * first.
     */
    private volatile LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list2);
        initViews();
        loadGroupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        indexScroller.requestFocus();
    }

    /**
     * Switches between the data page and the empty page so that exactly one of them is visible.
     */
    private void setNoDataPageVisible(boolean noData){
        if(noData){
            noDataPage.setVisibility(View.VISIBLE);
            dataPage.setVisibility(View.GONE);
        }else {
            noDataPage.setVisibility(View.GONE);
            dataPage.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(){
        loadingDialog = new LoadingDialog(this, "loading...", 3000L);
        titleBar.setTitle("群列表");
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupListActivity2.this.finish();
            }
        });
        adapter = new GroupListAdapter();
        listView.setAdapter(adapter);
        // The index scroller starts hidden and nothing in this class makes it visible again,
        // although the adapter still answers position lookups for it.
        indexScroller.setVisibility(View.GONE);
    }

    /**
     * Shows the dialog, then sends the request only when the account uid is above zero; otherwise
     * it toasts a not-signed-in message and sends nothing, so neither result callback will run.
     */
    private void loadGroupList(){
        // runOnUiThread runs the show immediately on the UI thread and posts it from any other
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
        if(CoreManager.getCore(AccountStore.class).getAccountUid() > 0){
            // The first argument is the request code echoed back to the callbacks; both callbacks
            // compare against the same literal, so all three must change together.
            CoreManager.getCore(GroupMemberService.class).requestGroupInfoList(410101354,
                    CoreManager.getCore(AccountStore.class).getAccountUid());
        }else {
            toast("加载信息失败，您未登陆");
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void disbandGroupSuc(int reqCode, long gid) {
        // Defers the reload through the activity's handler instead of running it inside the
        // callback.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                loadGroupList();
            }
        });
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupInfoListSuc(int reqCode, List<GroupInfo> groups) {
        // Results that carry any other request code are ignored here.
        if(reqCode == 410101354){
            loadingDialog.dismiss();
            // A null or empty list shows the empty page instead.
            if(groups != null && groups.size() > 0){
                setNoDataPageVisible(false);
                // clearItems also empties the adapter's letter map, which after the first load is
                // this same sectionLetters instance.
                adapter.clearItems();
                sectionLetters.clear();
                List<GroupInfo> ownerGroups = new ArrayList<>();
                List<GroupInfo> managerGroups = new ArrayList<>();
                List<GroupInfo> memberGroups = new ArrayList<>();
                //进行分类
                for (GroupInfo info: groups) {
                    // A group whose role matches none of the three constants is dropped and
                    // appears in no section.
                    if(info.getRole() == UserGroup.ROLE_COMM){//普通成员
                        memberGroups.add(info);
                    }else if(info.getRole() == UserGroup.ROLE_OWER){//创建者
                        ownerGroups.add(info);
                    }else if(info.getRole() == UserGroup.ROLE_ADMIN){//管理员
                        managerGroups.add(info);
                    }
                }

                // position is the adapter index of the next row, so each header is keyed by its
                // own row index. Example: two owned groups and one joined group give owner header
                // 0, groups 1 and 2, member header 3, group 4. Sections always come in owner,
                // admin, member order, and an empty bucket adds no header.
                int position = 0;

                if(ownerGroups.size() > 0){
                    // Header rows pass 0 and group rows pass 1 as the last argument; the adapter
                    // reports two view types.
                    adapter.addItem(new CharacterHeaderItem(getBaseContext(), "我创建的群", 0));
                    // The stored character is what positionOf compares against the first character
                    // of a section letter.
                    sectionLetters.put(position, "创".charAt(0));
                    position++;
                    for(GroupInfo info : ownerGroups){
                        adapter.addItem(new GroupListItem(getBaseContext(), info, this, 1));
                        position++;
                    }
                }

                if(managerGroups.size() > 0){
                    adapter.addItem(new CharacterHeaderItem(getBaseContext(), "我管理的群", 0));
                    sectionLetters.put(position, "管".charAt(0));
                    position++;
                    for(GroupInfo info : managerGroups){
                        adapter.addItem(new GroupListItem(getBaseContext(), info, this, 1));
                        position++;
                    }
                }

                if(memberGroups.size() > 0){
                    adapter.addItem(new CharacterHeaderItem(getBaseContext(), "我加入的群", 0));
                    sectionLetters.put(position, "普".charAt(0));
                    position++;
                    for(GroupInfo info : memberGroups){
                        adapter.addItem(new GroupListItem(getBaseContext(), info, this, 1));
                        position++;
                    }
                }

                // Passes the map instance itself, so later changes to sectionLetters are seen by
                // the adapter.
                adapter.setHeaderLetters(sectionLetters);
                adapter.notifyDataSetChanged();
                noDataView.setVisibility(View.GONE);
            }else {  //无数据
                setNoDataPageVisible(true);
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupInfoListFail(int reqCode) {
        if(reqCode == 410101354){
            // The dialog is dismissed and the failure toast shown only if the dialog is still up;
            // otherwise the failure is only logged.
            Logger2.e(this, this.getClass().getSimpleName() + "requestGroupInfoListFail " + reqCode);
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
                toast("加载信息失败");
            }
        }
    }

    /**
     * Opens the group chat with the group id under "targetId" and the whole GroupInfo under
     * "groupInfo".
     */
    @Override
    public void onGroupClick(GroupInfo item) {
        Map<String, Object> map = new HashMap<>();
        map.put("targetId", item.getGid());
        map.put("groupInfo", item);
        ActivityNavigator.startActivityWithExtras(this, ImGroupChatActivity.class, map);
    }

    /**
     * Adapter for the mixed header/group list; it also answers IndexScroller lookups from a
     * section letter to the list position of that section's header.
     */
    public static class GroupListAdapter extends ListItemAdapter
            implements IndexScroller.PositionProvider {

        private SparseArray<Character> headerLetters = new SparseArray<Character>();

        public void setHeaderLetters(SparseArray<Character> headerLetters) {
            this.headerLetters = headerLetters;
        }

        /**
         * Emptying headerLetters makes positionOf return -1 for every letter except "↑" until new
         * letters are set.
         */
        @Override
        public void clearItems() {
            super.clearItems();
            headerLetters.clear();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Looks up the stored header entry for the letter's first character with indexOfValue and
         * returns that entry's key, its list position. "↑" with no matching entry returns 0 (the
         * top), and any other unmatched letter returns -1.
         */
        @Override
        public int positionOf(String sectionLetter) {
            int pos = 0;
            int index = headerLetters.indexOfValue(sectionLetter.charAt(0));
            if (index >= 0 && index < headerLetters.size()) {
                // There is a sticky header for this letter. So must return it
                pos = headerLetters.size() == 0 ? 0 : headerLetters.keyAt(index);
            } else {
                if("↑".equals(sectionLetter)){
                    pos = 0;
                }else {
                    pos = -1; // There is no sticky header for this letter
                }
            }
            return pos;
        }
    }
}
