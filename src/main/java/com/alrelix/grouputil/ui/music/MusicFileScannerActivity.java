/*
 * Lists local media of one kind, chosen by the "mediaType" intent extra, and uploads chosen songs
 * into a group node. onCreate asks the media store to rescan and sets up the title bar with back
 * and upload actions. It then fills the recycler view through loadSongs, loadPictures or
 * loadVideos. The upload action works only for music and starts one mission per selected song
 * through uploadFile. Each mission's callbacks count down a shared counter under uploadResults'
 * lock, and the last one to end returns the collected result messages to the caller and closes the
 * screen.
 */
package com.alrelix.grouputil.ui.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil.ui.scan.adapter.ImageScanAdapter;
import com.alrelix.grouputil.ui.scan.adapter.SongScanAdapter;
import com.alrelix.grouputil.ui.scan.adapter.VideoScanAdapter;
import com.alrelix.grouputil.ui.scan.model.LocalPictureInfo;
import com.alrelix.grouputil.ui.scan.model.LocalSongInfo;
import com.alrelix.grouputil.ui.scan.model.LocalVideoInfo;
import com.alrelix.grouputil.ui.scan.model.MediaFileTypeEnum;
import com.alrelix.grouputil.ui.scan.source.MediaScanner;
import com.alrelix.grouputil_core.file.bean.MediaScanUtils;
import com.alrelix.grouputil_core.file.upload.IUploadClient;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.bean.UploadExtendInfo;
import com.alrelix.grouputil_core.file.upload.bean.UploadMissionListener;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.file.upload.enums.UploadViewType;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.file.FileSizeUtils;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.MainHandler;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicFileScannerActivity     extends BaseActivity implements IUploadClient {
    @BindView(R.id.btn_scan)
    Button btnScan;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.fileScanRecyclerView)
    PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private RecyclerView recyclerView;
    private SongScanAdapter songScanAdapter;
    private ImageScanAdapter imageScanAdapter;
    private List<LocalSongInfo> songList;
    private List<LocalPictureInfo> pictureList;
    private List<LocalVideoInfo> videoList;
    private VideoScanAdapter videoScanAdapter;

    List<LocalSongInfo> selectedSongs = new ArrayList<>(50);
    List<LocalPictureInfo> selectedPictures = new ArrayList<>(50);
    List<LocalVideoInfo> selectedVideos = new ArrayList<>(50);
    MediaScanner mediaLoader = new MediaScanner();

    private TextView uploadTextView;

    /**
     * The results of the selected songs' missions that finished, and how many missions are not done yet.
     * The upload callbacks come on the uploader's threads, so both are used under uploadResults' lock.
     */
    final List<String> uploadResults = new ArrayList<>();
    int unfinishedUploads;

    int selectedPosition = -1;
    MainHandler helper = new MainHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_file);


        //扫描媒体库
        MediaScanUtils.broadcastScanDir(this, "com.alrelix.grouputil.fileprovider");
        // Final so the upload action can read it; any value that is neither the video nor the
        // picture id falls through to the song list.
        final int mediaType = getIntent().getIntExtra(
                "mediaType",
                MediaFileTypeEnum.MUSIC.getId());

        mTitleBar.setLeftImageResource(R.drawable.icon_nav_back);

        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        uploadTextView = (TextView)mTitleBar.addAction(new TitleBar.TitleBarAction("上传") {
            @Override
            public void onClick(View v) {
                IUploadManager uploadManager = CoreManager.getCore(IUploadManager.class);
                // A missing extra yields -1, which fails the check below; zero is still accepted
                // as a node id, while uid and group id must be at least 1.
                long nodeId = getIntent().getLongExtra(
                        "NODE_ID_KEY_CHOOSE_AUDIO_FILE",
                        -1);

                long uid = getUid();
                long groupId = getGroupIdExtra();
                if(uid < 1 || groupId < 1 || nodeId < 0){
                    toast("参数错误");
                    return;
                }
                // Only music is uploaded; in this branch songScanAdapter exists, since loadSongs
                // ran for the music id. For pictures and videos the tap does nothing after the
                // parameter check.
                if (mediaType == MediaFileTypeEnum.MUSIC.getId()) {

                    List<LocalSongInfo> songs = songScanAdapter.getSelectedSongs();
                    // A null selection does nothing at all; an empty one asks the user to pick at
                    // least one song.
                    if(songs != null && songs.size() <= 0){
                        ToastUtils.show(MusicFileScannerActivity.this,"请至少选择一首歌曲");
                    }else  if(songs != null && songs.size() > 0 ) {
                        // Each selected song becomes its own upload mission. When the last one is
                        // done, those that finished set the result and close the activity.
                        synchronized (uploadResults) {
                            // Results and count are reset before any mission starts, and the count
                            // is set to the full size up front, so a mission that ends while
                            // others are still being started cannot bring it to zero early.
                            uploadResults.clear();
                            unfinishedUploads = songs.size();
                        }
                        for (LocalSongInfo songMediaInfo : songs) {
                            uploadFile(uploadManager,uid,groupId,nodeId,songMediaInfo.getLocalUri(),
                                    UploadFileType.music);
                        }
                    }
                }

            }
        });
        uploadTextView.setTextColor(ContextCompat.getColor(this,R.color.group_item_nav_text_color));



        // The inner recycler view must be fetched here, before the load methods below set its
        // adapter.
        recyclerView = pullLoadMoreRecyclerView.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(true);
        // Pull to refresh and load more are off, since each load method fills the whole list at
        // once.
        pullLoadMoreRecyclerView.setPullRefreshEnable(false);
        pullLoadMoreRecyclerView.setPushRefreshEnable(false);
        progressBar.setProgress(0);




        if(mediaType == MediaFileTypeEnum.VIDEO.getId()){
            loadVideos();
        }else if(mediaType == MediaFileTypeEnum.PICTURE.getId()){
            loadPictures();

        }else {
            loadSongs();
        }

    }
    /**
     * Builds a public-file upload mission for one file under the given group and node and starts
     * it; its listener feeds the outcome into the shared batch count.
     */
    public void uploadFile(IUploadManager uploadManager,long uid,long groupId,final long nodeId,String filePath,
                           UploadFileType uploadFileType){
        showLoading();
        UploadExtendInfo extendInfo = new UploadExtendInfo();
        // Artist and title are read from the file's media tags and travel with the upload as JSON
        // in the mission's extend info.
        FileSizeUtils.MediaTags mediaTags = FileSizeUtils.getMediaTags(this,new File(filePath));
        //设置上传文件的附加参数
        extendInfo.setTrackArtist(mediaTags.getArtist());
        extendInfo.setTrackTitle(mediaTags.getTitle());
        final UploadMission mission = UploadMission.uploadGroupRes(uid, filePath, null,
                groupId, nodeId,
                UploadViewType.publicFile,uploadFileType, JsonUtils.toJson(extendInfo),
                true, null);



        uploadManager.upload(getApplicationContext(), mission, new UploadMissionListener() {


            @Override
            public void onFinished(UploadMission uploadMission, String resultMessage) {
                // Once every mission is done, the server's result messages of those that finished
                // go back to the caller, one per line, under "RET_VALUE_CHOOSE_AUDIO_FILE" with RESULT_OK.
                synchronized (uploadResults) {
                    uploadResults.add(resultMessage);
                    // The decrement happens under the lock so exactly one callback sees zero. With
                    // three songs, the first two callbacks leave 2 and 1 and return; the third
                    // reaches 0 and delivers the result.
                    if (--unfinishedUploads > 0) {
                        return;
                    }
                }
                dismissLoading();
                Intent data = new Intent();
                data.putExtra("RET_VALUE_CHOOSE_AUDIO_FILE",TextUtils.join("\n", uploadResults));
                setResult(RESULT_OK,data);
                finish();
            }



            @Override
            public void onProgress(UploadMission uploadMission, float rate, long loaded, long total) {

            }

            // When every mission failed, the activity stays open with the selection intact, so
            // the user can tap upload again. When the last one to be done fails, those that
            // finished before it are returned as in onFinished.
            @Override
            public void onError(UploadMission uploadMission,int errorNo, String message) {
                ToastUtils.show(MusicFileScannerActivity.this,message);
                synchronized (uploadResults) {
                    // Failed missions add no message but still count down, so the batch ends the
                    // same way whichever mission is last.
                    if (--unfinishedUploads > 0) {
                        return;
                    }
                }
                dismissLoading();
                // An empty list means no mission finished. With two songs, if one finishes and the
                // other then fails, the list holds one message and that one is returned.
                if (!uploadResults.isEmpty()) {
                    Intent data = new Intent();
                    data.putExtra("RET_VALUE_CHOOSE_AUDIO_FILE",TextUtils.join("\n", uploadResults));
                    setResult(RESULT_OK,data);
                    finish();
                }
            }
        });

    }
    private void loadSongs() {
        mTitleBar.setTitle("音乐");
        songScanAdapter = new SongScanAdapter(this);
        pullLoadMoreRecyclerView.setLinearLayout();
        recyclerView.setAdapter(songScanAdapter);

        songList = mediaLoader.getSongs(this);
        // A null result from the scanner becomes an empty list, so addAll always receives a list.
        if(songList == null){
            songList = new ArrayList<LocalSongInfo>();
        }
        songScanAdapter.addAll(songList);
        songScanAdapter.notifyDataSetChanged();
    }

    private void loadPictures() {
         imageScanAdapter = new ImageScanAdapter(this);
        // Pictures are laid out three to a row.
        pullLoadMoreRecyclerView.setGridLayout(3);
        recyclerView.setAdapter(imageScanAdapter);
        pictureList = mediaLoader.getPictures(this);
        imageScanAdapter.addAll(pictureList);
    }


    private void loadVideos() {
        videoScanAdapter = new VideoScanAdapter(this);
        // Videos use a single-column list, like songs.
        pullLoadMoreRecyclerView.setLinearLayout();
        recyclerView.setAdapter(videoScanAdapter);
        videoList = mediaLoader.getVideos(this);
        videoScanAdapter.addAll(videoList);
        videoScanAdapter.notifyDataSetChanged();
    }

    /**
     * This screen does not use the upload-list callbacks of IUploadClient; results arrive through
     * each mission's own listener instead.
     */
    @Override
    public void onUiListSizeChange(SparseArray<UploadMission> mUploadMissionArr, UploadMission waitUploadingMission) {

    }

    @Override
    public void onUiListStatusChange() {

    }

    @Override
    public void onUiListItemChange(UploadMission uploadMission) {

    }

    @Override
    public void onCompleted(UploadMission uploadMission) {

    }

    @Override
    public void onError(UploadMission uploadMission, final String errFileId) {

        // The toast is posted to the main thread so it shows whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast("上传文件失败,"+ "msg:"+errFileId);
            }
        });



        Logger2.i(this,errFileId+uploadMission);
    }

    @Override
    public void onPause(UploadMission uploadMission) {

    }



    @Override
    public void showLoading() {
        // The dialog is shown only when none is up, and the show itself is posted to the main
        // thread so uploadFile can be called from any thread.
        if(!getDialogManager().isShowing()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getDialogManager().show(MusicFileScannerActivity.this,"上传中",false,false,null);
                }
            });

        }


    }

    public void dismissLoading(){
        // Does nothing when no dialog is showing.
        if(getDialogManager().isShowing()){
            getDialogManager().dismiss();

        }

    }

}
