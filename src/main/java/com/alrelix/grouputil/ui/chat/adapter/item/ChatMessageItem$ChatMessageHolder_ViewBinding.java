/*
 * Wires the views of a chat message row holder to its fields and handlers. The constructor looks
 * up the time label, avatar, failure icon and content layout in the row view and stores them on
 * the holder. It then attaches listeners that forward clicks, the content long press and content
 * touches to the holder's own methods. ButterKnife.bind finds this class by the holder's binary
 * name plus "_ViewBinding", so renaming either side breaks the lookup. unbind clears the holder
 * fields and removes every listener the constructor added.
 */
package com.alrelix.grouputil.ui.chat.adapter.item;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class ChatMessageItem$ChatMessageHolder_ViewBinding implements Unbinder {
  private ChatMessageItem.ChatMessageHolder target;

  private View avatarClickView;

  private View failClickView;

  private View contentClickView;

  @SuppressLint("ClickableViewAccessibility")
  public ChatMessageItem$ChatMessageHolder_ViewBinding(final ChatMessageItem.ChatMessageHolder target,
      View source) {
    this.target = target;

    // The findRequired calls throw if an id is missing from the layout, so every row layout using
    // this holder must contain all four ids. The quoted string only names the field in that error
    // message.
    target.chatTimeText = Utils.findRequiredViewAsType(source, R.id.chat_item_time_text, "field 'chatTimeText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.chat_item_avatar, "field 'avatarImage' and method 'onClick'");
    target.avatarImage = Utils.castView(view, R.id.chat_item_avatar, "field 'avatarImage'", ImageView.class);
    avatarClickView = view;
    // DebouncingOnClickListener ignores a click that arrives too soon after the previous one, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_item_fail, "field 'failLogoImage' and method 'onClick'");
    target.failLogoImage = Utils.castView(view, R.id.chat_item_fail, "field 'failLogoImage'", ImageView.class);
    failClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_content_layout, "field 'contentLayout', method 'onClick', method 'onLongClicked', and method 'onTouch'");
    target.contentLayout = Utils.castView(view, R.id.chat_content_layout, "field 'contentLayout'", RelativeLayout.class);
    contentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClicked();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
  }

  @Override
  public void unbind() {
    ChatMessageItem.ChatMessageHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound at
    // most once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.chatTimeText = null;
    target.avatarImage = null;
    target.failLogoImage = null;
    target.contentLayout = null;

    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    failClickView.setOnClickListener(null);
    failClickView = null;
    contentClickView.setOnClickListener(null);
    contentClickView.setOnLongClickListener(null);
    contentClickView.setOnTouchListener(null);
    contentClickView = null;
  }
}
