package com.alrelix.grouputil_core.im.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.im.ImTestEnv;
import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.builder.ImMessageUtil;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.im.group.client.IImGroupMessageCoreClient;
import com.alrelix.grouputil_core.im.message.IMessageClient;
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
 * Group messages through GroupMessageCore and ImMessageUtil: the order chats get them in, and a
 * sent message taking the server's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupMessageFlowTest {

    private static final long ME = 1001;
    private static final long GID = 5;

    private List<GroupMessage> loaded;
    private List<GroupMessage> history;
    private String refusedSeqId;

    @CoreMethod(targetClass = IImGroupMessageCoreClient.class)
    public void onLoadGroupMsgSuc(List<GroupMessage> list) {
        loaded = list;
    }

    @CoreMethod(targetClass = IImGroupMessageCoreClient.class)
    public void onLoadDBHistoryMsgsSuc(String uuid, long groupId, List<GroupMessage> messages) {
        history = messages;
    }

    @CoreMethod(targetClass = IMessageClient.class)
    public void notifyCannotSendGrpMsg(boolean cannotSend, String reason, long groupId, int code) {
        refusedSeqId = reason;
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

    private static long[] ids(List<GroupMessage> messages) {
        long[] ids = new long[messages.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = messages.get(i).getMsgId();
        }
        return ids;
    }

    @Test
    public void chatsGetTheNewestMessagesOldestFirstAndOlderPagesBelowAMessage() throws Exception {
        // stored out of order on purpose: msgId n was sent at minute n
        List<GroupMessage> stored = new ArrayList<>();
        for (long n : new long[]{4, 1, 5, 3, 2}) {
            GroupMessage message = new GroupMessage();
            message.setGroupId(GID);
            message.setLoginUid(ME);
            message.setUid(2002);
            message.setMsgId(n);
            message.setMsgBody("m" + n);
            message.setLastModify("2024-01-01 10:0" + n + ":00");
            stored.add(message);
        }
        DbManager.saveAll(stored);
        IImGroupMessageCore core = CoreManager.getCore(IImGroupMessageCore.class);

        core.loadLocalMsgs(3, GID);
        ImTestEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded != null;
            }
        });
        assertEquals("[3, 4, 5]", java.util.Arrays.toString(ids(loaded)));

        core.loadDbHistoryMsgs("older", GID, loaded.get(0), 2);
        ImTestEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history != null;
            }
        });
        assertEquals("[2, 1]", java.util.Arrays.toString(ids(history)));
    }

    @Test
    public void aSentTextTakesTheServerIdButAGroupNotJoinedRefusesIt() throws Exception {
        GroupInfo group = new GroupInfo();
        group.setGid(GID);
        group.setGrp_name("书友");
        CoreManager.getCore(GroupInfoService.class).saveGroups(java.util.Collections.singletonList(group));
        ImTestEnv.reply("/group_chat/sendGroupMsg", "{\"code\":0,\"msg\":\"\",\"data\":[{\"msgId\":88,\"lastModify\":\"2024-01-01 10:09:00\"}]}");

        assertNull(ImMessageUtil.createGroupTextMessage("seq-other", 6, "hello"));
        assertEquals("seq-other", refusedSeqId);

        GroupMessage message = ImMessageUtil.createGroupTextMessage("seq-1", GID, "hello");
        ImMessageUtil.sendGroupMessage(message);
        ImTestEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GroupMessage row = DbManager.where("seqId = ?", "seq-1").findFirst(GroupMessage.class);
                return row != null && row.getMsgId() == 88 && row.getSendState() == 1;
            }
        });
        assertTrue(ImTestEnv.requests.toString().contains("\"seqId\":\"seq-1\""));
        assertEquals(1, DbManager.where("seqId = ?", "seq-1").count(GroupMessage.class));
    }
}
