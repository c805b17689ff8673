package com.alrelix.grouputil_core.im;

import android.app.Application;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchCigTest {
    @Test
    public void t() throws Exception {
        ShadowLog.stream = System.out;
        ImTestEnv.setUp(1001);
        ImTestEnv.reply("/group/add/managers", "{\"code\":\"0\",\"msg\":\"\",\"data\":{\"gid\":5,\"addids\":[1002]}}");
        CoreManager.getCore(GroupMemberService.class).removeMembers(7, 1001, 5, Arrays.asList(1002L));
        for (int i = 0; i < 100; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("REQ " + ImTestEnv.requests);
        ImTestEnv.tearDown();
    }
}
