/*
 * Runs a one-to-one chat screen on top of ChatBaseActivity, with an ImChatPresenter feeding it
 * messages and cached user profiles. onPostInit reads the friend and unread count from the intent,
 * and onInitFinished asks the presenter for that many recent messages. The presenter calls back
 * into showMessages, showSingleMessages, showUserInfo and removeMessage. These turn messages into
 * adapter items with optional time labels, refresh the title, or close the screen. lastMessageTime
 * is shared state that carries time-label spacing from one showMessages batch to the next.
 */
package com.alrelix.grouputil.ui.chat;

import android.text.TextUtils;
import android.view.View;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.chat.view.ChatSingleView;
import com.alrelix.grouputil.ui.chat.adapter.item.ChatMessageItem;
import com.alrelix.grouputil.ui.chat.adapter.item.SingleChatSystemMsgItem;
import com.alrelix.grouputil.ui.chat.presenter.impl.ImChatPresenter;
import com.alrelix.grouputil.ui.scan.model.MediaFileTypeEnum;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.TimeFormatter;

import java.util.List;

public class ImChatActivity extends ChatBaseActivity<ChatSingleView, ImChatPresenter>
    implements ChatSingleView {

  @Override
  public Class getPresenterClass() {
    return ImChatPresenter.class;
  }

  private UserInfo userInfo;

  /**
   * Clamps unreadCount into 10..99. A value of 0 or below, or above 99, becomes 99, and anything
   * under 10 becomes 10. For example 5 becomes 10, 150 becomes 99, and 42 stays 42. With no
   * userInfo extra, the profile comes from the presenter's cache by targetId. With targetId 0 as
   * well, the activity toasts and finishes, but onInitView still runs.
   */
  @Override
  public void onPostInit() {
    userInfo = (UserInfo) getIntent().getExtras().getSerializable("userInfo");
    unreadCount = getIntent().getExtras().getInt("flag_unread_count");
    if (unreadCount <= 0 || unreadCount > 99) {
      unreadCount = 99; // 设置一个最大值
    }
    if (unreadCount < 10) {
      unreadCount = 10;
    }
    if (userInfo == null) {
      if (targetId != 0) {
        userInfo = presenter.getCacheUserInfo(targetId, false);
        presenter.updateRecentMsgFriendInfo(userInfo);
      } else {
        toast("程序开了会儿小差");
        finish();
      }

    }
    onInitView();
  }

  @Override
  public void onInitView() {
    // Falls back to a generic title while no profile is known.
    titleBar.setTitle(userInfo == null ? "好友" : userInfo.getNick());
  }

  @Override
  public void onBeforeInit() {
    titleBar = (TitleBar) findViewById(R.id.title_bar);

    titleBar.setLeftImageResource(R.drawable.icon_nav_back);

    titleBar.setLeftClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        ImChatActivity.this.finish();
      }
    });

    titleBar.addAction(
        new TitleBar.IconAction(R.drawable.single_chat_logo) {

          @Override
          public void performAction(View v) {
            // Ids below 1 cannot open the profile page, so the action only toasts.
            if (targetId < 1) {
              toast("获取不到用户id，无法跳转");
            } else {
              ActivityNavigator.openProfileInfoFromChat(ImChatActivity.this, userInfo);
            }
          }
        });
  }

  /**
   * Nothing is reloaded on pull-to-refresh; the indicator is just stopped.
   */
  @Override
  public void onRefresh() {
    refreshLayout.stopRefresh();
  }

  @Override
  public void showMessages(List<? extends Message> messages) {

    // An empty batch returns early and leaves lastMessageTime unchanged.
    if (StringUtils.isEmpty(messages)) {
      return;
    }
    // Measured before items are added, so the list auto-scrolls only if the user was already at
    // the last row.
    boolean atBottom = listView.getLastVisiblePosition() >= listView.getCount() - 1;

    long nextTime = 0;
    for (int i = 0; i < messages.size(); i++) {
      SingleMessage message = (SingleMessage) messages.get(i);
      nextTime = DateUtils2.parseDate(message.getLastModify()).getTime();
      String time = "";

      // The first item always gets a label. A later item gets its own time if it is more than
      // 180000 ms (3 minutes) after lastMessageTime, which still holds the previous batch's last
      // time during this loop. Otherwise it may take the next message's time. With one item at
      // 10:00 and the next at 10:05, the 10:00 row shows the 10:05 label.
      if (i == 0 || nextTime - lastMessageTime > 180000) {
        time = TimeFormatter.format(nextTime);
      } else if (i + 1 < messages.size()) { // 当前不是第一项
        long followingTime = DateUtils2.parseDate(((SingleMessage) messages.get(i + 1)).getLastModify()).getTime();
        if (followingTime - nextTime > 180000) {
          time = TimeFormatter.format(followingTime);
        }
      }
      // Sender nick and avatar come from the cache before the row is built, so the item can show
      // them.
      UserInfo userInfo = presenter.getCacheUserInfo(message.getFromUid(), false);
      if (userInfo != null) {
        message.setSenderNick(userInfo.getNick());
        message.setSenderAvatar(userInfo.getAvatar());
      }
      ChatMessageItem item = createReceivedItem(this, message, time);
      adapter.addItem(item);

    }
    // Stores the batch's last message time for the 3-minute comparison in the next batch.
    lastMessageTime = nextTime;
    if (atBottom) {
      scrollToLast();
    }
  }

  /**
   * Unlike showMessages, only the first item is labelled with its own time, and lastMessageTime is
   * neither read nor updated. A message without lastModify is timed as now.
   */
  @Override
  public void showSingleMessages(List<SingleMessage> singleMessages) {
    for (int i = 0; i < singleMessages.size(); i++) {
      SingleMessage message = singleMessages.get(i);
      String time = "";

      long nextTime;
      if (message.getLastModify() == null) {
        nextTime = System.currentTimeMillis();
      } else {
        nextTime = DateUtils2.parseDate(message.getLastModify()).getTime();
      }

      if (i == 0) {
        time = TimeFormatter.format(nextTime);
      } else if (i + 1 < singleMessages.size()) { // 当前不是第一项
        long followingTime = DateUtils2.parseDate(singleMessages.get(i + 1).getLastModify()).getTime();
        if (followingTime - nextTime > 180000) {
          time = TimeFormatter.format(followingTime);
        }
      }

      // Messages with an empty body produce no row at all.
      if (!TextUtils.isEmpty(message.getMsgBody())) {
        // fromOrTo 1 marks a message sent by this account, shown as a sent row.
        if (message.getFromOrTo() == 1) {
          ChatMessageItem item = createSentItem(this, message, time);
          adapter.addItem(item);

          UserInfo userInfo = presenter.getCacheUserInfo(message.getFromUid(), false);
          if (userInfo != null) {
            message.setSenderNick(userInfo.getNick());
            message.setSenderAvatar(userInfo.getAvatar());
          }
        } else {
          // 针对好友请求的系统消息做下特殊处理
          UserInfo userInfo = presenter.getCacheUserInfo(message.getFromUid(), false);
          // A system message becomes a friend-added notice, whose wording depends on whether this
          // account is the recipient. Without a cached profile nothing is shown.
          if (message.getMsgType() == Message.MSG_TYPE_SYS) {
            if (userInfo != null) {
              StringBuilder sb = new StringBuilder();
              SingleChatSystemMsgItem systemMsgItem;
              if (message.getToUid() == CoreManager.getCore(AccountStore.class).getAccountUid()) {
                systemMsgItem = new SingleChatSystemMsgItem(ImChatActivity.this, sb.append("你已添加了").append(userInfo.getNick() + "").append(",现在可以开始聊天了.").toString());
              } else {
                systemMsgItem = new SingleChatSystemMsgItem(ImChatActivity.this, sb.append("你已通过").append(userInfo.getNick() + "").append("的好友请求,现在可以开始聊天了.").toString());
              }
              adapter.addItem(systemMsgItem);
            }
          } else {
            if (userInfo != null) {
              message.setSenderNick(userInfo.getNick());
              message.setSenderAvatar(userInfo.getAvatar());
            }
            ChatMessageItem item = createReceivedItem(this, message, time);
            adapter.addItem(item);
          }
        }
      }
    }
    // Scrolls to the end unconditionally, unlike showMessages, then notifies the adapter of the
    // new rows.
    scrollToLast();
    adapter.notifyDataSetChanged();
  }

  @Override
  public void removeMessage(long msgId) {
    // Both flags test the same condition, so the screen closes whenever msgId equals the chat
    // partner's id.
    boolean isEvent = (this.targetId == msgId);
    boolean isDispatch = (this.targetId == msgId);

    if (isEvent || isDispatch) {
      finish();
    }
  }

  // 显示用户信息
  @Override
  public void showUserInfo(UserInfo userInfo) {
    // Profiles for any other user are ignored, so only the current partner can change the title.
    if (userInfo != null && userInfo.getUid() == targetId) { // friend
      this.userInfo = userInfo;
      onInitView();
    }
  }

  @Override
  public void onInitFinished() {
    // The clamped unreadCount (10..99) is the number of recent messages requested.
    presenter.checkoutRecentMessage(unreadCount, targetId);
  }

  @Override
  public void onFileSelected() {
    // Opens the file scanner filtered to the video type for this chat partner.
    ActivityNavigator.openFileScannerV2(this, MediaFileTypeEnum.VIDEO.getId(), targetId, 5, true);
  }


  @Override
  public void onLocationSelected() {
    // Opens the file scanner filtered to the fiction type for this chat partner.
    ActivityNavigator.openFileScannerV2(this, MediaFileTypeEnum.FICTION.getId(), targetId, 7, false);
  }


  /**
   * Returns the current partner profile, which may be null. The secretary subclass uses it to
   * build its title.
   */
  public UserInfo initInputListeners() {
    return userInfo;
  }

}
