/*
 * Shows emoji entries in a list or grid: each row inflates chat_item_emoji, and bindView writes
 * the Emojicon's value as text into its itemEmoji view, found through the holder's cache.
 */
package com.alrelix.grouputil.ui.chat.adapter;

import android.widget.AbsListView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.im.bean.Emojicon;

import java.util.Collection;

public class EmojiAdapter extends CollectionAdapter<Emojicon>{

	public EmojiAdapter(AbsListView listView, Collection<Emojicon> data) {
		super(listView, data, R.layout.chat_item_emoji);
		
	}

	@Override
	public void bindView(ViewHolder holder, Emojicon item, boolean isScrolling) {
		TextView itemImageView = holder.findView(R.id.itemEmoji);
		itemImageView.setText(item.getValue());
	}
	
}
