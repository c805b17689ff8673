/*
 * Shows one group's shared files in a single activity. A title bar, a type menu and a bottom edit
 * bar decide whether a FileListFragment or a PictureFragment fills one container. New resources
 * come from a gallery picker, a file scanner, a torrent chooser or a magnet link, and each one
 * becomes an UploadMission for the upload core. Upload and download counts reported by the core
 * keep a badge up to date. Edit state is held in editing and the static fileMode and is pushed to
 * fragments through registered FileOperateListener objects, while delete, move and new-folder
 * actions go to the current fragment. onCreate must build the title bar before picking a fragment,
 * because setupTitleBar sets resourceType and creates the listener list.
 */
package com.alrelix.grouputil.ui.group;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.file.FileChooser;
import com.alrelix.grouputil.ui.file.TransferActivity;
import com.alrelix.grouputil.ui.group.bean.ResourceTypeEnum;
import com.alrelix.grouputil.ui.group.fragment.FileListFragment;
import com.alrelix.grouputil.ui.group.fragment.PictureFragment;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil.ui.scan.model.MediaFileTypeEnum;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.client.IDownloadingNumClient;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.client.IUploadingNumClient;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.upload.enums.UploadViewType;
import com.alrelix.grouputil_core.group.clients.GroupResourceOperateNotifyClient;
import com.alrelix.grouputil_core.group.UserGroupService;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.utils.Logger;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.ToastUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群文件
 */
public class FileActivity extends BaseActivity implements PullLoadMoreRecyclerView.OnPullLoadMoreListener, IDownloadingNumClient, IUploadingNumClient {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.layout_group)
    RelativeLayout layoutGroupType;
    /**
     * Inflated in setupTitleBar and installed as the title bar's custom title; it hosts
     * resourceTypeText.
     */
    LinearLayout titleBarView;

    @BindView(R.id.btn_add_resource)
    Button btnAddResource;//编辑 添加文件、文件夹、焦点

    @BindView(R.id.layout_edit_operate)
    LinearLayout layoutEditOperate;//编辑 底部操作

    @BindView(R.id.group_resource_footer_all)
    TextView btnAllCheck;//编辑 全选

    @BindView(R.id.group_resource_edit_delete_file)
    TextView btnDeleteFile;//编辑 删除

    @BindView(R.id.group_resource_move_file)
    TextView btnMoveFile;//编辑 移动

    @BindView(R.id.group_resource_edit_mode_new_floder)
    TextView btnNewFolder;//编辑 新建文件夹

    /**
     * Shows the name of the current ResourceTypeEnum; showFileList and showPictureFragment rewrite
     * it on every switch, and tapping it toggles the type menu.
     */
    TextView resourceTypeText;//群文件头部选择文件类型

    /**
     * Inflated once in setupTitleBar and reused by every add-resource popup; each popup opening
     * binds fresh click listeners onto the same child views.
     */
    LinearLayout groupTypePopView;
    /**
     * Flipped by switchMode on both entering and leaving edit mode, then broadcast to listeners;
     * isEditable returns it.
     */
    public boolean editing; //是否编辑
    private ImageView editIcon;//编辑图标
    private ViewGroup transferEntryView;//状态view(上传，下载个数)
    private TextView doneText;//完成
    private TextView uploadText;//上传
    /**
     * Tracks the footer's select-all toggle; doAllCheck flips it and switchMode(Mode.EDIT) clears
     * it when edit mode ends.
     */
    private boolean allChecked;//是否全选
    /**
     * Read from the intent extra "groupId", which defaults to 1 when absent; it goes into every
     * fragment's arguments and into delete, move and create-folder calls.
     */
    private long groupId;
    /**
     * Static, so it is shared by every instance of this activity; onCreate resets it to NORMAL,
     * switchMode sets NORMAL or EDIT, and moveFile sets MOVE.
     */
    public static Mode fileMode; //当前模式
    /**
     * Created in setupTitleBar, so addListener and removeListener work only after onCreate has run
     * that method.
     */
    private List<FileOperateListener> listeners;
    @BindView(R.id.layout_fragment_container)
    FrameLayout contentContainer;

    @BindView(R.id.top_backgroup)
    RelativeLayout topRelativeLayout;

    private static final String TAG = FileActivity.class.getSimpleName();

    private ResourceTypeEnum resourceType;

    private GroupInfo groupInfo;

    private UserGroup userGroup;
    /**
     * Set when the add button is pressed; onResume reloads the visible fragment once and then
     * clears it.
     */
    private boolean needRefresh;

    private AlertDialog.Builder dialogBuilder;


    /**
     * Only one new-folder dialog is kept; editModeAddNewFolder dismisses a showing one before
     * building the next.
     */
    private Dialog dialog;
    /**
     * Assigned inside the transfer entry's createView; updateTransferNum writes to them, so it
     * needs that view to exist first.
     */
    TextView uploadNumTip = null;
    View uploadNumWrapper = null;

    /**
     * Start time in milliseconds of the last torrent upload that went through; it starts at 0, so
     * the first pick always passes the one-second gap check.
     */
    long lastUploadTime = 0l;

    /**
     * Passed only with torrent and magnet uploads; gallery uploads go through uploadFile with no
     * listener. Callbacks post their UI work through getHandler rather than touching views on the
     * caller's thread.
     */
    UploadMissionListener uploadListener = new UploadMissionListener() {
        @Override
        public void onError(UploadMission mission, int errorCode, String errorMsg) {
            // Message, error text and code are joined with no separators; for example errorMsg
            // "timeout" with code 500 gives "上传失败timeout500".
            final String error = "上传失败" + errorMsg + errorCode;
            getHandler().post(new Runnable() {
                public void run() {
                    toast(error);
                }
            });
        }

        @Override
        public void onProgress(UploadMission mission, float progress, long fileLength, long uploadLength) {
        }

        @Override
        public void onFinished(UploadMission mission, final String fileUrl) {
            getHandler().post(new Runnable() {
                public void run() {
                    toast("上传成功");
                    HashMap<String, Object> ht = new HashMap<>();
                    ht.put("item", 1);
                    ActivityNavigator.startActivityWithExtras(FileActivity.this, TransferActivity.class, ht);
                }
            });
        }
    };

    /**
     * Starts at 1 and is only advanced by onLoadMore.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_temp);
        // Registers this activity with CoreManager, which is how the transfer-count callbacks and
        // the CoreMethod notifyMoveOperateCompleted reach it.
        CoreManager.addClient(this);
        groupId = getIntent().getLongExtra("groupId", 1L);
        //查找群
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        //查找群成员
        userGroup = CoreManager.getCore(UserGroupService.class).findUserGroup(getUid(), groupId > 0 ? groupId : null != groupInfo ? groupInfo.getGid() : 0);
        // fileMode is static, so a value left by an earlier instance is cleared here before any
        // view reads it.
        fileMode = Mode.NORMAL;
        // setupTitleBar and showFileList both call userGroup.getRole(), so the lookup above must
        // find a membership for this user and group.
        setupTitleBar();
        // resourceType was set to ALL inside setupTitleBar, so that call has to come first or this
        // read has no value; as written, the file list branch is the one taken on creation.
        if (ResourceTypeEnum.PICTURE.getId() == resourceType.getId()) {
            showPictureFragment(ResourceTypeEnum.PICTURE.getId());
        } else {
            showFileList(resourceType.getId());
        }
    }

    /**
     * 选择照片回调
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the picture-selector request code is handled; any other result is ignored after
        // super.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST://图片选择
                if (resultCode == RESULT_OK) {
                    // 图片选择结果回调
                    List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                    // Each selected picture becomes its own upload task, so picking 3 images
                    // starts 3 missions.
                    for (LocalMedia media : localMediaList) {
                        try {
                            final IUploadManager uploadManager = CoreManager.getCore(IUploadManager.class);
                            final long uid = getUid();
                            final long groupId = getGroupIdExtra();
                            // The return leaves the whole method, not just this pick. Because uid
                            // and group id are the same on every pass, a failure on the first
                            // picture means none are uploaded.
                            if (uid < 1 || groupId < 1) {
                                toast("参数错误");
                                return;
                            }
                            final LocalMedia picture = media;
                            // The mission is built and queued through TaskExecutor with nodeId 0,
                            // so gallery pictures always go to the root folder whatever folder is
                            // open.
                            TaskExecutor.getInstance().execute(new Runnable() {
                                public void run() {
                                    uploadFile(uploadManager, uid, groupId, 0, picture.getPath(), UploadFileType.picture);
                                }
                            }, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds every title-bar action and the type menu, creates the listener list, hides the edit
     * bar and sets resourceType to ALL; onCreate relies on all of this before it picks a fragment.
     */
    private void setupTitleBar() {
        groupTypePopView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_group_type_popdown, null, false);
        listeners = new ArrayList<>();
        layoutEditOperate.setVisibility(View.GONE);

        titleBarView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.titlebar_group_resource, null, false);
        //选项
        resourceTypeText = titleBarView.findViewById(R.id.tv_nav_resource_type);
        mTitleBar.setCustomTitle(titleBarView);
        // Toggles the drop-down type menu: when it is hidden it slides down and the scrim behind
        // it appears, otherwise it slides up and the scrim goes away.
        resourceTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int visibility;
                visibility = layoutGroupType.getVisibility();

                if (visibility == View.GONE) {
                    slideToBottom(layoutGroupType);
                    topRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    slideToTop(layoutGroupType);
                    topRelativeLayout.setVisibility(View.GONE);
                }
            }
        });
        mTitleBar.setLeftImageResource(R.drawable.icon_nav_back);//群文件 返回
        // Back steps out of one folder level when the fragment back stack has entries, and closes
        // the activity only at the root.
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() != 0) {
                    fm.popBackStack();
                } else {
                    finish();
                }
            }
        });

        // createView captures the badge views and fills them right away, so the badge is correct
        // as soon as the entry is built.
        transferEntryView = (ViewGroup) mTitleBar.addAction(new TitleBar.TitleBarCallback() {
            @Override
            public View createView(int colorRes, int drawableRes) {
                ViewGroup v = (ViewGroup) getLayoutInflater().inflate(R.layout.transfer_upload_download_details_entry, null);
                uploadNumTip = (TextView) v.findViewById(R.id.current_upload_download_num_tip);
                uploadNumWrapper = v.findViewById(R.id.current_upload_download_num_wrapper);
                updateTransferNum();
                return v;
            }

            @Override
            public void performAction(View view) {
                // Tapping the transfer entry opens the transfer screen with item=0, while the
                // upload paths pass item=1.
                HashMap<String, Object> ht = new HashMap<>();
                ht.put("item", 0);
                ActivityNavigator.startActivityWithExtras(FileActivity.this, TransferActivity.class, ht);
            }
        });
        // Passing Mode.NORMAL to switchMode enters edit mode (fileMode becomes EDIT); the transfer
        // entry and pencil are then swapped for the done text.
        TitleBar.IconAction iconAction = new TitleBar.IconAction(R.drawable.group_item_nav_edit) {//群文件头部点击编辑
            @Override
            public void performAction(View v) {
                switchMode(Mode.NORMAL);
                // 点击之后隐藏上传和编辑
                transferEntryView.setVisibility(View.GONE);
                editIcon.setVisibility(View.GONE);
                doneText.setVisibility(View.VISIBLE);
            }
        };
        editIcon = (ImageView) mTitleBar.addAction(iconAction);
        // Members with ROLE_COMM lose the edit action, though editIcon still holds its view, so
        // later visibility calls on it have no visible effect.
        if (userGroup.getRole() == UserGroup.ROLE_COMM) {
            mTitleBar.removeAction(iconAction);
        }
        // Passing Mode.EDIT to switchMode leaves edit mode, clears selection and restores the
        // normal title actions.
        doneText = (TextView) mTitleBar.addAction(new TitleBar.TitleBarAction("完成") {
            @Override
            public void performAction(View view) {
                switchMode(Mode.EDIT);
                // 点击之后隐藏显示上传和编辑
                transferEntryView.setVisibility(View.VISIBLE);
                editIcon.setVisibility(View.VISIBLE);
                doneText.setVisibility(View.GONE);
            }
        });
        doneText.setTextColor(ContextCompat.getColor(this, R.color.group_item_nav_text_color));
        doneText.setVisibility(View.GONE);
        // The upload action has an empty handler and stays hidden; updateSimpleTitle keeps it GONE
        // in both modes.
        uploadText = (TextView) mTitleBar.addAction(new TitleBar.TitleBarAction("上传") {
            @Override
            public void performAction(View view) {

            }
        });
        uploadText.setTextColor(ContextCompat.getColor(this, R.color.group_item_nav_text_color));
        uploadText.setVisibility(View.GONE);

        resourceType = ResourceTypeEnum.ALL;//默认显示全部

        //初始化群文件类型选择列表
        View view = findViewById(R.id.layout_group);
        TextView allTV = (TextView) view.findViewById(R.id.tv_resource_type_all);
        TextView vedioTV = (TextView) view.findViewById(R.id.tv_resource_type_vedio);
        TextView pictureTV = (TextView) view.findViewById(R.id.tv_resource_type_picture);
        TextView elecTV = (TextView) view.findViewById(R.id.tv_resource_type_elec);
        // The drop-down menu rows: all, video and elec reload the file list with that type, while
        // picture switches to the picture fragment.
        allTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileList(ResourceTypeEnum.ALL.getId());
            }
        });
        vedioTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileList(ResourceTypeEnum.VEDIO_AND_BT_VEDIO.getId());
            }
        });
        pictureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showPictureFragment(ResourceTypeEnum.PICTURE.getId());
            }
        });
        elecTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileList(ResourceTypeEnum.ELEC.getId());
            }
        });
    }

    /**
     * Sums uploading and downloading missions and shows the total, capped as text. For example, 3
     * uploads and 8 downloads give 11, shown as "9+"; 0 hides the badge and 4 shows "4".
     */
    private void updateTransferNum() {
        IUploadManager uploadManager = CoreManager.getCore(IUploadManager.class);
        final int num = uploadManager.getUploadingMissionNum();
        DownloadCore downloadCore = CoreManager.getCore(DownloadCore.class);
        final int dnum = downloadCore.getDownloadingMissionNum();
        final int total = num + dnum;
        // The count callbacks that call this may come from the core, so the view changes are run
        // through runOnUiThread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (total < 1) {
                    uploadNumWrapper.setVisibility(View.GONE);
                } else {
                    uploadNumWrapper.setVisibility(View.VISIBLE);
                    if (total < 10) {
                        uploadNumTip.setText(total + "");
                    } else {
                        uploadNumTip.setText("9+");
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTransferNum();
        // Reloads the fragment matching the current type; a missing fragment is skipped and the
        // flag is still cleared.
        if (needRefresh) {
            if (resourceType.getId() == ResourceTypeEnum.PICTURE.getId()) {
                PictureFragment fragment = getPictureFragment();
                if (fragment != null) {
                    fragment.setRefresh();
                }
            } else {
                FileListFragment fragment = getNotNullFragment();
                if (fragment != null) {
                    fragment.refreshGroupResources();
                }
            }
            needRefresh = false;
        }
    }

    /**
     * 展示不同类型的列表
     */
    private void showFileList(int fileType) {
        // Stores the new type first, so later checks (add button, delete, edit buttons) follow the
        // list being shown.
        resourceType = ResourceTypeEnum.valueOf(fileType);

        FragmentManager fm = getSupportFragmentManager();
        // Pops the back-stack entry named after FileListFragment and every entry above it, so a
        // type switch drops any folder levels opened before it.
        fm.popBackStackImmediate(FileListFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FileListFragment fragment = new FileListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        // nodeId 0 opens the group's root folder; the role lets the fragment know the user's
        // permissions.
        bundle.putLong("nodeId", 0);//一级目录
        bundle.putInt("fileType", fileType);
        bundle.putInt("role", userGroup.getRole());
        fragment.setArguments(bundle);
        // The commit is asynchronous, so getNotNullFragment may still return the old fragment
        // until the transaction runs.
        fm.beginTransaction().replace(R.id.layout_fragment_container, fragment).commit();
        hideGroupTypeMenu();
        resourceTypeText.setText(ResourceTypeEnum.valueOf(fileType).getName());
        updateEditButtons();
    }

    /**
     * Same flow as showFileList but with a PictureFragment and no role argument; it also re-syncs
     * the title and the edit state, since the new fragment starts unaware of them.
     */
    private void showPictureFragment(int fileType) {
        resourceType = ResourceTypeEnum.valueOf(fileType);
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStackImmediate(FileListFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().remove(getNotNullFragment());
        PictureFragment pictureFragment = new PictureFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        bundle.putLong("nodeId", 0);//一级目录
        bundle.putInt("fileType", fileType);
        pictureFragment.setArguments(bundle);
        fm.beginTransaction().replace(R.id.layout_fragment_container, pictureFragment).commit();
        hideGroupTypeMenu();
        resourceTypeText.setText(ResourceTypeEnum.valueOf(fileType).getName());
        updateSimpleTitle();
        updateEditButtons();
        // Pushes the current editing flag to listeners again in NORMAL and EDIT modes so a newly
        // added fragment matches them.
        refreshEditMode();
    }

    @OnClick(R.id.group_resource_footer_all)
    void doAllCheck() {
        if (!allChecked) {
            btnAllCheck.setText(getString(R.string.group_resource_text_not_all));
            notifyAllChecked(true);//将选中std文件的实体状态改变，并通知adapter改变ui的选中状态
            allChecked = true;
        } else {
            btnAllCheck.setText(getString(R.string.group_resource_text_all));
            notifyAllChecked(false);
            allChecked = false;
        }
    }


    @OnClick(R.id.btn_add_resource)
    public void addGroupResource(View view) {
        needRefresh = true;
        if (resourceType.getId() == ResourceTypeEnum.ALL.getId()) {
            showAddResourcePopup(view);
        } else if (resourceType.getId() == ResourceTypeEnum.VEDIO_AND_BT_VEDIO.getId()) {
            ActivityNavigator.openFileScanner(FileActivity.this, MediaFileTypeEnum.VIDEO.getId(), 0L, getGroupIdExtra());
        } else if (resourceType.getId() == ResourceTypeEnum.PICTURE.getId()) {
            openGalleryPicker();
        } else if (resourceType.getId() == ResourceTypeEnum.ELEC.getId()) {
            ActivityNavigator.openFileScanner(FileActivity.this, MediaFileTypeEnum.FICTION.getId(), 0L, getGroupIdExtra());
        }
    }

    /**
     * Builds a public-file group mission without a progress listener and queues it with the
     * application context, so it does not hold a reference to this activity.
     */
    public void uploadFile(IUploadManager uploadManager, long uid, long groupId, long nodeId, String path, UploadFileType fileType) {
        UploadMission m = UploadMission.uploadGroupRes(uid, path, null, groupId, nodeId, UploadViewType.publicFile, fileType, null, true, null);
        uploadManager.upload(getApplicationContext(), m, null);
    }

    /**
     * Refuses to open when the user or group id is below 1. The picker allows 1 to 9 images,
     * including GIFs and camera shots, and returns to onActivityResult under CHOOSE_REQUEST.
     */
    private void openGalleryPicker() {
        IUploadManager uploadManager = CoreManager.getCore(IUploadManager.class);
        final long uid = getUid();
        final long groupId = getGroupIdExtra();
        if (uid < 1 || groupId < 1) {
            toast("参数错误");
            return;
        }
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .glideOverride(160, 160)
                .isGif(true)
                .openClickSound(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Shows a bottom sheet for adding resources into the folder the list fragment currently shows,
     * dims the activity while it is open, and restores full opacity on dismiss.
     */
    private void showAddResourcePopup(View view) {

        TextView vedioTV = (TextView) groupTypePopView.findViewById(R.id.tv_bottom_resource_type_vedio);
        TextView pictureTV = (TextView) groupTypePopView.findViewById(R.id.tv_bottom_resource_type_picture);
        TextView elecTV = (TextView) groupTypePopView.findViewById(R.id.tv_bottom_resource_type_elec);
        TextView seedTV = (TextView) groupTypePopView.findViewById(R.id.tv_bottom_resource_type_seed);
        TextView magnetTV = (TextView) groupTypePopView.findViewById(R.id.tv_bottom_resource_type_magnet);
        Button cancelBtn = (Button) groupTypePopView.findViewById(R.id.btn_cancel_resource);
        // A focusable popup, so touches outside it and the back key dismiss it.
        final PopupWindow pop = new PopupWindow(groupTypePopView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set, here fully transparent, so the popup can be dismissed by
        // an outside touch.
        ColorDrawable dw = new ColorDrawable(0);
        // 设置背景颜色变暗
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole window to 40% opacity; onDismiss sets alpha back to 1.
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        pop.setBackgroundDrawable(dw);
        pop.setAnimationStyle(R.anim.anim_dialog_push_up);
        pop.setTouchable(true);
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
        pop.showAtLocation(btnAddResource, Gravity.BOTTOM, 0, 0);

        vedioTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转选择文件界面
                long nodeId = getNotNullFragment().getNodeId();
                // The scanner gets the current folder's nodeId, unlike the direct path in
                // addGroupResource, which always passes 0.
                ActivityNavigator.openFileScanner(FileActivity.this, MediaFileTypeEnum.VIDEO.getId(), nodeId, getGroupIdExtra());
                pop.dismiss();
            }
        });
        pictureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGalleryPicker();
                pop.dismiss();
            }
        });
        elecTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转选择文件界面
                long nodeId = getNotNullFragment().getNodeId();
                ActivityNavigator.openFileScanner(FileActivity.this, MediaFileTypeEnum.FICTION.getId(), nodeId, getGroupIdExtra());
                pop.dismiss();
            }
        });
        // Torrent upload. nodeId 0 (root) is allowed and only negative values are rejected, along
        // with user or group ids below 1.
        seedTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//种子
                final long nodeId = getNotNullFragment().getNodeId();
                final long uid = getUid();
                final long groupId = getGroupIdExtra();
                if (uid < 1 || groupId < 1 || nodeId < 0) {
                    toast("参数错误");
                    return;
                }
                pop.dismiss();
                // The chooser starts at the external storage root and lists only files ending in
                // ".torrent".
                String sdPath = Environment.getExternalStorageDirectory().getPath();
                FileChooser fileChooser = new FileChooser(FileActivity.this, new File(sdPath));
                fileChooser.addExtensionFilter(".torrent");
                fileChooser.addFileListener(new FileChooser.FileListener() {
                    @Override
                    public void onFileChosen(File file) {
                        Logger.log("test", file.getAbsolutePath());
                        IUploadManager uploadManager = CoreManager.getCore(IUploadManager.class);
                        // Ignores picks within one second of the last accepted one: with
                        // lastUploadTime 4300 and t 5000 the gap is 700 ms, so only a wait toast
                        // is shown.
                        long t = System.currentTimeMillis();
                        long preTime = t - lastUploadTime;
                        if (preTime <= 1000l) {
                            ToastUtils.show(FileActivity.this, "请稍后操作...");
                        } else {
                            try {
                                UploadMission m = UploadMission.uploadGroupRes(uid, file.getAbsolutePath(), null, groupId, nodeId, UploadViewType.publicFile, UploadFileType.btVideo, "", true, null);
                                uploadManager.upload(FileActivity.this, m, FileActivity.this.uploadListener);
                                HashMap<String, Object> ht = new HashMap<>();
                                ht.put("item", 1);
                                ActivityNavigator.startActivityWithExtras(FileActivity.this, TransferActivity.class, ht);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.show(FileActivity.this, e.getMessage());
                                // On failure the timestamp is not updated, so the user can retry
                                // at once.
                                return;
                            }
                            ToastUtils.show(FileActivity.this, "upload..");
                            lastUploadTime = t;
                        }
                    }
                });
                fileChooser.setSelectDirectoryOnly(false);
                fileChooser.show();
            }
        });
        // Magnet upload: same parameter checks as the torrent path, then the text typed in the
        // input dialog is sent as the mission path with the magnet file type.
        magnetTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//磁力链接
                final long nodeId = getNotNullFragment().getNodeId();
                final long uid = getUid();
                final long groupId = getGroupIdExtra();
                if (uid < 1 || groupId < 1 || nodeId < 0) {
                    toast("参数错误");
                    return;
                }
                pop.dismiss();
                getDialogManager().showInputDialog("上传磁力链接", "输入磁力链接", R.layout.layout_add_group_magnet_resource_dialog, new ConfirmDialog.InputCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onInput(String path) {

                        IUploadManager uploadManager = CoreManager.getCore(IUploadManager.class);
                        try {
                            UploadMission m = UploadMission.uploadGroupRes(uid, path, null, groupId, nodeId, UploadViewType.publicFile, UploadFileType.magnet, "", true, null);
                            uploadManager.upload(FileActivity.this, m, FileActivity.this.uploadListener);
                            HashMap<String, Object> ht = new HashMap<>();
                            ht.put("item", 1);
                            ActivityNavigator.startActivityWithExtras(FileActivity.this, TransferActivity.class, ht);
                        } catch (Exception e) {
                            // Only exceptions thrown while building or queueing the mission land
                            // here; later upload errors arrive through uploadListener.onError.
                            toast("上传磁力链接失败，msg：" + e.getMessage());
                        }
                    }
                });
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
    }

    @OnClick(R.id.group_resource_edit_delete_file)
    public void deleteFile() {
        if (resourceType.getId() != ResourceTypeEnum.PICTURE.getId()) {
            getNotNullFragment().editModeListener.onDeleteFile(groupId);
        } else {
            getPictureFragment().onDeleteFile(groupId);
        }
    }

    @OnClick(R.id.group_resource_edit_mode_new_floder)
    void editModeAddNewFolder() {//点击新建文件夹
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        // The AlertDialog's window content is swapped for the custom layout after show; the
        // message, field and buttons are looked up from that layout.
        window.setContentView(R.layout.layout_add_group_resource_dialog);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in an AlertDialog bring up the soft
        // keyboard, and the input mode shows it at once.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        ((TextView) window.findViewById(R.id.message)).setText("新建文件夹");
        final EditText editText = (EditText) window.findViewById(R.id.edit_text);
        TextView cancelTV = (TextView) window.findViewById(R.id.btn_cancel);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final TextView okTV = (TextView) window.findViewById(R.id.btn_ok);
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setOnDismissListener(null);

                // The name is trimmed before checking, so "  abc  " is accepted as "abc" and blank
                // input is refused; more than 10 characters after trimming is refused too.
                String text = editText.getText().toString().trim();
                if (StringUtils2.isEmpty(text)) {
                    toast("文件夹名不能为空");
                    return;
                }
                if (text.length() > 10) {
                    toast("文件夹名不能超过10个字");
                    return;
                }

                createFolder(text);
                dialog.dismiss();
            }
        });
        //默认是黑色
        okTV.setTextColor(getResources().getColor(R.color.black_color));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only recolours the OK button and warns; the length counted here is the untrimmed
                // text, so the real limit is enforced on OK.
                if (s.length() > 0) {
                    okTV.setTextColor(getResources().getColor(R.color.group_resource_dialog_ok));
                }
                if (s.length() > 10) {
                    toast(getString(R.string.group_add_resource_dialog_hint));
                }
                if (s.length() == 0) {
                    okTV.setTextColor(getResources().getColor(R.color.black_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.group_resource_move_file)
    void moveFile() {
        fileMode = Mode.MOVE;
        if (resourceType.getId() != ResourceTypeEnum.PICTURE.getId()) {
            getNotNullFragment().editModeListener.onMoveFile(groupId);
        }
    }

    private void createFolder(String filename) {
        // The new folder's parent is the folder the list fragment currently shows.
        FileListFragment fragment = getNotNullFragment();
        long parentId = fragment.getNodeId();
        fragment.editModeListener.onCreateFolder(groupId, parentId, filename);
    }

    public void addListener(FileOperateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FileOperateListener listener) {
        listeners.remove(listener);
    }

    private void notifyEditModeChanged(boolean editMode) {
        // Listeners are notified in the order they were added.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onEditModeChanged(editMode);
        }
    }

    /**
     * Picture adapters are also set directly, in addition to the listener calls, when the picture
     * type is showing.
     */
    private void notifyAllChecked(boolean isAll) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAllChecked(isAll);
        }
        if(resourceType.getId() == ResourceTypeEnum.PICTURE.getId()){
            PictureFragment fragment = getPictureFragment();
            if(fragment != null){
                fragment.getAdapter().setAllChecked(isAll);
            }
        }
    }

    @Override
    public void onUploadingNumChanged(int num) {
        updateTransferNum();
    }

    @Override
    public void onDownloadingNumChanged(int num) {
        updateTransferNum();
    }

    /**
     * NORMAL shows the list with the add button; EDIT shows the bottom edit bar; MOVE is set while
     * a move is being chosen.
     */
    public enum Mode {
        NORMAL,
        EDIT,
        MOVE
    }

    public boolean isEditable() {
        return editing;
    }

    @CoreMethod(targetClass = GroupResourceOperateNotifyClient.class)
    public void notifyMoveOperateCompleted(int code, boolean succ) {
        if (code == 1000 && succ) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    toast("移动操作已完成");
                    switchMode(Mode.EDIT);//修改编辑后的状态
                    // 点击之后隐藏显示上传和编辑
                    transferEntryView.setVisibility(View.VISIBLE);
                    editIcon.setVisibility(View.VISIBLE);
                    doneText.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Back pops one folder level while the back stack has entries, without calling super;
     * otherwise super runs, true is returned and the key is counted as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        if (keyCode == KeyEvent.KEYCODE_BACK && fm.getBackStackEntryCount() != 0) {
            fm.popBackStack();
            return false;
        }
        super.onKeyDown(keyCode, event);
        return true;
    }

    /**
     * NORMAL turns edit mode on (fileMode becomes EDIT, edit bar shown) and EDIT turns it off
     * (fileMode becomes NORMAL, add button shown, selection cleared). Both flip editing rather
     * than set it, so calls must alternate to keep editing in step with fileMode.
     */
    private void switchMode(Mode mode) {
        if (mode == Mode.NORMAL) {
            editing = !editing;
            notifyEditModeChanged(editing);
            fileMode = Mode.EDIT;
            btnAddResource.setVisibility(View.GONE);
            layoutEditOperate.setVisibility(View.VISIBLE);
        } else if (mode == Mode.EDIT) {
            editing = !editing;
            notifyEditModeChanged(editing);
            fileMode = Mode.NORMAL;
            btnAddResource.setVisibility(View.VISIBLE);
            layoutEditOperate.setVisibility(View.GONE);

            // Leaving edit mode clears every selection and resets the select-all label and flag,
            // so the next edit session starts empty.
            notifyAllChecked(false);//取消选中
            btnAllCheck.setText(getString(R.string.group_resource_text_all));
            allChecked = false;
        }
        updateEditButtons();
    }

    /**
     * In MOVE mode nothing is sent.
     */
    private void refreshEditMode() {
        if (fileMode == Mode.NORMAL) {
            notifyEditModeChanged(editing);
        } else if (fileMode == Mode.EDIT) {
            notifyEditModeChanged(editing);
        }
    }

    /**
     * Acts only in EDIT mode: new folder and move appear only for the ALL type and are hidden for
     * the others. In other modes the buttons keep their last visibility.
     */
    private void updateEditButtons() {
        if (fileMode == Mode.EDIT) {
            if (resourceType == ResourceTypeEnum.ALL) {
                btnNewFolder.setVisibility(View.VISIBLE);
                btnMoveFile.setVisibility(View.VISIBLE);
            } else {
                btnNewFolder.setVisibility(View.GONE);
                btnMoveFile.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-sends the editing flag and sets the title actions for the current mode; in MOVE mode only
     * the listener broadcast happens.
     */
    public void updateSimpleTitle() {
        notifyEditModeChanged(editing);
        //修改头部的状态
        if (fileMode == Mode.NORMAL) {
            // 普通模式显示上传和编辑
            transferEntryView.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.VISIBLE);
            doneText.setVisibility(View.GONE);
            uploadText.setVisibility(View.GONE);
        } else if (fileMode == Mode.EDIT) {
            // 点击之后隐藏显示上传和编辑
            transferEntryView.setVisibility(View.GONE);
            editIcon.setVisibility(View.GONE);
            doneText.setVisibility(View.VISIBLE);
            uploadText.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the attached fragments from last to first, so the most recently added FileListFragment
     * wins; it returns null when there is none, for example while pictures are showing.
     */
    public FileListFragment getNotNullFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment instanceof FileListFragment) {
                return (FileListFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Same last-to-first scan for a PictureFragment; it returns null when only the file list is
     * attached.
     */
    public PictureFragment getPictureFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment instanceof PictureFragment) {
                return (PictureFragment) fragment;
            }
        }
        return null;
    }

    @OnClick(R.id.top_backgroup)
    public void clickTopRelativeLayout(View view) {
        hideGroupTypeMenu();
    }

    /**
     * Does nothing when the menu is already hidden, so calling it from every type switch is
     * harmless.
     */
    private void hideGroupTypeMenu() {
        int visibility = layoutGroupType.getVisibility();
        if (visibility == View.VISIBLE) {
            slideToTop(layoutGroupType);
            topRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Guards the two slide animations so a new slide is ignored while one is running; it is set on
     * animation start and cleared on end.
     */
    private boolean animating = false;

    // 显示动画
    public void slideToBottom(View view) {
        if (animating) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // The loaded animation's own timing is overridden to 150 ms. fillAfter is false, so the
        // view returns to its layout position once the animation ends.
        TranslateAnimation slideIn = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_dialog_push_down);
        slideIn.setDuration(150);
        slideIn.setFillAfter(false);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(slideIn);
    }

    // 隐藏动画
    public void slideToTop(final View view) {
        if (animating) {
            return;
        }
        // The view stays visible during the slide and is set GONE only when the animation ends, so
        // getVisibility still reads VISIBLE until then.
        TranslateAnimation slideOut = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_dialog_push_up);
        slideOut.setDuration(150);
        slideOut.setFillAfter(false);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                animating = false;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(slideOut);
    }

    /**
     * PullLoadMoreRecyclerView 下拉刷新
     */
    @Override
    public void onRefresh() {
        Logger2.e(FileActivity.this, "onRefresh");
    }

    /**
     * PullLoadMoreRecyclerView 加载更多
     */
    @Override
    public void onLoadMore() {
        Logger2.e(FileActivity.this, "onLoadMore");
        pageIndex++;
    }

    /**
     * Registered by the fragments through addListener and removed through removeListener. They
     * are called in the order they were added.
     */
    public interface FileOperateListener {
        void onEditModeChanged(boolean editMode);

        void onDeleteFile(long groupId);

        void onMoveFile(long groupId);

        void onCreateFolder(long groupId, long parentId, String filename);

        void onAllChecked(boolean allChecked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
