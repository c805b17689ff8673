/*
 * Binds ProfileSettingActivity's five setting rows and routes clicks on seven views to its
 * handlers. The five rows plus the about row go to clickSetting with the clicked view, and the
 * logout button goes to onClick. The one-argument constructor searches the activity's decor view.
 * Every view is required, so a missing id fails construction, and the five row fields must also be
 * RelativeLayout. unbind clears the five fields, detaches all seven listeners, and throws if run
 * twice.
 */
package com.alrelix.grouputil.ui.profile;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class ProfileSettingActivity_ViewBinding implements Unbinder {
  private ProfileSettingActivity target;

  /**
   * These seven fields keep each clicked view only so unbind can detach its listener; the about
   * row and logout button have no activity field of their own.
   */
  private View msgSettingView;
  private View chatRecordSettingView;
  private View upDownloadSettingView;
  private View floatBallSettingView;
  private View feedbackSettingView;
  private View aboutSettingView;
  private View loginOutView;

  public ProfileSettingActivity_ViewBinding(ProfileSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfileSettingActivity_ViewBinding(final ProfileSettingActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so an error about a missing view says
    // what needed it.
    view = Utils.findRequiredView(source, R.id.layout_msg_setting, "field 'layoutMsgSetting' and method 'clickSetting'");
    target.layoutMsgSetting = Utils.castView(view, R.id.layout_msg_setting, "field 'layoutMsgSetting'", RelativeLayout.class);
    msgSettingView = view;
    // clickSetting gets the clicked view and picks its branch by that view's id; the debouncing
    // listener ignores a click arriving before its reset runs on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_chat_record_setting, "field 'layoutChatRecordSetting' and method 'clickSetting'");
    target.layoutChatRecordSetting = Utils.castView(view, R.id.layout_chat_record_setting, "field 'layoutChatRecordSetting'", RelativeLayout.class);
    chatRecordSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_up_download_setting, "field 'layoutUpDownloadSetting' and method 'clickSetting'");
    target.layoutUpDownloadSetting = Utils.castView(view, R.id.layout_up_download_setting, "field 'layoutUpDownloadSetting'", RelativeLayout.class);
    upDownloadSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_float_ball_setting, "field 'layoutFloatBallSetting' and method 'clickSetting'");
    target.layoutFloatBallSetting = Utils.castView(view, R.id.layout_float_ball_setting, "field 'layoutFloatBallSetting'", RelativeLayout.class);
    floatBallSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_feedback_setting, "field 'layoutFeedbackSetting' and method 'clickSetting'");
    target.layoutFeedbackSetting = Utils.castView(view, R.id.layout_feedback_setting, "field 'layoutFeedbackSetting'", RelativeLayout.class);
    feedbackSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting(v);
      }
    });
    // Only a listener is bound here; the about row has no activity field, so no cast is done.
    view = Utils.findRequiredView(source, R.id.layout_about_setting, "method 'clickSetting'");
    aboutSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting(v);
      }
    });
    // onClick takes no argument, so the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.login_out_bt, "method 'onClick'");
    loginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileSettingActivity target = this.target;
    // A second unbind throws here, before it can reach the already-null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutMsgSetting = null;
    target.layoutChatRecordSetting = null;
    target.layoutUpDownloadSetting = null;
    target.layoutFloatBallSetting = null;
    target.layoutFeedbackSetting = null;

    // Detaching the listeners releases the anonymous listener objects' reference to the activity.
    msgSettingView.setOnClickListener(null);
    msgSettingView = null;
    chatRecordSettingView.setOnClickListener(null);
    chatRecordSettingView = null;
    upDownloadSettingView.setOnClickListener(null);
    upDownloadSettingView = null;
    floatBallSettingView.setOnClickListener(null);
    floatBallSettingView = null;
    feedbackSettingView.setOnClickListener(null);
    feedbackSettingView = null;
    aboutSettingView.setOnClickListener(null);
    aboutSettingView = null;
    loginOutView.setOnClickListener(null);
    loginOutView = null;
  }
}
