package com.alrelix.grouputil.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.alrelix.grouputil_framework.utils.ToastUtils;
import com.yy.android.sharesdk.ShareSdk;
import com.yy.android.sharesdk.callback.ShareExtra;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.callback.SocialAccount;
import com.yy.android.sharesdk.model.ShareParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing to other apps: a bottom list of platforms (WeChat, QQ zone, Sina Weibo) for one share
 * content; the chosen platform gets it through ShareSdk. Groups and resources without a web link
 * are shared as the app's own grouputil:// links, which MainActivity opens.
 */
public class ShareDialog {

    /**
     * Platform ids handed to ShareParams; each list button carries one of them.
     */
    static final int PLATFORM_WEIXIN = 5;
    static final int PLATFORM_QZONE = 6;
    static final int PLATFORM_SINA = 7;

    /**
     * What is shared: title, text, the link a tap opens and a picture url.
     */
    public static class ShareParam {
        public final String title;
        public final String content;
        public final String url;
        public final String image;

        public ShareParam(String title, String content, String url, String image) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.image = image;
        }
    }

    public static void showGroupShare(Activity activity, String groupName, String groupDes, String groupLogo, long myUid, long groupId) {
        showCustomShare(activity, new ShareParam(groupName, groupDes, "grouputil://group/" + groupId, groupLogo));
    }

    public static void showResourceShare(Activity activity, String groupName, String title, String imgUrl, long resId, String resUrl) {
        // Resources and videos share the same way and differ only in which picture goes with them;
        // the group name is the text.
        showCustomShare(activity, new ShareParam(title, groupName, linkOf(resId, resUrl), imgUrl));
    }

    public static void showVideoShare(Activity activity, String groupName, String title, String groupLogo, long resId, String resUrl) {
        showCustomShare(activity, new ShareParam(title, groupName, linkOf(resId, resUrl), groupLogo));
    }

    public static void showCustomShare(final Activity activity, final ShareParam param) {
        // Buttons appear in the order added; the last argument to showList is the cancel button's
        // label.
        List<PopupButton> buttons = new ArrayList<>(3);
        buttons.add(platformButton(activity, param, "微信好友", PLATFORM_WEIXIN));
        buttons.add(platformButton(activity, param, "QQ空间", PLATFORM_QZONE));
        buttons.add(platformButton(activity, param, "新浪微博", PLATFORM_SINA));
        new ConfirmDialog(activity).showList(buttons, "取消");
    }

    static String linkOf(long resId, String resUrl) {
        return TextUtils.isEmpty(resUrl) ? "grouputil://resource/" + resId : resUrl;
    }

    static ShareParams toShareParams(int platform, ShareParam param) {
        // ShareParams takes title, url, content, an order unlike ShareParam's title, content, url.
        ShareParams params = new ShareParams(platform, param.title, param.url, param.content);
        params.imageUrl = param.image;
        return params;
    }

    private static PopupButton platformButton(final Activity activity, final ShareParam param, String name, final int platform) {
        return new PopupButton(name, new PopupButton.ClickListener() {
            @Override
            public void onClick() {
                // Every tap builds fresh ShareParams and a fresh ResultToast.
                ShareSdk.INSTANCE.share(activity, toShareParams(platform, param), new ResultToast(activity));
            }
        });
    }

    /**
     * Tells the result of a share in a toast.
     */
    private static class ResultToast implements ShareListener {
        private final Activity activity;

        ResultToast(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {
            // Progress codes are looked up as error descriptions; a toast shows only when the SDK
            // has one.
            String desc = ShareSdk.INSTANCE.getErrorDesc(progress);
            if (!TextUtils.isEmpty(desc)) {
                ToastUtils.show(activity, desc);
            }
        }

        @Override
        public void onFinish(SocialAccount account, ShareExtra shareExtra, String resultTextOrJSON) {
            // Every finish toasts success; the result text is not read.
            ToastUtils.show(activity, "分享成功");
        }

        @Override
        public boolean isCancelled() {
            return false;
        }
    }
}
