/*
 * Shows scanned files in a RecyclerView with checkboxes and tracks which rows the user has picked.
 * The adapter keeps one set of selected positions and hands that same set to every view holder on
 * bind. Row clicks edit the set directly, and the adapter reads it back in getSelectedItems and
 * getSelectedCount. Selection mode is fixed per holder when it is created, since it picks between
 * a multi-select and a single-select row layout.
 */
package com.alrelix.grouputil.ui.scan.v2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.util.ResImageHelper;
import com.alrelix.grouputil_core.file.bean.FileItem;
import com.alrelix.grouputil_framework.file.FileSizeUtils;
import com.alrelix.grouputil_framework.utils.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FileScannerAdapter2 extends RecyclerView.Adapter
{
  Context context;
  /**
   * Rows are only appended, and addItem and addItems do not notify the RecyclerView, so callers
   * must refresh it themselves.
   */
  List<FileItem> items = new ArrayList();
  RecyclerView recyclerView;
  /**
   * Adapter positions of checked rows, shared by reference with every holder so a click on any row
   * updates this one set.
   */
  Set<Integer> selectedPositions = new HashSet();
  /**
   * Read only when a holder is created, so set it before the list first lays out rows; holders
   * already made keep their earlier mode.
   */
  boolean singleSelect = false;

  public FileScannerAdapter2(Context context, RecyclerView recyclerView)
  {
    this.context = context;
    this.recyclerView = recyclerView;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    bindItem((FileScannerItemViewHolder)holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return createItemViewHolder(parent, viewType);
  }

  public void addItem(FileItem item)
  {
    if (item != null)
      this.items.add(item);
  }

  public void addItems(List<FileItem> fileItems)
  {
    if (fileItems != null)
      this.items.addAll(fileItems);
  }

  public void bindItem(FileScannerItemViewHolder holder, int position)
  {
    // The shared set and the position must be in place before refreshCheckState, which reads both
    // to decide the checkbox; a recycled holder thus shows the state of its new row, not its old
    // one.
    holder.setSelectedPositions(this.selectedPositions);
    holder.setPosition(position);
    holder.bindData(this.items.get(position));
    holder.refreshCheckState();
  }

  public FileScannerItemViewHolder createItemViewHolder(ViewGroup parent, int viewType)
  {
    return FileScannerItemViewHolder.create(this.context, parent, this.recyclerView, this.singleSelect);
  }

  @Override
  public int getItemCount()
  {
    return this.items.size();
  }

  public LinkedHashSet<FileItem> getSelectedItems()
  {
    LinkedHashSet<FileItem> selectedItems = new LinkedHashSet<>();
    // Each stored position is looked up in items, so positions must still be valid indices; a
    // position past the end throws.
    for (Integer position : this.selectedPositions)
    {
      FileItem item = this.items.get(position);
      if (item != null)
        selectedItems.add(item);
    }
    return selectedItems;
  }

  public int getSelectedCount()
  {
    return this.selectedPositions.size();
  }

  public void setSingleSelect(boolean singleSelect)
  {
    this.singleSelect = singleSelect;
  }

  public static class FileScannerItemViewHolder extends RecyclerView.ViewHolder
  {

    @BindView(R.id.scan_file2_list_item)
    LinearLayout mScanFile2ListItem;
    int position;
    Set<Integer> selectedPositions;
    boolean singleSelect;

    /**
     * Selection mode decides which row layout is inflated; context and recyclerView are kept so
     * the holder can load icons and reach other rows' holders.
     */
    public static FileScannerItemViewHolder create(Context context, ViewGroup parent, RecyclerView recyclerView, boolean singleSelect)
    {
      View view = singleSelect
          ? LayoutInflater.from(context).inflate(R.layout.item_scan_file_item_single_select_view, parent, false)
          : LayoutInflater.from(context).inflate(R.layout.item_scan_file_item_view, parent, false);
      FileScannerItemViewHolder holder = new FileScannerItemViewHolder(view);
      holder.context = context;
      holder.recyclerView = recyclerView;
      holder.singleSelect = singleSelect;
      return holder;
    }

    public FileScannerItemViewHolder(View itemView)
    {
      super(itemView);
      // Binding must come before the listener setup because mScanFile2ListItem is null until
      // ButterKnife fills it.
      ButterKnife.bind(this, itemView);
      this.mScanFile2ListItem.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if (FileScannerItemViewHolder.this.selectedPositions.contains(FileScannerItemViewHolder.this.position))
          {
            // position is boxed here, so remove drops the Integer value rather than an index.
            FileScannerItemViewHolder.this.selectedPositions.remove(FileScannerItemViewHolder.this.position);
            FileScannerItemViewHolder.this.mScanFile2Checkbox.setChecked(false);
          }
          else
          {
            // In single-select mode the previously selected row is unchecked first
            if (FileScannerItemViewHolder.this.singleSelect)
            {
              // Example in single-select mode with row 3 checked and row 5 clicked: the iterator
              // yields 3, row 3's holder is unchecked if it is attached, the set is cleared, and 5
              // is added below. If row 3 is off screen its holder is not found, and it shows
              // unchecked on its next bind because the set no longer holds 3.
              Iterator<Integer> iterator = FileScannerItemViewHolder.this.selectedPositions.iterator();
              if (iterator.hasNext())
              {
                Integer selectedPosition = iterator.next();
                RecyclerView.ViewHolder viewHolder = FileScannerItemViewHolder.this.recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                if ((viewHolder != null) && (viewHolder instanceof FileScannerItemViewHolder))
                  ((FileScannerItemViewHolder)viewHolder).mScanFile2Checkbox.setChecked(false);
              }
              FileScannerItemViewHolder.this.selectedPositions.clear();
            }
            FileScannerItemViewHolder.this.selectedPositions.add(FileScannerItemViewHolder.this.position);
            FileScannerItemViewHolder.this.mScanFile2Checkbox.setChecked(true);
          }
        }
      });
    }

    @BindView(R.id.scan_file2_checkbox)
    CheckBox mScanFile2Checkbox;
    @BindView(R.id.scan_file2_file_icon)
    ImageView mScanFile2FileIcon;

    @BindView(R.id.scan_file2_fileName)
    TextView mScanFile2FileName;

    @BindView(R.id.scan_file2_file_size)
    TextView mScanFile2FileSize;

    @BindView(R.id.scan_file2_update_time)
    TextView mScanFile2UpdateTime;
    Context context;
    FileItem item;
    RecyclerView recyclerView;

    public void bindData(FileItem item)
    {
      this.item = item;
      // The last-modified millis are wrapped in a Date and formatted with the year-to-second
      // pattern given here.
      this.mScanFile2UpdateTime.setText(DateUtils2.formatDate(new Date(item.getLastModified()), "yyyy-MM-dd HH:mm:ss"));
      this.mScanFile2FileSize.setText(FileSizeUtils.format(item.getSize()));
      this.mScanFile2FileName.setText(item.getName());
      ResImageHelper.loadFileItem(this.context, this.mScanFile2FileIcon, item, true);
    }

    public void refreshCheckState()
    {
      // Checked exactly when the shared set holds this row's position.
      this.mScanFile2Checkbox.setChecked(this.selectedPositions.contains(this.position));
    }

    public void setPosition(int position)
    {
      this.position = position;
    }

    public void setSelectedPositions(Set<Integer> selectedPositions)
    {
      this.selectedPositions = selectedPositions;
    }
  }
}
