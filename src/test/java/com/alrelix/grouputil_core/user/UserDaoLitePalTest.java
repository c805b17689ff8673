package com.alrelix.grouputil_core.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindCallback;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The user store on the LitePal replacement: tables from assets/litepal.xml, saveOrUpdate keyed on
 * uid, and async saves and finds that call back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDaoLitePalTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own dao.
     */
    private final UserDao dao = new UserDao();

    @Before
    public void setUp() {
        // LitePal must be initialized with the Robolectric application before any dao call, or
        // there is no context to open the database with.
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void updatingOneUidTwiceKeepsOneRowWithTheNewValues() {
        // Both saves use uid 42, so the second must update that row, not add one; the count below
        // checks this.
        dao.updateUserInfo(UserInfo.newSimpleUserInfo(42, "张三", "a.png"));
        dao.updateUserInfo(UserInfo.newSimpleUserInfo(42, "李四", "b.png"));

        assertEquals(1, DbManager.where("uid = ?", "42").count(UserInfo.class));
        UserInfo loaded = dao.loadUserInfo(42);
        assertEquals("李四", loaded.getNick());
        assertEquals("b.png", loaded.getAvatar());
        // A uid with no row loads as null.
        assertNull(dao.loadUserInfo(43));
    }

    @Test
    public void asyncSaveIsFoundByTheAsyncFindOnTheMainThread() throws Exception {
        dao.saveUserInfo(UserInfo.newSimpleUserInfo(7, "王五", null));
        // saveUserInfo does not finish before it returns. This polls up to 200 × 10 ms = 2 s for
        // the row before the async find runs.
        for (int i = 0; i < 200 && dao.loadUserInfo(7) == null; i++) {
            Thread.sleep(10);
        }

        // Slot 0 holds the found user and slot 1 the thread that ran the callback. It is an array
        // because the anonymous class can only capture effectively final locals.
        final Object[] found = new Object[2];
        dao.findUserInfoAsync(7, new FindCallback() {
            @Override
            public <T> void onFinish(T t) {
                found[0] = t;
                found[1] = Thread.currentThread();
            }
        });
        for (int i = 0; i < 200 && found[0] == null; i++) {
            Thread.sleep(10);
            // The find's callback runs on the main looper, which Robolectric only drains when
            // idled. Without this, found[0] stays null.
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("王五", ((UserInfo) found[0]).getNick());
        assertSame(Looper.getMainLooper().getThread(), found[1]);
    }
}
