/*
 * Offers a list of actions for one video resource. showDialog stores the title, resource id, URLs,
 * the chat flag and the recent-file group, user and page in the fragment arguments. initView reads
 * them back, looks up the group name and binds the views. Each option runs its action (recent
 * files, sharing to a group or as an image, favoriting or downloading) and then dismisses the
 * dialog.
 */
package com.alrelix.grouputil.ui.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.widget.dialog.BaseDialog;
import com.alrelix.grouputil.widget.dialog.ShareDialog;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.profile.favor.IGroupResourceFavor;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.ToastUtils;

public class VideoMoreDialog extends BaseDialog {
    String title;
    String resUrl;
    String imgUrl;
    long resId;
    /**
     * Stays empty unless GroupInfoService knows recentFileGroupId; it is passed to the group share
     * dialog.
     */
    String groupName = "";
    @BindView(R.id.tv_video_more_recent_file) TextView tvRecent;
    long recentFileGroupId; // 最近文件群id
    long recentFileUid; // 最近文件用户id
    /**
     * Read back as -1 when the argument is absent.
     */
    Integer fromRecentFilePage; // 最近文件页面页卡

    /**
     * Only decides whether the recent-file option is visible.
     */
    boolean fromChat = false;

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_more_dialog;
    }

    @Override
    public void initView(View view) {
        // The arguments must be set before the view is created, as showDialog does; an absent long
        // reads as 0 and an absent boolean as false.
        title = getArguments().getString("title");
        resUrl = getArguments().getString("resUrl");
        resId = getArguments().getLong("resId");
        imgUrl = getArguments().getString("imgUrl");
        fromChat = getArguments().getBoolean("fromChat");
        recentFileGroupId = getArguments().getLong("RECENT_FILE_GROUP_ID_KEY");
        recentFileUid = getArguments().getLong("RECENT_FILE_UID_KEY");
        fromRecentFilePage = getArguments().getInt("FROM_RECENT_FILE_PAGE", -1);

        // The lookup runs even when recentFileGroupId is 0; a null result keeps groupName empty.
        GroupInfo groupInfo = CoreManager.getCore(GroupInfoService.class).getGroup(recentFileGroupId);
        if (groupInfo != null) {
            groupName = groupInfo.getGrp_name();
        }
        // tvRecent is null until this bind, so it is bound after the lookups and before its
        // visibility is set.
        ButterKnife.bind(this, view);
        tvRecent.setVisibility(fromChat ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts all values into a new Bundle before show, so initView finds them when the view is
     * created. The dialog is shown through the activity's fragment manager under the tag
     * "BasePopupDialog".
     */
    public void showDialog(Activity context,
            String title,
            long resId,
            String resUrl,
            String imgUrl,
            long recentFileGroupId,
            boolean fromChat,
            long recentFileUid,
            Integer fromRecentFilePage) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putLong("resId", resId);
        bundle.putString("resUrl", resUrl);
        bundle.putString("imgUrl", imgUrl);
        bundle.putBoolean("fromChat", fromChat);
        bundle.putLong("RECENT_FILE_GROUP_ID_KEY", recentFileGroupId);
        bundle.putLong("RECENT_FILE_UID_KEY", recentFileUid);
        bundle.putInt("FROM_RECENT_FILE_PAGE", fromRecentFilePage);
        setArguments(bundle);
        show(context.getFragmentManager(), "BasePopupDialog");
    }

    @OnClick({
            R.id.tv_video_more_app_share, R.id.tv_video_more_save, R.id.tv_video_more_down, R.id.tv_video_more_share,  R.id.tv_video_more_recent_file, R.id.tv_video_more_cancel
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_video_more_recent_file: // 群文件 - 最近文件(点击进入最近文件列表)
                // The group list wins when both ids are positive. When neither is positive nothing
                // opens, but the host activity still finishes.
                if (recentFileGroupId > 0) {
                    ActivityNavigator.openRecentGroupFiles(getActivity(), recentFileGroupId);
                } else if (recentFileUid > 0) {
                    ActivityNavigator.openRecentUserFiles(getActivity(), recentFileUid);
                }
                // This also finishes the hosting activity; dismiss() below still runs afterwards.
                getActivity().finish();
                break;
            case R.id.tv_video_more_share: // 推荐群聊
                ShareDialog.showResourceShare(getActivity(), groupName, title, imgUrl, resId, resUrl);
                break;
            case R.id.tv_video_more_app_share:
                ActivityNavigator.openShareImage(getActivity(), imgUrl, resUrl, resId, recentFileGroupId);
                break;
            case R.id.tv_video_more_save: // 保存收藏
                CoreManager.getCore(IGroupResourceFavor.class).favorResource(resId, 1, 1, 0L, title);
                break;
            case R.id.tv_video_more_down: // 下载
                downloadRes();
                break;
        }
        // Every bound option, including cancel, ends here; cancel has no case of its own and only
        // dismisses.
        dismiss();
    }

    private void downloadRes() {
        // Only onStart and onError show a toast. Both use the application context, because the
        // dialog is dismissed right after this call returns.
        DownloadMission mission = DownloadMission.downloadPublicRes(resId, true);
        DownloadCore core = CoreManager.getCore(DownloadCore.class);
        core.download(getActivity(), mission, new DownloadMissionListener() {
            @Override
            public void onInit(DownloadMission downloadMission) {
            }

            @Override
            public void onStart(DownloadMission downloadMission) {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "开始下载");
            }

            @Override
            public void onComplete(DownloadMission downloadMission, String localPath) {
            }

            @Override
            public void onProcess(DownloadMission downloadMission, float progress,
                    long downloadLength, long totalLength) {

            }

            @Override
            public void onError(DownloadMission downloadMission, int errorCode, String message) {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "下载失败（" + message + ")");
            }
        });
    }
}
