/*
 * Copies the views of FileScannerActivity2's layout into the activity's fields by id, and unbind
 * nulls them again. Each lookup fails with an error naming the field if the view is missing or of
 * another type, so every listed id must exist in the layout before construction.
 */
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

public class FileScannerActivity2_ViewBinding implements Unbinder
{
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private FileScannerActivity2 target;

  public FileScannerActivity2_ViewBinding(FileScannerActivity2 target)
  {
    // Searches from the window's decor view, so the content view must already be set or every
    // lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public FileScannerActivity2_ViewBinding(FileScannerActivity2 target, View source)
  {
    this.target = target;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mFileScan2scanProgress = Utils.findRequiredViewAsType(source, R.id.fileScan2scanProgress, "field 'mFileScan2scanProgress'", ProgressBar.class);
    target.mFileScan2RecyclerView = Utils.findRequiredViewAsType(source, R.id.fileScan2RecyclerView, "field 'mFileScan2RecyclerView'", RecyclerView.class);
    target.mNoDataImg = Utils.findRequiredViewAsType(source, R.id.no_data_img, "field 'mNoDataImg'", ImageView.class);
    target.mNoDataContent = Utils.findRequiredViewAsType(source, R.id.no_data_content, "field 'mNoDataContent'", RelativeLayout.class);
    target.mFileScanChooseFileManually = Utils.findRequiredViewAsType(source, R.id.file_scan_choose_file_manually, "field 'mFileScanChooseFileManually'", TextView.class);
    target.mFileScanWholeDiskBtn = Utils.findRequiredViewAsType(source, R.id.file_scan_whole_disk_btn, "field 'mFileScanWholeDiskBtn'", TextView.class);
  }

  @Override
  public void unbind()
  {
    FileScannerActivity2 target = this.target;
    // A second unbind is rejected rather than silently ignored.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeat call hit the check above.
    this.target = null;
    target.mTitleBar = null;
    target.mFileScan2scanProgress = null;
    target.mFileScan2RecyclerView = null;
    target.mNoDataImg = null;
    target.mNoDataContent = null;
    target.mFileScanChooseFileManually = null;
    target.mFileScanWholeDiskBtn = null;
  }
}
