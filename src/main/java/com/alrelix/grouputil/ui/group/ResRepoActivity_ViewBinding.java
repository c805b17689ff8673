/*
 * Binds the resource-repository screen for a ResRepoActivity: seventeen views go into the
 * activity's fields. Nine of them also get a debouncing click listener that calls the single
 * handler onViewClicked with the clicked view, so the activity must tell sources apart by the view
 * it receives. The other eight fields are display-only: the fragment container, the add-button
 * layout, four file-count labels, the type selector box and the title bar. unbind nulls all
 * seventeen fields, then detaches the nine listeners through views this binding kept.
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

public class ResRepoActivity_ViewBinding implements Unbinder {
  private ResRepoActivity target;

  /**
   * Only the nine clickable views are kept here; the activity's fields are nulled first in unbind,
   * so these are the sole handles left for removing listeners.
   */
  private View addResourceView;
  private View topMenuGrayBackgroupView;
  private View tvResourceTypeAllView;
  private View tvResourceTypeVedioView;
  private View tvResourceTypePictureView;
  private View tvResourceTypeElecView;
  private View filterBoxVisitOrderView;
  private View filterBoxTimeOrderView;
  private View filterBoxView;

  /**
   * Uses the window's decor view as the search root; the layout must be set before this runs.
   */
  public ResRepoActivity_ViewBinding(ResRepoActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public ResRepoActivity_ViewBinding(final ResRepoActivity target, View source) {
    this.target = target;

    View view;
    // Required lookup: a missing id or a view of another type throws at construction, naming the
    // field in the message.
    target.mLayoutFragmentContainer = Utils.findRequiredViewAsType(source, R.id.layout_fragment_container, "field 'mLayoutFragmentContainer'", FrameLayout.class);
    // The description names both the field and the handler, so a missing view reports what depends
    // on it.
    view = Utils.findRequiredView(source, R.id.btn_add_resource, "field 'mBtnAddResource' and method 'onViewClicked'");
    target.mBtnAddResource = Utils.castView(view, R.id.btn_add_resource, "field 'mBtnAddResource'", Button.class);
    addResourceView = view;
    // Every listener in this class forwards the view it got, which is the view the listener was
    // set on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The layout around the add button is bound without a click handler; only the button itself
    // reacts.
    target.mBtnAddResourceLayout = Utils.findRequiredViewAsType(source, R.id.btn_add_resource_layout, "field 'mBtnAddResourceLayout'", LinearLayout.class);
    // The grey background layout is clickable as a whole, so a tap on it reaches onViewClicked
    // like the menu entries.
    view = Utils.findRequiredView(source, R.id.top_menu_gray_backgroup, "field 'mTopMenuGrayBackgroup' and method 'onViewClicked'");
    target.mTopMenuGrayBackgroup = Utils.castView(view, R.id.top_menu_gray_backgroup, "field 'mTopMenuGrayBackgroup'", RelativeLayout.class);
    topMenuGrayBackgroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each file-count label is bound only for display; taps on its row go to the row's listener
    // instead.
    target.mTvResourceTypeAllFileNum = Utils.findRequiredViewAsType(source, R.id.tv_resource_type_all_file_num, "field 'mTvResourceTypeAllFileNum'", TextView.class);
    // The whole type row is a LinearLayout with the listener, so a tap anywhere in it reports this
    // row's view.
    view = Utils.findRequiredView(source, R.id.tv_resource_type_all, "field 'mTvResourceTypeAll' and method 'onViewClicked'");
    target.mTvResourceTypeAll = Utils.castView(view, R.id.tv_resource_type_all, "field 'mTvResourceTypeAll'", LinearLayout.class);
    tvResourceTypeAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvResourceTypeVedioFileNum = Utils.findRequiredViewAsType(source, R.id.tv_resource_type_vedio_file_num, "field 'mTvResourceTypeVedioFileNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_resource_type_vedio, "field 'mTvResourceTypeVedio' and method 'onViewClicked'");
    target.mTvResourceTypeVedio = Utils.castView(view, R.id.tv_resource_type_vedio, "field 'mTvResourceTypeVedio'", LinearLayout.class);
    tvResourceTypeVedioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvResourceTypePictureFileNum = Utils.findRequiredViewAsType(source, R.id.tv_resource_type_picture_file_num, "field 'mTvResourceTypePictureFileNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_resource_type_picture, "field 'mTvResourceTypePicture' and method 'onViewClicked'");
    target.mTvResourceTypePicture = Utils.castView(view, R.id.tv_resource_type_picture, "field 'mTvResourceTypePicture'", LinearLayout.class);
    tvResourceTypePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvResourceTypeElecFileNum = Utils.findRequiredViewAsType(source, R.id.tv_resource_type_elec_file_num, "field 'mTvResourceTypeElecFileNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_resource_type_elec, "field 'mTvResourceTypeElec' and method 'onViewClicked'");
    target.mTvResourceTypeElec = Utils.castView(view, R.id.tv_resource_type_elec, "field 'mTvResourceTypeElec'", LinearLayout.class);
    tvResourceTypeElecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The selector box holding the type rows is bound without a listener.
    target.mLayoutGroupResTypeSelectorBox = Utils.findRequiredViewAsType(source, R.id.layout_group_resource_type_selector_box, "field 'mLayoutGroupResTypeSelectorBox'", LinearLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // The two order entries are separate TextViews with their own listeners, so onViewClicked
    // receives the entry that was tapped.
    view = Utils.findRequiredView(source, R.id.res_repo_filter_box_visit_order, "field 'mResRepoFilterBoxVisitOrder' and method 'onViewClicked'");
    target.mResRepoFilterBoxVisitOrder = Utils.castView(view, R.id.res_repo_filter_box_visit_order, "field 'mResRepoFilterBoxVisitOrder'", TextView.class);
    filterBoxVisitOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.res_repo_filter_box_time_order, "field 'mResRepoFilterBoxTimeOrder' and method 'onViewClicked'");
    target.mResRepoFilterBoxTimeOrder = Utils.castView(view, R.id.res_repo_filter_box_time_order, "field 'mResRepoFilterBoxTimeOrder'", TextView.class);
    filterBoxTimeOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The filter box itself is clickable; in Android a tap on a child with its own listener is
    // consumed by that child and does not reach the box.
    view = Utils.findRequiredView(source, R.id.res_repo_filter_box, "field 'mResRepoFilterBox' and method 'onViewClicked'");
    target.mResRepoFilterBox = Utils.castView(view, R.id.res_repo_filter_box, "field 'mResRepoFilterBox'", RelativeLayout.class);
    filterBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ResRepoActivity target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled in the order they were bound.
    target.mLayoutFragmentContainer = null;
    target.mBtnAddResource = null;
    target.mBtnAddResourceLayout = null;
    target.mTopMenuGrayBackgroup = null;
    target.mTvResourceTypeAllFileNum = null;
    target.mTvResourceTypeAll = null;
    target.mTvResourceTypeVedioFileNum = null;
    target.mTvResourceTypeVedio = null;
    target.mTvResourceTypePictureFileNum = null;
    target.mTvResourceTypePicture = null;
    target.mTvResourceTypeElecFileNum = null;
    target.mTvResourceTypeElec = null;
    target.mLayoutGroupResTypeSelectorBox = null;
    target.mTitleBar = null;
    target.mResRepoFilterBoxVisitOrder = null;
    target.mResRepoFilterBoxTimeOrder = null;
    target.mResRepoFilterBox = null;

    // Each listener captures the activity, so removing them drops the last references this binding
    // holds.
    addResourceView.setOnClickListener(null);
    addResourceView = null;
    topMenuGrayBackgroupView.setOnClickListener(null);
    topMenuGrayBackgroupView = null;
    tvResourceTypeAllView.setOnClickListener(null);
    tvResourceTypeAllView = null;
    tvResourceTypeVedioView.setOnClickListener(null);
    tvResourceTypeVedioView = null;
    tvResourceTypePictureView.setOnClickListener(null);
    tvResourceTypePictureView = null;
    tvResourceTypeElecView.setOnClickListener(null);
    tvResourceTypeElecView = null;
    filterBoxVisitOrderView.setOnClickListener(null);
    filterBoxVisitOrderView = null;
    filterBoxTimeOrderView.setOnClickListener(null);
    filterBoxTimeOrderView = null;
    filterBoxView.setOnClickListener(null);
    filterBoxView = null;
  }
}
