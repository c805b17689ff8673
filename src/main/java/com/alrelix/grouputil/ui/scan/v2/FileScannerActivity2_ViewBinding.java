package com.alrelix.grouputil.ui.scan.v2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

/**
 * Binds the activity's annotated view fields to views in its layout and clears them again on
 * unbind.
 */
public class FileScannerActivity2_ViewBinding implements Unbinder
{
  private FileScannerActivity2 target;

  public FileScannerActivity2_ViewBinding(FileScannerActivity2 paramFileScannerActivity2)
  {
    // Binds against the window's decor view, so the content view must be set before this
    // constructor runs.
    this(paramFileScannerActivity2, paramFileScannerActivity2.getWindow().getDecorView());
  }

  public FileScannerActivity2_ViewBinding(FileScannerActivity2 paramFileScannerActivity2, View paramView)
  {
    this.target = paramFileScannerActivity2;
    // Each lookup is required: a missing id or a view of another type throws, naming the field in
    // the message.
    paramFileScannerActivity2.mTitleBar = Utils.findRequiredViewAsType(paramView, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    paramFileScannerActivity2.mFileScan2scanProgress = Utils.findRequiredViewAsType(paramView, R.id.fileScan2scanProgress, "field 'mFileScan2scanProgress'", ProgressBar.class);
    paramFileScannerActivity2.mFileScan2RecyclerView = Utils.findRequiredViewAsType(paramView, R.id.fileScan2RecyclerView, "field 'mFileScan2RecyclerView'", RecyclerView.class);
    paramFileScannerActivity2.mNoDataImg = Utils.findRequiredViewAsType(paramView, R.id.no_data_img, "field 'mNoDataImg'", ImageView.class);
    paramFileScannerActivity2.mNoDataContent = Utils.findRequiredViewAsType(paramView, R.id.no_data_content, "field 'mNoDataContent'", RelativeLayout.class);
    paramFileScannerActivity2.mFileScanChooseFileManually = Utils.findRequiredViewAsType(paramView, R.id.file_scan_choose_file_manually, "field 'mFileScanChooseFileManually'", TextView.class);
    paramFileScannerActivity2.mFileScanWholeDiskBtn = Utils.findRequiredViewAsType(paramView, R.id.file_scan_whole_disk_btn, "field 'mFileScanWholeDiskBtn'", TextView.class);
  }

  @Override
  public void unbind()
  {
    // Unbind may run only once; a second call throws because target was already cleared.
    FileScannerActivity2 localFileScannerActivity2 = this.target;
    if (localFileScannerActivity2 == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast instead of nulling fields twice.
    this.target = null;
    localFileScannerActivity2.mTitleBar = null;
    localFileScannerActivity2.mFileScan2scanProgress = null;
    localFileScannerActivity2.mFileScan2RecyclerView = null;
    localFileScannerActivity2.mNoDataImg = null;
    localFileScannerActivity2.mNoDataContent = null;
    localFileScannerActivity2.mFileScanChooseFileManually = null;
    localFileScannerActivity2.mFileScanWholeDiskBtn = null;
  }
}
