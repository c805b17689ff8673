/*
 * Lists local files of one media type (video, e-book, music or picture) so the user can upload or
 * send them to a group or a private chat. onCreate reads the media type, upload route and
 * single-select flag from the intent. A background thread then fills the list from media-store
 * queries, and a whole-disk ScanFileTask can add more results one at a time. The title-bar action
 * turns each selected FileItem into an UploadMission through createMission, using the route in
 * uploadWayType, and hands it to the IUploadManager. The allowedSuffixes list is filled by the
 * loading thread and later read by the scans and by the manual file picker.
 */
package com.alrelix.grouputil.ui.scan.v2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.chat.presenter.impl.ChatPresenter;
import com.alrelix.grouputil.ui.scan.model.MediaFileTypeEnum;
import com.alrelix.grouputil_core.file.bean.FileItem;
import com.alrelix.grouputil_core.file.bean.MediaScanUtils;
import com.alrelix.grouputil_core.file.bean.ScanFileCallback;
import com.alrelix.grouputil_core.file.bean.ScanFileTask;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.upload.enums.UploadViewType;
import com.alrelix.grouputil_core.im.bean.EbookInfo;
import com.alrelix.grouputil_core.im.builder.ImMessageUtil;
import com.alrelix.grouputil_core.utils.RandomHexUtils;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.file.FileSizeUtils;
import com.alrelix.grouputil_framework.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The loading thread, the scan callbacks and the click handlers all read and write the adapter and
 * allowedSuffixes held here.
 */
public class FileScannerActivity2 extends BaseActivity {

    @BindView(R.id.fileScan2RecyclerView)
    RecyclerView mFileScan2RecyclerView;

    @BindView(R.id.no_data_content)
    RelativeLayout mNoDataContent;

    @BindView(R.id.file_scan_choose_file_manually)
    TextView mFileScanChooseFileManually;

    @BindView(R.id.fileScan2scanProgress)
    ProgressBar mFileScan2scanProgress;

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    /**
     * One adapter instance, filled first by the loading thread and then by the whole-disk scan
     * callbacks; its selection drives the title-bar action.
     */
    FileScannerAdapter2 adapter;
    /**
     * All three are title-bar actions created in onCreate. progressText is assigned last, but the
     * handlers read these fields only when clicked, and by then all are set.
     */
    TextView actionButton, wholeDiskScanButton, progressText;
    /**
     * Only the most recently started scan is kept; starting a new one replaces it, and onDestroy
     * and the cancel handlers interrupt whichever one is stored here.
     */
    ScanFileTask scanTask;

    /** set on this.onCreate */
    int uploadWayType;

    @BindView(R.id.file_scan_whole_disk_btn)
    TextView mFileScanWholeDiskBtn;

    /**
     * Title-bar action label, chosen in onCreate before the action button is added with it.
     */
    private String actionLabel;

    MediaFileTypeEnum mediaFileType;

    /**
     * Passed to the adapter to switch it to single selection; defaults to false when the intent
     * has no extra.
     */
    boolean singleMode = false;

    /**
     * Starts empty and is filled only by the loading thread. For PICTURE nothing is added, so a
     * manual pick is always rejected by the suffix check in onActivityResult.
     */
    final List<String> allowedSuffixes = new ArrayList<>();

    @BindView(R.id.no_data_img)
    ImageView mNoDataImg;

    /**
     * Resolved once, when the activity object is constructed; both the title-bar action and the
     * picker result use it to start uploads.
     */
    IUploadManager uploader =  CoreManager.getCore(IUploadManager.class);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_file2);
        ButterKnife.bind(this);

        // Missing extras fall back to 0 or false. An uploadWayType of 0 matches no case in
        // createMission, which then returns null for every file.
        mediaFileType = MediaFileTypeEnum.valueOf(getIntent().getIntExtra("mediaType", 0));
        uploadWayType = getIntent().getIntExtra("genUploadMissionWayType", 0);
        singleMode = getIntent().getBooleanExtra("isSingleMode", false);

        MediaScanUtils.broadcastScanDir(this, "com.alrelix.grouputil.fileprovider");

        mFileScan2RecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new FileScannerAdapter2(this, mFileScan2RecyclerView);
        // Selection mode is set before the adapter is attached to the RecyclerView.
        adapter.setSingleSelect(singleMode);

        mFileScan2RecyclerView.setAdapter(adapter);

        // The loading dialog stays up while the media-store query runs; the thread dismisses it on
        // the UI thread once the list is built.
        getDialogManager().show(this, "加载中，请稍候...");
        new Thread() {

            /**
             * 如果一开始不做全盘搜索, 那么默认展示
             * 视频展示： 媒体库的所有视频 + bt种子
             * 图片展示： 不预先加载
             * 电子书展示： 媒体库的电子书文件, 不展示大小小于1B或文件名没有中文的文件
             * 音乐展示： 媒体库的所有音频
             */
            @Override
            public void run() {
                super.run();

                // PICTURE leaves this empty list in place, so it reaches the empty-state branch
                // below.
                List<FileItem> fileList = Collections.emptyList();

                // Cleared first so the list holds only the suffixes of the current media type.
                allowedSuffixes.clear();

                if (mediaFileType == MediaFileTypeEnum.VIDEO)
                {
                    allowedSuffixes.addAll(ScanFileTask.videoSuffixes);
                    allowedSuffixes.addAll(ScanFileTask.btSuffixes);

                    // Video results come first and torrent results are appended after them, so the
                    // list shows videos, then torrents.
                    fileList = MediaScanUtils.queryFilesBySuffix(FileScannerActivity2.this, MediaScanUtils.videoSuffixArray);
                    fileList.addAll(MediaScanUtils.queryFilesBySuffix(FileScannerActivity2.this, MediaScanUtils.btSuffixArray));
                }
                else if (mediaFileType == MediaFileTypeEnum.PICTURE) {
                    // 图片不预先加载
                }
                else if (mediaFileType == MediaFileTypeEnum.FICTION)
                {
                    allowedSuffixes.addAll(ScanFileTask.fictionSuffixes);

                    fileList = MediaScanUtils.queryFilesBySuffix(FileScannerActivity2.this, MediaScanUtils.fictionSuffixArray);
                    // An explicit iterator is used because removing from a list inside a for-each
                    // loop throws ConcurrentModificationException.
                    for (Iterator<FileItem> iterator = fileList.iterator(); iterator.hasNext();)
                    {
                        FileItem item = iterator.next();
                        // 文件名不含中文或大小小于1B的文件不展示
                        if (!containsChinese(item.getName()) || item.getSize() < 1) {
                            iterator.remove();
                        }
                    }
                }
                else if (mediaFileType == MediaFileTypeEnum.MUSIC)
                {
                    allowedSuffixes.addAll(ScanFileTask.musicSuffixes);
                    fileList = MediaScanUtils.queryFilesBySuffix(FileScannerActivity2.this, MediaScanUtils.musicSuffixArray);
                }
                else {
                    // Returns before the dismiss step below, and before either the list or the
                    // empty view is chosen.
                    toast("未支持文件类型，开发中，敬请期待...");
                    return;
                }

                // Checked on this thread, but the dismiss is posted to the UI thread.
                if (getDialogManager().isShowing())
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getDialogManager().dismiss();
                        }
                    });
                }

                // setListVisible posts its view change itself. The items are added on this thread,
                // and only the notify call is posted to the UI thread.
                if (fileList.size() > 0)
                {
                    setListVisible(true);
                    adapter.addItems(fileList);
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                else {
                    // Shown when the query found nothing, or when the type is PICTURE.
                    setEmptyVisible(true);
                }

            }

        }.start();

        mTitleBar.setLeftImageResource(R.drawable.icon_nav_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar.setActionTextColor(getResources().getColor(R.color.white_color));
        mTitleBar.setTitleColor(getResources().getColor(R.color.white_color));
        mTitleBar.setTitle("文件上传");

        // 视频类型的文件详情页面的右上角按钮是发送, 其他格式文件是上传文件
        actionLabel = getString(R.string.upload);
        if (mediaFileType == MediaFileTypeEnum.VIDEO) {
            mTitleBar.setTitle(getString(R.string.group_nav_video));
            actionLabel = getString(R.string.send);
        }
        // Route codes 1, 3, 4 and 5 set both title and label. Codes 2 and 0 leave the earlier
        // choice in place, as do unknown codes.
        switch (uploadWayType) {
            // 群文件上传
            case 1: {
                mTitleBar.setTitle(getString(R.string.group_nav_video));
                actionLabel = getString(R.string.upload);
                break;
            }
            // 群电子书上传
            case 3: {
                mTitleBar.setTitle(getString(R.string.group_nav_text));
                actionLabel = getString(R.string.upload);
                break;
            }
            // 群视频发送
            case 4: {
                mTitleBar.setTitle(getString(R.string.group_nav_video));
                actionLabel = getString(R.string.send);
                break;
            }
            // 视频发送
            case 5: {
                mTitleBar.setTitle(getString(R.string.group_nav_video));
                actionLabel = getString(R.string.send);
                break;
            }
            // 电子书发送
            case 6:
            // Codes 6 and 7 share this block, which falls through into default; default only
            // breaks, so nothing else changes.
            case 7: {
                mTitleBar.setTitle(getString(R.string.group_nav_text));
                actionLabel = getString(R.string.send);
            }
            default:
            break;
        }

        // Sends or uploads every selected file in turn and then closes the screen.
        actionButton = (TextView) mTitleBar.addAction(new TitleBar.TitleBarAction(actionLabel)
        {
            @Override
            public void onClick(View view) {
                // With nothing selected, only a toast is shown and the screen stays open.
                if (adapter.getSelectedCount() >= 1)
                {
                    for (FileItem item : adapter.getSelectedItems())
                    {
                        // Compared against isWithinSizeLimit. The first file over the limit stops
                        // the loop, but files already handed to the uploader stay queued and
                        // finish() still runs.
                        if (isWithinSizeLimit(item)) {
                            // When checkStatus() returns false the handler returns at once: the
                            // rest of the selection is skipped and the activity stays open.
                            if (checkStatus()) {
                                UploadMission mission = createMission(item);
                                // A null mission, which happens for an unknown route code, is
                                // reported and the loop goes on to the next file.
                                if (mission == null){
                                    toast("部分文件上传失败");
                                } else {
                                    uploader.upload(FileScannerActivity2.this, mission, ChatPresenter.progressForwarder);
                                }
                            } else return;
                        } else {
                            toast("上传失败，文件大小不能超过100M！");
                            break;
                        }
                    }
                    // Runs after the loop ends normally or breaks on an oversized file, but not
                    // after the checkStatus return.
                    finish();
                }
                else {
                    toast("您没有选择任何文件哦");
                }
            }
        });
        actionButton.setTextColor(getResources().getColor(R.color.white_color));

        // Title-bar scan trigger. It is hidden at the end of onCreate and becomes visible again
        // only when a scan finishes or is cancelled through progressText.
        wholeDiskScanButton = (TextView) mTitleBar.addAction(new TitleBar.TitleBarAction("全盘扫描") {

            @Override
            public void onClick(View view) {
                // The scan button is swapped for the percentage label, which also serves as the
                // cancel control.
                wholeDiskScanButton.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);

                adapter.notifyDataSetChanged();

                progressText.setText("0%");
                setListVisible(true);

                // The scan uses the same allowedSuffixes the loading thread chose, so it looks
                // only for the current media type.
                scanTask = new ScanFileTask(FileScannerActivity2.this, allowedSuffixes, new ScanFileCallback()
                {
                    @Override
                    public void onFileFound(final FileItem item, long taskId) {
                        // Applies the same Chinese-name rule to e-books that the initial query
                        // used.
                        if (item.getType() == UploadFileType.fiction) {
                            if (!containsChinese(item.getName())) return;
                        }
                        List<FileItem> items = adapter.items;
                        // Files of size 0 are skipped, and contains() prevents a file found by the
                        // media query from appearing twice; equality is whatever FileItem.equals
                        // defines.
                        if (item.getSize() > 0 && !items.contains(item)) {
                            adapter.addItem(item);
                            // Taken right after the add, so the new item is the last one: with 5
                            // items before, the count becomes 6 and position is 5.
                            final int position = adapter.getItemCount() - 1;
                            FileScannerActivity2.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemInserted(position);
                                }
                            });


                        }
                    }

                    @Override
                    public void onProgress(int progress, long taskId) {
                        FileScannerActivity2.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressText.setText(progress + "%");
                            }
                        });
                    }

                    @Override
                    public void onFinished(boolean success, List<FileItem> result, long taskId) {
                        // Closes a leftover loading dialog if one is still up when the scan ends.
                        if (getDialogManager().isShowing()) {
                            getDialogManager().dismiss();
                        }
                        if (!success) {
                            toast("哎呀，扫描过程中出错了，请重试");
                        } else {
                            toast("全盘扫描完毕");
                            // The empty view is shown only after a successful scan that left the
                            // list with no items.
                            if (adapter.getItemCount()< 1) {
                                setEmptyVisible(true);
                            }
                        }
                        // The button and label are swapped back on the UI thread, whether the scan
                        // succeeded or failed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressText.setVisibility(View.GONE);
                                wholeDiskScanButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
                scanTask.start();
            }
        });

        wholeDiskScanButton.setTextColor(getResources().getColor(R.color.white_color));
        // Starts hidden; the empty-state button mFileScanWholeDiskBtn is the initial way to start
        // a scan.
        wholeDiskScanButton.setVisibility(View.GONE);


        // Link in the empty view that opens the system file picker.
        mFileScanChooseFileManually.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                openFilePicker();
            }
        });

        mFileScanWholeDiskBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The button's own text acts as its state: the idle label starts a scan, and any
                // other text, such as the percentage, means a scan is running and the click
                // cancels it.
                if (mFileScanWholeDiskBtn.getText().toString().equals("全盘扫描"))
                {
                    // Example: the text goes to 0% here, and a later onProgress(42) changes it to
                    // 42%; clicking it then takes the cancel branch.
                    mFileScanWholeDiskBtn.setText("扫描中" + 0 + "%");

                    scanTask = new ScanFileTask(FileScannerActivity2.this, allowedSuffixes, new ScanFileCallback()
                    {
                        @Override
                        public void onFileFound(final FileItem item, long taskId) {
                            if (item.getType() == UploadFileType.fiction) {
                                if (!containsChinese(item.getName())) return;
                            }
                            List<FileItem> items = adapter.items;
                            if (item.getSize() > 0 && !items.contains(item)) {
                                adapter.addItem(item);
                                final int position = adapter.getItemCount() - 1;
                                FileScannerActivity2.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyItemInserted(position);
                                    }
                                });


                            }
                        }

                        @Override
                        public void onProgress(int progress, long taskId) {
                            FileScannerActivity2.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mFileScanWholeDiskBtn.setText("扫描中" + progress + "%");
                                }
                            });
                        }

                        @Override
                        public void onFinished(boolean success, List<FileItem> result, long taskId) {
                            if (getDialogManager().isShowing()) {
                                getDialogManager().dismiss();
                            }
                            if (!success) {
                                toast("哎呀，扫描过程中出错了，请重试");
                            } else {
                                toast("全盘扫描完毕");
                                if (adapter.getItemCount()< 1) {
                                    setEmptyVisible(true);
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mFileScanWholeDiskBtn.setText("全盘扫描");
                                }
                            });
                        }
                    });
                    scanTask.start();
                }else {
                    // The null check covers a click made before any scan object was created.
                    if (scanTask != null) {
                        scanTask.interrupt();
                    }

                    mFileScanWholeDiskBtn.setText("全盘扫描");
                }
            }
        });

        // Percentage label that doubles as the cancel button while a scan runs.
        progressText = (TextView) mTitleBar.addAction(new TitleBar.TitleBarAction("0%") {

            @Override
            public void onClick(View view) {
                // No null check here; the label is visible only after the title-bar scan has
                // assigned scanTask.
                scanTask.interrupt();
                progressText.setVisibility(View.GONE);
                wholeDiskScanButton.setVisibility(View.VISIBLE);
                // The empty state is changed only when no items were found before cancelling.
                if (adapter.getItemCount() < 1) {
                    setEmptyVisible(false);
                }
            }
        });

        progressText.setTextColor(getResources().getColor(R.color.white_color));
        progressText.setVisibility(View.GONE);
    }

    private void openFilePicker() {
        // Requests any openable file; the suffix is checked only when the result comes back.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            // The same 0xfffd request code is matched in onActivityResult.
            startActivityForResult(intent, 0xfffd);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "亲，您的系统没有文件管理器啊-_-!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 手动选择文件后, 只接收视频、电子书、音乐和bt种子文件
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks only log the result code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0xfffd) {
                Uri uri = data.getData();
                try {
                    // Resolving the path and reading the file both happen inside this try, so any
                    // exception, including from a null path, ends in the generic error toast.
                    String path = getRealFilePathFromUri(this, uri);
                    File file = new File(path);
                    if (!file.exists()) {
                        toast("选择的文件不存在");
                        return;
                    } else {
                        String suffix = FileSizeUtils.getExtension(path);
                        // A suffix outside the list chosen by the loading thread is rejected
                        // before any type is assigned.
                        if (allowedSuffixes.contains(suffix)) {
                            FileItem item = new FileItem();

                            item.setSize(file.length());
                            item.setPath(file.getAbsolutePath());
                            item.setLastModified(file.lastModified());
                            item.setSuffix(suffix);
                            item.setName(file.getName());
                            // The type is taken from the first suffix set that contains the
                            // suffix, checked in the order video, e-book, music, torrent.
                            if (ScanFileTask.videoSuffixes.contains(suffix)) {
                                item.setType(UploadFileType.video);
                            } else if (ScanFileTask.fictionSuffixes.contains(suffix)) {
                                item.setType(UploadFileType.fiction);
                            } else if (ScanFileTask.musicSuffixes.contains(suffix)) {
                                item.setType(UploadFileType.music);
                            } else if (ScanFileTask.btSuffixes.contains(suffix)) {
                                item.setType(UploadFileType.btVideo);
                            } else {
                                toast("抱歉，不支持这种文件格式");
                                return;
                            }
                            UploadMission mission = createMission(item);
                            if (mission  == null) {
                                toast("文件上传失败");
                            } else {
                                // Unlike the title-bar action, this upload passes no progress
                                // forwarder, and the screen closes only when a mission was
                                // created.
                                uploader.upload(FileScannerActivity2.this, mission, null);
                                finish();
                            }
                        } else {
                            toast("抱歉，不支持这种文件格式");
                            return;
                        }
                    }
                } catch (Exception e) {
                    toast("抱歉，处理文件出错");
                    return;
                }
            }
        } else {
            Logger2.i(getClass().getSimpleName(),"onActivityResult() error, resultCode: " + resultCode);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns true as soon as any character is in one of the blocks accepted by isChineseChar. A
     * null string throws NullPointerException from toCharArray.
     */
    public static final boolean containsChinese(String str) {
        char[] ch = str.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Besides CJK ideographs, this also accepts General Punctuation and Halfwidth and Fullwidth
     * Forms, so a Latin name containing an em dash (U+2014) counts as Chinese.
     */
    private static final boolean isChineseChar(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if(ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub ==Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS){// GENERAL_PUNCTUATION 判断中文的"号
            return true;
        }
        return false;
    }

    /**
     * The true path posts to the UI thread and null-checks both views, so the loading thread and
     * scan callbacks can call it.
     */
    private void setListVisible(boolean visible) {
        if (visible) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mNoDataContent != null) {
                        mNoDataContent.setVisibility(View.GONE);
                    }
                    if (mFileScan2RecyclerView != null) {
                        mFileScan2RecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // The false path changes the views directly on the calling thread, with no null check.
            mNoDataContent.setVisibility(View.GONE);
            mFileScan2RecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The true path is posted to the UI thread for calls from background threads; the false path
     * runs directly.
     */
    private void setEmptyVisible(boolean visible) {
        if (visible) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNoDataContent.setVisibility(View.VISIBLE);
                    mFileScan2RecyclerView.setVisibility(View.GONE);
                }
            });
        } else {
            mNoDataContent.setVisibility(View.VISIBLE);
            mFileScan2RecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps uploadWayType to a mission. For codes 1, 4, 5, 6 and 7 it also creates the chat message
     * that the upload is tied to through a shared sequence id. Any code outside 1 to 7 returns
     * null.
     */
    private UploadMission createMission(FileItem item) {
        UploadMission mission = null;
        switch (uploadWayType) {
            // 群文件上传
            case 1: {
                mission = UploadMission.uploadGroupRes(getUid(), item.getPath(), item.getName(), getGroupIdExtra(), 0,
                        UploadViewType.publicFile, item.getType(), null, true, null);
                // The mission takes the sequence id of a group video message created for the same
                // path, which links the upload to that message; only route 1 also sets upload-from
                // to 3.
                mission.setSeqId(ImMessageUtil.createVideoGroupMessage(getGroupIdExtra(), item.getPath(), 0L, 0).getSeqId());
                mission.setUploadFrom(3);
                break;
            }
            // 群图片 保存在群资源目录里面
            case 2: {
                // Pictures are always filed as the picture type, whatever the item's own type is.
                mission = UploadMission.uploadGroupRes(getUid(), item.getPath(), item.getName(), getGroupIdExtra(), 0,
                        UploadViewType.publicFile, UploadFileType.picture, null, true, null);
                break;
            }
            // 群电子书上传
            case 3: {
                mission = UploadMission.uploadGroupRes(getUid(), item.getPath(), item.getName(), getGroupIdExtra(), 0,
                        UploadViewType.publicFile, UploadFileType.fiction, null, true, null);
                break;
            }
            // 群视频发送
            case 4: {
                mission = UploadMission.uploadGroupRes(getUid(), item.getPath(), item.getName(), getGroupIdExtra(), 0,
                        UploadViewType.publicFile, item.getType(), null, true, null);
                mission.setSeqId(ImMessageUtil.createVideoGroupMessage(getGroupIdExtra(), item.getPath(), 0L, 0).getSeqId());
                break;
            }
            // 视频发送
            case 5: {
                // Private sends use uploadPrivateOpenInfo with a fixed video type and a
                // single-chat video message.
                mission = UploadMission.uploadPrivateOpenInfo(getUid(), item.getPath(), getGroupIdExtra(), UploadFileType.video, true);
                mission.setSeqId(ImMessageUtil.createVideoSingleMessage(item.getPath(), getGroupIdExtra(), 0L, 0).getSeqId());
                break;
            }
            // 电子书发送
            case 7: {
                // A random hex id is generated first, then used both for the e-book message and as
                // the mission's sequence id, so the two stay matched.
                String msgSeqId = RandomHexUtils.nextHex();
                EbookInfo message = new EbookInfo();
                message.setFileName(item.getName());
                message.setTxtSuffix(item.getSuffix());
                // The cover URL is set to the local file path of the e-book itself.
                message.setCoverUrl(item.getPath());
                message.setFileSize(item.getSize());
                ImMessageUtil.createEbookSingleMessage(msgSeqId, getGroupIdExtra(), message);
                mission = UploadMission.uploadPrivateOpenInfo(getUid(), item.getPath(), getGroupIdExtra(), UploadFileType.fiction, false);
                mission.setSeqId(msgSeqId);
                break;
            }
            // 群电子书发送
            case 6: {
                String msgSeqId = RandomHexUtils.nextHex();
                EbookInfo message = new EbookInfo();
                message.setFileName(item.getName());
                message.setTxtSuffix(item.getSuffix());
                message.setCoverUrl(item.getPath());
                message.setFileSize(item.getSize());
                ImMessageUtil.createEbookGroupMessage(msgSeqId, getGroupIdExtra(), message);
                mission = UploadMission.uploadGroupRes(getUid(), item.getPath(), item.getName(), getGroupIdExtra(), 0,
                        UploadViewType.publicFile, UploadFileType.fiction, null, true, null);
                mission.setSeqId(msgSeqId);
                break;
            }
        }
        return mission;
    }

    /**
     * The limit is 100 * 1024 * 1024 = 104,857,600 bytes; a file of exactly that size passes. The
     * product fits in an int before it is compared with the long size.
     */
    private boolean isWithinSizeLimit(FileItem item) {
        return item.getSize() <= 100 * 1024 * 1024;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stored scan is interrupted when the activity is destroyed; the null check covers the
        // case where no scan was ever started.
        if (scanTask != null) {
            scanTask.interrupt();
        }
    }

}
