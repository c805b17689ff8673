/*
 * Offers three actions for a shared group video: an in-app share, a share through ShareDialog, and
 * cancel. Each action dismisses the dialog after it runs. onViewCreated copies every value from
 * the arguments Bundle into fields before ButterKnife wires the click handlers, so the handlers
 * only read fields that are already filled.
 */
package com.alrelix.grouputil.ui.dynamic.view;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.widget.dialog.BaseDialog;
import com.alrelix.grouputil.widget.dialog.ShareDialog;

public class DynamicVideoShareDialog extends BaseDialog{

    long groupId;
    String videoTitle;
    int likeNum;
    int commentNum;
    int duration;
    long myUid;
    String imgUrl;
    String resUrl;
    long resId;
    String groupName;
    String groupLogo;

    @Override
    public int getLayoutId() {
        return R.layout.layout_dynamic_video_share_dialog;
    }

    @OnClick(R.id.tv_dynamic_video_app_share)
    public void onGroupAppShare() {
        ActivityNavigator.openShareVideo(getActivity(),imgUrl,resUrl,resId,groupId,videoTitle,
                likeNum,commentNum,duration);
        dismiss();
    }

    @OnClick(R.id.tv_dynamic_video_other_share)
    public void onThirdPartyShare() {
        // The resource-name argument is a fixed literal, not videoTitle.
        ShareDialog.showVideoShare(getActivity(),groupName,"资源名",groupLogo,resId,resUrl);
        dismiss();
    }

    @OnClick(R.id.tv_video_more_cancel)
    public void cancel() {
        dismiss();
    }

    @Override
    public void onViewCreated(View view) {
        // getArguments() must be non-null here, so arguments have to be set before the dialog is
        // shown. A missing long or int key reads as 0 and a missing String key reads as null.
        Bundle arguments = getArguments();
        groupName = arguments.getString("groupName");
        groupLogo = arguments.getString("groupLogo");
        myUid = arguments.getLong("myUid");
        groupId = arguments.getLong("groupId");
        resId = arguments.getLong("resId");
        resUrl = arguments.getString("resUrl");
        videoTitle = arguments.getString("videoTitle");
        imgUrl = arguments.getString("imgUrl");
        duration = arguments.getInt("duration");
        likeNum = arguments.getInt("likeNum");
        commentNum = arguments.getInt("commentNum");
        ButterKnife.bind(this,view);
    }
}
