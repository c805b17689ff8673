/*
 * Base for chat list rows. It turns a message type into a list view type, inflates the layout
 * given by the subclass, and builds its holder. View types fall into bands: 0–8 left, 9–17 right,
 * then 18 and 19 for single types, for 20 in all.
 */
package com.alrelix.grouputil.ui.chat.adapter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_framework.list.BaseGroupItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public abstract class MessageItem extends BaseGroupItem {

    public static final int LEFT_MSG_ITEM = 0, RIGHT_MSG_ITEM = 1, CENTER_SYS_MSG_ITEM = 2;

    public static final int MSG_TYPE_COUNT = 9;

    /**
     * Each side gets MSG_TYPE_COUNT slots, so right-side types start where the left-side types
     * end.
     */
    public static final int LEFT_VIEW_TYPE = 0, RIGHT_VIEW_TYPE = MSG_TYPE_COUNT;

    public static final int CHAT_SYS_VIEW_TYPE = 18;
    public static final int GROUP_CREATE_VIEW_TYPE = 19;
    public static final int VIEW_TYPE_COUNT = 20;

    protected Message message;
    public Message getMessage() {
        return message;
    }

    /**
     * Calls the abstract getItemViewType() before any subclass field is set, so implementations
     * must return a constant. The message may be null here.
     */
    public MessageItem(Context context, Message message, int viewType) {
        super(context);
        setViewType(checkViewType(viewType));
        this.message = message;
    }

    /**
     * Reads getMsgType() from the message, so the message must not be null.
     */
    public MessageItem(Context context, Message message) {
        this(context, message, message.getMsgType());
    }

    public abstract int getItemViewType();

    public abstract int getLayoutViewId();

    public void initContentView(View contentView, ItemViewHolder holder) {
    }

    public abstract ItemViewHolder getViewHolder(View contentView);

    public abstract int getMsgItemPosition();

    /**
     * Inflates against the parent without attaching, then lets the subclass build the holder, and
     * only then calls initContentView on the view and its holder.
     */
    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutViewId(), parent, false);
        ItemViewHolder holder = getViewHolder(view);
        initContentView(view, holder);
        return holder;
    }

    /**
     * Adds the message type to the subclass's base type. For example, base 9 with type 4 gives 13.
     * A type of 9 or more falls back to the bare base, so it can't spill into the next band.
     */
    private int checkViewType(int convertType) {
        return convertType >= MSG_TYPE_COUNT ? getItemViewType() : getItemViewType() + convertType;
    }
}
