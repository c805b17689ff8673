/*
 * Shows Faceicon entries with the chat_item_face row layout through CollectionAdapter; bindView
 * fetches the itemImage view through the holder's per-id cache.
 */
package com.alrelix.grouputil.ui.chat.adapter;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.im.bean.Faceicon;

import java.util.Collection;

public class FaceAdapter extends CollectionAdapter<Faceicon>{

	public FaceAdapter(AbsListView listView, Collection<Faceicon> data) {
		super(listView, data, R.layout.chat_item_face);
	}

	@Override
	public void bindView(ViewHolder holder, Faceicon item, boolean isScrolling) {
		ImageView itemImageView = holder.findView(R.id.itemImage);
	}
	
}
