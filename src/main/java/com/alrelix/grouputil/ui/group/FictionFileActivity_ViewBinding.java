/*
 * Binds the views of FictionFileActivity's layout to its fields and routes clicks on the download
 * button to openFictionFile. The constructor looks each view up by id in the source view and
 * assigns it into the activity. unbind clears those fields and detaches the click listener, and it
 * can run only once per binding.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class FictionFileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private FictionFileActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity field has been cleared.
   */
  private View downloadBtnView;

  public FictionFileActivity_ViewBinding(FictionFileActivity target) {
    // Uses the window's decor view as the source, so the layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public FictionFileActivity_ViewBinding(final FictionFileActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the id is missing or the view has
    // another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.fictionFileIcon = Utils.findRequiredViewAsType(source, R.id.fiction_file_icon, "field 'fictionFileIcon'", ImageView.class);
    target.fictionFileName = Utils.findRequiredViewAsType(source, R.id.fiction_file_name, "field 'fictionFileName'", TextView.class);
    target.fictionFileUploadDate = Utils.findRequiredViewAsType(source, R.id.fiction_file_upload_date, "field 'fictionFileUploadDate'", TextView.class);
    target.fictionFileSize = Utils.findRequiredViewAsType(source, R.id.fiction_file_size, "field 'fictionFileSize'", TextView.class);
    target.fictionFileInfoBox = Utils.findRequiredViewAsType(source, R.id.fiction_file_info_box, "field 'fictionFileInfoBox'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fiction_file_download_btn, "field 'fictionFileDownloadBtn' and method 'openFictionFile'");
    target.fictionFileDownloadBtn = Utils.castView(view, R.id.fiction_file_download_btn, "field 'fictionFileDownloadBtn'", Button.class);
    downloadBtnView = view;
    // Butter Knife's debouncing listener drops a repeat click that follows too quickly, so one tap
    // starts one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFictionFile(p0);
      }
    });
    target.fictionFileDownloadProgress = Utils.findRequiredViewAsType(source, R.id.fiction_file_download_progress, "field 'fictionFileDownloadProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FictionFileActivity target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.fictionFileIcon = null;
    target.fictionFileName = null;
    target.fictionFileUploadDate = null;
    target.fictionFileSize = null;
    target.fictionFileInfoBox = null;
    target.fictionFileDownloadBtn = null;
    target.fictionFileDownloadProgress = null;

    downloadBtnView.setOnClickListener(null);
    downloadBtnView = null;
  }
}
