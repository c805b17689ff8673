/*
 * Lists local videos, pictures or e-book files and uploads the user's selection to a group node.
 * The "mediaType" intent extra decides both which loader fills the list and which upload branch
 * the title-bar action takes. On a click, the action checks the uid, group id and node id, then
 * queues one UploadMission per selected file through the IUploadManager core, opens
 * TransferActivity and finishes. E-books are scanned on a worker thread and handed back through
 * getHandler, while pictures and videos are read on the calling thread. For videos, a second
 * title-bar action runs a VideoScanTask, which reports back through onVideoProgress and
 * onVideoComplete; of the IUploadClient callbacks, only onError has a body.
 */
package com.alrelix.grouputil.ui.scan;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.file.TransferActivity;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil.ui.scan.adapter.FictionScanAdapter;
import com.alrelix.grouputil.ui.scan.adapter.ImageScanAdapter;
import com.alrelix.grouputil.ui.scan.adapter.VideoScanAdapter;
import com.alrelix.grouputil.ui.scan.model.LocalFictionInfo;
import com.alrelix.grouputil.ui.scan.model.LocalPictureInfo;
import com.alrelix.grouputil.ui.scan.model.LocalSongInfo;
import com.alrelix.grouputil.ui.scan.model.LocalVideoInfo;
import com.alrelix.grouputil.ui.scan.model.MediaFileTypeEnum;
import com.alrelix.grouputil.ui.scan.source.MediaScanner;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.file.bean.MediaScanUtils;
import com.alrelix.grouputil_core.file.upload.IUploadClient;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.upload.enums.UploadViewType;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.file.StorageUtils;
import com.alrelix.grouputil_framework.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileScannerActivity extends BaseActivity implements com.alrelix.grouputil.ui.scan.selection.VideoScanListener, IUploadClient {
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.btn_scan)
    Button btnScan;
    private List<LocalVideoInfo> videoInfos;
    private List<LocalPictureInfo> pictureInfos;
    private List<LocalFictionInfo> fictionInfos;
    List<LocalSongInfo> localSongs = new ArrayList<>(50);
    List<LocalPictureInfo> localPictures = new ArrayList<>(50);
    List<LocalVideoInfo> localVideos = new ArrayList<>(50);

    // 构建一个 MediaScanner的服务类
    MediaScanner scanner = new MediaScanner();
    private ImageScanAdapter imageAdapter;
    private TextView titleButton;
    private String actionLabel;
    private VideoScanAdapter videoAdapter;
    private FictionScanAdapter fictionAdapter;
    /**
     * Set once any upload has been queued by the title-bar action; it decides whether the action
     * goes on to TransferActivity or shows the "nothing selected" toast.
     */
    boolean uploadStarted = false;
    /**
     * Compared against MediaFileTypeEnum ids; it is 0 when the intent carries no "mediaType"
     * extra, and it picks both the loader in onCreate and the branch in the upload action.
     */
    int mediaType = 0;
    private com.alrelix.grouputil.ui.scan.selection.VideoScanTask scanTask;

    @BindView(R.id.fileScanRecyclerView)
    PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private RecyclerView recyclerView;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_file);
        // Runs before any of the loaders called at the end of onCreate reads the media lists.
        MediaScanUtils.broadcastScanDir(this, "com.alrelix.grouputil.fileprovider");

        mediaType = getIntent().getIntExtra("mediaType", 0);
        actionLabel = getString(R.string.upload);
        // E-books label the action "send"; every other type keeps "upload".
        if (mediaType == MediaFileTypeEnum.FICTION.getId()) {
            actionLabel = getString(R.string.send);
        }
        titleButton = (TextView) mTitleBar.addAction(new TitleBar.TitleBarAction(actionLabel) {
            @Override
            public void performAction(View view) {
                // The ids are read when the action is clicked, not when it is created.
                IUploadManager uploadManager = CoreManager.getCore(IUploadManager.class);
                long nodeId = getIntent().getLongExtra("nodeId", -1);
                long uid = getUid();
                long groupId = getGroupIdExtra();
                // The uid and group id must be positive, while the node id may be zero; nodeId
                // defaults to -1, so a missing "nodeId" extra stops the action here.
                if (uid < 1 || groupId < 1 || nodeId < 0) {
                    toast("参数错误");
                    return;
                }

                // Each branch's adapter is created only by the loader that onCreate calls for the
                // same mediaType, so the adapter used here has already been set up.
                if (mediaType == MediaFileTypeEnum.VIDEO.getId()) {
                    LocalVideoInfo videoInfo = videoAdapter.getSelectedVideo();
                    // Only a single video can be taken from the adapter; with no selection,
                    // uploadStarted keeps its value and the code falls through to the check below.
                    if (videoInfo != null) {
                        // 文件大于剩余存储空间时先提示
                        File uploadFile = new File(videoInfo.getLocalUri());
                        // A file that does not exist, or one that fits in free external storage,
                        // uploads at once. For example, a 300 MB file with 500 MB free goes
                        // straight up, but with 200 MB free it goes to the confirm dialog.
                        if (!uploadFile.exists() || uploadFile.length() <= StorageUtils.getExternalAvailableBytes()) {
                            uploadFile(uploadManager, uid, groupId, nodeId, videoInfo.getLocalUri(), UploadFileType.video);
                            uploadStarted = true;
                        } else {
                            // 存储空间不足提示
                            getDialogManager().showOkCancelDialog("提示", "您剩余的内存较少，可能导致上传失败，建议您清理内存空间后再上传。", "继续上传", "取消", new ConfirmDialog.ConfirmCallback() {
                                @Override
                                public void onOk() {
                                    uploadFile(uploadManager, uid, groupId, nodeId, videoInfo.getLocalUri(), UploadFileType.video);
                                    uploadStarted = true;
                                    HashMap<String, Object> extraParams = new HashMap<>();
                                    extraParams.put("item", 1);
                                    ActivityNavigator.startActivityWithExtras(FileScannerActivity.this, TransferActivity.class, extraParams);
                                    finish();  // 上传开始后关闭自身，打开传输界面
                                }
                            });
                            // Returning here skips the shared navigation below while the dialog is
                            // open, because onOk navigates by itself; cancelling leaves the user
                            // on this screen.
                            return;

                        }
                    }
                } else if (mediaType == MediaFileTypeEnum.PICTURE.getId()) {
                    List<LocalPictureInfo> selectedPictures = imageAdapter.getSelectedPictures();
                    if (selectedPictures != null && selectedPictures.size() > 0) {
                        // Each picture becomes its own mission, so selecting 5 pictures queues 5
                        // uploads.
                        for (LocalPictureInfo pictureInfo : selectedPictures) {
                            uploadFile(uploadManager, uid, groupId, nodeId, pictureInfo.getLocalUri(), UploadFileType.picture);
                        }
                        uploadStarted = true;
                    }

                } else if (mediaType == MediaFileTypeEnum.FICTION.getId()) {
                    List<LocalFictionInfo> selectedFiles = fictionAdapter.getSelectedFiles();
                    if (selectedFiles != null && selectedFiles.size() > 0) {
                        for (LocalFictionInfo fictionInfo : selectedFiles) {
                            uploadFile(uploadManager, uid, groupId, nodeId, fictionInfo.getFilePath(), UploadFileType.fiction);
                        }
                        uploadStarted = true;
                    }
                } else {
                    toast("暂时不支持");
                }

                // Shared by the picture, e-book and direct-video paths; unsupported types reach it
                // after their own toast.
                if (uploadStarted) {
                    HashMap<String, Object> extraParams = new HashMap<>();
                    extraParams.put("item", 1);
                    ActivityNavigator.startActivityWithExtras(FileScannerActivity.this, TransferActivity.class, extraParams);
                    finish();  // 上传开始后关闭自身，打开传输界面
                } else {
                    toast("您没有选中文件");
                }
            }
        });
        titleButton.setTextColor(ContextCompat.getColor(this, R.color.group_item_nav_text_color));

        // The loaders set their adapters on this view, so it has to be fetched before the load
        // calls below.
        recyclerView = pullLoadMoreRecyclerView.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(true);
        pullLoadMoreRecyclerView.setPullRefreshEnable(false); // 是否开启下拉刷新功能
        pullLoadMoreRecyclerView.setPushRefreshEnable(false); // 是否开启上拉加载功能
        // The bar starts empty and is moved only by onVideoProgress while a full scan runs.
        progressBar.setProgress(0);
        mTitleBar.setLeftImageResource(R.drawable.icon_nav_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (mediaType == MediaFileTypeEnum.VIDEO.getId()) {
            loadVideos();
        } else if (mediaType == MediaFileTypeEnum.PICTURE.getId()) {
            loadPictures();
        } else if (mediaType == MediaFileTypeEnum.FICTION.getId()) {
            loadFictions();
        } else {
            toast("开发中，敬请期待...");
        }
    }

    @Override
    public void onUiListSizeChange(SparseArray<UploadMission> current, UploadMission mission) {

    }

    /**
     * Builds a group-resource mission of public-file view type for one local path and hands it to
     * the manager together with the application context.
     */
    public void uploadFile(IUploadManager uploadManager, long uid, long groupId, long nodeId, String localPath, UploadFileType fileType) {
        UploadMission uploadMission = UploadMission.uploadGroupRes(uid, localPath, null, groupId, nodeId, UploadViewType.publicFile, fileType, null, true, null);

        uploadManager.upload(getApplicationContext(), uploadMission, null);
    }

    private void loadFictions() {
        mTitleBar.setTitle("电子书");
        fictionAdapter = new FictionScanAdapter(this);
        pullLoadMoreRecyclerView.setLinearLayout();
        recyclerView.setAdapter(fictionAdapter);
        // The dialog stays up until the posted runnable below dismisses it.
        getDialogManager().showProgressDialog(this, "加载中，请稍后...");
        // The scan runs off the main thread; its result is stored in fictionInfos and the adapter
        // is touched only inside the runnable posted to the handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                fictionInfos = scanner.getFictions(FileScannerActivity.this);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first means the list holds only this scan's results.
                        fictionAdapter.clear();
                        fictionAdapter.addAll(fictionInfos);
                        // Dismisses only when a dialog is still showing, so it does nothing if the
                        // dialog is already gone.
                        if (getDialogManager().isDialogShowing()) {
                            getDialogManager().dismissDialog();
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void onError(UploadMission mission, final String msg) {
        // Posting through the handler runs the toast and the log line on the handler's thread,
        // whichever thread reported the error.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                toast("上传文件失败,msg:" + msg);
                Logger2.i(FileScannerActivity.this, msg + String.valueOf(mission));
            }
        });
    }

    @Override
    public void onPause(UploadMission mission) {

    }

    private void loadPictures() {
        mTitleBar.setTitle("图片");
        imageAdapter = new ImageScanAdapter(this);
        pullLoadMoreRecyclerView.setGridLayout(3);
        recyclerView.setAdapter(imageAdapter);

        // Unlike the e-book path, this runs on the calling thread inside onCreate and fills a
        // three-column grid.
        pictureInfos = scanner.getPictures(this);
        imageAdapter.addAll(pictureInfos);
    }

    private void loadVideos() {
        mTitleBar.setTitle("视频");
        TextView scan = (TextView) mTitleBar.addAction(new TitleBar.TitleBarAction("全盘扫描") {
            @Override
            public void performAction(View view) {
                // Each tap builds and runs a new task; this activity is passed both as the context
                // and as the listener that receives progress and results.
                scanTask = new com.alrelix.grouputil.ui.scan.selection.VideoScanTask(FileScannerActivity.this, 2, FileScannerActivity.this);
                scanTask.execute();
            }
        });
        scan.setTextColor(ContextCompat.getColor(this, R.color.group_item_nav_text_color));
        videoAdapter = new VideoScanAdapter(this);
        pullLoadMoreRecyclerView.setLinearLayout();
        recyclerView.setAdapter(videoAdapter);

        // Holds the scanner's first list; full-scan results are appended to it later by
        // onVideoComplete.
        videoInfos = scanner.getVideos(this);
        videoAdapter.addAll(videoInfos);
        videoAdapter.notifyDataSetChanged();

    }

    @Override
    public void onUiListStatusChange() {

    }

    @Override
    public void onUiListItemChange(UploadMission item) {

    }

    @Override
    public void onCompleted(UploadMission mission) {

    }

    @Override
    public void onVideoProgress(int position, String progress, int maxScanCount) {
        // Only the position is used; the progress text and maxScanCount are ignored.
        progressBar.setProgress(position);
    }

    @Override
    public void onVideoComplete(boolean isCancelled, List files) {
        // Results are appended without clearing and without checking isCancelled, so a cancelled
        // scan still adds whatever it returned; the other media types only show a toast.
        if (mediaType == MediaFileTypeEnum.VIDEO.getId()) {
            videoAdapter.addAll(files);
            videoAdapter.notifyDataSetChanged();
        } else if (mediaType == MediaFileTypeEnum.PICTURE.getId()) {
            toast("开发中，敬请期待...");
        } else if (mediaType == MediaFileTypeEnum.FICTION.getId()) {
            toast("开发中，敬请期待...");
        } else {
            toast("开发中，敬请期待...");
        }
    }
}
