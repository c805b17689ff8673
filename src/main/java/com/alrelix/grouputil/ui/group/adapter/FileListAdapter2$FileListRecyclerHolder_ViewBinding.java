/*
 * Connects each view field of FileListAdapter2.FileListRecyclerHolder to the matching child of a
 * row view, and can later disconnect them. The constructor resolves every field by resource id
 * from the source view. unbind nulls all of those fields and detaches the holder, so it may run
 * only once per binding.
 */
package com.alrelix.grouputil.ui.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.alrelix.grouputil.R;

public class FileListAdapter2$FileListRecyclerHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. It stays set until unbind, and a null value marks the binding
   * as already cleared.
   */
  private FileListAdapter2.FileListRecyclerHolder target;

  /**
   * Looks up every field in the given row view. With ButterKnife's Utils, a missing id or a view
   * of the wrong type throws, and the quoted field name appears in the error. The row layout must
   * therefore contain every id listed here.
   */
  public FileListAdapter2$FileListRecyclerHolder_ViewBinding(FileListAdapter2.FileListRecyclerHolder target,
      View source) {
    this.target = target;

    // Each lookup casts the found view to the field's declared type, so changing a widget type in
    // the layout means changing the class argument here too.
    target.mFileItemRightBoxUploadMissionBtn = Utils.findRequiredViewAsType(source, R.id.file_item_right_box_upload_mission_btn, "field 'mFileItemRightBoxUploadMissionBtn'", ImageView.class);
    target.mFileItemLeftBoxFileIcon = Utils.findRequiredViewAsType(source, R.id.file_item_left_box_file_icon, "field 'mFileItemLeftBoxFileIcon'", ImageView.class);
    target.mFileItemLeftBox = Utils.findRequiredViewAsType(source, R.id.file_item_left_box, "field 'mFileItemLeftBox'", RelativeLayout.class);
    target.mFileItemFileName = Utils.findRequiredViewAsType(source, R.id.file_item_fileName, "field 'mFileItemFileName'", TextView.class);
    target.mFileItemFileNameSuffix = Utils.findRequiredViewAsType(source, R.id.file_item_fileNameSuffix, "field 'mFileItemFileNameSuffix'", TextView.class);
    target.mFileItemFileSize = Utils.findRequiredViewAsType(source, R.id.file_item_fileSize, "field 'mFileItemFileSize'", TextView.class);
    target.mFileItemFileFromWhereLabel = Utils.findRequiredViewAsType(source, R.id.file_item_file_from_where_label, "field 'mFileItemFileFromWhereLabel'", TextView.class);
    target.mFileItemFileFromWhereContent = Utils.findRequiredViewAsType(source, R.id.file_item_file_from_where_content, "field 'mFileItemFileFromWhereContent'", TextView.class);
    target.mFileItemRightBoxTimeDesc = Utils.findRequiredViewAsType(source, R.id.file_item_right_box_time_desc, "field 'mFileItemRightBoxTimeDesc'", TextView.class);
    target.mFileItemRightBox = Utils.findRequiredViewAsType(source, R.id.file_item_right_box, "field 'mFileItemRightBox'", RelativeLayout.class);
    target.mFileItemTransferProgress = Utils.findRequiredViewAsType(source, R.id.file_item_transfer_progress, "field 'mFileItemTransferProgress'", ProgressBar.class);
    target.mFileItemLeftBoxFileIconVideoLabelIcon = Utils.findRequiredViewAsType(source, R.id.file_item_left_box_file_icon_video_label_icon, "field 'mFileItemLeftBoxFileIconVideoLabelIcon'", ImageView.class);
    target.mFileItemLeftBoxFileIconVideoTimeDesc = Utils.findRequiredViewAsType(source, R.id.file_item_left_box_file_icon_video_time_desc, "field 'mFileItemLeftBoxFileIconVideoTimeDesc'", TextView.class);
    target.mFileItemDelBtn = Utils.findRequiredViewAsType(source, R.id.file_item_del_btn, "field 'mFileItemDelBtn'", TextView.class);
    target.mFileItemMainItemView = Utils.findRequiredViewAsType(source, R.id.file_item_main_item_view, "field 'mFileItemMainItemView'", LinearLayout.class);
    target.mFileItemDownloadBtn = Utils.findRequiredViewAsType(source, R.id.file_item_download_btn, "field 'mFileItemDownloadBtn'", TextView.class);
    target.mFileItemFileNameBox = Utils.findRequiredViewAsType(source, R.id.file_item_fileName_box, "field 'mFileItemFileNameBox'", LinearLayout.class);
    target.mFileItemSwipeLayout = Utils.findRequiredViewAsType(source, R.id.file_item_swipeLayout, "field 'mFileItemSwipeLayout'", SwipeLayout.class);
    // The background overlay is typed only as View, so no cast is made and any widget type with
    // this id is accepted.
    target.file_item_bg = Utils.findRequiredView(source, R.id.file_item_bg, "field 'file_item_bg'");
  }

  @Override
  public void unbind() {
    // Copies the holder into a local before clearing the field, so the nulling below still has a
    // reference.
    FileListAdapter2.FileListRecyclerHolder target = this.target;
    // A second call finds target already null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field stops the holder from keeping the row's views reachable once it is
    // unbound. Keep this list matching the assignments in the constructor.
    target.mFileItemRightBoxUploadMissionBtn = null;
    target.mFileItemLeftBoxFileIcon = null;
    target.mFileItemLeftBox = null;
    target.mFileItemFileName = null;
    target.mFileItemFileNameSuffix = null;
    target.mFileItemFileSize = null;
    target.mFileItemFileFromWhereLabel = null;
    target.mFileItemFileFromWhereContent = null;
    target.mFileItemRightBoxTimeDesc = null;
    target.mFileItemRightBox = null;
    target.mFileItemTransferProgress = null;
    target.mFileItemLeftBoxFileIconVideoLabelIcon = null;
    target.mFileItemLeftBoxFileIconVideoTimeDesc = null;
    target.mFileItemDelBtn = null;
    target.mFileItemMainItemView = null;
    target.mFileItemDownloadBtn = null;
    target.mFileItemFileNameBox = null;
    target.mFileItemSwipeLayout = null;
    target.file_item_bg = null;
  }
}
