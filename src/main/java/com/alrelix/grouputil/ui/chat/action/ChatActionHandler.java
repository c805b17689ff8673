/*
 * Carries out the menu actions chosen on one chat message: performAction picks a branch by the
 * action's label text and works on the message held since construction. Sharing and forwarding
 * parse the message body as JSON and open a share dialog or screen. Saving loads the photo through
 * Glide and writes it on a new thread. Downloading starts a DownloadMission, and favoriting goes
 * through IGroupResourceFavor. The constructor registers the handler with CoreManager so the
 * @CoreMethod callbacks reach it, so release() must be called when the menu is done, or the
 * registration stays.
 */
package com.alrelix.grouputil.ui.chat.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.image.photoliarary.listener.SaveListener;
import com.alrelix.grouputil.ui.image.photoliarary.util.BitmapUtil;
import com.alrelix.grouputil.widget.dialog.ShareDialog;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.im.bean.EbookInfo;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.PhotoInfo;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_core.im.bean.VideoInfo;
import com.alrelix.grouputil_core.im.friend.client.IImFriendCoreClient;
import com.alrelix.grouputil_core.im.group.client.IImGroupMessageCoreClient;
import com.alrelix.grouputil_core.profile.favor.IGroupResourceFavor;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.menu.action.ActionListener;
import com.alrelix.grouputil_framework.utils.ClipboardUtil;
import com.alrelix.grouputil_framework.utils.ToastUtils;

public class ChatActionHandler implements ActionListener {
    Activity activity;
    BaseActivity baseActivity;
    Message message;
    SaveListener saveCallback;
    String chatId;

    /**
     * Volatile because the core callbacks read and clear it, possibly off the thread that set it.
     * Zero means no action is waiting, and each callback puts it back to zero, so only the first
     * matching event can show a toast.
     */
    private volatile int pendingAction = 0;

    /**
     * The message may be null for sharing, which checks it. The other branches dereference it and
     * need a non-null message.
     */
    public ChatActionHandler(Message message, Activity activity, String chatId) {
        this.message = message;
        this.activity = activity;
        // baseActivity stays null when the host is a plain Activity.
        if (this.activity instanceof BaseActivity) {
            baseActivity = (BaseActivity) this.activity;
        }
        CoreManager.addClient(this);
        // Shared by both photo-save paths. A load failure and a null bitmap both end in
        // onSaveFailed, and BitmapUtil reports success or failure through this same callback.
        saveCallback = new SaveListener() {
            @Override
            public void onSaved() {
                Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSaveFailed() {
                Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
            }
        };
        this.chatId = chatId;
    }

    /**
     * A label that matches no case falls through to a "coming soon" toast that names the label,
     * and the index argument is never read.
     */
    @Override
    public void performAction(String s, int i) {
        switch (s) {
            case "分享":
                if (message == null) {
                    ToastUtils.show(activity, "参数不能为空，分享失败");
                    return;
                }
                // Only video messages can be shared. Any other type leaves the switch with no
                // feedback.
                switch (message.getMsgType()) {
                    case Message.MSG_TYPE_VIDEO:
                        VideoInfo videoInfo = JsonUtils.fromJson(message.getMsgBody(), VideoInfo.class);
                        if (videoInfo == null) {
                            ToastUtils.show(activity, "获取不到资源信息，分享失败");
                            return;
                        }
                        long resId = videoInfo.getResId();
                        // A resource id below 1, for example 0, stops the share and shows the id
                        // in the toast.
                        if (resId < 1) {
                            ToastUtils.show(activity, "旧版本发的视频消息资源id为" + resId + "，分享失败");
                            return;
                        }
                        ShareDialog.showResourceShare(activity, chatId, "", videoInfo.getCoverUrl(),
                                videoInfo.getResId(),videoInfo.getVideoUrl());
                        break;
                    default:
                        break;
                }
                break;
            case "保存":
                // Requires a photo message, because transContent() is cast straight to PhotoInfo.
                PhotoInfo info = (PhotoInfo) message.transContent();
                Glide.with(activity).load(info.getUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        saveResource(resource, glideAnimation);
                    }

                    // The save runs on a new thread after Glide delivers the bitmap, and a null
                    // bitmap is reported as a failure instead of being written.
                    public void saveResource(final Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (resource == null) {
                                    if (saveCallback != null) {
                                        saveCallback.onSaveFailed();
                                    }
                                } else {
                                    BitmapUtil.saveBitmap(activity, resource, saveCallback);
                                }
                            }
                        }).start();
                    }

                    // Calls the superclass first, then reports the failed load as a failed save.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (saveCallback != null) {
                            saveCallback.onSaveFailed();
                        }
                    }
                });
                break;
            case "下载":
                // Requires a video message, because transContent() is cast to VideoInfo, and the
                // download is built from its resource id alone.
                VideoInfo resVideoInfo = (VideoInfo) message.transContent();
                DownloadMission downloadMission = DownloadMission.downloadPublicRes(resVideoInfo.getResId(), true);
                CoreManager.getCore(DownloadCore.class).download(activity, downloadMission, new DownloadMissionListener() {
                    @Override
                    public void onInit(DownloadMission downloadMission) {

                    }

                    @Override
                    public void onStart(DownloadMission downloadMission) {
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "开始下载");
                    }

                    @Override
                    public void onComplete(DownloadMission downloadMission, String s) {

                    }

                    @Override
                    public void onProcess(DownloadMission downloadMission, float percent, long total_len, long current_len) {

                    }

                    @Override
                    public void onError(DownloadMission downloadMission, int i, String s) {
                        // The error text from the download core is put inside the toast.
                        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "下载失败（" + s + ")");
                    }
                });
                break;
            case "转发":
                // message types: 1 image, 3 ebook, 4 video
                switch (message.getMsgType()) {
                    // A video is forwarded with its cover, URL and resource id after the same id
                    // check that sharing uses.
                    case Message.MSG_TYPE_VIDEO:
                        VideoInfo videoInfo = JsonUtils.fromJson(message.getMsgBody(), VideoInfo.class);
                        if (videoInfo == null) {
                            ToastUtils.show(activity, "获取不到资源信息，转发失败");
                            return;
                        }
                        long videoResId = videoInfo.getResId();
                        if (videoResId < 1) {
                            ToastUtils.show(activity, "旧版本发的视频消息资源id为" + videoResId + "，转发失败");
                            return;
                        }
                        // Only group messages carry a group id, so a single-chat message forwards
                        // with 0.
                        long groupId = message instanceof GroupMessage ? ((GroupMessage) message).getGroupId() : 0l;
                        ActivityNavigator.openShareImage(activity, videoInfo.getCoverUrl(), videoInfo.getVideoUrl(), videoInfo.getResId(), groupId);
                        break;
                    case Message.MSG_TYPE_PHOTO:
                        PhotoInfo photoInfo = JsonUtils.fromJson(message.getMsgBody(), PhotoInfo.class);
                        if (photoInfo == null) {
                            ToastUtils.show(activity, "获取不到资源信息，转发失败");
                            return;
                        }
                        long resId = photoInfo.getResId();
                        if (resId < 1) {
                            ToastUtils.show(activity, "旧版本发的图片消息资源id为" + resId + "，转发失败");
                            return;
                        }
                        // Images are forwarded by their URL and size, not by resource id, once
                        // the id check passes.
                        ActivityNavigator.openShareImageSize(activity, photoInfo.getUrl(), photoInfo.getWidth(), photoInfo.getHeight());
                        break;
                    case Message.MSG_TYPE_E_BOOK:
                        // Ebooks skip the JSON and id checks and go through transContent(). A type
                        // with no case here does nothing.
                        EbookInfo ebookInfo = (EbookInfo) message.transContent();
                        ActivityNavigator.openShareEbook(activity, ebookInfo);
                        break;
                }
                break;
            case "收藏":
                // Only a video (type 4) or an ebook (type 3) is saved; any other type saves nothing.
                if (message.getMsgType() == Message.MSG_TYPE_VIDEO) {
                    VideoInfo vInfo = (VideoInfo) message.transContent();
                    CoreManager.getCore(IGroupResourceFavor.class).favorResource(vInfo.getResId(), 1, 1, 0L, "");
                } else if (message.getMsgType() == Message.MSG_TYPE_E_BOOK) {
                    EbookInfo ebookInfo = (EbookInfo) message.transContent();
                    CoreManager.getCore(IGroupResourceFavor.class).favorResource(ebookInfo.getResId(), 1, 1, 0L, "");
                }
                break;
            case "复制":
                // Copies the raw message body as stored, with no change for the message type.
                ClipboardUtil.copy(message.getMsgBody(), activity);
                Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, s + "功能敬请期待", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Undoes the constructor's CoreManager.addClient. Without it, the handler keeps getting core
     * callbacks.
     */
    @Override
    public void release() {
        CoreManager.removeClient(this);
    }

    /**
     * A toast shows only when pendingAction holds this exact code. Any other value, including 0,
     * just gets cleared.
     */
    @CoreMethod(targetClass = IImGroupMessageCoreClient.class)
    public void onSaveGroupMsgSuc(GroupMessage message) {
        switch (pendingAction) {
            case 415103025:
                ToastUtils.show(activity, "分享成功");
                break;
        }
        pendingAction = 0;
    }

    /**
     * Takes the same code as onSaveMsgSuc, so a single-chat send reports failure or success
     * through whichever of the two events arrives first.
     */
    @CoreMethod(targetClass = IImFriendCoreClient.class)
    public void onSendMsgFail(SingleMessage message) {
        switch (pendingAction) {
            case 415095021:
                ToastUtils.show(activity, "分享失败");
                break;
        }
        pendingAction = 0;
    }

    @CoreMethod(targetClass = IImFriendCoreClient.class)
    public void onSaveMsgSuc(SingleMessage message) {
        switch (pendingAction) {
            case 415095021:
                ToastUtils.show(activity, "分享成功");
                break;
        }
        pendingAction = 0;
    }

}
