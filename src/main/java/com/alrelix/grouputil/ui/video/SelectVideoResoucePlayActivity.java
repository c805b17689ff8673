/*
 * Lets the user pick one video resource from downloads, uploads or collections and returns its
 * resId to the caller. The int extra "type" (default 1) chooses the source once in onCreate. Each
 * loader keeps only video items, shows or hides the empty view by posting a runnable, and installs
 * its own adapter on the shared ListView. Every adapter keeps one selected position: item clicks
 * set it and the title action reads it. Collections do not come from loadCollectionList itself but
 * through the IIndividualCollectionClient callbacks, so that adapter exists only after
 * onGetCollectionsSuc has run.
 */
package com.alrelix.grouputil.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.group.bean.ResourceTypeEnum;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.entity.UploadMission;
import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.person.IIndividualCollectionClient;
import com.alrelix.grouputil_core.person.PersonCollectionService;
import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_core.profile.model.TargetInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.list.ViewHelper;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectVideoResoucePlayActivity extends BaseActivity implements
        IIndividualCollectionClient {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.title_bar)
    com.alrelix.grouputil.common.TitleBar mTitleBar;
    @BindView(R.id.no_data_content)
    View no_data_content;
    @BindView(R.id.no_data_content_sub)
    TextView no_data_content_sub;
    @BindView(R.id.no_data_img)
    ImageView no_data_img;

    /**
     * Video-only subset of the DownloadCore front UI list, keyed by mission id. It stays null when
     * that list is null, and then no download adapter is set.
     */
    private SparseArray<DownloadMission> downloadMissions;
    private DownloadCore downloadManager;
    private DownloadAdapter downloadAdapter;

    private IUploadManager uploadManager;
    private UploadAdapter2 uploadAdapter;

    private PersonCollectionService collectionManager;
    /**
     * Collects video and BT video favors across onGetCollectionsSuc calls. Nothing here clears it,
     * so a second success appends to the earlier results.
     */
    private List<FavorInfo> favorList = new ArrayList<>();
    /**
     * Source chosen from the "type" extra: 1 loads downloads, 2 uploads and 3 collections. Any
     * other value loads no list and sets no empty-view text.
     */
    private int sourceType;
    private TextView titleRightText;
    private CollectionAdapter collectionAdapter;
    /**
     * Page passed to the collection service; it stays 1 because nothing here changes it.
     */
    private int pageIndex = 1;

    /**
     * The empty-view change is posted to the activity's handler rather than run inline, so it
     * takes effect after the current call returns.
     */
    private Runnable showEmptyRunnable = new Runnable() {
        @Override
        public void run() {
            no_data_content.setVisibility(View.VISIBLE);
        }
    };

    private Runnable hideEmptyRunnable = new Runnable() {
        @Override
        public void run() {
            no_data_content.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        // A missing extra falls back to 1, which opens the downloads list.
        sourceType = getIntent().getIntExtra("type", 1);
        // Each branch loads its list first and then sets the empty-view image and text; the loader
        // decides whether the empty view is visible.
        if (sourceType == 1) {
            initTitleBar("我的下载");
            loadDownloadList();
            no_data_img.setImageResource(R.drawable.no_data_download);
            no_data_content_sub.setText(getString(R.string.no_data_friend_downloaded_files));
        } else if (sourceType == 2) {
            initTitleBar("我的上传");
            loadUploadList();
            no_data_img.setImageResource(R.drawable.no_data_upload);
            no_data_content_sub.setText(getString(R.string.no_data_friend_upload_files));
        } else if (sourceType == 3) {
            initTitleBar("我的收藏");
            loadCollectionList();
            no_data_img.setImageResource(R.drawable.no_data_link);
            no_data_content_sub.setText(getString(R.string.no_data_friend_link));
        }
        // The title action returns the selected item's resId. With type outside 1..3 it returns 0,
        // and with an unset adapter it asks the user to pick a resource first.
        titleRightText = (TextView) mTitleBar.addAction(new TitleBar.TitleBarAction("上传") {
            @Override
            public void onClick(View view) {
                long resId = 0L;

                if (sourceType == 1) {
                    // Every adapter starts with selectedPosition 0, so with a non-empty list the
                    // first item is returned even if the user tapped nothing. Null comes back only
                    // for an empty list.
                    if (downloadAdapter == null || downloadAdapter.getSelectedMission() == null) {
                        toast("请先选择资源");
                        return;
                    }
                    resId = downloadAdapter.getSelectedMission().getResId();
                } else if (sourceType == 2) {
                    if (uploadAdapter.getSelectedMission() == null) {
                        toast("请先选择资源");
                        return;
                    }
                    resId = uploadAdapter.getSelectedMission().getResId();
                } else if (sourceType == 3) {
                    // Target info is checked as well because the resId is read from it rather than
                    // from the favor.
                    if (collectionAdapter == null || collectionAdapter.getSelectedFavor() == null ||collectionAdapter.getSelectedFavor().getTargetInfo() == null) {
                        toast("请先选择资源");
                        return;
                    }
                    resId = collectionAdapter.getSelectedFavor().getTargetInfo().getResId();
                }
                // Only the resId travels back, under "room_res_id"; setResult must come before
                // finish() so the result reaches the starting activity.
                Intent intent = new Intent();
                intent.putExtra("room_res_id", resId);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });
        titleRightText.setTextColor(ContextCompat.getColor(this, R.color.group_item_nav_text_color));
    }


    /**
     * Copies only video missions into a new SparseArray keyed by mission id. SparseArray keeps its
     * keys sorted, so rows follow ascending id and not the source order: missions with ids 7 then
     * 3 show id 3 at position 0. When two missions share an id, the last one put wins.
     */
    private void loadDownloadList() {
        downloadManager = CoreManager.getCore(DownloadCore.class);
        SparseArray<DownloadMission> missions = downloadManager.getFrontUiList();
        // A null source list skips everything, leaving the empty view untouched and
        // downloadAdapter null.
        if (missions != null) {
            downloadMissions = new SparseArray<>();
            for (int i = 0; i < missions.size(); i++) {
                DownloadMission downloadMission = missions.valueAt(i);
                if (downloadMission.getFileType() == UploadFileType.video.getType()) {
                    // intValue() narrows the mission id to the int key that SparseArray requires.
                    downloadMissions.put(downloadMission.getId().intValue(), downloadMission);
                }
            }
            if (StringUtils.isEmpty(downloadMissions)) {
                getHandler().post(showEmptyRunnable);
            } else {
                getHandler().post(hideEmptyRunnable);
            }

            downloadAdapter = new DownloadAdapter(downloadMissions, this);
            listView.setAdapter(downloadAdapter);
            // A tap only moves the selection and redraws, so just one radio button is checked; the
            // title action reads the choice later.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    downloadAdapter.setSelectedPosition(position);
                    downloadAdapter.notifyDataSetChanged();
                }
            });
        }


    }

    /**
     * The upload manager returns video upload missions for getUid() directly from the database, so
     * this list is ready inside onCreate.
     */
    private void loadUploadList() {

        uploadManager = CoreManager.getCore(IUploadManager.class);
        List<UploadMission> list = uploadManager.loadUploadMissionsWithVideoFromDb(getUid());

        if (StringUtils.isEmpty(list)) {
            getHandler().post(showEmptyRunnable);
        } else {
            getHandler().post(hideEmptyRunnable);
        }
        // The adapter is set even for an empty list; getSelectedMission then returns null and the
        // title action asks the user to pick a resource.
        uploadAdapter = new UploadAdapter2(list, this);
        listView.setAdapter(uploadAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                uploadAdapter.setSelectedPosition(position);
                uploadAdapter.notifyDataSetChanged();
            }
        });
    }



    /**
     * Only sends the request for pageIndex. The list, the empty view and the adapter are set up
     * later in onGetCollectionsSuc or onGetCollectionsFail.
     */
    private void loadCollectionList() {
        collectionManager = CoreManager.getCore(PersonCollectionService.class);
        collectionManager.getCollections(pageIndex);
    }

    /**
     * Builds a new list of the favors that have target info, in their original order, and leaves
     * the input unchanged. For [a(target), b(no target), c(target)] it returns [a, c].
     */
    private List<FavorInfo> filterValidFavors(List<FavorInfo> favors) {
        List<FavorInfo> result = new ArrayList<>();
        for (FavorInfo favorInfo : favors) {
            if (favorInfo.getTargetInfo() != null) {
                result.add(favorInfo);
            }
        }
        return result;
    }

    /**
     * Of the callbacks, only getCollections is requested here, so only its success and failure
     * handlers act; the rest are left empty.
     */
    @Override
    public void onDelCollectionSuc(JSONObject response) {

    }

    @Override
    public void onDelCollectionFail(String errorMsg) {

    }

    /**
     * Appends favors whose target file type is VEDIO or BT_VEDIO to favorList. It then replaces
     * the list adapter with a new CollectionAdapter over favorList and sets a new click listener.
     */
    @Override
    public void onGetCollectionsSuc(List<FavorInfo> favors) {
        for (FavorInfo favor : filterValidFavors(favors)) {
            // filterValidFavors has already dropped favors whose target info was null.
            if (favor.getTargetInfo() == null) {
                return;
            }
            if  (favor.getTargetInfo().getFileType() == ResourceTypeEnum.VEDIO.getId() ||
                    favor.getTargetInfo().getFileType() == ResourceTypeEnum.BT_VEDIO.getId()){
                favorList.add(favor);
            }
        }

        if (StringUtils.isEmpty(favorList)) {
            getHandler().post(showEmptyRunnable);
        } else {
            getHandler().post(hideEmptyRunnable);
        }
        // A new adapter starts at selection 0, so an earlier selection is reset each time results
        // arrive.
        collectionAdapter = new CollectionAdapter(favorList, this);
        listView.setAdapter(collectionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                collectionAdapter.setSelectedPosition(position);
                collectionAdapter.notifyDataSetChanged();
            }
        });
        collectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetCollectionsFail(String errorMsg) {
        // On failure only the empty view is shown; no adapter is set, so the title action asks
        // the user to pick a resource.
        getHandler().post(showEmptyRunnable);
    }

    @Override
    public void onGetDirListSuc(JSONObject response) {

    }

    @Override
    public void onGetDirListFail(String errorMsg) {

    }

    @Override
    public void onCancelFavorsSuc(int activityId, JSONObject response) {

    }

    @Override
    public void onCancelFavorsFail(String errorMsg) {

    }

    /**
     * Rows reuse list_item_select_video through ViewHelper and show the file name, creation time
     * with seconds and readable size. The radio button is checked only at selectedPosition.
     */
    private class UploadAdapter2 extends BaseAdapter {
        private List<UploadMission> uploadMissions;
        private Context context;
        /**
         * Defaults to 0, so the first row shows as checked before any tap.
         */
        private int selectedPosition;

        private UploadAdapter2(List<UploadMission> uploadMissions, Context context) {
            this.uploadMissions = uploadMissions;
            this.context = context;
        }

        @Override
        public int getCount() {
            return uploadMissions.size();
        }

        @Override
        public Object getItem(int position) {
            return getUploadMission(position);
        }

        public UploadMission getUploadMission(int position) {
            return uploadMissions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHelper helper =
                    ViewHelper.get(context, convertView, parent, R.layout
                            .list_item_select_video, position);
            View view = helper.getConvertView();
            RadioButton checkBox = view.findViewById(R.id.item_downloaded_mission_checkbox);
            ImageView imageView = view.findViewById(R.id.item_downloaded_mission_imageView);
            TextView name = view.findViewById(R.id.item_downloaded_mission_name);
            TextView status = view.findViewById(R.id.item_downloaded_mission_item_status);
            TextView progress = view.findViewById(R.id.item_downloaded_mission_item_speed);
            UploadMission uploadFile = getUploadMission(position);


            // A null file type and a number that getEnumFromInt does not map both fall back to
            // open. Only btVideo and video set an icon here; other types leave the image view
            // unchanged.
            UploadFileType fileType = UploadFileType.getEnumFromInt(uploadFile.getFileType() == null ?
                    UploadFileType.open.getType() : uploadFile.getFileType().intValue());
            if (fileType == null) {
                fileType = UploadFileType.open;
            }
            switch (fileType) {
                case btVideo:
                    imageView.setImageResource(R.drawable.derault_file_bt);
                    break;
                case video:
                    imageView.setImageResource(R.drawable.default_video);
                    break;
            }
            helper.setRealTag(uploadFile.getId());
            name.setText(uploadFile.getFileName());
            status.setText(DateUtils2.formatDateStrict(uploadFile.getCreateTime(),
                    "yyyy-MM-dd HH:mm:ss"));
            progress.setText(uploadFile.getReadableSizeStr(uploadFile.getSize()));
            if (selectedPosition == position) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            return view;
        }


        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public UploadMission getSelectedMission() {

            // Returns the item at the current selection, or null only when the list is empty.
            return uploadMissions.size() == 0 ? null : uploadMissions.get(selectedPosition);
        }
    }

    /**
     * Uses the same row layout as the other adapters but fills only the resource name, the favor
     * time to the minute and the radio button; the icon and size views are not set.
     */
    private class CollectionAdapter extends BaseAdapter {
        private List<FavorInfo> favors;
        private Context context;
        private int selectedPosition;

        private CollectionAdapter(List<FavorInfo> favors, Context context) {
            // Holds the activity's favorList reference itself, so favors appended there appear
            // here after notifyDataSetChanged.
            this.favors = favors;
            this.context = context;
        }

        @Override
        public int getCount() {
            return favors.size();
        }

        @Override
        public Object getItem(int position) {
            return getFavor(position);
        }

        public FavorInfo getFavor(int position) {
            return favors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHelper helper =
                    ViewHelper.get(context, convertView, parent, R.layout
                            .list_item_select_video, position);
            View view = helper.getConvertView();
            RadioButton checkBox = view.findViewById(R.id.item_downloaded_mission_checkbox);
            ImageView imageView = view.findViewById(R.id.item_downloaded_mission_imageView);
            TextView name = view.findViewById(R.id.item_downloaded_mission_name);
            TextView status = view.findViewById(R.id.item_downloaded_mission_item_status);
            TextView progress = view.findViewById(R.id.item_downloaded_mission_item_speed);
            FavorInfo favor = getFavor(position);
            TargetInfo targetInfo = favor.getTargetInfo();
            // The name and time are filled only when target info exists. The list from
            // onGetCollectionsSuc holds only such favors.
            if (favor != null && targetInfo != null) {
                helper.setRealTag(favor.getId());
                name.setText(targetInfo.getResName());
                long resId = favor.getTargetInfo().getResId();
                status.setText(DateUtils2.formatDateStrict(favor.getCreateTime(),
                        "yyyy-MM-dd HH:mm"));
            }

            if (selectedPosition == position) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            return view;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public FavorInfo getSelectedFavor() {
            // Same rule as the upload adapter: null only when favors is empty, otherwise the favor
            // at selectedPosition.
            return favors.size() == 0 ? null : favors.get(selectedPosition);
        }
    }


    /**
     * Reads the SparseArray by position with valueAt, so row order is ascending mission id.
     */
    private class DownloadAdapter extends BaseAdapter {
        private SparseArray<DownloadMission> missions;
        private Context context;
        private int selectedPosition;

        private DownloadAdapter(SparseArray<DownloadMission> missions, Context context) {
            this.missions = missions;
            this.context = context;
        }

        @Override
        public int getCount() {
            return missions.size();
        }

        @Override
        public Object getItem(int position) {
            return getMission(position);
        }

        public DownloadMission getMission(int position) {
            // valueAt takes a position from 0 to size()-1, not a mission id. With keys {3, 7},
            // position 1 returns the mission whose id is 7.
            return missions.valueAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHelper helper =
                    ViewHelper.get(context, convertView, parent, R.layout
                            .list_item_select_video, position);
            View view = helper.getConvertView();
            RadioButton checkBox = view.findViewById(R.id.item_downloaded_mission_checkbox);
            ImageView imageView = view.findViewById(R.id.item_downloaded_mission_imageView);
            TextView name = view.findViewById(R.id.item_downloaded_mission_name);
            TextView status = view.findViewById(R.id.item_downloaded_mission_item_status);
            TextView progress = view.findViewById(R.id.item_downloaded_mission_item_speed);
            DownloadMission downloadMission = getMission(position);


            // A null or unmapped file type falls back to open, as in the upload adapter; only
            // btVideo and video rows get an icon.
            UploadFileType fileType = UploadFileType.getEnumFromInt(
                downloadMission.getFileType() == null ?
                UploadFileType.open.getType(): downloadMission.getFileType().intValue());
            if (fileType == null) {
                fileType = UploadFileType.open;
            }
            switch (fileType) {
                case btVideo:
                    imageView.setImageResource(R.drawable.derault_file_bt);
                    break;
                case video:
                    imageView.setImageResource(R.drawable.default_video);
                    break;
            }
            helper.setRealTag(downloadMission.getId());
            name.setText(downloadMission.getFileName());
            status.setText(DateUtils2.formatDateStrict(downloadMission.getCreateTime(),
                    "yyyy-MM-dd HH:mm:ss"));
            progress.setText(downloadMission.getReadableSizeStr(downloadMission.getSize()));
            if (selectedPosition == position) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            return view;
        }

        /**
         * Private, unlike the other adapters' setters; the enclosing activity can still call it
         * because this is its inner class.
         */
        private void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public DownloadMission getSelectedMission() {
            // Null only for an empty array; otherwise the mission at position selectedPosition,
            // not at key selectedPosition.
            return missions.size() == 0 ? null : missions.valueAt(selectedPosition);
        }
    }
}
