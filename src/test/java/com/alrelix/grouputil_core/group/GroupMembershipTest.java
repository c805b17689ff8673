package com.alrelix.grouputil_core.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.alrelix.grouputil_core.group.bean.AddGroupManagersInfo;
import com.alrelix.grouputil_core.im.ImTestEnv;
import com.alrelix.grouputil_core.im.bean.UserGroup;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Membership changes through GroupApiService, UserGroupDao and GroupListManager on the local
 * membership rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupMembershipTest {

    private static final long ME = 1001;
    private static final long GID = 5;

    private int managersAdded = -1;

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void addGroupManagersSuc(int seq, AddGroupManagersInfo data) {
        managersAdded = seq;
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

    private static UserGroup row(final long uid) throws Exception {
        final UserGroup[] found = new UserGroup[1];
        ImTestEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = CoreManager.getCore(GroupMemberService.class).getUserGroup(uid, GID);
                return found[0] != null;
            }
        });
        return found[0];
    }

    @Test
    public void aMemberMadeManagerGetsAManagerRowUnderItsOwnUid() throws Exception {
        ImTestEnv.reply("/group/add/managers", "{\"code\":\"0\",\"msg\":\"\",\"data\":{\"gid\":5,\"addids\":[1002]}}");

        CoreManager.getCore(GroupMemberService.class).addGroupManagers(7, ME, GID, Arrays.asList(1002L));

        ImTestEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return managersAdded == 7;
            }
        });
        UserGroup manager = row(1002);
        assertEquals(1002, manager.getUid());
        assertEquals(UserGroup.ROLE_ADMIN, manager.getRole());
        assertEquals(1, CoreManager.getCore(UserGroupService.class).countUserGroups(GID));
    }

    @Test
    public void aGroupWithoutStoredInfoStillListsFromItsMembershipRow() throws Exception {
        UserGroup mine = new UserGroup();
        mine.setGid(GID);
        mine.setUid(ME);
        mine.setGrp_nick("书友");
        mine.save();

        GroupInfoService groups = CoreManager.getCore(GroupInfoService.class);
        groups.loadGroups(true);
        assertNotNull(groups.getGroup(GID));
        assertEquals("书友", groups.getGroup(GID).getGrp_name());
        assertEquals(false, groups.isGroupMissing(GID));
    }

    @Test
    public void aRoleChangeReachesOnlyThatMember() throws Exception {
        for (long uid : new long[]{1002, 1003}) {
            UserGroup member = new UserGroup();
            member.setGid(GID);
            member.setUid(uid);
            member.setRole(UserGroup.ROLE_COMM);
            member.save();
        }

        CoreManager.getCore(GroupInfoService.class).setMemberRole(1003, GID, UserGroup.ROLE_OWER);

        ImTestEnv.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return row(1003).getRole() == UserGroup.ROLE_OWER;
            }
        });
        assertNotNull(row(1002));
        assertEquals(UserGroup.ROLE_COMM, row(1002).getRole());
    }
}
