/*
 * Puts the move-file screen's title bar, content container, operation bar and three text buttons
 * into fields of a MoveFileOperateActivity, and sends each button's click to its own handler
 * method. The constructor finds each view by id in the given source view, casts it and stores it
 * in the activity. It also keeps the three clickable views in fields of its own. unbind nulls the
 * activity's fields and detaches those listeners. A binding can be unbound only once.
 */
package com.alrelix.grouputil.ui.group;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class MoveFileOperateActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks a binding that has already been cleared.
   */
  private MoveFileOperateActivity target;

  /**
   * The clickable views are kept here rather than read back from the activity, because unbind
   * nulls the activity's fields before it removes the listeners.
   */
  private View moveHereView;
  private View cancelOperateView;
  private View createNewFolderView;

  /**
   * Searches the window's decor view, so every id anywhere in the window can be found; the layout
   * must already be set, or the required lookups throw.
   */
  public MoveFileOperateActivity_ViewBinding(MoveFileOperateActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public MoveFileOperateActivity_ViewBinding(final MoveFileOperateActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookup throws an IllegalStateException naming this field if the id is
    // missing, and the cast throws if the view has a different type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.layout_fragment_container, "field 'contentContainer'", FrameLayout.class);
    target.layoutMoveOperate = Utils.findRequiredViewAsType(source, R.id.layout_move_operate, "field 'layoutMoveOperate'", LinearLayout.class);
    // The description string is used only in the exception message when the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_move_file_here, "field 'moveHere' and method 'onMoveHere'");
    target.moveHere = Utils.castView(view, R.id.btn_move_file_here, "field 'moveHere'", TextView.class);
    moveHereView = view;
    // The debouncing listener from ButterKnife filters rapid repeat clicks, so a quick double tap
    // does not run the move twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoveHere();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_operate, "field 'cancelOperate' and method 'onCancelOperate'");
    target.cancelOperate = Utils.castView(view, R.id.btn_cancel_operate, "field 'cancelOperate'", TextView.class);
    cancelOperateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelOperate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_create_new_folder, "field 'createNewFolder' and method 'onCreateNewFolder'");
    target.createNewFolder = Utils.castView(view, R.id.btn_create_new_folder, "field 'createNewFolder'", TextView.class);
    createNewFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateNewFolder();
      }
    });
  }

  @Override
  public void unbind() {
    MoveFileOperateActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.contentContainer = null;
    target.layoutMoveOperate = null;
    target.moveHere = null;
    target.cancelOperate = null;
    target.createNewFolder = null;

    // The anonymous listeners capture the activity, so clearing them lets go of the activity once
    // its views are gone.
    moveHereView.setOnClickListener(null);
    moveHereView = null;
    cancelOperateView.setOnClickListener(null);
    cancelOperateView = null;
    createNewFolderView.setOnClickListener(null);
    createNewFolderView = null;
  }
}
