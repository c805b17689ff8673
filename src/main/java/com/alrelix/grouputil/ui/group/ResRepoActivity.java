/*
 * Shows one group's shared resources and lets the user browse, reorder and add to them. onCreate
 * reads the "groupId" and "fromWhere" extras and looks up the group to set role (-1 when no local
 * record exists). It then builds the title bar and clicks the "all" type, which loads the first
 * fragment. showResourceType swaps in a PictureFragment2 or FileListFragment2 with groupId, role
 * and orderMode as arguments; later order, role and data changes reach the live fragments through
 * the notify methods and markAsMember. The add button opens a popup that starts scans or uploads
 * (gallery pictures, magnet links), or sends a join request for non-members, whose reply arrives
 * in addGroupSuc. Upload-count changes, push callbacks and finished magnet uploads all end in
 * notifyFragmentUpdateData.
 */
package com.alrelix.grouputil.ui.group;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.file.TransferActivity;
import com.alrelix.grouputil.ui.group.bean.ResourceTypeEnum;
import com.alrelix.grouputil.ui.group.fragment.FileListFragment2;
import com.alrelix.grouputil.ui.group.fragment.PictureFragment2;
import com.alrelix.grouputil.ui.scan.model.MediaFileTypeEnum;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil.widget.basepopup.CustomActionBarMenu;
import com.alrelix.grouputil.widget.basepopup.PopupMenuHelper;
import com.alrelix.grouputil.widget.basepopup.menu.PopupMenuItem;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.client.INonUploadedNumClient;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.upload.enums.UploadViewType;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.model.GroupResTypeInfo;
import com.alrelix.grouputil_core.push.IPushClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群资源库
 */
public class ResRepoActivity extends BaseActivity implements INonUploadedNumClient, IPushClient.IServerBtAvailableStatusClient, IPushClient.IServerBtDealFailClient {

    /**
     * Dimmed overlay shown behind the type selector while it is open; onViewClicked uses a click
     * on it to slide the selector closed.
     */
    @BindView(R.id.top_menu_gray_backgroup)
    RelativeLayout mTopMenuGrayBackgroup;
    /**
     * Dropdown of resource types; the title text toggles it with slideToBottom/slideToTop, and its
     * visibility (GONE or VISIBLE) is how the code tells whether it is open.
     */
    @BindView(R.id.layout_group_resource_type_selector_box)
    LinearLayout mLayoutGroupResTypeSelectorBox;
    /**
     * Order box, hidden in onCreate and by a click on itself; its two entries set orderMode and
     * notify the fragments.
     */
    @BindView(R.id.res_repo_filter_box)
    RelativeLayout mResRepoFilterBox;
    @BindView(R.id.res_repo_filter_box_visit_order)
    TextView mResRepoFilterBoxVisitOrder;
    @BindView(R.id.res_repo_filter_box_time_order)
    TextView mResRepoFilterBoxTimeOrder;
    //标题栏
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    //标题栏导航栏
    TextView navResourceTypeText;
    //资源类型选择--全部
    @BindView(R.id.tv_resource_type_all)
    LinearLayout mTvResourceTypeAll;
    //资源类型选择-视频
    @BindView(R.id.tv_resource_type_vedio)
    LinearLayout mTvResourceTypeVedio;
    //资源类型选择-图片
    @BindView(R.id.tv_resource_type_picture)
    LinearLayout mTvResourceTypePicture;
    //资源类型选择-电子书
    @BindView(R.id.tv_resource_type_elec)
    LinearLayout mTvResourceTypeElec;
    //资源类型选择-全部文件数量
    @BindView(R.id.tv_resource_type_all_file_num)
    TextView mTvResourceTypeAllFileNum;
    //资源类型选择-视频文件资源数量
    @BindView(R.id.tv_resource_type_vedio_file_num)
    TextView mTvResourceTypeVedioFileNum;
    //资源类型选择-图片文件资源数量
    @BindView(R.id.tv_resource_type_picture_file_num)
    TextView mTvResourceTypePictureFileNum;
    //资源类型选择-电子书文件数量
    @BindView(R.id.tv_resource_type_elec_file_num)
    TextView mTvResourceTypeElecFileNum;
    /**
     * Host view that showResourceType replaces with the fragment for the chosen type.
     */
    @BindView(R.id.layout_fragment_container)
    FrameLayout mLayoutFragmentContainer;
    /**
     * Shows the join text when role is -1; markAsMember switches it back to the add text.
     */
    @BindView(R.id.btn_add_resource)
    Button mBtnAddResource;
    /**
     * Set on each type switch; PICTURE selects PictureFragment2, every other value selects
     * FileListFragment2.
     */
    private ResourceTypeEnum resourceType;
    /**
     * Same object as this, assigned in onCreate and handed to each new fragment through
     * setResRepoActivity.
     */
    ResRepoActivity repoActivity;
    /**
     * Group whose resources are shown; it is 1 when the intent carries no "groupId".
     */
    private long groupId;
    /**
     * Title-bar right view returned by setRightView; refreshUploadNum hides it when nothing is
     * pending.
     */
    private ViewGroup uploadStatusView;
    /**
     * Checked when adding e-books; the value "FROM_GROUP_CHAT_VALUE" selects a different scanner
     * mode argument.
     */
    private String fromWhere;
    /**
     * -1 marks a group missing from GroupInfoService, so the add button sends a join request;
     * otherwise it is the group's role, and markAsMember sets it to 0.
     */
    private int role = 0;
    private int orderMode = 0;//排序方式：0 按时间，1 按访问次数
    /**
     * Local group record, null when the user has no entry for this group.
     */
    private GroupInfo groupInfo;
    /**
     * Wrapper of the add button; it is bound but no code here reads it.
     */
    @BindView(R.id.btn_add_resource_layout)
    LinearLayout mBtnAddResourceLayout;

    /**
     * The steps run in order: views are bound first, then role is set before any fragment is
     * built, because showResourceType copies role into the fragment arguments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_repo);
        ButterKnife.bind(this);

        repoActivity = this;
        // The extra defaults to 1 when missing; upload paths read the group id separately through
        // getGroupIdExtra.
        groupId = getIntent().getLongExtra("groupId", 1);
        fromWhere = getIntent().getStringExtra("fromWhere");

        groupInfo = CoreManager.getCore(GroupInfoService.class).getGroup(groupId);
        // No local record is treated as not being a member.
        if (groupInfo == null) {
            role = -1;
            mBtnAddResource.setText(R.string.group_resource_review_join_group);
        } else {
            role = groupInfo.getRole();
        }

        // setupTitleBar must run before the initial type click, because showResourceType writes to
        // navResourceTypeText, which setupTitleBar creates.
        setupTitleBar();
        mResRepoFilterBox.setVisibility(View.GONE);
        selectOrderView(mResRepoFilterBoxVisitOrder);
        deselectOrderView(mResRepoFilterBoxTimeOrder);
        //Demo初始加一个type
        mTvResourceTypeAll.callOnClick();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Receives the gallery picker's result under request code 188, the code passed to forResult in
     * openGalleryPicker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:
                if (resultCode == RESULT_OK) {
                    // Each selected picture becomes its own upload task with nodeId 0 and type
                    // picture.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        try {
                            final IUploadManager uploadManager = CoreManager.getCore(IUploadManager.class);
                            final long uid = getUid();
                            final long groupId = getGroupIdExtra();
                            // The return leaves the whole loop, so one bad uid or group id skips
                            // every remaining picture; the check gives the same answer for each
                            // item.
                            if (uid < 1 || groupId < 1) {
                                toast("参数错误");
                                return;
                            }
                            // The upload is handed to TaskExecutor instead of running inside this
                            // callback.
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    uploadFile(uploadManager, uid, groupId, 0, media.getPath(), UploadFileType.picture);
                                }
                            }, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds the custom title with the type name, the back button, the upload badge and the order
     * icon, then hides the selector and overlay.
     */
    private void setupTitleBar() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout chooseGroupNav = (LinearLayout) inflater.inflate(R.layout.titlebar_group_resource, null, false);
        navResourceTypeText = (TextView) chooseGroupNav.findViewById(R.id.tv_nav_resource_type);
        mTitleBar.setCustomTitle(chooseGroupNav);
        navResourceTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE means the selector is closed, so this click opens it and shows the overlay;
                // any other state closes both.
                boolean status = mLayoutGroupResTypeSelectorBox.getVisibility() == View.GONE ? true : false;
                if (status) {
                    slideToBottom(mLayoutGroupResTypeSelectorBox);
                    mTopMenuGrayBackgroup.setVisibility(View.VISIBLE);
                } else {
                    slideToTop(mLayoutGroupResTypeSelectorBox);
                    mTopMenuGrayBackgroup.setVisibility(View.GONE);
                }
            }
        });
        mTitleBar.setLeftImageResource(R.drawable.icon_nav_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first pops fragment entries, so nested navigation inside a fragment unwinds
                // before the activity finishes.
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() != 0) {
                    fm.popBackStack();
                } else {
                    finish();
                }
            }
        });
        // createView stores the badge views in uploadNumTip and uploadNumWrapper; refreshUploadNum
        // below uses those fields and this return value, so it must come after this call.
        uploadStatusView = (ViewGroup) mTitleBar.setRightView(new TitleBar.TitleBarCallback() {
            @Override
            public View createView(int id, int color) {
                ViewGroup rightView = (ViewGroup) getLayoutInflater().inflate(R.layout.transfer_upload_download_details_entry, null);
                uploadNumTip = (TextView) rightView.findViewById(R.id.current_upload_download_num_tip);
                uploadNumWrapper = rightView.findViewById(R.id.current_upload_download_num_wrapper);
                return rightView;
            }

            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                // Passes item 1 to TransferActivity through ActivityNavigator's extras map.
                map.put("item", 1);
                ActivityNavigator.startActivityWithExtras(ResRepoActivity.this, TransferActivity.class, map);
            }
        });
        refreshUploadNum();
        //右侧排序按钮
        TitleBar.IconAction add = new TitleBar.IconAction(R.drawable.res_repo_filter_btn_selector) {
            @Override
            public void onClick(View v) {
                ArrayList<PopupMenuItem> popupMenuItems = new ArrayList<PopupMenuItem>();
                // The selection switch below matches item.getId() against these same string
                // resource ids.
                popupMenuItems.add(new PopupMenuItem(0, R.string.menu_order_by_visit_times, 1));
                popupMenuItems.add(new PopupMenuItem(0, R.string.menu_order_by_create_time, 2));
                PopupMenuHelper.getInstance().show(v, ResRepoActivity.this, popupMenuItems, new CustomActionBarMenu.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(PopupMenuItem item) {
                        // Both choices set orderMode and push it to the fragments; the filter box
                        // entries in onViewClicked do the same.
                        switch (item.getId()) {
                            case R.string.menu_order_by_visit_times:
                                orderMode = 1;
                                notifyFragmentOrderModeHasChanged();
                                break;
                            case R.string.menu_order_by_create_time:
                                orderMode = 0;
                                notifyFragmentOrderModeHasChanged();
                                break;
                        }
                    }
                });
            }
        };
        mTitleBar.addRightIcon(add);

        // Both start hidden whatever the layout declares, so the first title click opens the
        // selector.
        mTopMenuGrayBackgroup.setVisibility(View.GONE);
        mLayoutGroupResTypeSelectorBox.setVisibility(View.GONE);
    }

    /**
     * Filled by the right view's createView; refreshUploadNum writes the count and visibility
     * through them.
     */
    TextView uploadNumTip = null;
    View uploadNumWrapper = null;

    @Override
    public void onNonUploadedNumChanged() {
        refreshUploadNum();
    }

    private void refreshUploadNum() {
        // The count is read on the calling thread and captured as a final value; only the view
        // changes are posted.
        final int nonUploadedCount = CoreManager.getCore(IUploadManager.class).getNonUploadedMissionNum();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nonUploadedCount < 1) {
                    // don't show it
                    uploadStatusView.setVisibility(View.GONE);
                    uploadNumWrapper.setVisibility(View.GONE);
                } else {
                    uploadStatusView.setVisibility(View.VISIBLE);
                    uploadNumWrapper.setVisibility(View.VISIBLE);
                    // The badge shows at most one digit: 7 pending shows "7", 12 pending shows
                    // "9+", and 0 hides the badge.
                    if (nonUploadedCount < 10) {
                        uploadNumTip.setText("" + nonUploadedCount);
                    } else {
                        uploadNumTip.setText("9+");
                    }
                }

                // A falling count means a mission left the pending set, so the current fragment
                // reloads. For example 3 then 2 reloads, but 2 then 3 does not. lastNonUploadedNum
                // starts at 0, so the first call never reloads.
                if (nonUploadedCount < lastNonUploadedNum) {
                    notifyFragmentUpdateData();
                }
                lastNonUploadedNum = nonUploadedCount;
            }
        });
    }

    int lastNonUploadedNum = 0;

    /**
     * Shared by both slide methods; while it is true, both ignore new calls, so a tap during a 150
     * ms slide has no effect on the selector.
     */
    private boolean animating = false;

    /**
     * The view becomes visible before the push-down animation so it can be seen while moving in;
     * fillAfter is false, so it rests at its layout position afterwards.
     */
    public void slideToBottom(final View view) {
        if (!animating) {
            view.setVisibility(View.VISIBLE);
            TranslateAnimation mHiddenAction = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_dialog_push_down);
            mHiddenAction.setDuration(150);
            mHiddenAction.setFillAfter(false);
            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }
            });
            view.startAnimation(mHiddenAction);
        }
    }

    /**
     * Visibility turns GONE only in onAnimationEnd, so the push-up exit can be seen before the
     * view disappears.
     */
    public void slideToTop(final View view) {
        if (!animating) {
            TranslateAnimation mHiddenAction = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_dialog_push_up);
            mHiddenAction.setDuration(150);
            mHiddenAction.setFillAfter(false);
            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }
            });
            view.startAnimation(mHiddenAction);
        }
    }

    long createTime = System.currentTimeMillis();

    /**
     * One handler for all bound clicks, dispatched on the view id.
     */
    @OnClick({R.id.btn_add_resource, R.id.top_menu_gray_backgroup, R.id.tv_resource_type_all,
            R.id.tv_resource_type_picture, R.id.tv_resource_type_vedio, R.id.tv_resource_type_elec,
            R.id.res_repo_filter_box, R.id.res_repo_filter_box_visit_order, R.id.res_repo_filter_box_time_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_resource:
                // Non-members send a join request instead of opening the add popup; the reply
                // comes back through addGroupSuc.
                if (role == -1) {
                    joinGroup(groupId);
                } else {
                    showAddResourcePopup(view);
                }
                break;
            case R.id.top_menu_gray_backgroup:
                // The overlay click only closes the selector when it is open.
                if (mLayoutGroupResTypeSelectorBox.getVisibility() == View.VISIBLE) {
                    slideToTop(mLayoutGroupResTypeSelectorBox);
                    mTopMenuGrayBackgroup.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_resource_type_all:
                showResourceType(ResourceTypeEnum.ALL.getId());
                break;
            case R.id.tv_resource_type_picture:
                showResourceType(ResourceTypeEnum.PICTURE.getId());
                break;
            case R.id.tv_resource_type_vedio:
                showResourceType(ResourceTypeEnum.VEDIO_AND_BT_VEDIO.getId());
                break;
            case R.id.tv_resource_type_elec:
                showResourceType(ResourceTypeEnum.ELEC.getId());
                break;
            case R.id.res_repo_filter_box:
                mResRepoFilterBox.setVisibility(View.GONE);
                break;
            // The chosen entry turns blue, the other grey, the box closes, and the new orderMode
            // is pushed to every live fragment.
            case R.id.res_repo_filter_box_visit_order:
                selectOrderView(mResRepoFilterBoxVisitOrder);
                deselectOrderView(mResRepoFilterBoxTimeOrder);
                mResRepoFilterBox.setVisibility(View.GONE);
                orderMode = 1;
                notifyFragmentOrderModeHasChanged();
                break;
            case R.id.res_repo_filter_box_time_order:
                selectOrderView(mResRepoFilterBoxTimeOrder);
                deselectOrderView(mResRepoFilterBoxVisitOrder);
                mResRepoFilterBox.setVisibility(View.GONE);
                orderMode = 0;
                notifyFragmentOrderModeHasChanged();
                break;
        }
    }

    /**
     * Both helpers keep a white background; only the text color tells which order is selected.
     */
    private void selectOrderView(TextView view) {
        view.setBackgroundColor(getResources().getColor(R.color.white_color));
        view.setTextColor(getResources().getColor(R.color.text_color_shallow_blue));
    }

    private void deselectOrderView(TextView view) {
        view.setBackgroundColor(getResources().getColor(R.color.white_color));
        view.setTextColor(getResources().getColor(R.color.text_color_sub_title));
    }

    /**
     * Tag of the fragment added last; markAsMember uses it to find that fragment for the role
     * update.
     */
    String currentFragmentTag = "";

    /**
     * 展示资源类型
     *
     * @param type 资源类型
     */
    private void showResourceType(int type) {
        // Pops any back-stack entries named after either fragment class, together with everything
        // above them, so a type switch drops navigation pushed inside the previous fragment.
        resourceType = ResourceTypeEnum.valueOf(type);
        getSupportFragmentManager().popBackStackImmediate(FileListFragment2.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().popBackStackImmediate(PictureFragment2.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // PICTURE gets the picture fragment; ALL, video and e-book types all use the file list.
        BaseFragment fragment =
                resourceType == ResourceTypeEnum.PICTURE ? new PictureFragment2() : new FileListFragment2();
        if (resourceType == ResourceTypeEnum.PICTURE) {
            ((PictureFragment2) fragment).setResRepoActivity(repoActivity);
            currentFragmentTag = "PictureFragment2";
        } else {
            ((FileListFragment2) fragment).setResRepoActivity(repoActivity);
            currentFragmentTag = "FileListFragment2";
        }
        // Arguments carry the current role and orderMode at creation time, with nodeId 0; later
        // changes reach the fragment through updateRole and responseOrderModeChanged.
        Bundle args = new Bundle();
        args.putLong("groupId", groupId);
        args.putLong("nodeId", 0);
        args.putInt("fileType", type);
        args.putInt("role", role);
        args.putInt("mode", orderMode);
        fragment.setArguments(args);
        // A replace without addToBackStack, so the back button does not return to the previous
        // type.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment_container, fragment, currentFragmentTag).commit();
        // Closes the selector when the switch was made from it; the initial call from onCreate
        // finds it already GONE.
        if (mLayoutGroupResTypeSelectorBox.getVisibility() == View.VISIBLE) {
            slideToTop(mLayoutGroupResTypeSelectorBox);
            mTopMenuGrayBackgroup.setVisibility(View.GONE);
        }
        navResourceTypeText.setText(ResourceTypeEnum.valueOf(type).getName());
    }

    /**
     * Walks the fragment list from the end and updates every matching fragment, not only the
     * first.
     */
    public void notifyFragmentOrderModeHasChanged() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            Fragment fragment = fragmentList.get(i);
            if (fragment != null && fragment instanceof FileListFragment2) {
                ((FileListFragment2) fragment).responseOrderModeChanged(orderMode);
            } else if (fragment != null && fragment instanceof PictureFragment2) {
                ((PictureFragment2) fragment).responseOrderModeChanged(orderMode);
            }
        }
    }

    /**
     * Walks from the end and refreshes only the first match found, the last matching fragment in
     * the list.
     */
    public void notifyFragmentUpdateData() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            Fragment fragment = fragmentList.get(i);
            if (fragment != null && fragment instanceof FileListFragment2) {
                ((FileListFragment2) fragment).responseUpdate();
                break;
            } else if (fragment != null && fragment instanceof PictureFragment2) {
                ((PictureFragment2) fragment).responseUpdate();
                break;
            }
        }
    }

    /**
     * Push events for other groups are ignored; a match reloads the current fragment.
     */
    @Override
    public void onBtAvailable(long groupId, long nodeId) {
        if (groupId == this.groupId) {
            notifyFragmentUpdateData();
        }
    }

    @Override
    public void onBtDealFail(long groupId, long nodeId) {
        if (groupId == this.groupId) {
            notifyFragmentUpdateData();
        }
    }

    /**
     * Opens a full-width popup at the bottom with the upload choices and dims the window to alpha
     * 0.4 while it is shown.
     */
    private void showAddResourcePopup(View view) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_group_type_popdown2, null, false);
        TextView btnVedio = (TextView) layout.findViewById(R.id.tv_bottom_resource_type_vedio);
        TextView btnPicture = (TextView) layout.findViewById(R.id.tv_bottom_resource_type_picture);
        TextView btnElec = (TextView) layout.findViewById(R.id.tv_bottom_resource_type_elec);
        TextView btnBtSeed = (TextView) layout.findViewById(R.id.tv_bottom_resource_type_seed);
        TextView btnBtMagnet = (TextView) layout.findViewById(R.id.tv_bottom_resource_type_magnet);
        View btnCancel = layout.findViewById(R.id.btn_cancel_resource);
        final PopupWindow popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        WindowManager.LayoutParams lp = ResRepoActivity.this.getWindow().getAttributes();
        lp.alpha = 0.4f;
        ResRepoActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ResRepoActivity.this.getWindow().setAttributes(lp);
        // PopupWindow needs a background drawable on older Android versions for outside touches to
        // dismiss it; a transparent color keeps the look unchanged.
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
                // Restores full window alpha on any dismiss, whether it comes from a button or an
                // outside touch.
                WindowManager.LayoutParams lp = ResRepoActivity.this.getWindow().getAttributes();
                lp.alpha = 1f;
                ResRepoActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ResRepoActivity.this.getWindow().setAttributes(lp);
            }
        });
        popupWindow.showAtLocation(mBtnAddResource, Gravity.BOTTOM, 0, 0);
        btnVedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openFileScannerV2(ResRepoActivity.this, MediaFileTypeEnum.VIDEO.getId(), groupId, 1, true);
                popupWindow.dismiss();
            }
        });
        btnPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGalleryPicker();
                popupWindow.dismiss();
            }
        });
        btnElec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DateUtils2.isEmpty runs first, so a null fromWhere never reaches equals; chat
                // callers get mode 6 and every other caller gets mode 3.
                if (!DateUtils2.isEmpty(fromWhere) && fromWhere.equals("FROM_GROUP_CHAT_VALUE")) {
                    ActivityNavigator.openFileScannerV2(ResRepoActivity.this, MediaFileTypeEnum.FICTION.getId(), groupId, 6, false);
                } else {
                    ActivityNavigator.openFileScannerV2(ResRepoActivity.this, MediaFileTypeEnum.FICTION.getId(), groupId, 3, false);
                }
                popupWindow.dismiss();
            }
        });
        btnBtMagnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parameters are checked before the popup is dismissed, so on a bad uid or group
                // id the popup stays open behind the toast.
                final long uid = getUid();
                final long groupId = getGroupIdExtra();
                if (uid < 1 || groupId < 1) {
                    toast("参数错误");
                    return;
                }
                popupWindow.dismiss();
                // The entered text is passed as the path of a magnet upload into the group root
                // (nodeId 0); progress and results arrive in uploadCallback, and a thrown
                // exception becomes a toast.
                getDialogManager().showInputDialog("上传磁力链接", "输入磁力链接", R.layout.layout_add_group_magnet_resource_dialog, new ConfirmDialog.InputCallback() {
                    @Override
                    public void onInput(String text) {
                        final IUploadManager uploadManager = CoreManager.getCore(IUploadManager.class);
                        try {
                            UploadMission uploadMission = UploadMission.uploadGroupRes(uid, text, null, groupId,
                                    0, UploadViewType.publicFile, UploadFileType.magnet, "", true, null);
                            uploadManager.upload(ResRepoActivity.this, uploadMission, uploadCallback);
                        } catch (Exception e) {
                            toast("上传磁力链接失败，msg：" + e.getMessage());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 调起系统相册/相机
     */
    private void openGalleryPicker() {
        // Parameters are checked before the picker opens, so invalid values stop the flow before
        // any picture is chosen.
        final IUploadManager uploadManager = CoreManager.getCore(IUploadManager.class);
        final long uid = getUid();
        final long groupId = getGroupIdExtra();
        if (uid < 1 || groupId < 1) {
            toast("参数错误");
            return;
        }
        // Picks 1 to 9 images with camera and GIF allowed; the result returns to onActivityResult
        // under code 188.
        PictureSelector.create(ResRepoActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2) // 多选
                .previewImage(true)
                .isCamera(true)
                .glideOverride(160, 160)
                .isGif(true)
                .openClickSound(false)
                .forResult(188);
    }

    /**
     * Listener for magnet uploads; progress is ignored, and results are posted to the activity
     * handler for the toast and the fragment reload.
     */
    UploadMissionListener uploadCallback = new UploadMissionListener() {
        @Override
        public void onProgress(UploadMission uploadMission, float progress, long current, long total) {

        }

        @Override
        public void onFinished(UploadMission uploadMission, String path) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    toast("上传成功");
                    notifyFragmentUpdateData();
                }
            });
        }

        @Override
        public void onError(UploadMission uploadMission, final int errCode, final String errMsg) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    toast("上传失败" + errMsg + errCode);
                }
            });
        }
    };

    /**
     * Builds a group-resource mission for the file, tags its origin with setUploadFrom(3), and
     * starts it with no listener, so its result is not reported through uploadCallback.
     */
    public void uploadFile(IUploadManager uploadManager, long uid, long gid, long nodeId, String filePath, UploadFileType uploadFileType) {
        UploadMission uploadMission = UploadMission.uploadGroupRes(uid, filePath, null, gid,
                nodeId, UploadViewType.publicFile, uploadFileType, null, true, null);
        uploadMission.setUploadFrom(3);
        uploadManager.upload(getApplicationContext(), uploadMission, null);
    }

    /**
     * Updates the per-type counts in the selector. The picture and e-book counts are written as
     * text and stored as Long tags, and plain video and BT video are summed into one label. The
     * total is then recomputed from the tags, so a type missing from the list keeps its last
     * value. A null or empty list skips the per-type step but still recomputes the total.
     */
    public void updateFileTypesNum(List<GroupResTypeInfo> list, final int myRole, final long myGroupId) {
        if (list != null && list.size() > 0) {
            long allVideoNum = 0;
            boolean hasVideo = false;
            for (final GroupResTypeInfo typeInfo : list) {
                int type = typeInfo.getFileType();
                final long count = typeInfo.getFcount();
                if (type == ResourceTypeEnum.PICTURE.getId()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The Long tag lets the total be summed later without parsing the
                            // "(n)" text.
                            mTvResourceTypePictureFileNum.setTag(typeInfo.getFcount());
                            mTvResourceTypePictureFileNum.setText("(" + typeInfo.getFcount() + ")");
                        }
                    });
                } else if (type == ResourceTypeEnum.ELEC.getId()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mTvResourceTypeElecFileNum.setTag(typeInfo.getFcount());
                            mTvResourceTypeElecFileNum.setText("(" + typeInfo.getFcount() + ")");
                        }
                    });
                } else if (type == ResourceTypeEnum.VEDIO.getId()) {
                    allVideoNum += count;
                    hasVideo = true;
                } else if (type == ResourceTypeEnum.BT_VEDIO.getId()) {
                    allVideoNum += count;
                    hasVideo = true;
                }
            }
            // The video label changes only when at least one video type appeared in the list.
            if (hasVideo) {
                final long vn = allVideoNum;
                runOnUiThread(new Runnable() {
                    public void run() {
                        mTvResourceTypeVedioFileNum.setTag(vn);
                        mTvResourceTypeVedioFileNum.setText("(" + vn + ")");
                    }
                });
            }
        }
        // Queued after the per-type runnables, so it sums the tags they just set. For example,
        // picture 5, video 3, BT video 2 and e-book 1 show (5) for video and (11) for the total.
        runOnUiThread(new Runnable() {
            public void run() {
                Long videoNum = (Long) mTvResourceTypeVedioFileNum.getTag();
                Long pictureNum = (Long) mTvResourceTypePictureFileNum.getTag();
                Long elecNum = (Long) mTvResourceTypeElecFileNum.getTag();
                // An unset tag counts as 0.
                videoNum = videoNum == null ? 0 : videoNum;
                pictureNum = pictureNum == null ? 0 : pictureNum;
                elecNum = elecNum == null ? 0 : elecNum;
                long videoPictureSum = videoNum + pictureNum;
                long allFiles = elecNum + videoPictureSum;
                mTvResourceTypeAllFileNum.setText("(" + allFiles + ")");
            }
        });
    }

    /**
     * 加群
     *
     * @param groupId 群id
     */
    public void joinGroup(long groupId) {
        // Sends the join request with function id -108, the id that addGroupSuc checks for the
        // reply.
        GroupMemberService service = CoreManager.getCore(GroupMemberService.class);
        service.joinGroup(-108, groupId, "");
    }

    /**
     * Makes the user a member (role 0), restores the add button text, and tells the fragment under
     * currentFragmentTag about the new role; any other live fragment is not updated.
     */
    private void markAsMember() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                role = 0;
                mBtnAddResource.setText(R.string.group_btn_add_resouce);
                Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
                if (targetFragment instanceof PictureFragment2) {
                    ((PictureFragment2) targetFragment).updateRole(role);
                } else if (targetFragment instanceof FileListFragment2) {
                    ((FileListFragment2) targetFragment).updateRole(role);
                }
            }
        });
    }

    /**
     * Reply to a join request; only funId -108 is handled. Result codes 1 (joined directly) and 2
     * (already a member) both call markAsMember; every other listed code only shows a toast, and
     * unlisted codes do nothing.
     */
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void addGroupSuc(int funId, int resultCode, long groupId) {
        // -108：加群请求
        if (funId == -108) {
            if (resultCode == 1) {
                postToast("可直接进群，不需申请");
                markAsMember();
            } else if (resultCode == 0) {
                postToast("已提交入群申请");
            } else if (resultCode == -101) {
                postToast("群已不存在");
            } else if (resultCode == -103) {
                postToast("进群需要通过密码验证");
            } else if (resultCode == -104) {
                postToast("群成员已满");
            } else if (resultCode == -1) {
                postToast("请求失败");
            } else if (resultCode == -7) {
                postToast("入群申请被拒绝，24小时后方可重新申请");
            } else if (resultCode == 2) {
                postToast("您已经是群成员");
                markAsMember();
            }
        }
    }
}
