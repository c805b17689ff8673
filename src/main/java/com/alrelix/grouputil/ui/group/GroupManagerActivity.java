/*
 * Lets a group manager edit the profile, appoint admins (owners only), choose how people join, and
 * mark the group private. onCreate reads a GroupSettingInfo and a UserGroup from the intent and
 * builds the setting rows. Row taps reach onItemClickListener, toggles reach onItemCheckListener,
 * and join-type choices come from a bottom popup whose text views report to onClick. Each change
 * is written into the shared settingInfo and sent with saveGroupSetting under request code 90002,
 * the same code requestModGroupInfoFail checks. A profile edited in the next screen comes back
 * through onActivityResult and replaces settingInfo.
 */
package com.alrelix.grouputil.ui.group;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.group.adapter.ThreeViewTypeListAdapter;
import com.alrelix.grouputil.ui.group.adapter.group_setting.GroupSettingListener;
import com.alrelix.grouputil.ui.group.adapter.group_setting.SettingItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.BaseOperationItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.GrayBackgroupItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.ToggleButtonItem;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.bean.GroupSettingInfo;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;

public class GroupManagerActivity extends BaseActivity implements View.OnClickListener,GroupSettingListener {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    ThreeViewTypeListAdapter settingAdapter;
    private View groupTypeLayout;
    private PopupWindow popupWindow;
    private TextView directText;
    private TextView needText;
    private TextView fiftyNeedText;
    private TextView cancelText;
    /**
     * Kept as a field so onClick can change its subtitle and the list shows the new join type
     * after notifyDataSetChanged.
     */
    BaseOperationItem.OperationData inviteOption;
    /**
     * Shared by every handler: edits go into it and the whole object is sent on each save;
     * onActivityResult may replace it.
     */
    private GroupSettingInfo settingInfo;
    /**
     * Values 0, 1 and 2 select the group_need_administration, group_direct_enter_group and
     * group_fifty_need_administration texts and popup entries; any other value gives no subtitle
     * and no highlight.
     */
    private int joinType;
    private UserGroup userGroup;
    private View containerView;
    /**
     * Fetched when the activity object is constructed, so this core must be registered with
     * CoreManager before then.
     */
    private GroupMemberService groupService = CoreManager.getCore(GroupMemberService.class);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manager);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupManagerActivity.this.finish();
            }
        });
        titleBar.setTitle(getResources().getString(R.string.group_manager_title));
        containerView = findViewById(R.id.container_view);
        // initItems reads settingInfo without a null check, so this extra must be present; a
        // missing userGroup only hides the admin row.
        settingInfo = (GroupSettingInfo) getIntent().getSerializableExtra("groupSettingInfo");
        userGroup = (UserGroup) getIntent().getSerializableExtra("userGroup");
        initItems();
    }

    /**
     * Adds rows in fixed order: edit profile (type 0), set admins (type 1, owner only), a gray
     * spacer, join method (type 5) and the private toggle (type 3). Those type values are what the
     * click and check handlers dispatch on.
     */
    private void initItems() {
        settingAdapter = new ThreeViewTypeListAdapter();

        BaseOperationItem.OperationData editOption = new BaseOperationItem.OperationData();
        editOption.title = "编辑群资料";
        editOption.type = 0;
        BaseOperationItem editItem = new BaseOperationItem(this, editOption, 0, this);
        settingAdapter.addItem(editItem);

        //群主才能设置管理员
        if(userGroup != null && userGroup.getRole() == UserGroup.ROLE_OWER){
            BaseOperationItem.OperationData managerOption = new BaseOperationItem.OperationData();
            managerOption.title = "设置管理员";
            managerOption.type = 1;
            managerOption.showDivider = false;
            BaseOperationItem managerItem = new BaseOperationItem(this, managerOption, 0, this);
            settingAdapter.addItem(managerItem);
        }

        GrayBackgroupItem grayItem = new GrayBackgroupItem(this,1);
        settingAdapter.addItem(grayItem);

        String typeStr = null;
        joinType = settingInfo.getJoin_type();
        if (joinType == 0) {
            typeStr = getResources().getString(R.string.group_need_administration);
        }else if(joinType == 1){
            typeStr = getResources().getString(R.string.group_direct_enter_group);
        }else if(joinType == 2){
            typeStr = getResources().getString(R.string.group_fifty_need_administration);
        }
        inviteOption = new BaseOperationItem.OperationData();
        inviteOption.title = "邀请方式";
        inviteOption.type = 5;
        inviteOption.subtitle = typeStr;
        inviteOption.showDivider = true;
        BaseOperationItem inviteItem = new BaseOperationItem(this, inviteOption, 0, this);
        settingAdapter.addItem(inviteItem);

        // The private switch starts from the stored GroupInfo for this gid, not from settingInfo;
        // any nonzero privilege counts as on.
        GroupInfo groupInfo = groupService.getGroupInfo(settingInfo.getGid());
        ToggleButtonItem.ToggleButtonOperation privateGroup = new ToggleButtonItem.ToggleButtonOperation();
        privateGroup.title = "私密群";
        privateGroup.checked = false;
        privateGroup.showContent = true;
        privateGroup.showDivider = false;
        privateGroup.type = 3;
        privateGroup.checked = groupInfo.getPrivilege() != 0;
        privateGroup.tipText = "开启后上传视频则不会分享到动态";
        ToggleButtonItem privateItem = new ToggleButtonItem(this,privateGroup,2,this);
        settingAdapter.addItem(privateItem);

        listView.setAdapter(settingAdapter);
    }


    @Override
    public void onItemClickListener(SettingItem item) {
        if(item.type == 0){
            Intent intent = new Intent(this,EditGroupInfoActivity2.class);
            intent.putExtra("groupSettingInfo",settingInfo);
            startActivityForResult(intent,1);
        }else if(item.type == 1){
           ActivityNavigator.openGroupManagerSettings(this, settingInfo.getGid());
        }else if(item.type == 5){
            showJoinTypePopup();
        }
    }

    @Override
    public void onItemCheckListener(SettingItem item, boolean isChecked) {
       if(item.type == 3){
		   if(isChecked){
               settingInfo.setPrivilege(1);
           }else{
               settingInfo.setPrivilege(0);
           }
       }else if(item.type == 4){

       }
        groupService.saveGroupSetting(90002, settingInfo);
    }

    /**
     * Inflates a new popup on each call and repoints the TextView fields at it; onClick and
     * updateJoinTypeColor use those fields, so they work only after this has run at least once.
     */
    private void showJoinTypePopup(){
        //弹出PopupWindow
        View view = LayoutInflater.from(GroupManagerActivity.this).inflate(R.layout.layout_group_setting_invite, null, false);
        directText = (TextView) view.findViewById(R.id.txt_direct);
        needText = (TextView) view.findViewById(R.id.txt_need);
        fiftyNeedText = view.findViewById(R.id.txt_fifty_need);
        cancelText = (TextView) view.findViewById(R.id.txt_cancel);
        groupTypeLayout = view.findViewById(R.id.group_type_layout);

        popupWindow = new PopupWindow(view,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        // Dims the activity window to alpha 0.4 while the popup is open; the dismiss listener sets
        // alpha back to 1.
        WindowManager.LayoutParams lp = GroupManagerActivity.this.getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        GroupManagerActivity.this.getWindow().setAttributes(lp);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.anim.anim_dialog_push_up);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = GroupManagerActivity.this.getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                GroupManagerActivity.this.getWindow().setAttributes(lp);
            }
        });

        cancelText.setOnClickListener(this);
        needText.setOnClickListener(this);
        fiftyNeedText.setOnClickListener(this);
        directText.setOnClickListener(this);
        // Tapping the area around the options closes the popup without choosing anything.
        groupTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Highlights the current join type before showing; values other than 0, 1 or 2 highlight
        // nothing.
        joinType = settingInfo.getJoin_type();
        if (joinType == 0) {
            needText.setTextColor(getResources().getColor(R.color.group_setting_select_item));
        }else if(joinType == 1){
            directText.setTextColor(getResources().getColor(R.color.group_setting_select_item));
        }else if(joinType == 2){
			fiftyNeedText.setTextColor(getResources().getColor(R.color.group_setting_select_item));
		}

        // Anchored at the bottom of containerView, so R.id.container_view must exist in the
        // layout.
        popupWindow.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestModGroupInfoSuc(int reqCode, GroupInfo gInfo) {
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestModGroupInfoFail(int reqCode, int code, String errorMsg) {
        // Only failures for request code 90002 are reported; error code -106 shows the server's
        // message as given, and any other code shows a generic failure text.
        if(reqCode == 90002){
            if(code == -106){
                postToast(errorMsg);
            }else{
                postToast("修改群信息失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.txt_cancel){
        }else if(v.getId() == R.id.txt_direct){
            settingInfo.setJoin_type(1);
            settingInfo.setInvite_type(1);
            inviteOption.subtitle = getResources().getString(R.string.group_direct_enter_group);
        }else if(v.getId() == R.id.txt_need){
            settingInfo.setJoin_type(0);
            settingInfo.setInvite_type(0);
            inviteOption.subtitle = getResources().getString(R.string.group_need_administration);
        }else if(v.getId() == R.id.txt_fifty_need){
            settingInfo.setJoin_type(2);
            settingInfo.setInvite_type(2);
            inviteOption.subtitle = getResources().getString(R.string.group_fifty_need_administration);
        }
        // For cancel this matches no branch, so the colours stay as they were.
        updateJoinTypeColor(v.getId());
        settingAdapter.notifyDataSetChanged();
        popupWindow.dismiss();
        groupService.saveGroupSetting(90002, settingInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == 2){
            settingInfo = (GroupSettingInfo) data.getSerializableExtra("groupSettingInfo");
        }
    }

    /**
     * Gives the chosen option the selection colour and the other two the main-title colour; any
     * other id leaves all three unchanged.
     */
    private void updateJoinTypeColor(int viewId){
        if(viewId == R.id.txt_direct){
            directText.setTextColor(getResources().getColor(R.color.group_setting_select_item));
            needText.setTextColor(getResources().getColor(R.color.text_color_main_title));
            fiftyNeedText.setTextColor(getResources().getColor(R.color.text_color_main_title));
        }else if(viewId == R.id.txt_need){
            needText.setTextColor(getResources().getColor(R.color.group_setting_select_item));
            directText.setTextColor(getResources().getColor(R.color.text_color_main_title));
            fiftyNeedText.setTextColor(getResources().getColor(R.color.text_color_main_title));
        }else if(viewId == R.id.txt_fifty_need){
            fiftyNeedText.setTextColor(getResources().getColor(R.color.group_setting_select_item));
            needText.setTextColor(getResources().getColor(R.color.text_color_main_title));
            directText.setTextColor(getResources().getColor(R.color.text_color_main_title));
        }
    }
}
