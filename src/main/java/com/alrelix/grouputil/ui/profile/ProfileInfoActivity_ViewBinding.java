/*
 * Binds the profile info screen's views onto ProfileInfoActivity's fields. It also routes clicks
 * on the add-friend view to the activity's onClick and clicks on the delete-friend view to
 * clickDelFriend. The one-argument constructor searches the activity's decor view, while the
 * two-argument one searches any given root. Every lookup is required, so a layout missing one of
 * these ids, or holding a view of another type under it, fails during construction. unbind
 * reverses the work: it clears the activity's fields and detaches both click listeners, and a
 * second call throws.
 */
package com.alrelix.grouputil.ui.profile;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class ProfileInfoActivity_ViewBinding implements Unbinder {
  private ProfileInfoActivity target;

  /**
   * Kept only so unbind can detach the listeners set on these views, since the matching activity
   * fields are cleared before the listeners are removed.
   */
  private View addFriendView;
  private View delFriendView;

  public ProfileInfoActivity_ViewBinding(ProfileInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfileInfoActivity_ViewBinding(final ProfileInfoActivity target, View source) {
    this.target = target;

    target.ivProfileInfoBg = Utils.findRequiredViewAsType(source, R.id.iv_profile_info_bg, "field 'ivProfileInfoBg'", ImageView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.ivHeadPortrait = Utils.findRequiredViewAsType(source, R.id.iv_head_portrait, "field 'ivHeadPortrait'", ImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_add_friend, "field 'tvAddFriend' and method 'onClick'");
    // castView checks the already-found view against TextView, so the view is looked up once yet
    // serves both the field and the click binding.
    target.tvAddFriend = Utils.castView(view, R.id.tv_add_friend, "field 'tvAddFriend'", TextView.class);
    addFriendView = view;
    // The debouncing listener ignores a click that comes before its reset has run on the main
    // thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del_friend, "field 'tvDelFriend' and method 'clickDelFriend'");
    target.tvDelFriend = Utils.castView(view, R.id.tv_del_friend, "field 'tvDelFriend'", TextView.class);
    delFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // clickDelFriend receives the clicked view, unlike onClick above, which takes no argument.
        target.clickDelFriend(v);
      }
    });
    target.activityPersonInfo = Utils.findRequiredViewAsType(source, R.id.activity_person_info, "field 'activityPersonInfo'", FrameLayout.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.imgGender = Utils.findRequiredViewAsType(source, R.id.img_gender, "field 'imgGender'", ImageView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvDistrict = Utils.findRequiredViewAsType(source, R.id.tv_district, "field 'tvDistrict'", TextView.class);
    target.tvImid = Utils.findRequiredViewAsType(source, R.id.tv_imid, "field 'tvImid'", TextView.class);
    // headerBg and add_del_area_above are bound as plain View, so no type check is made for them.
    target.headerBg = Utils.findRequiredView(source, R.id.header_bg, "field 'headerBg'");
    target.add_del_area_above = Utils.findRequiredView(source, R.id.add_del_area_above, "field 'add_del_area_above'");
  }

  @Override
  public void unbind() {
    ProfileInfoActivity target = this.target;
    // A second unbind stops here; without this check it would reach the already-null listener
    // views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivProfileInfoBg = null;
    target.titleBar = null;
    target.ivHeadPortrait = null;
    target.tvNick = null;
    target.tvAddFriend = null;
    target.tvDelFriend = null;
    target.activityPersonInfo = null;
    target.tvDesc = null;
    target.imgGender = null;
    target.tvAge = null;
    target.tvDistrict = null;
    target.tvImid = null;
    target.headerBg = null;
    target.add_del_area_above = null;

    // Removing the listeners drops the anonymous listener objects' reference to the activity after
    // unbind.
    addFriendView.setOnClickListener(null);
    addFriendView = null;
    delFriendView.setOnClickListener(null);
    delFriendView = null;
  }
}
