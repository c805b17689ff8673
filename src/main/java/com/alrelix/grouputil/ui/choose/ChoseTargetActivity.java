/*
 * Sharing-target picker that sends one prepared item (a video, group card, photo, ebook or dynamic
 * post) to a friend or a group the user chooses. onCreate reads the item's fields from Intent
 * extras into instance fields and starts a background load of recent chats, whose result arrives
 * in notifyRecentMsgSuc and fills the list. The user can tap a recent chat or open
 * SingleChooseActivity to pick a group or friend. Each path calls the matching send method for
 * shareType, which asks for confirmation. On OK the send method builds and sends the message,
 * shows a toast and closes this screen.
 */
package com.alrelix.grouputil.ui.choose;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.choose.adapter.RecentChatAdapter;
import com.alrelix.grouputil.widget.dialog.ConfirmDialog;
import com.alrelix.grouputil_core.commentlist.CommentListApi;
import com.alrelix.grouputil_core.im.bean.BaseInfo;
import com.alrelix.grouputil_core.im.bean.DynamicMsgInfo;
import com.alrelix.grouputil_core.im.bean.EbookInfo;
import com.alrelix.grouputil_core.im.bean.Group;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.PhotoInfo;
import com.alrelix.grouputil_core.im.bean.RecentMessage;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_core.im.builder.ImMessageUtil;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.friend.FriendMessageApi;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.im.room.RoomGroupService;
import com.alrelix.grouputil_core.report.ReportService;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_core.utils.RandomHexUtils;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.thread.TaskExecutor;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.utils.DateUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Describe:选择好友/群---转发
 */
public class ChoseTargetActivity extends BaseActivity implements RecentChatAdapter.ItemClickListener {

    /**
     * Filled by the generated ChoseTargetActivity_ViewBinding; shows the filtered recent chats
     * handed to recentChatAdapter.
     */
    @BindView(R.id.rv_recent_chat)
    RecyclerView recentChat;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Created in onCreate with this activity as both context and item-click listener, so taps on a
     * recent chat come back to onItemSelected.
     */
    RecentChatAdapter recentChatAdapter;

    // 以下是转发群名片的参赛。
    int memberCount;

    // 以下是转发好友or群
    String imgUrl; // 转发时的动态资料
    String videoTitle;// 动态资料视频画面标题
    String resUrl;// 转发时的视频地址
    /**
     * Id of the shared resource; the video and dynamic senders put it in the message, and the
     * dynamic senders also pass it to addShare.
     */
    long resId;
    /**
     * Id of the group the share starts from: its string form is the "exist" value for the group
     * chooser, notifyRecentMsgSuc drops that group's chats, and both group-card senders load this
     * group.
     */
    long groupId;
    String imgPath;
    int imgWidth,imgHeight;// 图片转发时的宽高
    int likeNum,commentNum,duration;// 转发 视频消息、动态所需要的参数。

    //电子书or其他分享，统一使用BaseInfo类型传递
    BaseInfo baseInfo;


    // 转发类型： 2表示转发视频
    int shareType ; // 转发的类型 2表示转发视频。6 转发动态

    /**
     * Current user id, read once in onCreate; used as sender and as the owner in group-card
     * messages and reports.
     */
    long selfUid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Missing extras fall back to 0 (or null for strings and baseInfo), so each send method
        // must cope with zero sizes or a null ebook.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_target);

        // 获取参数
        imgUrl = getIntent().getStringExtra("imgUrl");
        resUrl = getIntent().getStringExtra("resUrl");
        videoTitle = getIntent().getStringExtra("videoTitle");
        resId = getIntent().getLongExtra("resId", 0);
        groupId = getIntent().getLongExtra("groupId", 0);
        imgPath = getIntent().getStringExtra("imgPath");
        imgWidth = getIntent().getIntExtra("imgWidth", 0);
        imgHeight = getIntent().getIntExtra("imgHeight", 0);
        memberCount = getIntent().getIntExtra("memberCount", 0);
        likeNum = getIntent().getIntExtra("likeNum", 0);
        commentNum = getIntent().getIntExtra("commentNum", 0);
        duration = getIntent().getIntExtra("duration", 0);
        baseInfo = (BaseInfo) getIntent().getSerializableExtra("baseInfo");
        selfUid = getUid();

        // The default -1 matches no shareType branch, so without this extra a chosen target opens
        // no dialog and nothing is sent.
        shareType = getIntent().getIntExtra("shareType", -1);

        recentChat.setLayoutManager(new LinearLayoutManager(this));
        recentChatAdapter = new RecentChatAdapter(this, this);
        recentChat.setAdapter(recentChatAdapter);

        // Recent messages load off the main thread with no delay; the list is filled later by
        // notifyRecentMsgSuc, not by this call.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CoreManager.getCore(IMessageCore.class).loadRecentMessages(getUid());
            }
        }, 0L);
    }

    @Override
    public void initTitleBar() {
        // Looks the title bar up again by id, so it works whether or not view binding has already
        // run.
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleColor(getResources().getColor(R.color.white_color));
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle("发送到");
    }

    @OnClick(R.id.tv_select_im_group_chat)
    public void onSelectionGroupChat() {
        // String.valueOf(groupId) becomes the "exist" value handed back to each callback, e.g.
        // groupId 100 gives "100".
        ActivityNavigator.openSingleChoose(this, String.valueOf(groupId), new SingleChooseActivity.ChooseGroupCallback() {
            @Override
            public void onInitTitleBar(TitleBar titleBar) {
                titleBar.setTitle("选择群");
            }

            @Override
            public boolean onDealDate(GroupInfo info, String exist) {
                // Long.valueOf parses the exist string made from groupId; this returns false only
                // for the source group itself, e.g. exist "100" and gid 100 gives false.
                return info.getGid() != Long.valueOf(exist);
            }

            @Override
            public void onSelected(SingleChooseActivity baseActivity, GroupInfo item, String exist) {
                // The chooser closes before the confirm dialog, so the dialog appears over this
                // activity, and the send methods finish this activity only on OK.
                baseActivity.finish();

                // 2表示转发视频
                if (shareType == 2) {
                    // Codes used across the file: 1 group card, 2 video, 3 photo, 5 ebook, 6
                    // dynamic; any other value does nothing.
                    sendResourceToGroup(item.getGrp_name(), item.getGid());
                } else if (shareType == 1) {
                    sendGroupCardToGroup(item.getGrp_name(), selfUid, item.getGid());
                } else if (shareType == 3) {
                    sendPhotoToGroup(item.getGrp_name(), imgPath,item.getGid());
                } else if (shareType == 5) {
                    sendEbookToGroup(item.getGrp_name(), item.getGid(), (EbookInfo) baseInfo);
                } else if (shareType == 6) {
                    sendDynamicToGroup(item.getGrp_name(), item.getGid(), imgUrl,resUrl,resId,videoTitle
                    ,likeNum,commentNum,duration);
                }
            }
        });
    }
    @OnClick(R.id.tv_select_im_chat)
    public void onSelectionImChat() {
        // The friend chooser gets an empty exist value, and its onDealDate below returns true for
        // every user.
        ActivityNavigator.openSingleChoose(this, "", new SingleChooseActivity.ChooseFriendCallback() {
            @Override
            public void onInitTitleBar(TitleBar titleBar) {
                titleBar.setTitle("选择好友");
            }

            @Override
            public boolean onDealDate(UserInfo item, String exist) {
                return true;
            }

            @Override
            public void onSelected(SingleChooseActivity baseActivity, UserInfo item, String exist) {
                baseActivity.finish();

                if (shareType == 2) {
                    sendResourceToFriend(item.getNick(), item.getUid());
                } else if (shareType == 1) {
                    // For a group card the field groupId is passed as the send method's fromUid
                    // parameter, which that method uses as the id of the group to load.
                    sendGroupCardToFriend(item.getNick(), groupId, item.getUid());
                } else if (shareType == 3) {
                    sendPhotoToFriend(item.getNick(),imgPath ,item.getUid());
                } else if (shareType == 5) {
                    // The cast needs baseInfo to be an EbookInfo whenever shareType is 5; any
                    // other BaseInfo subtype throws ClassCastException here.
                    sendEbookToFriend(item.getNick(), item.getUid(), (EbookInfo) baseInfo);
                } else if (shareType == 6) {
                    sendDynamicToFriend(item.getNick(), item.getUid(), imgUrl,resUrl,resId,videoTitle
                            ,likeNum,commentNum,duration);
                }
            }
        });
    }

    @Override
    public void onItemSelected(final RecentMessage data) {

        // Group chats go to the group senders with getGroupId; every other chat type is treated as
        // a friend chat and uses getFriendUid.
        if (data.getChatType() == RecentMessage.CHAT_GROUP) {
            if (shareType == 2) {
                sendResourceToGroup(data.getShowTitle(), data.getGroupId());
            } else if (shareType == 1) {
                sendGroupCardToGroup(data.getShowTitle(), selfUid, data.getGroupId());
            } else if (shareType == 3) {
                sendPhotoToGroup(data.getShowTitle(),imgPath,data.getGroupId());
            } else if (shareType == 5) {
                sendEbookToGroup(data.getShowTitle(), data.getGroupId(), (EbookInfo) baseInfo);
            } else if (shareType == 6) {
                sendDynamicToGroup(data.getShowTitle(), data.getGroupId(), imgUrl,resUrl,resId,videoTitle
                        ,likeNum,commentNum,duration);
            }
        } else {
            if (shareType == 2) {
                sendResourceToFriend(data.getShowTitle(), data.getFriendUid());
            } else if (shareType == 1) {
                sendGroupCardToFriend(data.getShowTitle(), groupId, data.getFriendUid());
            } else if (shareType == 3) {
                sendPhotoToFriend(data.getShowTitle(),imgPath,data.getFriendUid());
            } else if (shareType == 5) {
                sendEbookToFriend(data.getShowTitle(), data.getFriendUid(), (EbookInfo) baseInfo);
            } else if (shareType == 6) {
                sendDynamicToFriend(data.getShowTitle(), data.getFriendUid(), imgUrl,resUrl,resId,videoTitle
                        ,likeNum,commentNum,duration);
            }
        }

    }


    /**
     * Shares a dynamic post with one friend. The post parameters shadow the fields of the same
     * names, but callers pass those fields in.
     */
    private void sendDynamicToFriend(final String nickName, final long toUid, final String imgUrl, final String resUrl
    , final long resId, final String videoTitle, final int likeNum, final int commentNum, final int duration) {
        getDialogManager().showOkCancelDialog("发送给好友：" + nickName, "确定", "取消", new ConfirmDialog.ConfirmCallback2() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {

                // The share is counted through CommentListApi before the message is built, and
                // again on every confirmed send.
                CoreManager.getCore(CommentListApi.class).addShare(0, resId);

                DynamicMsgInfo dynamicMsgInfo = new DynamicMsgInfo();
                dynamicMsgInfo.setResId(resId);
                dynamicMsgInfo.setVideoUrl(resUrl);
                dynamicMsgInfo.setDuration(duration);
                dynamicMsgInfo.setTitle(videoTitle);
                dynamicMsgInfo.setLikeNum(likeNum);
                dynamicMsgInfo.setCommentNum(commentNum);
                // The message is created first from the info object, then passed with the cover
                // image URL to the update call, so the same DynamicMsgInfo feeds both steps.
                ImMessageUtil.updateDynamicSingleMessage(ImMessageUtil.createDynamicSingleMessage(toUid, dynamicMsgInfo), dynamicMsgInfo, imgUrl);

                Toast.makeText(ChoseTargetActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * 转发视频资料给好友
     * @param nickName
     * @param toUid
     */
    private void sendResourceToFriend(final String nickName, final long toUid) {
        getDialogManager().showOkCancelDialog("发送给好友：" + nickName, "确定", "取消", new ConfirmDialog.ConfirmCallback2() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                // A fresh random hex id is generated for each send, and the last argument is
                // passed as 0.
                ImMessageUtil.sendVideoSingleMessage(RandomHexUtils.nextHex(), resUrl,imgUrl,toUid, resId,0);
                Toast.makeText(ChoseTargetActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Photo sending needs both imgWidth and imgHeight to be positive; with either at 0 (the extra
     * default) the user sees a failure toast and this screen stays open.
     */
    private void sendPhotoToFriend(final String nickName, final String photoUrl, final long toUid) {
        getDialogManager().showOkCancelDialog("发送给好友：" + nickName, "确定", "取消", new ConfirmDialog.ConfirmCallback2() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                if (imgWidth > 0 && imgHeight > 0) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setResId(0);
                    photoInfo.setUrl(photoUrl);
                    photoInfo.setHeight(imgHeight);
                    photoInfo.setWidth(imgWidth);
                    // The message is created from the PhotoInfo and then updated with the same
                    // object; resId is fixed at 0 because only the local path or URL identifies
                    // the photo.
                    ImMessageUtil.updatePhotoSingleMessage(ImMessageUtil.createPhotoSingleMessage(toUid,photoInfo), photoInfo);
                    Toast.makeText(ChoseTargetActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(ChoseTargetActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void sendEbookToFriend(final String nickName, final long toUid, final EbookInfo ebook) {

        getDialogManager().showOkCancelDialog("发送给好友：" + nickName, "确定", "取消", new ConfirmDialog.ConfirmCallback2() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                // A null ebook, from a missing baseInfo extra, gives a failure toast and keeps the
                // screen open so another target can be tried.
                if (ebook == null) {
                    Toast.makeText(ChoseTargetActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                } else {
                    ImMessageUtil.sendEbookSingleMessage(RandomHexUtils.nextHex(), toUid, ebook);
                    Toast.makeText(ChoseTargetActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        });
    }

    /**
     * 转发群名片
     * @param nickName
     * @param fromUid
     * @param toUid
     */
    private void sendGroupCardToFriend(final String nickName,final long fromUid, final long toUid) {

        // 需要转发人的个人消息
        final UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfoCached(selfUid, false);

        // 需要转发群的消息
        final Group room = CoreManager.getCore(RoomGroupService.class).getGroup(fromUid);
        // The group is fetched and its member count overwritten with the intent value before the
        // dialog opens; getGroup is dereferenced right away, so it must return a group here.
        room.setMemberCount(memberCount);

        getDialogManager().showOkCancelDialog("发送给好友：" + nickName, "确定", "取消", new ConfirmDialog.ConfirmCallback2() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

                // 举报行为曝光
                ReportService.Haidu.reportGroupExpose(selfUid, fromUid);

                // Builds the friend message by hand instead of through ImMessageUtil, marked as a
                // group-type message and already read, with the group serialized as its body.
                SingleMessage singleMessage = new SingleMessage();
                singleMessage.setFromOrTo(1);
                singleMessage.setLoginUid(selfUid);
                singleMessage.setFromUid(selfUid);
                singleMessage.setToUid(toUid);
                singleMessage.setMsgType(Message.MSG_TYPE_GROUP);
                singleMessage.setReadState(Message.MSG_READ_STATE_READ);
                singleMessage.setChatType(0);
                singleMessage.setSenderUid(selfUid);
                singleMessage.setLoginUid(selfUid);
                singleMessage.setSenderNick(userInfo.getNick());
                singleMessage.setSenderAvatar(userInfo.getAvatar());
                // The body is the JSON of the loaded group, including the member count set above.
                singleMessage.setMsgBody(JsonUtils.toJson(room));
                CoreManager.getCore(FriendMessageApi.class).sendShareMessage(singleMessage,2);

                Toast.makeText(ChoseTargetActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * 2表示转发视频
     * @param groupName
     * @param gid
     */
    private void sendResourceToGroup(final String groupName, final long gid) {
        // Sends the shared video to a group after confirmation.
        getDialogManager().showOkCancelDialog("发送到群：" + groupName, "确定", "取消", new ConfirmDialog.ConfirmCallback2() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                // The group message is created first, and its seq id is reused to save the video
                // group message, so both calls refer to the same message.
                ImMessageUtil.saveVideoGroupMessage(ImMessageUtil.createVideoGroupMessage(gid, resUrl, resId,0).getSeqId(), gid,resUrl,imgUrl, resId,0);
                Toast.makeText(ChoseTargetActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Group counterpart of sendDynamicToFriend: same share count and DynamicMsgInfo fields, but it
     * creates and updates a group message.
     */
    private void sendDynamicToGroup(final String groupName, final long gid, final String imgUrl, final String resUrl
    , final long resId, final String videoTitle, final int likeNum, final int commentNum, final int duration) {
        getDialogManager().showOkCancelDialog("发送到群：" + groupName, "确定", "取消", new ConfirmDialog.ConfirmCallback2() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {

                CoreManager.getCore(CommentListApi.class).addShare(0, resId);

                DynamicMsgInfo dynamicMsgInfo = new DynamicMsgInfo();
                dynamicMsgInfo.setResId(resId);
                dynamicMsgInfo.setVideoUrl(resUrl);
                dynamicMsgInfo.setDuration(duration);
                dynamicMsgInfo.setTitle(videoTitle);
                dynamicMsgInfo.setLikeNum(likeNum);
                dynamicMsgInfo.setCommentNum(commentNum);
                ImMessageUtil.updateDynamicGroupMessage(ImMessageUtil.createDynamicGroupMessage(gid, dynamicMsgInfo), dynamicMsgInfo, imgUrl);

                Toast.makeText(ChoseTargetActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * 转发群名片
     * @param groupName
     * @param selfUid
     * @param gid
     */
    private void sendGroupCardToGroup(final String groupName, final long selfUid, final long gid) {

        // 需要转发人的个人消息
        final UserInfo userInfo = CoreManager.getCore(UserInfoManager.class).getUserInfoCached(selfUid, false);

        // 需要转发群的消息
        final Group room = CoreManager.getCore(RoomGroupService.class).getGroup(groupId);
        // As in the friend variant, the source group comes from the field groupId, while gid is
        // only the destination.
        room.setMemberCount(memberCount);

        getDialogManager().showOkCancelDialog("发送到群：" + groupName, "确定", "取消", new ConfirmDialog.ConfirmCallback2() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                // 举报行为曝光
                ReportService.Haidu.reportGroupExpose(selfUid, groupId);

                // Chat type 1 here versus 0 in the friend variant; the destination goes in
                // groupId, and the sender fields all use selfUid.
                GroupMessage message = new GroupMessage();
                message.setFromOrTo(1);
                message.setGroupId(gid);
                message.setMsgType(Message.MSG_TYPE_GROUP);
                message.setReadState(Message.MSG_READ_STATE_READ);
                message.setChatType(1);
                message.setUid(selfUid);
                message.setSenderUid(selfUid);
                message.setLoginUid(selfUid);
                message.setSenderNick(userInfo.getNick());
                message.setSenderAvatar(userInfo.getAvatar());
                message.setMsgBody(JsonUtils.toJson(room));
                CoreManager.getCore(IImGroupMessageCore.class).shareMsg(message,2);

                Toast.makeText(ChoseTargetActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }

    /**
     * Same size rule as sendPhotoToFriend: both dimensions must be positive, otherwise a failure
     * toast and no message.
     */
    private void sendPhotoToGroup(final String groupName, final String photoUrl, final long gid) {
        getDialogManager().showOkCancelDialog("发送到群：" + groupName, "确定", "取消", new ConfirmDialog.ConfirmCallback2() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                if (imgWidth > 0 && imgHeight > 0) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setResId(0);
                    photoInfo.setUrl(photoUrl);
                    photoInfo.setHeight(imgHeight);
                    photoInfo.setWidth(imgWidth);
                    ImMessageUtil.updatePhotoGroupMessage(ImMessageUtil.createPhotoGroupMessage(gid,photoInfo), photoInfo);
                    Toast.makeText(ChoseTargetActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ChoseTargetActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Group counterpart of sendEbookToFriend: a null ebook gives a failure toast; otherwise the
     * ebook is saved under a fresh random hex id and the screen closes.
     */
    private void sendEbookToGroup(final String groupName, final long gid, final EbookInfo ebook) {
        getDialogManager().showOkCancelDialog("发送到群：" + groupName, "确定", "取消", new ConfirmDialog.ConfirmCallback2() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                if (ebook == null) {
                    Toast.makeText(ChoseTargetActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                } else {
                    ImMessageUtil.saveEbookGroupMessage(RandomHexUtils.nextHex(), gid, ebook);
                    Toast.makeText(ChoseTargetActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        });
    }


    /**
     * Called through CoreManager for IMessageClient once the load started in onCreate completes;
     * unReadSize plays no part in the list.
     */
    @CoreMethod(targetClass = IMessageClient.class)
    public void notifyRecentMsgSuc(List<RecentMessage> recents, int unReadSize) {
        // A null or empty result returns early and leaves the adapter's current items unchanged.
        if (recents == null || recents.size() <= 0) {
            return;
        }
        final List<RecentMessage> newData = new ArrayList<>();
        for (RecentMessage recent : recents) {
            int chatType = recent.getChatType();
            // 只保留群聊和聊天室，并排除当前群
            if ((chatType != 1 && chatType != 2) || (chatType == 1 && recent.getGroupId() == groupId)) {
                continue;
            }
            newData.add(recent);
        }

        // 做时间排序，展示最近的数据
        Collections.sort(newData, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // The raw Comparator needs these casts; every element is a RecentMessage because
                // newData holds only items from recents.
                return compareByShowTime((RecentMessage) o1,(RecentMessage) o2);
            }
            // Newer show times sort first; equal times compare as 0, so ties keep their order.
            public int compareByShowTime(RecentMessage o1, RecentMessage o2) {
                // 把时间大的放在前面
                return DateUtils2.parseDate(o2.getShowTime()).compareTo(
                        DateUtils2.parseDate(o1.getShowTime()));
            }
        });

        // Sorting happens on the calling thread; only the adapter update is posted through the
        // activity's handler.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                recentChatAdapter.setItems(newData);
            }
        });




    }

}
