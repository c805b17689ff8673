package com.alrelix.grouputil.ui;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = GroupUtilApplication.class)
public class StartChainTest {
    @BeforeClass
    public static void startServer() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Test
    public void everyCoreIsCreated() throws Exception {
        System.out.println("MAIN " + GroupUtilApplication.instance.isMainProcess() + " top " + GroupUtilApplication.isAppForeground());
        Field f = CoreManager.class.getDeclaredField("coreClasses");
        f.setAccessible(true);
        for (Class<?> c : ((Map<Class<?>, Class<?>>) f.get(null)).keySet()) {
            System.out.println("CORE " + c.getName());
            assertNotNull(c.getName(), CoreManager.getCore(c));
        }
    }
}
