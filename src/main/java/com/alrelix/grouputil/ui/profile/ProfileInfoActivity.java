/*
 * Shows one user's profile (avatar, blurred header, nick, mood text, location, id, age, gender)
 * and lets the viewer message, add or delete that user as a friend. onCreate binds the UserInfo
 * passed in the intent; when a uid extra is also given, it requests fresh details, and the reply
 * in onRequestDetailUserInfo rebinds the page and re-checks friendship. Friend state lives in
 * isFriend. The friend query in updateFriendButtons sets it first, and later the push callbacks
 * and the delete reply change it. Those calls also add or remove the title bar action that opens
 * the delete dialog. The detail reply and the push and delete callbacks move their view changes
 * onto the main thread before applying them.
 */
package com.alrelix.grouputil.ui.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.contact.ContactActivity;
import com.alrelix.grouputil.util.StatusBarUtil;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil.widget.dialog.PopupButton;
import com.alrelix.grouputil_core.im.bean.DelBidsBean;
import com.alrelix.grouputil_core.im.friend.FriendCoreClient;
import com.alrelix.grouputil_core.im.friend.client.IDelBuddiesClient;
import com.alrelix.grouputil_core.im.friend.client.IProfileInfoClient;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.push.IPushClient;
import com.alrelix.grouputil_core.systemmsg.entity.PBuddyChangeInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PDeleBuddyInfo;
import com.alrelix.grouputil_core.user.IUserClient;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_framework.image.FastBlur;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.image.ImageManager;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.MainHandler;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.callback.FindCallback;

public class ProfileInfoActivity extends BaseActivity implements
    IProfileInfoClient {

  @BindView(R.id.iv_head_portrait) ImageView ivHeadPortrait;
  @BindView(R.id.tv_nick) TextView tvNick;
  @BindView(R.id.img_gender) ImageView imgGender;
  @BindView(R.id.tv_age) TextView tvAge;
  @BindView(R.id.iv_profile_info_bg) ImageView ivProfileInfoBg;
  @BindView(R.id.activity_person_info) FrameLayout activityPersonInfo;
  @BindView(R.id.tv_desc) TextView tvDesc;
  @BindView(R.id.tv_district) TextView tvDistrict;
  @BindView(R.id.tv_imid) TextView tvImid;
  @BindView(R.id.tv_add_friend) TextView tvAddFriend;
  @BindView(R.id.tv_del_friend) TextView tvDelFriend;

  @BindView(R.id.title_bar) TitleBar titleBar;
  @BindView(R.id.add_del_area_above) View add_del_area_above;
  /**
   * The profile being shown. It is null until the intent extra or the detail reply supplies one.
   * onClick, updateFriendButtons and the push callbacks check it before use.
   */
  UserInfo userInfo;
  /**
   * The running header fade. Its end listener sets this back to null.
   */
  private ObjectAnimator alphaAnimator;
  /**
   * True once the friend query or a push reports that the two users are friends. onClick uses it
   * to choose between opening a chat and sending a friend request.
   */
  boolean isFriend = false;

  @BindView(R.id.header_bg) View headerBg;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_profile_info);
    // Must run before setupTitleBar, because that method binds the userInfo loaded here.
    loadIntentData();
    setupTitleBar();
    // Also needs userInfo. When it is null, the detail reply sets up the friend buttons.
    updateFriendButtons();
  }

  @Override
  public void setStatusBar() {
    // Makes the status bar translucent so that the header drawn beneath it shows through. The
    // title bar is made transparent for the same reason in setupTitleBar.
    StatusBarUtil.setTranslucent(this, 0,
        null);
  }

  private void setupTitleBar() {
    titleBar.setLeftImageResource(R.drawable.icon_nav_back);
    titleBar.setBackgroundResource(R.color.transparent);
    titleBar.setLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    bindUserInfo(userInfo);
    // The edit action is added only when the caller passed this flag value. It opens the edit page
    // with the current userInfo and closes this page.
    String flag = getIntent().getStringExtra("flag_from");
    if (flag != null && flag.equals("chat_flag_from_main_menu")) {
      titleBar.addAction(new TitleBar.IconAction(R.drawable.group_item_nav_edit) {
        @Override
        public void performAction(View v) {
          ActivityNavigator.openProfileEdit(ProfileInfoActivity.this, userInfo);
          finish();
        }
      });
    }
  }

  /**
   * Stores info as the current profile and fills the views from it. An empty nick, mood or
   * location clears its text rather than hiding the row. A null info leaves the old text in place
   * and only loads the blurred default header.
   */
  private void bindUserInfo(UserInfo info) {
    userInfo = info;
    if (userInfo != null) {
      if (StringUtils2.isNotEmpty(userInfo.getNick())) {
        tvNick.setText(userInfo.getNick());
      } else {
        tvNick.setText("");
      }
      // Without an avatar, the default head drawable is blurred into the header. With one, the
      // avatar fills the portrait, and passing 0 selects the branch that blurs the avatar URL
      // itself.
      if (StringUtils.isEmpty(userInfo.getAvatar())) {
        loadHeaderBackground(R.drawable.default_head);
      } else {
        ImageLoader.loadImage(this, userInfo.getAvatar(), ivHeadPortrait);
        loadHeaderBackground(0);
      }

      if (StringUtils2.isEmpty(userInfo.getMoodText())) {
        tvDesc.setText("");
      } else {
        tvDesc.setText(userInfo.getMoodText());
      }
      if (StringUtils2.isEmpty(userInfo.getLocation())) {
        tvDistrict.setText("");
      } else {
        tvDistrict.setText(userInfo.getLocation());
      }

      // A negative imid shows empty text. Zero or more is shown as digits, so 12345 becomes
      // "12345".
      if (userInfo.getImid() < 0) {
        tvImid.setText("");
      } else {
        tvImid.setText(String.valueOf(userInfo.getImid()));
      }

      if (userInfo.getUid() > 0) {
        tvImid.setText(String.valueOf(userInfo.getImid()));
      }

      // Age is always written as a number, so a value of 0 shows as "0".
      tvAge.setText(String.valueOf(userInfo.getAge()));
      // Gender is matched against two literal values. Anything else, including null, hides the
      // gender icon.
      if ("女".equals(userInfo.getGender())) {
        // female
        imgGender.setImageDrawable(getResources().getDrawable(R.drawable.female_not_focused));
      } else if ("男".equals(userInfo.getGender())) {
        // male
        imgGender.setImageDrawable(getResources().getDrawable(R.drawable.male_not_focused));
      } else {
        imgGender.setVisibility(View.GONE);
      }
    } else {
      loadHeaderBackground(R.drawable.default_head);
    }
  }

  /**
   * Does nothing while userInfo is null. On the viewer's own profile (getUid() equals the shown
   * uid), both buttons and the area above them are hidden. Otherwise the answer to the friend
   * query sets the labels.
   */
  private void updateFriendButtons() {

    if (userInfo != null) {
      if (getUid() == userInfo.getUid()) {
        tvAddFriend.setVisibility(View.GONE);
        tvDelFriend.setVisibility(View.GONE);
        add_del_area_above.setVisibility(View.GONE);
      } else {
        CoreManager.getCore(FriendCoreClient.class)
            .queryFriend(getUid(), userInfo.getUid(), new FindCallback() {
              @Override
              public <T> void onFinish(T t) {
                // wasFriend keeps the query from adding a second more-action when it runs again
                // after the detail reply. The action is added only when isFriend changes from
                // false to true.
                boolean wasFriend = isFriend;
                // Any non-null result counts as a friendship; a null result means the two are not
                // friends.
                if (t != null) isFriend = true;
                else isFriend = false;
                // The area above the buttons is made visible only once the query answers.
                add_del_area_above.setVisibility(View.VISIBLE);
                if (isFriend) {
                  tvAddFriend.setText("发消息");
                  // tvDelFriend stays hidden in both branches, so deleting a friend goes through
                  // the title bar dialog.
                  tvDelFriend.setVisibility(View.GONE);

                  if (!wasFriend) titleBar.addAction(new TitleBar.IconAction(R.drawable.nav_more_white_nor) {
                    @Override
                    public void performAction(View v) {
                      showDeleteFriendDialog();
                    }
                  });
                } else {
                  tvAddFriend.setText("加为好友");
                  tvDelFriend.setVisibility(View.GONE);
                }
              }
            });
      }
    }
  }

  /**
   * Offers one delete entry plus a cancel label. Choosing the entry sends a delete request for the
   * shown uid, and the page changes only when a callback such as requestDelBuddiesSuc reports the
   * result.
   */
  private void showDeleteFriendDialog() {
    ConfirmDialog dialog = new ConfirmDialog(this);
    List<PopupButton> actions = new ArrayList<>(1);
    PopupButton action = new PopupButton("删除好友",
        new PopupButton.ClickListener() {
          @Override
          public void onClick() {
            List<Long> buddies = new ArrayList<>();
            buddies.add(userInfo.getUid());
            CoreManager.getCore(FriendCoreClient.class)
                .requestDelBuddies(getUid(), buddies);
          }
        });
    actions.add(action);
    dialog.showList(actions, "取消");
  }

  private void loadIntentData() {
    // A uid of 0 means none was passed, so no detail request is made. The answer to a request
    // arrives later through onRequestDetailUserInfo.
    final long userId = getIntent().getLongExtra("flag_uid", 0);
    if (userId != 0) {
      CoreManager.getCore(UserInfoManager.class).requestDetailUserInfo(userId);
    }

    // A passed UserInfo is shown right away and is also handed to IMessageCore.syncUserInfo on a
    // TaskExecutor thread with zero delay, which keeps that call off the main thread during
    // onCreate.
    userInfo = (UserInfo) getIntent().getSerializableExtra("flag_ext_data");
    if (userInfo != null) {
      TaskExecutor.getInstance()
          .execute(new Runnable() {
            @Override
            public void run() {
              CoreManager.getCore(IMessageCore.class)
                  .syncUserInfo(userInfo);
            }
          }, 0);
    }
  }

  @CoreMethod(targetClass = IUserClient.class)
  public void onRequestDetailUserInfo(final UserInfo info) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        Logger2.info("updateUserInfo",
            "onRequestDetailUserInfo :%s", info.toString());

        bindUserInfo(info);
        updateFriendButtons();
      }
    });
  }

  /**
   * A nonzero drawable id blurs that resource into the background. 0 means the current avatar URL
   * is blurred instead, with a default cover resource used when the download yields no bitmap. In
   * both paths, the overlay headerBg then fades from alpha 1 to 0 over 2000 ms and is hidden at
   * the end, which reveals the blurred image.
   */
  private void loadHeaderBackground(int drawable) {
    if (drawable != 0) {
      ImageLoader.loadResourceWithCallback(this, drawable, new ImageManager.ImageLoadCallback() {
        @Override public void onBitmapReady(Bitmap bitmap) {
          Bitmap blurredBitmap = FastBlur.blur(ProfileInfoActivity.this, bitmap,
              45);
          ivProfileInfoBg.setImageBitmap(blurredBitmap);

          // do animation
          alphaAnimator = ObjectAnimator.ofFloat(headerBg, View.ALPHA, 1, 0);
          alphaAnimator.setDuration(2000);
          alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
              if (headerBg != null) {
                headerBg.setVisibility(View.GONE);
              }
              alphaAnimator = null;
            }

            @Override public void onAnimationCancel(Animator animation) {
              super.onAnimationCancel(animation);
              Logger2.info("TAG", "cancel animation");
            }

            @Override public void onAnimationStart(Animator animation) {
              super.onAnimationStart(animation);
              Logger2.info("TAG", "start animation");
            }
          });
          alphaAnimator.start();
        }
      });
    } else {
      // Only exceptions raised while starting the load are caught here; they are logged, and the
      // old background stays.
      try {
        ImageLoader.loadImageWithCallback(this, userInfo.getAvatar(),
            new ImageManager.ImageLoadCallback() {
              @Override public void onBitmapReady(Bitmap bitmap) {
                if (bitmap == null) {
                  // This recursive call passes a nonzero id, so it takes the resource branch and
                  // ends after one step.
                  loadHeaderBackground(R.drawable.grp_music_default_cover);
                } else {
                  Bitmap blurredBitmap = FastBlur.blur(ProfileInfoActivity.this, bitmap,
                      45);
                  ivProfileInfoBg.setImageBitmap(blurredBitmap);
                  // do animation
                  alphaAnimator = ObjectAnimator.ofFloat(headerBg, View.ALPHA, 1, 0);
                  alphaAnimator.setDuration(2000);
                  alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                      if (headerBg != null) {
                        headerBg.setVisibility(View.GONE);
                      }
                      alphaAnimator = null;
                    }

                    @Override public void onAnimationCancel(Animator animation) {
                      super.onAnimationCancel(animation);
                      Logger2.info("TAG", "cancel animation");
                    }

                    @Override public void onAnimationStart(Animator animation) {
                      super.onAnimationStart(animation);
                      Logger2.info("TAG", "start animation");
                    }
                  });
                  alphaAnimator.start();
                }
              }
            });
      } catch (Exception e) {
        e.printStackTrace();
        Logger2.error(this, "error:", e);
      }
    }
  }

  @OnClick({ R.id.tv_add_friend })
  public void onClick() {
    if (userInfo == null) {
      toast("添加好友失败");
      return;
    }
    if (isFriend) {
      ActivityNavigator.openImChat(this, userInfo.getUid(), userInfo,
          10);
    } else {
      if (checkStatus()) {
        long currentTime = System.currentTimeMillis();
        // ignore repeated requests within 5 seconds
        if (currentTime - lastAddRequestTime > 5000L) {
          lastAddRequestTime = currentTime;

          CoreManager.getCore(FriendCoreClient.class)
              .addFriend(getUid(), userInfo.getUid(), "");
        } else {
          toast("已经提交过申请了");
        }
      }
    }
  }

  /**
   * Time when the last friend request was sent. A value of 0 lets the next tap send at once, and
   * onAddFriendFail resets it so a failed request can be retried without waiting.
   */
  long lastAddRequestTime = 0l;

  @OnClick({ R.id.tv_del_friend })
  public void clickDelFriend(View view) {
    long currentTime = System.currentTimeMillis();
    List<Long> buddies = new ArrayList<>();
    buddies.add(userInfo.getUid());
    CoreManager.getCore(FriendCoreClient.class)
        .requestDelBuddies(getUid(), buddies);

    ActivityNavigator.startActivityOfClass(this, ContactActivity.class);
  }

  @Override public void onQueryFriendRelationSuc(JSONObject object) {

  }

  @Override public void onQueryFriendRelationFail(String error) {
    ToastUtils.show(this, error);
  }

  @Override public void onAddFriendSuc(JSONObject result) {
    ToastUtils.show(this, "已发送添加好友请求");
  }

  @Override public void onAddFriendFail(String error) {
    lastAddRequestTime = 0l;
    ToastUtils.show(this, error);
  }

  @Override public void onDelFriendSuc() {
    // A successful delete returns the viewer to the main screen.
    ActivityNavigator.openMain((Context) this);
  }

  @Override public void onDelFriendFail(String error) {
    ToastUtils.show(this, "删除好友失败");
  }

  @Override public void onGetUserInfoSuc(UserInfo user) {

  }

  @Override public void onGetUserInfoFail(String error) {
    ToastUtils.show(this, error);
  }

  /**
   * Used by the push and delete callbacks to move their view updates onto the main thread.
   */
  MainHandler mainHandler = new MainHandler();

  @CoreMethod(targetClass = IPushClient.IBuddyChangeClient.class)
  public void buddyChange(PBuddyChangeInfo info) {
    if (userInfo != null && userInfo.getUid() == info.getBid() && info.flag == 2) {
      mainHandler.post(new Runnable() {
        @Override public void run() {
          ProfileInfoActivity.this.isFriend = true;
          tvAddFriend.setText("发消息");

          titleBar.addAction(new TitleBar.IconAction(R.drawable.nav_more_white_nor) {
            @Override
            public void performAction(View v) {
              showDeleteFriendDialog();
            }
          });
        }
      });
    }
  }

  @CoreMethod(targetClass = IPushClient.IDelFriendClient.class)
  public void delFriend(PDeleBuddyInfo info) {
    if (userInfo != null && userInfo.getUid() == info.getBid()) {
      mainHandler.post(new Runnable() {
        @Override public void run() {
          isFriend = false;
          tvAddFriend.setText("加为好友");

          titleBar.removeAction(0);
        }
      });
    }
  }

  @CoreMethod(targetClass = IDelBuddiesClient.class)
  public void requestDelBuddiesSuc(DelBidsBean content) {
    if (userInfo == null) return;
    List<Long> buddies = content.getBids();
    if (buddies == null || buddies.size() <= 0) return;

    for (int i = 0, size = buddies.size(); i < size; i++) {
      if (userInfo.getUid() == (buddies.get(i))) {

        mainHandler.post(new Runnable() {
          @Override public void run() {
            isFriend = false;
            tvAddFriend.setText("加为好友");

            titleBar.removeAction(0);
          }
        });
        // Stops at the first match, so only one update is posted.
        break;
      }
    }
  }
}
