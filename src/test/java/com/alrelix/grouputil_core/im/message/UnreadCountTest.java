package com.alrelix.grouputil_core.im.message;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.im.ImTestEnv;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.RecentMessage;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Unread counts of the recent-conversation list: received group messages raise them, a muted
 * group leaves the total, and reading the conversation clears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnreadCountTest {

    private static final long ME = 1001;
    private static final long GID = 5;

    private List<RecentMessage> recents;
    private int total = -1;

    @CoreMethod(targetClass = IMessageClient.class)
    public void notifyRecentMsgSuc(List<RecentMessage> list, int unread) {
        recents = list;
        total = unread;
    }

    @Before
    public void setUp() throws Exception {
        ImTestEnv.setUp(ME);
        CoreManager.addClient(this);
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(this);
        ImTestEnv.tearDown();
    }

    private RecentMessage reload() {
        total = -1;
        CoreManager.getCore(IMessageCore.class).loadRecentMessages(ME);
        assertEquals(1, recents.size());
        return recents.get(0);
    }

    @Test
    public void receivedMessagesCountUntilReadAndAMutedGroupLeavesTheTotal() throws Exception {
        GroupInfo group = new GroupInfo();
        group.setGid(GID);
        group.setGrp_name("书友");
        group.save();
        List<GroupMessage> received = new ArrayList<>();
        for (int n = 1; n <= 3; n++) {
            GroupMessage message = new GroupMessage();
            message.setGroupId(GID);
            message.setLoginUid(ME);
            message.setUid(2002);
            message.setMsgId(n);
            message.setMsgBody("m" + n);
            message.setLastModify("2024-01-01 10:0" + n + ":00");
            received.add(message);
        }
        CoreManager.getCore(IImGroupMessageCore.class).saveReceivedMsgs(received);
        // The batch is stored on its own thread; reading before it lands would race the store.
        ImTestEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DbManager.where("groupId = ?", String.valueOf(GID)).count(GroupMessage.class) == 3;
            }
        });

        RecentMessage recent = reload();
        assertEquals("书友", recent.getShowTitle());
        assertEquals(3, recent.getUnReadNum());
        assertEquals(3, total);

        CoreManager.getCore(IMessageCore.class).updateGroupConversationFlags(ME, GID, true, false);
        recent = reload();
        assertEquals(3, recent.getUnReadNum());
        assertEquals(0, total);

        CoreManager.getCore(IMessageCore.class).markRecentMessageRead(recent);
        assertEquals(0, reload().getUnReadNum());
        ImTestEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DbManager.where("groupId = ? and readState = 0", String.valueOf(GID)).count(GroupMessage.class) == 0;
            }
        });
    }
}
