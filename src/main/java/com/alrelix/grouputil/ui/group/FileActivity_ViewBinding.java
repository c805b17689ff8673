/*
 * Binds the views of FileActivity's layout to its fields and connects six clickable views to their
 * handlers: add resource, select all, new folder, delete, move and the top area. The constructor
 * finds each required view by id in the source, casts it to the field's type and sets a debouncing
 * click listener on the clickable ones. unbind nulls every field and removes those six listeners.
 * Two handlers receive the clicked view; the other four take no argument.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class FileActivity_ViewBinding implements Unbinder {
  private FileActivity target;

  /**
   * These six views are held only so unbind can detach their listeners after the activity fields
   * are gone.
   */
  private View addResourceView;

  private View allCheckView;

  private View newFolderView;

  private View deleteFileView;

  private View moveFileView;

  private View topLayoutView;

  public FileActivity_ViewBinding(FileActivity target) {
    // Looks views up in the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public FileActivity_ViewBinding(final FileActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // Clickable views use findRequiredView plus castView, so the same view object both fills the
    // field and gets the listener; a failed lookup reports both the field and the method.
    view = Utils.findRequiredView(source, R.id.btn_add_resource, "field 'btnAddResource' and method 'addGroupResource'");
    target.btnAddResource = Utils.castView(view, R.id.btn_add_resource, "field 'btnAddResource'", Button.class);
    addResourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addGroupResource(p0);
      }
    });
    // Non-clickable containers only need a typed lookup.
    target.layoutEditOperate = Utils.findRequiredViewAsType(source, R.id.layout_edit_operate, "field 'layoutEditOperate'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.group_resource_footer_all, "field 'btnAllCheck' and method 'doAllCheck'");
    target.btnAllCheck = Utils.castView(view, R.id.group_resource_footer_all, "field 'btnAllCheck'", TextView.class);
    allCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doAllCheck();
      }
    });
    view = Utils.findRequiredView(source, R.id.group_resource_edit_mode_new_floder, "field 'btnNewFolder' and method 'editModeAddNewFolder'");
    target.btnNewFolder = Utils.castView(view, R.id.group_resource_edit_mode_new_floder, "field 'btnNewFolder'", TextView.class);
    newFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editModeAddNewFolder();
      }
    });
    view = Utils.findRequiredView(source, R.id.group_resource_edit_delete_file, "field 'btnDeleteFile' and method 'deleteFile'");
    target.btnDeleteFile = Utils.castView(view, R.id.group_resource_edit_delete_file, "field 'btnDeleteFile'", TextView.class);
    deleteFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.group_resource_move_file, "field 'btnMoveFile' and method 'moveFile'");
    target.btnMoveFile = Utils.castView(view, R.id.group_resource_move_file, "field 'btnMoveFile'", TextView.class);
    moveFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveFile();
      }
    });
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.layout_fragment_container, "field 'contentContainer'", FrameLayout.class);
    target.layoutGroupType = Utils.findRequiredViewAsType(source, R.id.layout_group, "field 'layoutGroupType'", RelativeLayout.class);
    // The top layout acts like a button: its clicks go to clickTopRelativeLayout with the view
    // itself.
    view = Utils.findRequiredView(source, R.id.top_backgroup, "field 'topRelativeLayout' and method 'clickTopRelativeLayout'");
    target.topRelativeLayout = Utils.castView(view, R.id.top_backgroup, "field 'topRelativeLayout'", RelativeLayout.class);
    topLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTopRelativeLayout(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FileActivity target = this.target;
    // Clearing target first makes any second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.btnAddResource = null;
    target.layoutEditOperate = null;
    target.btnAllCheck = null;
    target.btnNewFolder = null;
    target.btnDeleteFile = null;
    target.btnMoveFile = null;
    target.contentContainer = null;
    target.layoutGroupType = null;
    target.topRelativeLayout = null;

    // Listeners are removed so these views no longer call back into the released activity.
    addResourceView.setOnClickListener(null);
    addResourceView = null;
    allCheckView.setOnClickListener(null);
    allCheckView = null;
    newFolderView.setOnClickListener(null);
    newFolderView = null;
    deleteFileView.setOnClickListener(null);
    deleteFileView = null;
    moveFileView.setOnClickListener(null);
    moveFileView = null;
    topLayoutView.setOnClickListener(null);
    topLayoutView = null;
  }
}
