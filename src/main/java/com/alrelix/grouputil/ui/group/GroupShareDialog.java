/*
 * Offers three choices for sharing a group: share inside the app, share through a third-party
 * share dialog, or cancel. showShareDialog packs the group fields into the arguments and shows the
 * dialog. initViews reads them back into fields and binds the clicks, so showShareDialog, or any
 * other setArguments call, must come before the views are built. Each choice dismisses the dialog
 * once it has acted.
 */
package com.alrelix.grouputil.ui.group;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.widget.dialog.BaseDialog;
import com.alrelix.grouputil.widget.dialog.ShareDialog;

/**
 * @category 群|群组 分享弹框
 */
public class GroupShareDialog extends BaseDialog {

    /**
     * The name, description, logo and myUid are only used by the third-party share path.
     */
    String groupName;
    String groupDes;
    String groupLogo;
    long myUid;
    long groupId;
    /**
     * Member count, used only by the in-app share path.
     */
    int memberCount;

    @Override
    public int getLayoutId() {
        return R.layout.layout_group_share_dialog;
    }

    @OnClick({R.id.tv_group_app_share})
    public void onGroupAppShare() {
        ActivityNavigator.openShareGroup(getActivity(), groupId, memberCount);
        dismiss();
    }

    @OnClick({R.id.tv_group_other_share})
    public void onThirdPartyShare() {
        ShareDialog.showGroupShare(getActivity(), groupName, groupDes, groupLogo, myUid, groupId);
        dismiss();
    }

    @OnClick({R.id.tv_video_more_cancel})
    public void cancel() {
        dismiss();
    }

    @Override
    public void initViews(View view) {
        Bundle bundle = getArguments();
        // getArguments is null if the dialog was shown without arguments, and this line would then
        // throw.
        groupName = bundle.getString("groupName");
        groupDes = bundle.getString("groupDes");
        groupLogo = bundle.getString("groupLogo");
        myUid = bundle.getLong("myUid");
        groupId = bundle.getLong("groupId");
        memberCount = bundle.getInt("memberCount");
        // Clicks are bound only after the fields are filled, so handlers always see the values
        // from the arguments.
        ButterKnife.bind(this, view);
    }

    public void showShareDialog(Activity activity, String groupName, String groupDes, String groupLogo, long memberUid, long groupid, int number) {
        Bundle bundle = new Bundle();
        bundle.putString("groupName", groupName);
        bundle.putString("groupDes", groupDes);
        bundle.putString("groupLogo", groupLogo);
        bundle.putLong("myUid", memberUid);
        bundle.putLong("groupId", groupid);
        bundle.putInt("memberCount", number);
        setArguments(bundle);
        // Shown through the platform fragment manager under a fixed tag.
        show(activity.getFragmentManager(), "BasePopupDialog");
    }
}
