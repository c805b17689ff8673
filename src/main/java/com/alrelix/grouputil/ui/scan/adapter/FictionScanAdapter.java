/*
 * Shows scanned document files as a checkable list and collects the ones the user ticks.
 * onCreateViewHolder makes a tap anywhere on the row flip the row's checkbox. bindItem fills in
 * the name, modified time, size and a default icon, restores the checkbox from checkedStates, and
 * installs a listener that keeps selectedFiles and checkedStates in step. checkedStates needs an
 * entry for every bound position; addAll rebuilds it after new items arrive, which resets every
 * position to unchecked.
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
import com.alrelix.grouputil.ui.scan.model.LocalFictionInfo;
import com.alrelix.grouputil_framework.file.FileSizeUtils;
import com.alrelix.grouputil_framework.utils.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FictionScanAdapter extends BaseRecyclerViewAdapter<LocalFictionInfo> {
    private List<LocalFictionInfo> selectedFiles = new ArrayList<>();
    private Context context;
    /**
     * Maps each adapter position to its checked flag. The map outlives holder recycling, while the
     * checkbox view does not, so bindItem uses it to restore each row.
     */
    private HashMap<Integer, Boolean> checkedStates;

    public FictionScanAdapter(Context context) {
        super(context);
        this.context = context;
        checkedStates = new HashMap<>();
        initCheckStates();
    }
    /**
     * Writes false for positions 0 to getItemCount()-1, so 5 items give keys 0 to 4. Existing keys
     * are overwritten, so every call clears all ticks.
     */
    private void initCheckStates() {
        for (int i = 0;i < getItemCount(); i++) {
            checkedStates.put(i, false);
        }
    }


    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerHolder baseViewHolder = RecyclerHolder.create(parent.getContext(), parent, R.layout.list_item_scan_fiction);
        baseViewHolder.setOnClickListener(R.id.layout_list_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the checkbox here goes through the checked-change listener set in
                // bindItem, so a tap on the row updates the selection the same way a tap on the
                // box does.
                baseViewHolder.setChecked(R.id.checkBoxFile,!baseViewHolder.isChecked(R.id.checkBoxFile));
            }
        });
        return baseViewHolder;


    }
    @Override
    public void bindItem(RecyclerHolder holder, LocalFictionInfo item, int position) {

        holder.setText(R.id.tv_fileName,item.getFileName());
        holder.setText(R.id.tv_create_time,
               DateUtils2.formatDateStrict(item.getModifiedDate(), "yyyy-MM-dd HH:mm:ss"));
        holder.setText(R.id.tv_file_size,
                FileSizeUtils.formatSize(item.getSize())
                );
        ImageView iv = holder.getView(R.id.iv_file_icon);
        Bitmap bitmap = null;
        if (bitmap == null) {
            holder.setImageDrawable(R.id.iv_file_icon,context.getResources().getDrawable(R.drawable.default_book));
        } else {
            holder.setImageBitmap(R.id.iv_file_icon,null);

        }
        // The listener left from an earlier bind of the same holder is removed first, so setting
        // the checkbox fires no listener. checkedStates.get unboxes the value and throws if the
        // position has no entry.
        CompoundButton checkBox = holder.getView(R.id.checkBoxFile);
        checkBox.setOnCheckedChangeListener(null);
        if (checkedStates.get(position)) {
            holder.setChecked(R.id.checkBoxFile,true);
        } else {
            holder.setChecked(R.id.checkBoxFile,false);
        }
        // The item and position captured here belong to the current bind; a later bind of the same
        // holder replaces this listener. Checking adds the item to selectedFiles and unchecking
        // removes it.
        holder.setOnCheckedChangeListener(R.id.checkBoxFile, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedFiles.add(item);
                    checkedStates.put(position, true);
                } else {
                    selectedFiles.remove(item);
                    checkedStates.put(position, false);
                }
            }
        });

    }

    @Override
    public void addAll(List<LocalFictionInfo> dataList) {
        super.addAll(dataList);
        // Runs after super.addAll because it sizes the map from getItemCount, which must already
        // include the new items.
        initCheckStates();
        notifyDataSetChanged(); // 确保数据更新后刷新UI
    }

    public List<LocalFictionInfo> getSelectedFiles() {
        return selectedFiles;
    }
}
