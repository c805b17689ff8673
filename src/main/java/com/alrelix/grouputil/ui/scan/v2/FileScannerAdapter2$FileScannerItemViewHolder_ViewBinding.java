/*
 * Looks up the six child views of one scan list row by id inside the row view passed in, stores
 * them in the view holder's fields, and clears them on unbind. The holder's constructor runs this
 * binding before it attaches its click listener, which reads the list item field set here.
 */
package com.alrelix.grouputil.ui.scan.v2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class FileScannerAdapter2$FileScannerItemViewHolder_ViewBinding
  implements Unbinder
{
  private FileScannerAdapter2.FileScannerItemViewHolder target;

  /**
   * There is no one-argument form here; the row view is always supplied as the search root.
   */
  public FileScannerAdapter2$FileScannerItemViewHolder_ViewBinding(FileScannerAdapter2.FileScannerItemViewHolder target, View source)
  {
    this.target = target;
    // A missing id or a view of another class stops binding with an error that names the field.
    target.mScanFile2Checkbox = Utils.findRequiredViewAsType(source, R.id.scan_file2_checkbox, "field 'mScanFile2Checkbox'", CheckBox.class);
    target.mScanFile2FileIcon = Utils.findRequiredViewAsType(source, R.id.scan_file2_file_icon, "field 'mScanFile2FileIcon'", ImageView.class);
    target.mScanFile2FileName = Utils.findRequiredViewAsType(source, R.id.scan_file2_fileName, "field 'mScanFile2FileName'", TextView.class);
    target.mScanFile2UpdateTime = Utils.findRequiredViewAsType(source, R.id.scan_file2_update_time, "field 'mScanFile2UpdateTime'", TextView.class);
    target.mScanFile2FileSize = Utils.findRequiredViewAsType(source, R.id.scan_file2_file_size, "field 'mScanFile2FileSize'", TextView.class);
    target.mScanFile2ListItem = Utils.findRequiredViewAsType(source, R.id.scan_file2_list_item, "field 'mScanFile2ListItem'", LinearLayout.class);
  }

  @Override
  public void unbind()
  {
    FileScannerAdapter2.FileScannerItemViewHolder target = this.target;
    // Unbinding twice throws instead of nulling again.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mScanFile2Checkbox = null;
    target.mScanFile2FileIcon = null;
    target.mScanFile2FileName = null;
    target.mScanFile2UpdateTime = null;
    target.mScanFile2FileSize = null;
    target.mScanFile2ListItem = null;
  }
}
