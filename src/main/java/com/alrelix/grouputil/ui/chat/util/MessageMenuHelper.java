/*
 * Shows a popup menu for a chat message at a touch point. The entry labels are chosen by message
 * type, and clicks go to a ChatActionHandler built from the message, the activity and the sender
 * name.
 */
package com.alrelix.grouputil.ui.chat.util;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.alrelix.grouputil.ui.chat.action.ChatActionHandler;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_framework.popup.PopupMenuItem;
import com.alrelix.grouputil_framework.popup.menu.PopupMenu;

public class MessageMenuHelper {

    public static void showMessageMenu(RelativeLayout root, float x, float y, Message msg, Activity activity, String fromUsername) {
        // the menu entries depend on the message type
        switch (msg.getMsgType()) {
            // Text and room messages get a single entry, while the other listed types get two to
            // four entries.
            case Message.MSG_TYPE_TEXT:
                showPopupMenu(root, x, y, fromUsername, msg, activity, "复制");
                break;
            case Message.MSG_TYPE_PHOTO:
                showPopupMenu(root, x, y, fromUsername, msg, activity, "转发", "保存");
                break;
            case Message.MSG_TYPE_E_BOOK:
                showPopupMenu(root, x, y, fromUsername, msg, activity, "转发", "收藏");
                break;
            case Message.MSG_TYPE_VIDEO:
                showPopupMenu(root, x, y, fromUsername, msg, activity, "转发", "分享", "收藏", "下载");
                break;
            case Message.MSG_TYPE_ROOM:
                showPopupMenu(root, x, y, fromUsername, msg, activity, "复制");
                break;
            // Message types not listed here show no menu at all.
            default:
                break;
        }
    }

    public static void showPopupMenu(RelativeLayout root, float x, float y, String fromUsername, Message msg, Activity activity, String... s) {
        // Touch coordinates are truncated to whole pixels for PopupMenu.
        int ix = (int) x;
        int iy = (int) y;
        Log.i("zz", ix + "  " + iy);
        PopupMenu basePopupMenu = new PopupMenu(activity, root, ix, iy);
        // Entries are added in argument order, so the order of the labels passed in is the order
        // shown.
        for (int i = 0; i < s.length; i++) {
            PopupMenuItem popupMenuItem = new PopupMenuItem(s[i]);
            basePopupMenu.addItem(popupMenuItem);
        }
        // One handler instance receives clicks from every entry of this menu.
        basePopupMenu.setOnItemClickListener(new ChatActionHandler(msg, activity, fromUsername)).show();
    }
}
