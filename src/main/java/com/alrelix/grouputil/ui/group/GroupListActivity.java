/*
 * Lists the groups of the logged-in account and opens a group chat when a row is tapped. onCreate
 * reads the account uid, sets up the title bar, loading dialog and row listener, then
 * loadGroupList shows the dialog and asks GroupMemberService for the list under a fixed tag.
 * Results return through the two @CoreMethod methods for IImGroupCoreClient, which act only on
 * that tag: success fills the list with a GroupInfoAdapter, and failure logs and toasts. Each row
 * keeps its GroupInfo in a ViewHolder tag, which onItemClick reads to pass the group to
 * ImGroupChatActivity.
 */
package com.alrelix.grouputil.ui.group;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.chat.ImGroupChatActivity;
import com.alrelix.grouputil.widget.dialog.LoadingDialog;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群列表展示
 */
public class GroupListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.list_view)
    ListView listView;
    
    /**
     * 0 means no logged-in account; loadGroupList checks for a value greater than 0.
     */
    long userId = 0;
    /**
     * Created once in initView; the success handler and the failure handler both dismiss it.
     */
    private volatile LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        // Read once here, so a later login does not change it for this screen.
        userId = CoreManager.getCore(AccountStore.class).getAccountUid();
        initView();
        loadGroupList();
    }

    /**
     * Only calls super, so the list is not reloaded when the screen returns to the front; it loads
     * once, from onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        // Must be created before loadGroupList posts show(), otherwise the posted runnable would
        // hit null.
        loadingDialog = new LoadingDialog(this, "loading...",3000L);
        titleBar.setTitle("群列表");
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(this);
    }

    private void loadGroupList(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
        // The uid sent with the request is read again from AccountStore rather than taken from
        // userId.
        long accountUid = 0;
        if (userId>0){
            GroupMemberService groupMemberService = CoreManager.getCore(GroupMemberService.class);
            AccountStore authManager = CoreManager.getCore(AccountStore.class);
            accountUid = authManager.getAccountUid();

            // The tag comes back with the result, and both handlers below compare it against this
            // same literal, so the three values must stay equal.
            groupMemberService.requestGroupInfoList(410101354,accountUid);
        }else {
            // No request is sent without a login, so neither result handler runs for this screen.
            toast("加载信息失败，您未登陆");
        }
    }

    /**
     * Called by the core framework with the request tag and the groups. The dialog is dismissed
     * directly, while setAdapter is posted through the activity's handler.
     */
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupInfoListSuc(int tag,List<GroupInfo> groups){
            if (tag == 410101354){
                loadingDialog.dismiss();
                final BaseAdapter adapter = new GroupInfoAdapter(this,groups);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setAdapter(adapter);
                    }
                });
            }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupInfoListFail(int tag){
        if (tag == 410101354){
            Logger2.e(this, this.getClass().getSimpleName()+"requestGroupInfoListFail "+tag);
            // The toast is shown only if the dialog is still up.
            if (loadingDialog.isShowing()){
                loadingDialog.dismiss();
                toast("加载信息失败");
            }
        }
    }

    /**
     * Static nested class that holds the activity explicitly, for inflating rows and loading
     * logos.
     */
    private static class GroupInfoAdapter extends BaseAdapter{
        GroupListActivity activity;
        List<GroupInfo> groups;
        public GroupInfoAdapter(GroupListActivity activity, List<GroupInfo> groups) {
            this.activity = activity;
            this.groups = groups;
        }
        @Override
        public int getCount() {
            return groups.size();
        }
        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated and given a ViewHolder only when no recycled view is offered; the
            // tag read below then serves both new and reused rows.
            if (null == convertView) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_group_list_old, null);
                holder = new ViewHolder();
                holder.logoView = (ImageView) convertView.findViewById(R.id.group_left_img);
                holder.titleView = (TextView) convertView.findViewById(R.id.group_center_title);
                holder.numView = (TextView) convertView.findViewById(R.id.group_num_text);
                holder.secondTextView = (TextView) convertView.findViewById(R.id.group_center_second_text);
                convertView.setTag(holder);
            }

            GroupInfo object = groups.get(position);

            holder = (ViewHolder) convertView.getTag();
            String logo = object.getLogo();
            // An empty logo starts no image load.
            if (!StringUtils2.isEmpty(logo)){
                ImageLoader.loadCircleImageWithPlaceholders(activity,logo, holder.logoView, R.drawable.group_default_header, R.drawable.group_default_header);
            }
            holder.titleView.setText(object.getGrp_name());
            holder.numView.setText(object.getGid()+"");
            // The group id is written but kept hidden.
            holder.numView.setVisibility(View.GONE);
            holder.secondTextView.setText(object.getDesc());
            // Storing the group here lets onItemClick recover it from the tapped row's tag.
            holder.info = object;

            return convertView;
        }
        public static class ViewHolder {
            public ImageView logoView = null;
            public TextView titleView = null;
            public TextView numView = null;
            public TextView secondTextView = null;
            public Object info;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This works because getView gives every row a ViewHolder tag that holds its GroupInfo.
        GroupInfoAdapter.ViewHolder holder = (GroupInfoAdapter.ViewHolder) view.getTag();
        GroupInfo info = (GroupInfo)holder.info;
        Map<String,Object> extras = new HashMap<>();
        // The chat screen receives the group id as targetId and the whole GroupInfo as groupInfo.
        extras.put("targetId", info.getGid());
        extras.put("groupInfo", info);
        ActivityNavigator.startActivityWithExtras(this, ImGroupChatActivity.class, extras);
    }
}
