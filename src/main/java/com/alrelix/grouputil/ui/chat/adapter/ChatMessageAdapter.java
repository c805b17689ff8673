/*
 * Backs the chat message list: it drops repeat messages by ID, updates the send state and progress
 * of a shown message matched by sequence ID, and maps each item to its row view type. Adds check
 * and record IDs in appendedIds inside the base class lock, then notify when autoNotify is set;
 * clear empties that record so the same messages can be added again.
 */
package com.alrelix.grouputil.ui.chat.adapter;

import android.util.SparseArray;

import com.alrelix.grouputil.ui.chat.adapter.item.ChatMessageItem;
import com.alrelix.grouputil.ui.chat.adapter.item.CreateGrpSucSysMsgItem;
import com.alrelix.grouputil.ui.chat.adapter.item.MessageItem;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_framework.list.ListItem;
import com.alrelix.grouputil_framework.list.ListItemAdapter;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.List;

public class ChatMessageAdapter extends ListItemAdapter {
	
	private List<ListItem> items;
	{
		items = getItems();
	}
	
	public ChatMessageAdapter() {
		super();
	}
	
	/**
	 * Keys are message IDs narrowed to int; a present key means that message was already accepted.
	 */
	SparseArray<Boolean> appendedIds = new SparseArray<Boolean>();
	@Override
	public void clear(){
		super.clear();
		// 清除已加入ID
		appendedIds.clear();
	}
	
	@Override
	public void insertItem(ListItem item, int location) {
		synchronized (lock) {
			// isDuplicate also records the ID, so it is called once per add, inside the lock.
			if(!isDuplicate(item)){
				items.add(location, item);
			}
		}
		if (autoNotify) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void addItem(ListItem item) {
		synchronized (lock) {
			if(!isDuplicate(item)){
				items.add(item);
			}
		}
		if (autoNotify) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 判断是否消息重复
	 */
	private boolean isDuplicate(ListItem item) {
		boolean duplicate = false;
		// Only ChatMessageItem and CreateGrpSucSysMsgItem entries are checked; other item types
		// always pass.
		if (item instanceof ChatMessageItem || item instanceof CreateGrpSucSysMsgItem) {
			// 消息记录重复判断
			int createTime = (int) ((MessageItem) item).getMessage()
					.getMsgId();
			// ID 0 is never treated as a repeat, so items without an ID can be added any number of
			// times.
			if (createTime != 0 && appendedIds.get(createTime) != null) {
				duplicate = true;
			} else {
				appendedIds.append(createTime, true);
			}
		}
		return duplicate;
	}
	
	
	/**
	 * 根据Message里的status更新ListItem的状态
	 * 
	 * @param message
	 * @param type 状态类型
	 */
	public void updateMessageStatus(Message message, int type) {
		// Stops at the first ChatMessageItem whose message has the same non-empty seq ID; the list
		// is notified even if none matched.
		for (ListItem item : items) {
			if (item instanceof ChatMessageItem) {
				// 更新消息item
				ChatMessageItem mcItem = (ChatMessageItem) item;
				String seq = message.getSeqId();
				if (StringUtils.isEmpty(seq))
					continue;
				Message cmpMsg = mcItem.getMessage();
				if (cmpMsg == null)
					continue;
				String cmpSeqID = cmpMsg.getSeqId();
				if (StringUtils.isEmpty(cmpSeqID))
					continue;

				if (seq.equals(cmpSeqID)) {

					// Type 3 ends a send: percent 1.0, the incoming send state and, when both
					// messages are video or both are e-book, the incoming body; type 4 copies only
					// the percent; other types change nothing.
					switch (type) {
					case 3:
						mcItem.getMessage().setPercent(1.0f);
						mcItem.getMessage().setSendState(message.getSendState());
						// 处理url
						if (message.getMsgType() == Message.MSG_TYPE_VIDEO && mcItem.getMessage().getMsgType() == Message.MSG_TYPE_VIDEO) {
							
							mcItem.getMessage().setMsgBody(message.getMsgBody());
						}else if (message.getMsgType() == Message.MSG_TYPE_E_BOOK && mcItem.getMessage().getMsgType() == Message.MSG_TYPE_E_BOOK) {
							mcItem.getMessage().setMsgBody(message.getMsgBody());
						}
						break;
					case 4:
						mcItem.getMessage().setPercent(message.getPercent());
						break;
					}
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	
	/**
	 * 重写，复写viewType
	 */
	@Override
	public int getViewTypeCount() {
		return MessageItem.VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		ListItem item = getItemAt(position);
		// Values must lie in 0 to getViewTypeCount minus 1, as ListView requires.
		return item.getViewType();
	}

}
