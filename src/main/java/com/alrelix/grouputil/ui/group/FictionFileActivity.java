/*
 * Shows the details of one shared resource handed over in intent extras, with a single button
 * whose label decides the next action: download, resume or open. onCreate fills the text views and
 * hides the button and the progress bar. It then looks up the stored download record for this
 * resource and the current user; the async result goes into the shared mission field, and
 * refreshButtonState picks what to show. openFictionFile branches on the button label. Each
 * IDownloadClient callback that acts ignores missions whose resId differs from this screen's, and
 * changes the views on the UI thread.
 */
package com.alrelix.grouputil.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.file.download.IDownloadClient;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.download.enums.DownloadUiStatus;
import com.alrelix.grouputil_core.file.util.FileOpenHelper;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.io.File;
import java.util.List;

import org.litepal.crud.callback.FindMultiCallback;

/**
 * 文件详情
 */
public class FictionFileActivity extends BaseActivity implements IDownloadClient {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.fiction_file_icon)
    ImageView fictionFileIcon;
    @BindView(R.id.fiction_file_name)
    TextView fictionFileName;
    @BindView(R.id.fiction_file_upload_date)
    TextView fictionFileUploadDate;
    @BindView(R.id.fiction_file_size)
    TextView fictionFileSize;
    @BindView(R.id.fiction_file_info_box)
    LinearLayout fictionFileInfoBox;
    @BindView(R.id.fiction_file_download_btn)
    Button fictionFileDownloadBtn;
    @BindView(R.id.fiction_file_download_progress)
    ProgressBar fictionFileDownloadProgress;
    /**
     * Resource id from the "resId" extra, 0 when the extra is absent; it is used in the record
     * query and to match each download callback to this screen.
     */
    long resId = 0;

    AccountStore authManager = CoreManager.getCore(AccountStore.class);
    DownloadCore downloadManager = CoreManager.getCore(DownloadCore.class);
    /**
     * Download record for this resource. It stays null until the query finds one, a download
     * completes (onCompleted), or a failed mission that has an id arrives (onError); while it is
     * null, the resume and open branches only toast.
     */
    DownloadMission mission = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fiction_file);
        ButterKnife.bind(this);
        titleBar.setTitle("文件");
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        resId = intent.getLongExtra("resId", 0);
        fictionFileName.setText(intent.getStringExtra("resName"));
        fictionFileUploadDate.setText(intent.getStringExtra("dateStr"));
        // A missing size extra is formatted as 0.
        fictionFileSize.setText(StringUtils2.formatFileSize(intent.getLongExtra("size", 0)));
        //获得传递过来的资源Id，查询对应的下载记录是否存在
        DbManager.where("resId=? and uid=?", "" + resId, "" + getUid()).findAsync(DownloadMission.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                // When several records match, only the first one returned is used; with none,
                // mission stays null and refreshButtonState offers the download label.
                if (!StringUtils.isEmpty(t)) {
                    mission = (DownloadMission) t.get(0);
                }
                refreshButtonState();
            }
        });

        // Both controls start hidden, and each is shown only later by refreshButtonState or a
        // download callback, so nothing appears before the lookup decides.
        fictionFileDownloadBtn.setVisibility(View.GONE);
        fictionFileDownloadProgress.setVisibility(View.GONE);
    }

    /**
     * Chooses the control from mission. No record shows download; fail or paused shows resume;
     * downloaded shows open; every other status shows the progress bar at 0 and leaves the button
     * hidden. It never hides a control, so it relies on the hidden start set in onCreate.
     */
    private void refreshButtonState() {
        if (null != mission){
            // A finished record is shown as downloaded whatever UI status it was stored with, so
            // it gets the open label.
            if (mission.isDownloaded()){
                mission.setUiStatus(DownloadUiStatus.downloaded);
            }
            switch (mission.getUiStatus()) {
                case fail://下载失败
                case paused://下载暂停
                    fictionFileDownloadBtn.setText(getResources().getText(R.string.activity_fiction_file_ctrl_resume));
                    fictionFileDownloadBtn.setVisibility(View.VISIBLE);

                    break;
                case init://初始化状态
                case waiting:
                case deleting:
                case deleted:
                case downloading:
                case pausing:
                case unknown:
                    // Starts at 0; real progress arrives through onUiListItemProcessChange.
                    fictionFileDownloadProgress.setProgress(0);
                    fictionFileDownloadProgress.setVisibility(View.VISIBLE);
                    break;
                case downloaded://下载完成
                    fictionFileDownloadBtn.setText(getResources().getText(R.string.activity_fiction_file_ctrl_open));
                    fictionFileDownloadBtn.setVisibility(View.VISIBLE);
            }
        }else {
            fictionFileDownloadBtn.setText(getResources().getText(R.string.activity_fiction_file_ctrl_download));
            fictionFileDownloadBtn.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.fiction_file_download_btn)
    public void openFictionFile(View v) {
        // The button label is the only state this handler reads. It is compared with the same
        // string resources that refreshButtonState and the callbacks set, so the labels must stay
        // in step across those places.
        CharSequence text = fictionFileDownloadBtn.getText();
        if (text.equals(getResources().getString(R.string.activity_fiction_file_ctrl_download))){
            // This local shadows the field, so the new mission is not kept here; the field is
            // filled later by onCompleted, or by onError when the mission has an id.
            DownloadMission mission = DownloadMission.downloadPublicRes(resId,true);
            downloadManager.download(this,mission,this.downloadListener);
        }else if (text.equals(getResources().getString(R.string.activity_fiction_file_ctrl_resume))){
            // Resuming needs a stored mission id; without one the user is told to reopen the page.
            if (null==mission || null==mission.getId()){
                toast("当前状态异常，请重新进入本页面");
            }else {
                downloadManager.resume(this,mission.getId(),this.downloadListener);
            }
        }else if (text.equals(getResources().getString(R.string.activity_fiction_file_ctrl_open))){
            // Three guards (no record, empty path, file gone) each toast and return before
            // anything is opened.
            if (null==mission){
                toast("关联的下载任务不存在");
                return;
            }
            String filePath = mission.getFilePath();
            if (StringUtils2.isEmpty(filePath)){
                toast("关联的文件地址为空");
                return;
            }
            File file = new File(filePath);
            if (!file.exists()){
                toast("下载的文件已经不存在,请删除下载任务后重新下载");
                return;
            }
            // Builds the prefix handed to FileOpenHelper. For "/sdcard/d/book.txt.guFile" the last
            // ".guFile" is at index 18, giving "/sdcard/d/book.txt". When that suffix is absent,
            // or sits at index 0, the plain file name is used instead.
            String prefix = file.getName();
            int endIndex = filePath.lastIndexOf(".guFile");
            if (endIndex>0){
                prefix = filePath.substring(0,endIndex);
            }
            FileOpenHelper.openFile(this,file,prefix);
        }
    }

    /**
     * Passed to download and resume. Only onError acts, with a toast; progress and completion
     * reach the views through the IDownloadClient methods below.
     */
    DownloadMissionListener downloadListener = new DownloadMissionListener() {
        @Override
        public void onStart(DownloadMission mission) {

        }

        @Override
        public void onInit(DownloadMission mission) {

        }

        @Override
        public void onComplete(DownloadMission mission, String filePath) {

        }

        @Override
        public void onProcess(DownloadMission mission, float progress, long averageSpeed, long estimateTime) {

        }

        @Override
        public void onError(DownloadMission mission, int resultCode, String errorMsg) {
            toast("下载失败："+errorMsg);
        }
    };

    /**
     * The list-oriented client callbacks have empty bodies here.
     */
    @Override
    public void onUiListItemStatusChange(DownloadMission entity) {

    }

    @Override
    public void onUiListSizeChange(SparseArray<DownloadMission> entitySparseArray, DownloadMission entity) {

    }

    @Override
    public void onUiListBatchStatusChange() {

    }

    /**
     * Each matching callback changes the views inside runOnUiThread, whatever thread delivers it;
     * a mission without a resId never matches.
     */
    @Override
    public void onCompleted(DownloadMission mission) {
        Long missionResId = mission.getResId();
        if (null!=missionResId && missionResId.longValue()==this.resId){
            // Kept so the open branch can read its file path.
            this.mission = mission;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fictionFileDownloadProgress.setVisibility(View.GONE);
                    fictionFileDownloadBtn.setText(getResources().getText(R.string.activity_fiction_file_ctrl_open));
                    fictionFileDownloadBtn.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onPaused(DownloadMission mission) {
        Long missionResId = mission.getResId();
        if (null!=missionResId && missionResId.longValue()==this.resId){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fictionFileDownloadProgress.setVisibility(View.GONE);
                    fictionFileDownloadBtn.setText(getResources().getText(R.string.activity_fiction_file_ctrl_resume));
                    fictionFileDownloadBtn.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onError(DownloadMission mission, String errorMsg) {
        // Unlike the other callbacks, this one tolerates a null mission and simply ignores it.
        Long missionResId = null==mission ? null : mission.getResId();
        if (null != missionResId && missionResId.longValue() == this.resId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fictionFileDownloadProgress.setVisibility(View.GONE);
                    // Only a mission with an id is stored and relabelled resume, because resuming
                    // needs that id; otherwise the button reappears with its previous label.
                    if (null != mission.getId()){
                        FictionFileActivity.this.mission = mission;
                        fictionFileDownloadBtn.setText(getResources().getText(R.string.activity_fiction_file_ctrl_resume));
                    }
                    fictionFileDownloadBtn.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onUiListItemProcessChange(DownloadMission mission, float progress, long averageSpeed, long estimateTime) {
        // progress is treated as a fraction: 0.375f becomes (int) 37.5 = 37 on the bar. The button
        // stays hidden while progress arrives.
        Long missionResId = mission.getResId();
        if (null!=missionResId && missionResId.longValue()==this.resId){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fictionFileDownloadBtn.setVisibility(View.GONE);
                    fictionFileDownloadProgress.setProgress((int) (progress*100));
                    fictionFileDownloadProgress.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
