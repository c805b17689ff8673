/*
 * Lists scanned videos with a single-choice checkbox and hands back the chosen one.
 * selectedPosition holds the chosen row and starts at 0. A tap on a row stores that row's position
 * and calls notifyDataSetChanged, so every visible row rebinds and only the row whose position
 * matches stays checked. getSelectedVideo and getSelectedVideos both read the item at that
 * position.
 */
package com.alrelix.grouputil.ui.scan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.base.BaseRecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.base.RecyclerHolder;
import com.alrelix.grouputil.ui.scan.model.LocalVideoInfo;
import com.alrelix.grouputil.ui.scan.selection.ThumbnailCache;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.file.FileSizeUtils;
import com.alrelix.grouputil_framework.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VideoScanAdapter extends BaseRecyclerViewAdapter<LocalVideoInfo> {
    private List<LocalVideoInfo> selectedVideos = new ArrayList<>();
    private ThumbnailCache selection;
    private HashMap<Integer, Boolean> checkedStates;
    /**
     * Index into getItems(). At 0 the first item counts as chosen until the user taps another row.
     */
    private int selectedPosition = 0;



    private Context context;

    public VideoScanAdapter(Context context) {
        super(context);
        this.context = context;
        selection = new ThumbnailCache();
        checkedStates = new HashMap<>();
    }
    private void initCheckStates() {
        for (int i = 0;i < getItemCount(); i++) {
            checkedStates.put(i, false);
        }
    }


    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerHolder baseViewHolder = RecyclerHolder.create(parent.getContext(), parent, R.layout.list_item_scan_video);
        return baseViewHolder;

    }

    @Override
    public void bindItem(RecyclerHolder holder, LocalVideoInfo video, int position) {
        long updateTime = video.getUpdateTime();

        Date date = new Date(updateTime*1000);// 秒转毫秒
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A zero time is shown as the fixed placeholder text instead of a formatted time.
        if (updateTime == 0) {
            holder.setText(R.id.tv_create_time,"暂缺");

        } else {
            holder.setText(R.id.tv_create_time,sdf.format(date));
        }

        holder.setText(R.id.tv_fileName,video.getVideoName());
        holder.setText(R.id.tv_file_size,
                FileSizeUtils.formatSize(video.getFileSize()));
        ImageView iv = holder.getView(R.id.iv_file_icon);
        // The checkbox only mirrors selectedPosition and gets no listener here, so the user
        // chooses a video by tapping the row.
        if (selectedPosition == position) {
            holder.setChecked(R.id.checkBoxFile,true);
        } else {
            holder.setChecked(R.id.checkBoxFile,false);
        }
        holder.setOnClickListener(R.id.layout_list_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        // The same default_video drawable is passed for both placeholder arguments.
        ImageLoader.loadImageWithPlaceholders(BasicConfig.INSTANCE.getAppContext(),
                video.getThumbPath(),iv,R.drawable.default_video,R.drawable.default_video);



    }

    @Override
    public void addAll(List<LocalVideoInfo> dataList) {
        super.addAll(dataList);
        initCheckStates();
    }

    public List<LocalVideoInfo> getSelectedVideos() {
        // The same list instance is cleared and refilled on every call, so a list returned earlier
        // changes too. After the call it holds exactly one video.
        selectedVideos.clear();
        LocalVideoInfo selectedVideo = getSelectedVideo();
        selectedVideos.add(selectedVideo);
        return selectedVideos;
    }

    public LocalVideoInfo getSelectedVideo() {
        // Throws IndexOutOfBoundsException when the item list is empty, because selectedPosition
        // starts at 0.
        LocalVideoInfo selectedVideo = getItems().get(selectedPosition);
        return selectedVideo;
    }
}
