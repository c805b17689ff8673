package com.alrelix.grouputil.ui.group.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.list.CommonAdapter;
import com.alrelix.grouputil_framework.list.ViewHelper;

import java.util.List;

/**
 * The group's managers, each with a cancel button; the button carries the manager's uid (a Long)
 * as its tag and hands the click to the given listener.
 */
public class CancelManagerListAdapter extends CommonAdapter<UserInfo> {
    private View.OnClickListener cancelListener;

    public CancelManagerListAdapter(Context context, List<UserInfo> items, int layoutRes, View.OnClickListener cancelListener) {
        super(context, items, layoutRes);
        this.cancelListener = cancelListener;
    }

    @Override
    public void convert(int position, ViewHelper viewHelper, UserInfo item) {
        viewHelper.setText(R.id.tv_user_name, item.getNick());
        ImageView avatar = viewHelper.getView(R.id.img_header);
        ImageLoader.loadCircleImageWithPlaceholders(context, item.getAvatar(), avatar, R.drawable.default_head, R.drawable.default_head);
        View cancel = viewHelper.getView(R.id.btn_cancel_manager);
        // The click listener reads the uid from this tag. The tag is set on every bind, so a
        // recycled row never keeps an old uid.
        cancel.setTag(item.getUid());
        // One listener is shared by all rows; the tag is what tells the rows apart.
        cancel.setOnClickListener(cancelListener);
    }
}
