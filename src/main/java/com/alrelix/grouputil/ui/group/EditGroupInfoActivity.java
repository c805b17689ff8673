/*
 * Lets the user change a group's avatar, name, introduction and location, then submit them
 * together as one GroupSettingInfo. The setting arrives as an intent extra and is shown through a
 * list adapter of setting items. Each item click opens a picker, an editor screen or the location
 * client. Their results come back through onActivityResult, the upload listener or the location
 * handler, and are written both into the item data and into groupSettingInfo. Submitting sends the
 * setting under request id 90001, and only the matching success callback hands it back to the
 * caller with result code 2 and closes the screen.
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.CommonConfig;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.group.adapter.FourViewTypeListAdapter;
import com.alrelix.grouputil.ui.group.adapter.group_setting.GroupSettingListener;
import com.alrelix.grouputil.ui.group.adapter.group_setting.SettingItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.BaseOperationItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.GrayBackgroupItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.GroupAvaterItem;
import com.alrelix.grouputil.ui.group.adapter.group_setting.item.GroupIntroduceItem;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil.widget.dialog.PopupButton;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.group.bean.GroupSettingInfo;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.file.MediaFileUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Passes itself as the GroupSettingListener of the items it builds, so clicks on those rows come
 * back to onItemClickListener.
 */
public class EditGroupInfoActivity extends BaseActivity implements GroupSettingListener {
    /**
     * Action view returned by the title bar, kept only so its text colour can be set after it is
     * added.
     */
    TextView submitText;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.groupInfoListView)
    ListView listView;
    /**
     * Media store entry created by openCamera and read again when the capture result (request
     * 10002) arrives; it stays null until the camera is first opened.
     */
    private Uri cameraUri = null;
    /**
     * Both services are looked up from CoreManager in field initializers, so they exist before
     * onCreate runs.
     */
    private IUploadManager uploader = CoreManager.getCore(IUploadManager.class);
    private GroupMemberService groupClient = CoreManager.getCore(GroupMemberService.class);

    /**
     * 适配器
     */
    FourViewTypeListAdapter adapter = null;


    /**
     * 群头像
     */
    GroupAvaterItem.GroupAvaterOperation avatarData = null;
    /**
     * Name row data; its subtitle is both the text shown in the row and the value handed to the
     * name editor.
     */
    BaseOperationItem.OperationData nameData = null;
    /**
     * 所在位置
     */
    BaseOperationItem.OperationData locationData = null;
    /**
     * Introduction row data; its text is never empty, because both initItems and the editor result
     * replace an empty value with the default description.
     */
    GroupIntroduceItem.GroupIntroduceOperation introData = null;

    /**
     * Working copy of the setting being edited; every accepted change is written here, and this
     * whole object is what gets submitted and returned.
     */
    private GroupSettingInfo groupSettingInfo;
    /**
     * Written by LocationReceiver and read by locationHandler, which copies it into the location
     * row and the setting.
     */
    private String address;
    private LocationClient locationClient = null;

    private BDLocationListener locationListener = new LocationReceiver();

    /**
     * Created in a field initializer, so it posts to the looper of the thread that constructs the
     * activity; the location callback sends it a message instead of touching the adapter directly,
     * and the message's what value is ignored.
     */
    Handler locationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            locationData.subtitle = address;
            groupSettingInfo.setLocation(address);
            adapter.notifyDataSetChanged();
        }
    };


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
        // The save result does not come back from this call; it arrives later through
        // requestModGroupInfoSuc or requestModGroupInfoFail, matched by the same request id 90001.
        submitText = (TextView) titleBar.addAction(new TitleBar.TitleBarAction("提交") {
            @Override
            public void performAction(View v) {
                groupClient.saveGroupSetting(90001, groupSettingInfo);
            }
        });
        submitText.setTextColor(ContextCompat.getColor(this, R.color.group_item_nav_text_color));

        // Must be present: initItems reads it straight away to fill every row, and every later
        // edit writes into it.
        groupSettingInfo = (GroupSettingInfo) getIntent().getSerializableExtra("groupSettingInfo");

        initItems();
        // Given the application context rather than the activity; the listener is registered
        // before the options are set and before any start() call.
        locationClient = new LocationClient(BasicConfig.INSTANCE.getAppContext());
        locationClient.registerLocationListener(locationListener);
        // This only configures the location client; locating begins when a type
        // 2 item is clicked.
        initLocationClient();
    }

    /**
     * 初始化items
     */
    private void initItems() {
        // Rows are added in display order: avatar, gray spacer, name, introduction; the adapter is
        // attached only after all four are added.
        adapter = new FourViewTypeListAdapter();

        avatarData = new GroupAvaterItem.GroupAvaterOperation();
        avatarData.title = "群头像";
        // The type values 0, 1 and 3 given to the row data here are the values onItemClickListener
        // switches on to decide which picker or editor to open.
        avatarData.type = 0;
        avatarData.avatarUrl = groupSettingInfo.getLogo();
        GroupAvaterItem avaterItem = new GroupAvaterItem(this, avatarData, 0, this);
        adapter.addItem(avaterItem);

        GrayBackgroupItem backgroupItem = new GrayBackgroupItem(this, 1);
        adapter.addItem(backgroupItem);

        nameData = new BaseOperationItem.OperationData();
        nameData.subtitle = groupSettingInfo.getGrp_name();
        nameData.title = "群名称";
        nameData.type = 1;
        BaseOperationItem nameItem = new BaseOperationItem(this, nameData, 2, this);
        adapter.addItem(nameItem);

        introData = new GroupIntroduceItem.GroupIntroduceOperation();
        introData.title = "群介绍";
        introData.type = 3;
        introData.introduce = StringUtils2.isEmpty(groupSettingInfo.getDesc()) ? CommonConfig.DEFAULT_GROUP_DESC : groupSettingInfo.getDesc();
        GroupIntroduceItem introItem = new GroupIntroduceItem(this, introData, 3, this);
        adapter.addItem(introItem);

        listView.setAdapter(adapter);
    }


    @Override
    public void onItemClickListener(SettingItem item) {
        // Dispatches on the clicked item's type; the name and introduction editors are started
        // with request codes 1 and 2, which onActivityResult uses to tell their results apart.
        switch (item.type) {
            case 0:
                ConfirmDialog dialog = new ConfirmDialog(this);
                List<PopupButton> buttons = new ArrayList<PopupButton>(2);
                PopupButton album = new PopupButton("相册", new PopupButton.ClickListener() {
                    @Override
                    public void onClick() {
                        Crop.pickImage(EditGroupInfoActivity.this);
                    }
                });
                PopupButton takePhoto = new PopupButton("拍照", new PopupButton.ClickListener() {
                    @Override
                    public void onClick() {
                        // The camera writes into a media store entry, so permission is requested
                        // first; the grant is handled as request code 10003 in onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(EditGroupInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(EditGroupInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 10003);
                        } else {
                            openCamera();
                        }
                    }
                });
                buttons.add(album);
                buttons.add(takePhoto);
                // Shows the album and camera choices as a button list with a cancel button; the
                // album choice lets the crop library start the picker, and its result comes back
                // as Crop.REQUEST_PICK.
                dialog.showButtons(buttons, "取消");
                break;
            case 1:
                Intent intent = new Intent(this, EditGroupNameActivity.class);
                intent.putExtra("groupName", nameData.subtitle);
                // Passes the name as currently shown, so the editor opens with any earlier unsaved
                // edit rather than the original name.
                startActivityForResult(intent, 1);
                break;
            case 2:

                // Starting the client triggers a fix that is delivered to LocationReceiver.
                locationClient.start();
                break;
            case 3:
                Intent introduceIntent = new Intent(this, EditGroupIntroduceActivity.class);
                introduceIntent.putExtra("groupIntroduce", introData.introduce);
                // The editor receives the displayed text, which may be the default description
                // rather than an empty one.
                startActivityForResult(introduceIntent, 2);
                break;
        }
    }

    @Override
    public void onItemCheckListener(SettingItem item, boolean isChecked) {

    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestModGroupInfoSuc(int requestId, GroupInfo groupInfo) {
        // Other request ids are ignored; for 90001 the edited setting is returned with result code
        // 2, which the caller must check for.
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
            // For code -106 the errorMsg passed in is shown as is; any other code shows a generic
            // failure toast.
            if (code == -106) {
                postToast(errorMsg);
            } else {
                postToast("修改群信息失败");
            }
        }
    }

    /**
     * Inserts an empty media store image first and passes its URI as EXTRA_OUTPUT, so the camera
     * writes the full photo there and the result intent is not needed.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the camera only when request 10003 comes back with at least one result and that
        // result is a grant; a denial does nothing.
        if (requestCode == 10003 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The name is applied only when the editor returns result code 1 with an intent; the
        // returned name goes into both the row and the setting.
        if (requestCode == 1 && resultCode == 1) {
            if (intent == null) {
                return;
            }
            String name = intent.getStringExtra("groupName");
            nameData.subtitle = name;
            groupSettingInfo.setGrp_name(name);
            adapter.notifyDataSetChanged();
        }
        if (requestCode == 2 && resultCode == 2) {
            if (intent == null) {
                return;
            }
            String intro = intent.getStringExtra("groupIntroduce");
            // An empty introduction is replaced by the default, so for example clearing the text
            // stores CommonConfig.DEFAULT_GROUP_DESC, not an empty string.
            intro = StringUtils2.isEmpty(intro) ? CommonConfig.DEFAULT_GROUP_DESC : intro;
            introData.introduce = intro;
            groupSettingInfo.setDesc(intro);
            adapter.notifyDataSetChanged();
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
            // A pick with no data, for example a cancelled picker, is ignored.
            if (intent != null && intent.getData() != null) {
                startCrop(intent.getData());
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Both success and error results go on to handleCropResult; only a missing intent is
            // dropped.
            if (intent != null) {
                handleCropResult(resultCode, intent);
            }
        } else if (requestCode == 10003) {
            openCamera();
        }
    }

    /**
     * Every crop writes to the same cache file, "cropped", so each new crop overwrites the last;
     * the output is square and at most 480 by 480 pixels.
     */
    private void startCrop(Uri uri) {
        Crop.of(uri, Uri.fromFile(new File(getCacheDir(), "cropped")))
                .asSquare()
                .withMaxSize(480, 480)
                .start(this);
    }

    private void handleCropResult(int resultCode, final Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            // Decodes the cropped image and saves it as gt_ plus a compact timestamp with a .jpg
            // extension in the app's external pictures folder; this saved file, not the crop
            // output, is what gets uploaded.
            final Uri uri = Crop.getOutput(intent);
            try {
                String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/gt_" + DateUtils2.formatCompactDate(new Date()) + ".jpg";
                MediaFileUtils.saveBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), uri), path);
                // The local path is shown right away as a preview, before the upload finishes.
                avatarData.avatarUrl = path;
                adapter.notifyDataSetChanged();
                File filePath = new File(path);
                // The upload starts only if the save actually produced the file.
                if (filePath.exists()) {
                    UploadMission mission = UploadMission.uploadOpenInfo(path, false);
                    uploader.upload(this, mission, new UploadMissionListener() {
                        @Override
                        public void onProgress(UploadMission uploadMission, float progress, long totalSize, long transferredSize) {

                        }

                        @Override
                        public void onError(UploadMission uploadMission, int errorCode, String msg) {
                            // May run on the upload thread, so the list is redrawn on the main thread.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Reverts the preview to the logo still held in the setting,
                                    // which is unchanged at this point because only onFinished
                                    // writes it.
                                    avatarData.avatarUrl = groupSettingInfo.getLogo();
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            postToast("上传头像失败");
                        }

                        @Override
                        public void onFinished(UploadMission uploadMission, String absentpath) {
                            // The path returned by the uploader replaces the local preview path in
                            // the row.
                            avatarData.avatarUrl = absentpath;
                            // Only a finished upload updates the logo to submit, so a failed
                            // upload keeps the old logo.
                            groupSettingInfo.setLogo(absentpath);
                            adapter.notifyDataSetChanged();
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
            // On a crop error the library's error message is shown; any other result code, such as
            // a cancel, does nothing.
            ToastUtils.show(this, Crop.getError(intent).getMessage());
        }
    }


    /**
     * 定位的监听事件
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Uses the address part of the fix; this is filled because initLocationClient asks for
            // address information.
            Address address = location.getAddress();
            // Joins the parts with no separator; for example city "A", district "B" and street "C"
            // give "ABC".
            EditGroupInfoActivity.this.address = address.city + address.district + address.street;
            // Hands the UI update to locationHandler rather than updating the adapter inside the
            // location callback.
            locationHandler.sendEmptyMessage(1);
        }

        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {

        }

    }

    /**
     * Configures low-power locating with bd09ll coordinates and asks for both an address and a
     * location description.
     */
    private void initLocationClient() {
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);

        //可选，设置返回经纬度坐标类型
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        option.setCoorType("bd09ll");
        option.setLocationNotify(true);
        //可选，设置是否需要地址信息
        option.setIsNeedAddress(true);
        //可选，设置是否需要地址描述
        option.setIsNeedLocationDescribe(true);

        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);

        // The options take effect only through this call, which onCreate makes before any click
        // can start the client.
        locationClient.setLocOption(option);
    }
}
