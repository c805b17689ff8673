/*
 * Binds one contact, a UserInfo, to a list row: createViewHolder inflates the row layout and wraps
 * it in the inner ViewHolder, and updateHolder fills in the avatar and nick and wires the row's
 * content area to the OnContactClickListener. The optional width argument is passed straight on to
 * the BaseListItem constructor.
 */
package com.alrelix.grouputil.ui.contact.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.utils.StringUtils;

/**
 * 通讯录item
 *
 */
public class ContactItem extends BaseListItem {
    /**
     * The contact shown by this row; updateHolder reads its avatar and nick and passes it to the
     * callback on click.
     */
    UserInfo userInfo;
    /**
     * May be null, in which case clicks on the row are ignored.
     */
    OnContactClickListener mCallback;
    public ContactItem(Context context, UserInfo userInfo, OnContactClickListener mCallback){
        super(context);
        this.userInfo= userInfo;
        this.mCallback =mCallback;
    }

    public ContactItem(Context context, UserInfo userInfo, OnContactClickListener mCallback,int width){
        super(context,width);
        this.userInfo= userInfo;
        this.mCallback =mCallback;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params are applied but the list adds the
        // view itself.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_contact, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void updateHolder(ItemViewHolder viewHolder, int position, int viewType) {
        // A holder of any other type is left untouched instead of being cast.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) viewHolder;
            // An empty or null avatar path skips loading and shows the default head, so a recycled
            // view does not keep showing the previous row's avatar.
            if (!StringUtils.isEmpty(userInfo.getAvatar())) {
                ImageLoader.loadCirclePath(getContext(), userInfo.getAvatar(), vh.avatarView);
            } else {
                vh.avatarView.setImageResource(R.drawable.default_head);
            }
            vh.nickView .setText(userInfo.getNick());
            // The listener is replaced on every bind, so a recycled row reports the UserInfo of
            // the item now bound to it, not the one it showed before.
            vh.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCallback!=null) {
                        mCallback.onContactClick(userInfo);
                    }

                }
            });
        }
    }

    /**
     * Receives the UserInfo of the tapped contact row.
     */
    public interface OnContactClickListener {
        void onContactClick(UserInfo userInfo);

    }

    public class ViewHolder extends ItemViewHolder {
        ImageView avatarView;
        TextView nickView;
        View dividerView;
        RelativeLayout contentLayout;

        /**
         * Looks up the child views once per inflated row, so later binds reuse them without
         * calling findViewById again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.cantact_left_img);
            nickView = (TextView) itemView.findViewById(R.id.cantact_center_title);
            dividerView = itemView.findViewById(R.id.divider_view);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.comm_content_layout);
        }
    }
}
