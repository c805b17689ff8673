/*
 * A manual test screen for the upload core. Five text fields supply user, group, parent, file type
 * and view type numbers. Each upload button parses them first and stops with a toast if any is
 * invalid. It then either opens a chooser limited to .mp4 files under the external Movies folder
 * or asks for a magnet link, builds an UploadMission, and hands it to IUploadManager with a shared
 * listener. The three file buttons share lastUploadTime, so a chosen file uploads only if more
 * than a second has passed since the last successful start from any of them. Tapping a list row
 * offers to delete that mission by its id.
 */
package com.alrelix.grouputil.ui.file;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.ui.file.adapter.UploadAdapter;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.upload.enums.UploadViewType;
import com.alrelix.grouputil_core.utils.Logger;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.file.FileSizeUtils;
import com.alrelix.grouputil_framework.list.ViewHelper;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.io.File;

public class UploadActivity extends BaseActivity {
    public final static Logger logger = Logger.getLogger(UploadActivity.class);
    /**
     * moviesDir is static, so it is set when the class loads, before this instance field reads it
     * even though it is declared later. Every button click replaces this chooser with a new one.
     */
    private FileChooser fileChooser = new FileChooser(this, new File(moviesDir));
    /**
     * External storage root, then "Movies", with a trailing separator.
     */
    private static final String moviesDir = Environment.getExternalStorageDirectory() + File.separator + "Movies" + File. separator;



    @BindView(R.id.upload_file_btn)
    Button uploadFileBtn;
    @BindView(R.id.upload_file_list)
    ListView listView;
    @BindView(R.id.upload_uid)
    EditText uploadUid;
    @BindView(R.id.upload_group_id)
    EditText uploadGroupId;
    @BindView(R.id.upload_parent_id)
    EditText uploadParentId;
    @BindView(R.id.upload_file_type)
    EditText uploadFileType;
    @BindView(R.id.upload_view_type)
    EditText uploadViewType;

    /**
     * Parsed form values, boxed so that a value not yet parsed is null.
     */
    Long uid = null;
    Long groupId = null;
    Long parentId = null;
    Integer fileType = null;
    Integer viewType = null;

    UploadAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload);

        // The list adapter receives the same listener that the uploads use.
        this.adapter = new UploadAdapter(UploadActivity.this, uploadListener);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getDialogManager().showOkCancelDialog("是否删除该任务", true, new ConfirmDialog.ConfirmCallback() {

                    @Override
                    public void onConfirm() {
                        // Each row's tag is a ViewHelper whose real tag is the mission id as a
                        // Long. A null id skips the delete silently.
                        Long tag = (Long) ((ViewHelper) view.getTag()).getRealTag();
                        if (tag != null) {
                            IUploadManager manager = CoreManager.getCore(IUploadManager.class);
                            try {
                                // A false result is reported as the mission likely having finished
                                // already. An exception shows its own message instead.
                                if (!manager.delete(tag)) {
                                    ToastUtils.show(UploadActivity.this, "暂停失败，任务可能已经上传完毕");
                                }
                            } catch (Exception e) {
                                ToastUtils.show(UploadActivity.this, "暂停失败" + e.getMessage());
                            }
                        }

                    }
                });
            }
        });

        // Registers this activity as a CoreManager client.
        CoreManager.addClient(this);
    }

    /**
     * Every callback only shows a toast, and onProgress does so on each progress report.
     */
    UploadMissionListener uploadListener = new UploadMissionListener() {

        @Override
        public void onError(UploadMission mission, int errCode, String errMessage) {
            ToastUtils.show(UploadActivity.this, "onError" + errCode + errMessage);
        }

        @Override
        public void onFinished(UploadMission mission, String result) {
            ToastUtils.show(UploadActivity.this, "onComplete");

        }

        @Override
        public void onProgress(UploadMission mission, float percent, long current, long total) {
            ToastUtils.show(UploadActivity.this, "onProcess");


        }
    };

    /**
     * Parses in the order uid, group, parent, file type, view type. Empty or non-numeric text
     * makes parseLong or parseInt throw NumberFormatException, which every caller catches and
     * turns into a toast. uid, groupId, parentId and viewType are cleared first, so after a
     * failure those of them not yet parsed are null.
     */
    private void readInputParams() {
        uid = null;
        groupId = null;
        parentId = null;
        viewType = null;
        uid = Long.parseLong(uploadUid.getText().toString());
        groupId = Long.parseLong(uploadGroupId.getText().toString());
        parentId = Long.parseLong(uploadParentId.getText().toString());
        fileType = Integer.parseInt(uploadFileType.getText().toString());
        viewType = Integer.parseInt(uploadViewType.getText().toString());
    }

    @OnClick(R.id.upload_file_btn)
    public void uploadGroupPublicFileBtn() {
        try {
            readInputParams();
            this.logger.debug(uid.toString());
            this.logger.debug(groupId.toString());
            this.logger.debug(parentId.toString());
            this.logger.debug(viewType.toString());
            this.logger.debug(fileType.toString());
        } catch (Exception e) {
            Toast.makeText(this,"请检查上传参数设置是否正确，msg:" + e.getMessage(), Toast.LENGTH_LONG).show();
            return ;
        }

        // Every click builds a fresh chooser, so only this click's filter and listener apply.
        fileChooser = new FileChooser(this, new File(moviesDir));
        // Only .mp4 files are offered, and the listener below receives the file the user picks.
        fileChooser.addExtensionFilter(".mp4");
        fileChooser.addFileListener(new FileChooser.FileListener() {
            @Override
            public void onFileChosen(File file) {
                Logger.log("test", file.getAbsolutePath());
                IUploadManager manager = CoreManager.getCore(IUploadManager.class);
                long now = System.currentTimeMillis();
                // Throttle example: with the last upload at 5000 ms, a pick at 5800 gives a gap of
                // 800, which is not over 1000, so only the wait toast shows. A pick at 6200 gives
                // 1200 and uploads. The first pick always passes because lastUploadTime starts at
                // 0.
                if(now - lastUploadTime > 1000) {
                    try {
                        // Uses the fixed publicFile view type and video file type. The parsed
                        // fileType and viewType fields are only logged.
                        UploadMission mission = UploadMission.uploadGroupRes(uid, file.getAbsolutePath(), null, groupId, parentId, UploadViewType.publicFile, UploadFileType.video, "", true, null);
                        manager.upload(UploadActivity.this, mission, uploadListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(UploadActivity.this, e.getMessage());
                        // Returning here skips the timestamp update, so a failed attempt does not
                        // throttle the next pick.
                        return;
                    }
                    ToastUtils.show(UploadActivity.this, "upload..");
                    lastUploadTime = now;
                }
                else {
                    ToastUtils.show(UploadActivity.this, "请稍后操作...");
                }
            }
        });
        // Files, not only directories, can be selected.
        fileChooser.setSelectDirectoryOnly(false);
        fileChooser.show();
    }

    @OnClick(R.id.upload_common_file_btn)
    public void uploadOpenInfo() {
        try {
            readInputParams();
            this.logger.debug(uid.toString());
            this.logger.debug(groupId.toString());
            this.logger.debug(parentId.toString());
            this.logger.debug(viewType.toString());
            this.logger.debug(fileType.toString());
        } catch (Exception e) {
            Toast.makeText(this,"请检查上传参数设置是否正确，msg:" + e.getMessage(), Toast.LENGTH_LONG).show();
            return ;
        }

        fileChooser = new FileChooser(this, new File(moviesDir));
        fileChooser.addExtensionFilter(".mp4");
        fileChooser.addFileListener(new FileChooser.FileListener() {
            @Override
            public void onFileChosen(File file) {
                Logger.log("test", file.getAbsolutePath());
                IUploadManager manager = CoreManager.getCore(IUploadManager.class);
                long now = System.currentTimeMillis();
                if(now - lastUploadTime > 1000) {
                    try {
                        // The duration is measured and shown before the mission is built. An
                        // exception here lands in the same catch and aborts the upload.
                        long duration = FileSizeUtils.getDuration(UploadActivity.this, file.getAbsolutePath());
                        UploadActivity.this.toast("" + duration);
                        Logger2.log(this, "duration : " + duration);

                        // This mission takes only the file path. uid, groupId and parentId are
                        // validated above but not passed in.
                        UploadMission mission = UploadMission.uploadOpenInfo(file.getAbsolutePath(), true);
                        manager.upload(UploadActivity.this, mission, uploadListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(UploadActivity.this, e.getMessage());
                        return;
                    }

                    lastUploadTime = now;
                    ToastUtils.show(UploadActivity.this, "upload..");
                }
                else {
                    ToastUtils.show(UploadActivity.this, "请稍后操作...");
                }
            }
        });
        fileChooser.setSelectDirectoryOnly(false);
        fileChooser.show();
    }


    @OnClick(R.id.upload_group_read_once_file_btn)
    public void uploadGroupReadOnceFileBtn() {
        try {
            readInputParams();
            this.logger.debug(uid.toString());
            this.logger.debug(groupId.toString());
            this.logger.debug(parentId.toString());
            this.logger.debug(viewType.toString());
            this.logger.debug(fileType.toString());
        } catch (Exception e) {
            Toast.makeText(this,"请检查上传参数设置是否正确，msg:" + e.getMessage(), Toast.LENGTH_LONG).show();
            return ;
        }
        fileChooser = new FileChooser(this, new File(moviesDir));
        fileChooser.addExtensionFilter(".mp4");
        fileChooser.addFileListener(new FileChooser.FileListener() {
            @Override
            public void onFileChosen(File file) {
                Logger.log("test", file.getAbsolutePath());
                IUploadManager manager = CoreManager.getCore(IUploadManager.class);
                long now = System.currentTimeMillis();
                if(now - lastUploadTime > 1000) {
                    try {
                        // Builds a read-once video mission.
                        UploadMission mission = UploadMission.uploadGroupRes(uid, file.getAbsolutePath(), null, groupId, parentId, UploadViewType.readOnceFile, UploadFileType.video, "", true, null);
                        manager.upload(UploadActivity.this, mission, uploadListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(UploadActivity.this, e.getMessage());
                        return;
                    }

                    ToastUtils.show(UploadActivity.this, "upload..");
                    lastUploadTime = now;
                }
                else {
                    ToastUtils.show(UploadActivity.this, "请稍后操作...");
                }
            }
        });
        fileChooser.setSelectDirectoryOnly(false);
        fileChooser.show();
    }

    /**
     * Shared by all three file listeners, so the one-second gap applies across buttons.
     */
    long lastUploadTime = 0;
    @OnClick(R.id.upload_uploadBtMagnetic_btn)
    public void uploadBtMagnetic() {
        try {
            readInputParams();
            this.logger.debug(uid.toString());
            this.logger.debug(groupId.toString());
            this.logger.debug(parentId.toString());
            this.logger.debug(viewType.toString());
            this.logger.debug(fileType.toString());
        } catch (Exception e) {
            Toast.makeText(this,"请检查上传参数设置是否正确，msg:" + e.getMessage(), Toast.LENGTH_LONG).show();
            return ;
        }

        // The magnet path has no chooser and no throttle. The entered text goes where the file
        // handlers pass a file path, with the magnet file type.
        getDialogManager().showInputDialog("上传磁力链接", "输入磁力链接", R.layout.layout_add_group_magnet_resource_dialog, new ConfirmDialog.InputCallback() {
            @Override
            public void onInput(String magnetic) {
                IUploadManager manager = CoreManager.getCore(IUploadManager.class);
                try {
                    UploadMission mission = UploadMission.uploadGroupRes(uid, magnetic, null, groupId, parentId, UploadViewType.publicFile, UploadFileType.magnet, "", true, null);
                    manager.upload(UploadActivity.this, mission, uploadListener);
                } catch (Exception e) {
                    toast("上传磁力链接失败，msg：" + e.getMessage());
                }

            }

            @Override
            public void onCancel() {
            }
        });
    }


}
