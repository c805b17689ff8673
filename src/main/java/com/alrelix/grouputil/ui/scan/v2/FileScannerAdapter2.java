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

/**
 * Lists scanned files with check boxes; selection is kept as adapter positions in a set shared
 * with every view holder.
 */
public class FileScannerAdapter2 extends RecyclerView.Adapter
{
  Context context;
  List<FileItem> items = new ArrayList();
  RecyclerView recyclerView;
  /**
   * Holds adapter positions, not items, so it stays valid only while the items list is not
   * reordered or shrunk.
   */
  Set<Integer> selectedPositions = new HashSet();
  /**
   * Read when each holder is created, so changing it after rows exist leaves those rows on their
   * old layout and mode.
   */
  boolean singleSelect = false;

  public FileScannerAdapter2(Context paramContext, RecyclerView paramRecyclerView)
  {
    this.context = paramContext;
    this.recyclerView = paramRecyclerView;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    bindItem((FileScannerItemViewHolder)paramViewHolder, paramInt);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return createItemViewHolder(paramViewGroup, paramInt);
  }

  /**
   * Null items are dropped; the caller must notify the adapter itself, since no change is
   * signalled here.
   */
  public void addItem(FileItem paramFileItem)
  {
    if (paramFileItem != null)
      this.items.add(paramFileItem);
  }

  public void addItems(List<FileItem> paramList)
  {
    if (paramList != null)
      this.items.addAll(paramList);
  }

  /**
   * The shared set and the position must be set before refreshCheckState, which reads both to
   * restore the check mark on a recycled row.
   */
  public void bindItem(FileScannerItemViewHolder paramFileScannerItemViewHolder, int paramInt)
  {
    paramFileScannerItemViewHolder.setSelectedPositions(this.selectedPositions);
    paramFileScannerItemViewHolder.setPosition(paramInt);
    paramFileScannerItemViewHolder.bindData(this.items.get(paramInt));
    paramFileScannerItemViewHolder.refreshCheckState();
  }

  public FileScannerItemViewHolder createItemViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return FileScannerItemViewHolder.create(this.context, paramViewGroup, this.recyclerView, this.singleSelect);
  }

  @Override
  public int getItemCount()
  {
    return this.items.size();
  }

  /**
   * Iterates a HashSet, so the result follows hash order of the positions, not list order.
   */
  public LinkedHashSet<FileItem> getSelectedItems()
  {
    LinkedHashSet<FileItem> localLinkedHashSet = new LinkedHashSet<>();
    for (Integer localInteger : this.selectedPositions)
    {
      // Throws if a stored position is past the end of items; a null item is skipped.
      FileItem localFileItem = this.items.get(localInteger);
      if (localFileItem != null)
        localLinkedHashSet.add(localFileItem);
    }
    return localLinkedHashSet;
  }

  public int getSelectedCount()
  {
    return this.selectedPositions.size();
  }

  public void setSingleSelect(boolean paramBoolean)
  {
    this.singleSelect = paramBoolean;
  }

  public static class FileScannerItemViewHolder extends RecyclerView.ViewHolder
  {

    @BindView(R.id.scan_file2_list_item)
    LinearLayout mScanFile2ListItem;
    int position;
    Set<Integer> selectedPositions;
    boolean singleSelect;

    /**
     * The single-select flag picks the row layout and is copied into the holder for the click
     * logic.
     */
    public static FileScannerItemViewHolder create(Context paramContext, ViewGroup paramViewGroup, RecyclerView paramRecyclerView, boolean paramBoolean)
    {
      View localView = paramBoolean
          ? LayoutInflater.from(paramContext).inflate(R.layout.item_scan_file_item_single_select_view, paramViewGroup, false)
          : LayoutInflater.from(paramContext).inflate(R.layout.item_scan_file_item_view, paramViewGroup, false);
      FileScannerItemViewHolder localFileScannerItemViewHolder = new FileScannerItemViewHolder(localView);
      localFileScannerItemViewHolder.context = paramContext;
      localFileScannerItemViewHolder.recyclerView = paramRecyclerView;
      localFileScannerItemViewHolder.singleSelect = paramBoolean;
      return localFileScannerItemViewHolder;
    }

    public FileScannerItemViewHolder(View paramView)
    {
      super(paramView);
      ButterKnife.bind(this, paramView);
      this.mScanFile2ListItem.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          // Tapping a selected row deselects it; otherwise it is added, after clearing others in
          // single-select mode.
          if (FileScannerItemViewHolder.this.selectedPositions.contains(FileScannerItemViewHolder.this.position))
          {
            FileScannerItemViewHolder.this.selectedPositions.remove(FileScannerItemViewHolder.this.position);
            FileScannerItemViewHolder.this.mScanFile2Checkbox.setChecked(false);
          }
          else
          {
            // In single-select mode the previously selected row is unchecked first
            if (FileScannerItemViewHolder.this.singleSelect)
            {
              Iterator<Integer> localIterator = FileScannerItemViewHolder.this.selectedPositions.iterator();
              // Only the first stored position is unchecked on screen, which is enough because
              // single-select keeps at most one.
              if (localIterator.hasNext())
              {
                Integer localInteger = localIterator.next();
                RecyclerView.ViewHolder localViewHolder = FileScannerItemViewHolder.this.recyclerView.findViewHolderForAdapterPosition(localInteger);
                // A row scrolled off screen has no holder; its box is fixed later by
                // refreshCheckState when it is bound again.
                if ((localViewHolder != null) && (localViewHolder instanceof FileScannerItemViewHolder))
                  ((FileScannerItemViewHolder)localViewHolder).mScanFile2Checkbox.setChecked(false);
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

    public void bindData(FileItem paramFileItem)
    {
      this.item = paramFileItem;
      // Formats the last-modified milliseconds as local date and time, e.g. 2024-01-05 13:07:09.
      this.mScanFile2UpdateTime.setText(DateUtils2.formatDate(new Date(paramFileItem.getLastModified()), "yyyy-MM-dd HH:mm:ss"));
      this.mScanFile2FileSize.setText(FileSizeUtils.format(paramFileItem.getSize()));
      this.mScanFile2FileName.setText(paramFileItem.getName());
      ResImageHelper.loadFileItem(this.context, this.mScanFile2FileIcon, paramFileItem, true);
    }

    public void refreshCheckState()
    {
      this.mScanFile2Checkbox.setChecked(this.selectedPositions.contains(this.position));
    }

    public void setPosition(int paramInt)
    {
      this.position = paramInt;
    }

    public void setSelectedPositions(Set<Integer> paramSet)
    {
      this.selectedPositions = paramSet;
    }
  }
}
