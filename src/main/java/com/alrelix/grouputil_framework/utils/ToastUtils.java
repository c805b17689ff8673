package com.alrelix.grouputil_framework.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts on the main thread (short unless a duration is given); a new toast replaces the one still showing.
 */
public class ToastUtils {

    private static Toast toast;
    /**
     * Bound to the main looper, so calls from any thread can reach the UI thread.
     */
    private static final MainHandler handler = new MainHandler();

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getText(resId));
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        show(context, context.getText(resId), duration);
    }

    /**
     * @param duration {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
     */
    public static void show(final Context context, final CharSequence text, final int duration) {
        if (context == null) {
            return;
        }
        // Toasts are made on the main thread. Calls from other threads are posted there instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(context, text, duration);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showNow(context, text, duration);
                }
            });
        }
    }

    /**
     * Hides the toast that is showing, if any.
     */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private static void showNow(Context context, CharSequence text, int duration) {
        // The old toast is cancelled first, so quick repeated calls show the latest text instead
        // of queueing.
        cancel();
        // The application context keeps a passed-in Activity from being held by the static toast.
        toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, duration);
        toast.show();
    }
}
