/*
 * Renders a text message in either the left or the right half of one layout. bindData hides the
 * other half and takes the matching EmojiconTextView. It then hands the text to TextLinkHelper,
 * using HTML link rendering when the text contains "href" and plain link detection otherwise.
 */
package com.alrelix.grouputil.ui.chat.adapter.bubble;

import android.content.Context;
import android.view.LayoutInflater;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.chat.util.TextLinkHelper;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import io.github.rockerhieu.emojicon.EmojiconTextView;

/**
 * 消息展示UI
 */
public class TextBubbleView extends MessageItemView<String> {

    private EmojiconTextView contentView;

    public TextBubbleView(Context context, boolean isShowLeft, String content) {
        super(context, isShowLeft, content);
    }

    /**
     * The text view is not cached here because which one to use depends on showLeft, so it is
     * looked up on each bind.
     */
    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_text_view, this, true);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void bindData() {

        if (showLeft) {
            findViewById(R.id.chat_text_right_layout).setVisibility(GONE);
            findViewById(R.id.chat_text_left_layout).setVisibility(VISIBLE);
            contentView = (EmojiconTextView) findViewById(R.id.content_left_text);
        } else {
            findViewById(R.id.chat_text_left_layout).setVisibility(GONE);
            findViewById(R.id.chat_text_right_layout).setVisibility(VISIBLE);
            contentView = (EmojiconTextView) findViewById(R.id.content_right_text);
        }

        // A null or empty body skips both helpers, so the chosen view keeps whatever text it
        // already had. contentView is reassigned to the helper's return value, which must be an
        // EmojiconTextView for the cast.
        if (!StringUtils2.isEmpty(object)) {
            // This is a plain substring test: ordinary text such as "the href tag" also takes the
            // HTML path.
            if (object.contains("href")) {
                contentView = (EmojiconTextView) TextLinkHelper.renderHtmlLinks(contentView,this.object);
            } else {
                contentView = (EmojiconTextView) TextLinkHelper.linkifyText(contentView,this.object);
            }
        }

    }
}
