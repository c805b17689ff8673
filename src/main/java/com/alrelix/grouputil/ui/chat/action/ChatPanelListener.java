/*
 * Callbacks from a chat input panel: typed text, emoji added or removed, face icons picked, and
 * panel tabs switched.
 */
package com.alrelix.grouputil.ui.chat.action;

import com.alrelix.grouputil_core.im.bean.Emojicon;
import com.alrelix.grouputil_core.im.bean.Faceicon;

public interface ChatPanelListener {

    void onTextInput(String text);

    void onEmojiconRemoved(Emojicon emojicon);

    void onEmojiconSelected(Emojicon emojicon);

    void onFaceiconSelected(Faceicon faceicon);

    void onTabSelected(int id);
}
