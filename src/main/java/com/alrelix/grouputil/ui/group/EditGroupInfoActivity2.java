/*
 * Lets the user change a group's avatar, name and introduction using fixed views instead of a list
 * adapter, then submit them as one GroupSettingInfo. The setting comes from an intent extra, and
 * refreshViews redraws the avatar, name and description from it after each change. View clicks
 * open the album or camera, the name editor or the introduction editor. Their results come back
 * through onActivityResult and the upload listener and are written only into groupSettingInfo.
 * Submitting sends the setting under request id 90001, and the success callback returns it with
 * result code 2 and closes the screen.
 */
package com.alrelix.grouputil.ui.group;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.CommonConfig;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil.widget.dialog.PopupButton;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.group.bean.GroupSettingInfo;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.file.MediaFileUtils;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.MainHandler;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditGroupInfoActivity2 extends BaseActivity {
    /**
     * Action view returned by the title bar, kept only so its text colour can be set.
     */
    TextView submitText;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.group_setting_group_avater)
    ImageView groupSettingGroupAvater;
    @BindView(R.id.group_name_txt)
    TextView groupNameTxt;
    @BindView(R.id.group_desc_txt)
    TextView groupDescTxt;
    /**
     * Media store entry that the camera writes into; it is checked and either cropped or deleted
     * when request 10002 returns.
     */
    private Uri cameraUri = null;
    private IUploadManager uploader = CoreManager.getCore(IUploadManager.class);

    /**
     * The only copy of the edited values; the views are always redrawn from it rather than holding
     * state of their own.
     */
    private GroupSettingInfo groupSettingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_info);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(getResources().getString(R.string.group_edit_info_title));
        submitText = (TextView) titleBar.addAction(new TitleBar.TitleBarAction("提交") {
            @Override
            public void performAction(View v) {
                // The service is looked up at click time; the outcome arrives through
                // requestModGroupInfoSuc or requestModGroupInfoFail, matched by request id 90001.
                CoreManager.getCore(GroupMemberService.class).saveGroupSetting(90001, groupSettingInfo);
            }
        });
        submitText.setTextColor(ContextCompat.getColor(this, R.color.group_item_nav_text_color));

        // Read after the title bar is set up and before the first refreshViews call, which skips
        // drawing when this extra is missing.
        groupSettingInfo = (GroupSettingInfo) getIntent().getSerializableExtra("groupSettingInfo");

        refreshViews();
    }

    /**
     * Used only to run refreshViews after an upload finishes, instead of redrawing inside the
     * upload callback.
     */
    MainHandler mainHandler = new MainHandler();

    /**
     * Redraws every field from groupSettingInfo. An empty logo leaves the image view as it was. An
     * empty description shows the default_group_desc string resource without storing it.
     */
    private void refreshViews() {
        if (groupSettingInfo != null) {
            String ogroupUrl = groupSettingInfo.getLogo();
            if (!StringUtils.isEmpty(ogroupUrl)) {
                ImageLoader.loadImage(this, ogroupUrl, groupSettingGroupAvater);
            }
            groupNameTxt.setText(groupSettingInfo.getGrp_name());

            if (!StringUtils.isEmpty(groupSettingInfo.getDesc())) {
                groupDescTxt.setText(groupSettingInfo.getDesc());
            } else {
                groupDescTxt.setText(getResources().getString(R.string.default_group_desc));
            }
        }
    }


    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestModGroupInfoSuc(int requestId, GroupInfo groupInfo) {
        // Other request ids are ignored; for 90001 the edited setting goes back with result code 2
        // and the screen closes.
        if (requestId == 90001) {
            Intent intent = new Intent();
            intent.putExtra("groupSettingInfo", groupSettingInfo);
            setResult(2, intent);
            finish();
        }
    }


    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestModGroupInfoFail(int requestId, int code, String errorMsg) {
        if (requestId == 90001) {
            // For code -106 the errorMsg passed in is shown; any other code shows a generic
            // failure toast.
            if (code == -106) {
                postToast(errorMsg);
            } else {
                postToast("修改群信息失败");
            }
        }
    }

    /**
     * Opens the camera, writing into a new media store entry kept in
     * cameraUri.
     */
    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "camera_capture");
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, 10002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result that carries an intent is applied, whatever the result code; the name is
        // stored as returned and then redrawn.
        if (requestCode == 1) {
            if (intent == null) {
                return;
            }
            String name = intent.getStringExtra("groupName");
            groupSettingInfo.setGrp_name(name);
            refreshViews();
        }
        if (requestCode == 2) {
            if (intent == null) {
                return;
            }
            String intro = intent.getStringExtra("groupIntroduce");
            // An empty introduction is stored as CommonConfig.DEFAULT_GROUP_DESC, so the setting
            // never ends up with an empty description through this path.
            intro = StringUtils2.isEmpty(intro) ? CommonConfig.DEFAULT_GROUP_DESC : intro;
            groupSettingInfo.setDesc(intro);
            refreshViews();
        }


        if (requestCode == 10002) {
            // A cancelled capture removes the empty entry instead of sending it to the crop screen.
            if (cameraUri != null) {
                if (resultCode == Activity.RESULT_OK) {
                    startCrop(cameraUri);
                } else {
                    getContentResolver().delete(cameraUri, null, null);
                }
            }
        } else if (requestCode == Crop.REQUEST_PICK) {
            // A pick that returns no data, such as a cancelled picker, starts no crop.
            if (intent != null && intent.getData() != null) {
                startCrop(intent.getData());
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Success and error results are both passed on; handleCropResult tells them apart by
            // resultCode.
            if (intent != null) {
                handleCropResult(resultCode, intent);
            }
        } else if (requestCode == 10003) {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera opens only when request 10003 returns at least one result and the first one
        // is a grant.
        if (requestCode == 10003 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    /**
     * Each crop overwrites the same cache file, "cropped"; the output is square and at most 480 by
     * 480 pixels.
     */
    private void startCrop(Uri uri) {
        Crop.of(uri, Uri.fromFile(new File(getCacheDir(), "cropped")))
                .asSquare()
                .withMaxSize(480, 480)
                .start(this);
    }

    private void handleCropResult(int resultCode, final Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            final Uri uri = Crop.getOutput(intent);
            try {
                // The cropped image is re-saved as gt_ plus a compact timestamp with a .jpg
                // extension in the app's external pictures folder, and that file is what gets
                // uploaded.
                String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/gt_" + DateUtils2.formatCompactDate(new Date()) + ".jpg";
                MediaFileUtils.saveBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), uri), path);
                // Keeps the logo from before this crop so a failed upload can put it back.
                final String previousLogo = groupSettingInfo.getLogo();
                // Until the upload reports back, the setting's logo holds this local file path.
                groupSettingInfo.setLogo(path);
                File filePath = new File(path);
                if (filePath.exists()) {
                    UploadMission mission = UploadMission.uploadOpenInfo(path, false);
                    uploader.upload(this, mission, new UploadMissionListener() {
                        @Override
                        public void onProgress(UploadMission uploadMission, float progress, long totalSize, long transferredSize) {

                        }

                        @Override
                        public void onError(UploadMission uploadMission, int errorCode, String msg) {
                            // Restores the earlier logo in the setting; the views are not redrawn
                            // here.
                            groupSettingInfo.setLogo(previousLogo);
                        }

                        @Override
                        public void onFinished(UploadMission uploadMission, String absentpath) {
                            // The returned path becomes the logo that a later submit sends.
                            groupSettingInfo.setLogo(absentpath);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshViews();
                                }
                            });
                        }
                    });
                }
            } catch (FileNotFoundException e) {
                Logger2.i(this, "upload error:" + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Logger2.i(this, "upload error:" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // On a crop error the library's message is shown; other result codes, such as a
            // cancel, do nothing.
            ToastUtils.show(this, Crop.getError(intent).getMessage());
        }
    }

    @OnClick({R.id.group_img_view, R.id.group_name_view, R.id.container_desc})
    public void onViewClicked(View view) {
        // The avatar row offers album or camera. The name and description rows open editors with
        // request codes 1 and 2, which onActivityResult uses to tell their results apart.
        switch (view.getId()) {
            case R.id.group_img_view:
                ConfirmDialog dialog = new ConfirmDialog(this);
                List<PopupButton> buttons = new ArrayList<PopupButton>(2);
                PopupButton album = new PopupButton("相册", new PopupButton.ClickListener() {
                    @Override
                    public void onClick() {
                        Crop.pickImage(EditGroupInfoActivity2.this);
                    }
                });
                PopupButton takePhoto = new PopupButton("拍照", new PopupButton.ClickListener() {
                    @Override
                    public void onClick() {
                        if (ContextCompat.checkSelfPermission(EditGroupInfoActivity2.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(EditGroupInfoActivity2.this, new String[]{Manifest.permission.CAMERA}, 10003);
                        } else {
                            openCamera();
                        }
                    }
                });
                buttons.add(album);
                buttons.add(takePhoto);
                // The album choice lets the crop library start the picker, whose result returns as
                // Crop.REQUEST_PICK; the camera choice asks for the CAMERA permission under
                // request 10003 when it is not yet granted.
                dialog.showButtons(buttons, "取消");
                break;
            case R.id.group_name_view:
                Intent intent = new Intent(this, EditGroupNameActivity.class);
                intent.putExtra("groupName", groupSettingInfo.getGrp_name());
                startActivityForResult(intent, 1);
                break;
            case R.id.container_desc:
                Intent introduceIntent = new Intent(this, EditGroupIntroduceActivity.class);
                // Passes the stored description, which may be empty, rather than the default text
                // shown on screen.
                introduceIntent.putExtra("groupIntroduce", groupSettingInfo.getDesc());
                startActivityForResult(introduceIntent, 2);
                break;
        }
    }
}
