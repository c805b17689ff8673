package com.alrelix.grouputil.ui.chat.adapter.bubble;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.im.bean.EbookInfo;

/**
 * 聊天列表，电子书样式
 */
public class EbookMessageView extends MessageItemView<EbookInfo> {

	TextView typeView;
	TextView nameView;
	TextView suffixView;

	EbookInfo ebookInfo;

	/**
	 * bindData takes ebookInfo from object on each bind, so the base constructor's bind and a bind
	 * after setObject both show the current ebook.
	 */
	public EbookMessageView(Context context, boolean showLeft,
			EbookInfo aMessage) {
		super(context, showLeft, aMessage);
		this.ebookInfo = aMessage;
	}

	@Override
	protected void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_ebook_view, this, true);
		typeView = (TextView) findViewById(R.id.tv_ebook_type);
		nameView = (TextView) findViewById(R.id.tv_ebook_name);
		suffixView = (TextView) findViewById(R.id.tv_ebook_suffix);
	}
	
	@Override
	public int getViewType() {
		return 3;
	}

	@Override
	public void bindData() {

		// object is the notice text, not an EbookInfo, when the message body did not parse.
		ebookInfo = object instanceof EbookInfo ? (EbookInfo) object : null;
		if (showLeft) {
			findViewById(R.id.tv_ebook_type).setBackgroundResource(R.drawable.ebook_bg_icon_left);
			findViewById(R.id.ll_ebook_name).setBackgroundResource(R.drawable.ebook_bg_name_left);
		} else {
			findViewById(R.id.tv_ebook_type).setBackgroundResource(R.drawable.ebook_bg_icon_right);
			findViewById(R.id.ll_ebook_name).setBackgroundResource(R.drawable.ebook_bg_name_right);
		}
		// Only names with a dot are shown: "book.epub" gives name "book", type "epub", suffix
		// ".epub". Parts after a second dot are dropped.
		if (ebookInfo != null && ebookInfo.getFileName()!=null) {
			String[] items = ebookInfo.getFileName().split("\\.");
			if (items.length > 1) {
				nameView.setText(items[0]);
				typeView.setText(items[1]);
				suffixView.setText("." + items[1]);
			}
		}
	}

}
