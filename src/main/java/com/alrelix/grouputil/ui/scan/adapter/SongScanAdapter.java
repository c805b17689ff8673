/*
 * Lists scanned songs with title, artist, size and album art, and collects the songs the user
 * ticks. A tap on the row flips the checkbox, and the checkbox's listener from bindItem updates
 * selectedSongs and checkedStates. bindItem restores each row's tick from checkedStates, so
 * recycled holders show the right state. addAll rebuilds checkedStates for every item, which
 * clears all ticks.
 */
package com.alrelix.grouputil.ui.scan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.base.BaseRecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.base.RecyclerHolder;
import com.alrelix.grouputil.ui.scan.model.LocalSongInfo;
import com.alrelix.grouputil_framework.file.FileSizeUtils;
import com.alrelix.grouputil_framework.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SongScanAdapter extends BaseRecyclerViewAdapter<LocalSongInfo> {
    private List<LocalSongInfo> selectedSongs = new ArrayList<>();
    private Context context;
    /**
     * Maps each position to its checked flag. bindItem unboxes the value for its position, so the
     * map needs an entry for each item.
     */
    private HashMap<Integer, Boolean> checkedStates;

    public SongScanAdapter(Context context) {
        super(context);
        this.context = context;
        checkedStates = new HashMap<>();
        initCheckStates();
    }
    private void initCheckStates() {
        for (int i = 0;i < getItemCount(); i++) {
            checkedStates.put(i, false);
        }
    }


    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerHolder baseViewHolder = RecyclerHolder.create(parent.getContext(), parent, R.layout.list_item_scan_song);
        baseViewHolder.setOnClickListener(R.id.layout_list_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseViewHolder.setChecked(R.id.checkBoxFile,!baseViewHolder.isChecked(R.id.checkBoxFile));
            }
        });
        return baseViewHolder;


    }

    @Override
    public void bindItem(RecyclerHolder holder, LocalSongInfo song, int position) {

        holder.setText(R.id.tv_fileName,song.getSongName());
        // The artist goes into the field whose id names a creation time.
        holder.setText(R.id.tv_create_time,song.getArtistName());
        holder.setText(R.id.tv_file_size,
                FileSizeUtils.formatSize(song.getSize())
               );
        ImageView iv = holder.getView(R.id.iv_file_icon);
        // Calls ImageLoader.decodeUri with the album URI on every bind. A null bitmap falls back
        // to the default folder drawable.
        Bitmap bitmap = ImageLoader.decodeUri(context.getContentResolver(),song.getAlbumUri());
        if (bitmap == null) {
            holder.setImageDrawable(R.id.iv_file_icon,context.getResources().getDrawable(R.drawable.group_item_default_folder));
        } else {
            holder.setImageBitmap(R.id.iv_file_icon,bitmap);

        }
        // The old listener is cleared first so that restoring the stored state below is not taken
        // as a user change that adds or removes the song again.
        holder.setOnCheckedChangeListener(R.id.checkBoxFile, null);
        if (checkedStates.get(position)) {
            holder.setChecked(R.id.checkBoxFile,true);
        } else {
            holder.setChecked(R.id.checkBoxFile,false);

        }
        // Keeps selectedSongs and checkedStates in step. Checking adds the song and stores true
        // for its position; unchecking removes the song and stores false.
        holder.setOnCheckedChangeListener(R.id.checkBoxFile, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedSongs.add(song);
                    checkedStates.put(position, true);
                } else {
                    selectedSongs.remove(song);
                    checkedStates.put(position, false);
                }
            }
        });

    }

    @Override
    public void addAll(List<LocalSongInfo> dataList) {
        super.addAll(dataList);
        // Called after super.addAll so that getItemCount already counts the new songs; 3 items
        // yield keys 0, 1 and 2, all set to false.
        initCheckStates();
    }

    public List<LocalSongInfo> getSelectedSongs() {
        return selectedSongs;
    }
}
