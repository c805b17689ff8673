/*
 * Extends the chat view contract with a call that displays a list of SingleMessage records.
 */
package com.alrelix.grouputil.ui.chat.view;

import com.alrelix.grouputil_core.im.bean.SingleMessage;

import java.util.List;

public interface ChatSingleView extends ChatView {

	void showSingleMessages(List<SingleMessage> list);
	
}
