package com.alrelix.grouputil_core.group;

import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.im.bean.RecentMessage;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import org.litepal.crud.DataSupport;

/**
 * Keeps the unread-upload fields of a group's conversation row (fileNum, fileType, fileUpdateTime
 * and the last uploader) as upload pushes arrive, creating the row when the group has none yet.
 */
public class GroupUnReadResManager extends BaseCoreClient implements GroupUnReadService {

    @Override
    public void recordUnreadResource(long uid, long gid, long updateTime, int fileType, long uploaderUid, String nick, String avatar) {
        synchronized (DataSupport.class) {
            RecentMessage recent = DbManager.where("loginUid = ? and chatType = ? and groupId = ?", String.valueOf(uid),
                    String.valueOf(RecentMessage.CHAT_GROUP), String.valueOf(gid)).findFirst(RecentMessage.class);
            if (recent == null) {
                recent = new RecentMessage();
                recent.setLoginUid(uid);
                recent.setChatType(RecentMessage.CHAT_GROUP);
                recent.setGroupId(gid);
                recent.setShowContent("");
                GroupInfo groupInfo = CoreManager.getCore(GroupMemberService.class).getGroupInfo(gid);
                if (groupInfo != null) {
                    recent.setShowTitle(groupInfo.getGrp_name());
                    recent.setShowLogo(groupInfo.getLogo());
                }
            }
            recent.setFileNum(recent.getFileNum() + 1);
            recent.setFileType(fileType);
            recent.setFileUpdateTime(updateTime);
            recent.setUploaderUid(uploaderUid);
            recent.setUploaderNick(nick);
            recent.setUploaderAvatar(avatar);
            recent.save();
        }
        CoreManager.notifyClients(IMessageClient.class, "notifyNeed2ReqRecentMsg");
    }
}
