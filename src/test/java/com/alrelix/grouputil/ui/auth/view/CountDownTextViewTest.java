package com.alrelix.grouputil.ui.auth.view;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SMS-code countdown of the sign-in screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountDownTextViewTest {

    @Test
    public void countsDownInSecondsAndEndsWithTheFinishText() {
        CountDownTextView view = new CountDownTextView(RuntimeEnvironment.getApplication());
        // One time base for every call, so each window is measured from the same instant.
        long now = System.currentTimeMillis();

        assertTrue(view.startCountDown(now, now + 60_000L, "重新获取", "%d秒后重新获取"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isRunning());
        assertFalse(view.isEnabled());
        String text = view.getText().toString();
        // 60 000 ms may show as 60 or 59 seconds, depending on how much time passed before the
        // first tick.
        assertTrue(text, text.equals("60秒后重新获取") || text.equals("59秒后重新获取"));

        // A window already over ends at once: the button is usable again.
        assertTrue(view.startCountDown(now - 70_000L, now - 10_000L, "重新获取", "%d秒后重新获取"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.isRunning());
        assertTrue(view.isEnabled());
        assertEquals("重新获取", view.getText().toString());

        // An end before the start is refused.
        assertFalse(view.startCountDown(now, now - 1, "重新获取", "%d"));
    }
}
