/*
 * Wires the views of the ProfileEditActivity layout into the activity's fields and routes their
 * clicks to its handlers, then undoes that wiring in unbind. The constructor looks up each
 * required id under one root view and casts it into the matching activity field. Each clickable
 * view gets a debouncing listener that calls clickView(View) or onClearNick(), and this class
 * keeps its own reference to that view. Those references exist so that unbind can detach the
 * listeners. unbind may run only once, and it leaves the activity's view fields null.
 */
package com.alrelix.grouputil.ui.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

/**
 * Holds the bound activity and every view that received a click listener, so that unbind can
 * reverse both the field assignments and the listeners.
 */
public class ProfileEditActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled. unbind sets it to null, and a second unbind call sees
   * that null and throws.
   */
  private ProfileEditActivity target;

  /**
   * The view fields from here down are kept only for views that got a listener. Views that are
   * bound to fields without a listener need no reference in this class.
   */
  private View birthView;

  private View genderView;

  private View nickView;

  private View addressView;

  private View headIconView;

  private View locationLayout;

  private View editNickLayout;

  private View headIconLayout;

  private View birthLayout;

  private View genderLayout;

  private View moodMsgLayout;

  private View femaleButton;

  private View maleButton;

  private View clearNickButton;

  public ProfileEditActivity_ViewBinding(ProfileEditActivity activity) {
    // Uses the window's decor view as the root, so every id is searched for in the activity's
    // whole view tree. Call this only after setContentView; otherwise the required lookups find
    // nothing and throw.
    this(activity, activity.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view. Every lookup is required, so a missing id or a view of
   * the wrong class stops the binding with an exception at that step.
   */
  public ProfileEditActivity_ViewBinding(final ProfileEditActivity activity, View source) {
    target = activity;

    View view;
    // The description string appears only in the error raised when the id is missing. The same
    // view fills the tvProfileEditBirth field and also acts as a click source.
    view = Utils.findRequiredView(source, R.id.tv_profile_edit_birth, "field 'tvProfileEditBirth' and method 'clickView'");
    activity.tvProfileEditBirth = Utils.castView(view, R.id.tv_profile_edit_birth, "field 'tvProfileEditBirth'", TextView.class);
    birthView = view;
    // DebouncingOnClickListener drops a click that comes right after another one, so a fast double
    // tap calls clickView once. clickView receives the tapped view and has to tell the many
    // sources apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_profile_edit_gender, "field 'tvProfileEditGender' and method 'clickView'");
    activity.tvProfileEditGender = Utils.castView(view, R.id.tv_profile_edit_gender, "field 'tvProfileEditGender'", TextView.class);
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickView(v);
      }
    });
    // These views have no listener: each is found and cast in one step, and a view whose class
    // differs from the declared one fails here.
    activity.layoutProfileEditGender = Utils.findRequiredViewAsType(source, R.id.layout_profile_edit_gender, "field 'layoutProfileEditGender'", LinearLayout.class);
    activity.etProfileEditNick = Utils.findRequiredViewAsType(source, R.id.et_nick_name, "field 'etProfileEditNick'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_profile_edit_nick, "field 'tvProfileEditNick' and method 'clickView'");
    activity.tvProfileEditNick = Utils.castView(view, R.id.tv_profile_edit_nick, "field 'tvProfileEditNick'", TextView.class);
    nickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'clickView'");
    activity.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_profile_edit_head, "field 'ivProfileEditHead' and method 'clickView'");
    activity.ivProfileEditHead = Utils.castView(view, R.id.iv_profile_edit_head, "field 'ivProfileEditHead'", ImageView.class);
    headIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickView(v);
      }
    });
    activity.tvMoodMsg = Utils.findRequiredViewAsType(source, R.id.tv_profile_edit_mood_msg, "field 'tvMoodMsg'", TextView.class);
    activity.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    activity.layoutEditMoodText = Utils.findRequiredViewAsType(source, R.id.layout_edit_mood_text, "field 'layoutEditMoodText'", RelativeLayout.class);
    activity.layoutProfileEdit = Utils.findRequiredViewAsType(source, R.id.layout_profile_edit, "field 'layoutProfileEdit'", LinearLayout.class);
    // layout_edit_nick_name is bound as a plain View with no cast, so any view type is accepted
    // for it.
    activity.layout_edit_nick_name = Utils.findRequiredView(source, R.id.layout_edit_nick_name, "field 'layout_edit_nick_name'");
    activity.etMoodMsg = Utils.findRequiredViewAsType(source, R.id.et_mood_msg, "field 'etMoodMsg'", EditText.class);
    activity.countView = Utils.findRequiredViewAsType(source, R.id.et_mood_msg_count, "field 'countView'", TextView.class);
    // These layout containers and buttons are clickable but are not stored in activity fields.
    // This binding's fields are the only references kept to them.
    view = Utils.findRequiredView(source, R.id.layout_location, "method 'clickView'");
    locationLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_edit_nick, "method 'clickView'");
    editNickLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_head_icon, "method 'clickView'");
    headIconLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_birth, "method 'clickView'");
    birthLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_gender, "method 'clickView'");
    genderLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mood_msg, "method 'clickView'");
    moodMsgLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_profile_edit_female, "method 'clickView'");
    femaleButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_profile_edit_male, "method 'clickView'");
    maleButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.clickView(v);
      }
    });
    // The clear button is the only source routed to onClearNick. That handler takes no argument,
    // so the tapped view is not passed to it.
    view = Utils.findRequiredView(source, R.id.button_clear_nick, "method 'onClearNick'");
    clearNickButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClearNick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying the target to a local and then nulling the field makes a second call fail fast with
    // IllegalStateException, instead of running again on views that are already null.
    ProfileEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields releases its references to the views. Activity code that
    // reads these fields after unbind will get null.
    target.tvProfileEditBirth = null;
    target.tvProfileEditGender = null;
    target.layoutProfileEditGender = null;
    target.etProfileEditNick = null;
    target.tvProfileEditNick = null;
    target.tvAddress = null;
    target.ivProfileEditHead = null;
    target.tvMoodMsg = null;
    target.titleBar = null;
    target.layoutEditMoodText = null;
    target.layoutProfileEdit = null;
    target.layout_edit_nick_name = null;
    target.etMoodMsg = null;
    target.countView = null;

    // Detaching each listener drops the anonymous listener that refers to the activity, so a view
    // that outlives the binding no longer reaches the activity through it.
    birthView.setOnClickListener(null);
    birthView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    nickView.setOnClickListener(null);
    nickView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    headIconView.setOnClickListener(null);
    headIconView = null;
    locationLayout.setOnClickListener(null);
    locationLayout = null;
    editNickLayout.setOnClickListener(null);
    editNickLayout = null;
    headIconLayout.setOnClickListener(null);
    headIconLayout = null;
    birthLayout.setOnClickListener(null);
    birthLayout = null;
    genderLayout.setOnClickListener(null);
    genderLayout = null;
    moodMsgLayout.setOnClickListener(null);
    moodMsgLayout = null;
    femaleButton.setOnClickListener(null);
    femaleButton = null;
    maleButton.setOnClickListener(null);
    maleButton = null;
    clearNickButton.setOnClickListener(null);
    clearNickButton = null;
  }
}
