/*
 * Binds MineFragment's view fields and three click handlers to views looked up by id in the
 * inflated layout, and clears them again on unbind. Each lookup is required, so ButterKnife throws
 * when a view is missing or has the wrong type. Clicks go through DebouncingOnClickListener, which
 * ignores a click that comes right after another one.
 */
package com.alrelix.grouputil.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private MineFragment target;

    /**
     * The clickable views are kept so unbind can detach their listeners.
     */
    private View rlFriendListView_;
    private View groupListEntranceView_;
    private View layoutProfileView_;

    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        target.userAvatarImage = Utils.findRequiredViewAsType(source, R.id.user_avatar_image, "field 'userAvatarImage'", ImageView.class);
        target.userNickText = Utils.findRequiredViewAsType(source, R.id.user_nick_text, "field 'userNickText'", TextView.class);
        target.userSignatureText = Utils.findRequiredViewAsType(source, R.id.user_signature_text, "field 'userSignatureText'", TextView.class);
        target.groupCountText = Utils.findRequiredViewAsType(source, R.id.group_count_text, "field 'groupCountText'", TextView.class);
        target.friendCountText = Utils.findRequiredViewAsType(source, R.id.friend_count_text, "field 'friendCountText'", TextView.class);
        target.userOperationList = Utils.findRequiredViewAsType(source, R.id.user_operation_list, "field 'userOperationList'", ListView.class);
        target.tvIdValue = Utils.findRequiredViewAsType(source, R.id.tv_id_value, "field 'tvIdValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_friend_list, "method 'onClick'");
        rlFriendListView_ = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.group_list_entrance, "method 'toGroupList'");
        groupListEntranceView_ = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.toGroupList();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_profile, "method 'clickView'");
        layoutProfileView_ = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickView();
            }
        });
    }

    @Override
    public void unbind() {
        final MineFragment target = this.target;
        // A second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields is what makes the fragment's null checks skip view updates that
        // arrive after unbind.
        target.userAvatarImage = null;
        target.userNickText = null;
        target.userSignatureText = null;
        target.groupCountText = null;
        target.friendCountText = null;
        target.userOperationList = null;
        target.tvIdValue = null;

        // Removing the listeners stops clicks from reaching the fragment once the bindings are
        // cleared.
        rlFriendListView_.setOnClickListener(null);
        rlFriendListView_ = null;
        groupListEntranceView_.setOnClickListener(null);
        groupListEntranceView_ = null;
        layoutProfileView_.setOnClickListener(null);
        layoutProfileView_ = null;
    }
}
