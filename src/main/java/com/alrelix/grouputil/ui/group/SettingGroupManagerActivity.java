/*
 * Shows the group's managers in a list and lets the user remove one or add new ones chosen from
 * the ordinary members. Each server request goes through a CoreManager core, and answers arrive in
 * the methods marked @CoreMethod; the reqFlag sent with a request decides which branch a shared
 * callback takes. onResume fetches managers with flag 20. The add button fetches members with flag
 * 1 and then their user details with flag 10. requestUserInfoMapByUidListSuc turns flag 20 into
 * the list adapter and flag 10 into an entry selector, whose confirm action sends the add request.
 */
package com.alrelix.grouputil.ui.group;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.component.IEntryItem;
import com.alrelix.grouputil.component.Result;
import com.alrelix.grouputil.component.builder.EntrySelectorBuilder;
import com.alrelix.grouputil.component.action.CancelAction;
import com.alrelix.grouputil.component.action.SubmitAction;
import com.alrelix.grouputil.component.items.UserInfoEntryItem;
import com.alrelix.grouputil.ui.group.adapter.CancelManagerListAdapter;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.bean.AddGroupManagersInfo;
import com.alrelix.grouputil_core.group.bean.DelGroupManagersInfo;
import com.alrelix.grouputil_core.group.bean.GroupManagersInfo;
import com.alrelix.grouputil_core.group.bean.GroupMembersInfo;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.user.IUserClient;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.ToastUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Passed to CancelManagerListAdapter as its View.OnClickListener, so onClick below receives the
 * clicks the adapter routes to it and removes that manager.
 */
public class SettingGroupManagerActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btn_add_resource)
    Button btnAddManager;
    CancelManagerListAdapter adapter;
    /**
     * cancelDialog covers the delete request and loadingDialog covers the loads and the member
     * fetch; each callback hides the dialog its request showed.
     */
    private LoadingDialog cancelDialog = null;
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_setting_manager);
        ButterKnife.bind(this);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(getResources().getString(R.string.group_setting_group_manager));
        cancelDialog = new LoadingDialog(this, "取消中，请稍后", 3000L);
        loadingDialog = new LoadingDialog(this, "加载中...", 3000L);
        btnAddManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.info(this, "onClick btnAddManager");
                // The dialog stays up until requestUserInfoMapByUidListSuc with flag 10, or one of
                // the failure callbacks, hides it.
                loadingDialog.showLoading();
                // The member-list callback doesn't check this flag; its success always continues
                // into the add path.
                CoreManager.getCore(GroupMemberService.class).requestGroupMemberUserGroupList(1, getGroupIdExtra());
            }
        });
    }

    /**
     * Keeps only ordinary members (ROLE_COMM) as candidates, removing every other role from the
     * response list in place. It then asks for their user details with flag 10 so that the shared
     * user-info callback opens the selector. Example: members with the roles owner, manager,
     * common and common give two uids.
     */
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupMemberUserGroupListSuc(int reqFlag, GroupMembersInfo groupMembersInfo) {
        Iterator<UserGroup> iterator = groupMembersInfo.getMembers().iterator();
        List<Long> uids = new ArrayList<>();
        while (iterator.hasNext()) {
            UserGroup userGroup = iterator.next();
            if (userGroup.getRole() != UserGroup.ROLE_COMM)
                iterator.remove();
            else
                uids.add(userGroup.getUid());

        }

        // The result comes back through requestUserInfoMapByUidListSuc, or through its Fail twin,
        // carrying flag 10.
        CoreManager.getCore(UserInfoManager.class).requestUserInfoMapByUidList(10, uids, new LinkedHashMap<Long, UserInfo>());
        Logger2.info(this, "requestGroupMemberUserGroupListSuc invoked");
    }

    /**
     * Ends the add flow: the dialog is hidden, a toast is shown and no selector opens.
     */
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupMemberUserGroupListFail(int reqFlag) {
        loadingDialog.hideLoading();
        toast("加载失败");
    }


    /**
     * Because it reloads on each resume, the list is fetched again whenever this screen comes back
     * to the foreground, for example after an activity opened on top of it finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadGroupManagers();
    }

    /**
     * Fetches the current managers with flag 20. Both onResume and the refresh after a delete use
     * it.
     */
    private void loadGroupManagers() {
        loadingDialog.showLoading();
        CoreManager.getCore(GroupMemberService.class).requestGroupManagers(20, getGroupIdExtra());
    }

    /**
     * Drops the owner (ROLE_OWER) from the manager ids in place, so only removable managers are
     * listed. It then requests their user details with the incoming reqFlag, which is 20 for the
     * request made by loadGroupManagers and so leads to the list branch.
     */
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupManagersSuc(int reqFlag, GroupManagersInfo groupManagersInfo) {
        List<UserGroup> usersGroupList = groupManagersInfo.getIds();
        Iterator<UserGroup> iterator = usersGroupList.iterator();
        List<Long> uids = new ArrayList<>(usersGroupList.size());
        while (iterator.hasNext()) {
            UserGroup userGroup = iterator.next();
            if (userGroup.getRole() == UserGroup.ROLE_OWER)
                iterator.remove();
            else

                uids.add(userGroup.getUid());
        }
        CoreManager.getCore(UserInfoManager.class).requestUserInfoMapByUidList(reqFlag, uids, new LinkedHashMap<Long, UserInfo>());
    }

    /**
     * Callback for both user-info requests. It copies the map's values into a list in the
     * LinkedHashMap's iteration order, skipping null entries with a warning, and then branches on
     * reqFlag: 20 builds the manager list and 10 opens the add-manager selector. Any other flag
     * only logs.
     */
    @CoreMethod(targetClass = IUserClient.class)
    public void requestUserInfoMapByUidListSuc(int reqFlag, LinkedHashMap<Long, UserInfo> uidSortedUserInfoMap) {
        Logger2.info(this, "requestUserInfoMapByUidListSuc invoked");
        Collection<UserInfo> allValues = uidSortedUserInfoMap.values();
        List<UserInfo> userInfoList = new ArrayList<>();
        if (allValues != null && allValues.size() > 0) {
            for (UserInfo userInfo : allValues) {
                if (userInfo != null) {
                    userInfoList.add(userInfo);
                } else {
                    Logger2.warn(this, "find null userInfo in map");
                }
            }
        }
        // A new adapter is built on each load and replaces the old one; setAdapter is posted to
        // the activity's handler rather than called directly.
        if (reqFlag == 20) {
            loadingDialog.hideLoading();
            adapter = new CancelManagerListAdapter(this, userInfoList, R.layout.list_item_setting_group_manager, this);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listView.setAdapter(adapter);
                }
            });
            return;
        }
        if (reqFlag == 10) {
            loadingDialog.hideLoading();
            // Each user becomes a Result that wraps a UserInfoEntryItem, with a sort key taken
            // from the user's name; getSortKey is given "#" as its second argument. The list is
            // sorted with resultComparator before the selector shows it.
            final List<Result> totalSource = new ArrayList<>();
            for (UserInfo user : userInfoList) {
                Result<UserInfoEntryItem> entryItemResult = new Result(
                        new UserInfoEntryItem(user.getUid(), user.getNick(), user.getAvatar(), StringUtils2.getSortKey(user.getName(), "#")));
                totalSource.add(entryItemResult);
            }
            Collections.sort(totalSource, resultComparator);
            // The confirm action carries this group id and the current uid, and CancelAction
            // handles the back title.
            EntrySelectorBuilder.create()
                    .setActivity(this)
                    .setCenterTitle("添加管理员")
                    .setLeftTitle("取消")
                    .setRightTitle("确定")
                    .setTotalSource(totalSource)
                    .setActionBack(new CancelAction())
                    .setActionConfirm(new AddManagerSubmitAction(getGroupIdExtra(), getUid()))
                    .start();
        }


    }

    /**
     * Hides loadingDialog whichever flag failed, so both the list load and the add flow stop here.
     */
    @CoreMethod(targetClass = IUserClient.class)
    public void requestUserInfoMapByUidListFail(int reqFlag) {
        loadingDialog.hideLoading();
        toast("获取不到数据.");
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupManagersFail(int reqFlag) {
        loadingDialog.hideLoading();
        toast("获取不到数据");
    }

    /**
     * Removes one manager. The clicked view's tag must hold that manager's uid as a Long; it is
     * wrapped in a one-element list and sent with flag 1, together with the current uid and the
     * group id.
     */
    @Override
    public void onClick(View v) {
        cancelDialog.showLoading();
        GroupMemberService groupMemberService = CoreManager.getCore(GroupMemberService.class);
        ArrayList<Long> ids = new ArrayList<>();
        ids.add((Long) v.getTag());
        groupMemberService.delGroupManagers(1, getUid(), getGroupIdExtra(), ids);
    }

    /**
     * Posts loadGroupManagers to the handler so the list is fetched again without the removed
     * manager.
     */
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void delGroupManagersSuc(int reqFlag, DelGroupManagersInfo info) {
        cancelDialog.hideLoading();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                loadGroupManagers();
            }
        });
    }

    /**
     * The list is left unchanged; the toast is the only report of the failure.
     */
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void delGroupManagersFail(int reqFlag) {
        cancelDialog.hideLoading();
        toast("取消失败");
    }

    /**
     * Only logs the response as JSON and shows a toast; this callback doesn't reload the list.
     */
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void addGroupManagersSuc(int reqFlag, AddGroupManagersInfo info) {
        Logger2.info(this, "addGroupManagersSuc" + JsonUtils.toJson(info));
        ToastUtils.show(this, "添加管理员成功", 1);
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void addGroupManagersFail(int i) {
        Logger2.info(this, "addGroupManagersFail" + i);
        ToastUtils.show(this, "添加管理员失败", 1);
    }

    /**
     * Confirm action handed to the entry selector. Because it is Parcelable, it can be passed
     * along and rebuilt. Both constructors register the instance with CoreManager.addClient, and
     * it holds only the group id and the acting uid.
     */
    static class AddManagerSubmitAction extends SubmitAction {
        private long groupId;
        private long uid;
        private LoadingDialog progressDialog = null;


        public AddManagerSubmitAction(long groupId, long uid) {
            this.groupId = groupId;
            this.uid = uid;
            CoreManager.addClient(this);
        }

        /**
         * Reads groupId and then uid, the same order writeToParcel uses; if either side were
         * reordered, the two longs would swap.
         */
        public AddManagerSubmitAction(Parcel in) {
            groupId = in.readLong();
            uid = in.readLong();
            CoreManager.addClient(this);
        }

        /**
         * Collects the ids of the selected UserInfoEntryItem entries, logging and skipping any
         * other item type. If at least one id was found, it sends one addGroupManagers request
         * with flag 1; a null or empty selection sends nothing. In every case the context is cast
         * to Activity and finished, so the context must be an Activity.
         */
        @Override
        public void submit(Context context, List<IEntryItem> selectedList) {
            if (selectedList != null && selectedList.size() > 0) {
                List<Long> users = new ArrayList<>();
                for (IEntryItem iEntryItem : selectedList) {
                    if (iEntryItem instanceof UserInfoEntryItem) {
                        users.add(((UserInfoEntryItem) iEntryItem).getId());
                    } else {
                        Logger2.error(this, "item 类型错误");
                    }
                }
                if (users.size() > 0) {
                    CoreManager.getCore(GroupMemberService.class).addGroupManagers(1, uid, groupId, users);
                    Logger2.warn(this, "request AddManagerSubmitAction users list:" + Arrays.toString(users.toArray()));
                }
            }
            ((Activity) context).finish();
        }

        public static final Parcelable.Creator<AddManagerSubmitAction> CREATOR = new Parcelable.Creator<AddManagerSubmitAction>() {
            @Override
            public AddManagerSubmitAction createFromParcel(Parcel parcel) {
                return new AddManagerSubmitAction(parcel);
            }

            @Override
            public AddManagerSubmitAction[] newArray(int i) {
                return new AddManagerSubmitAction[i];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes groupId and then uid; this must stay in step with the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(groupId);
            dest.writeLong(uid);

        }


    }
}
