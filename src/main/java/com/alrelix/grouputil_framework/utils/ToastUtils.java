package com.alrelix.grouputil_framework.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts on the main thread; a new toast replaces the one still showing.
 */
public class ToastUtils {

    private static Toast toast;
    private static final MainHandler handler = new MainHandler();

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getText(resId));
    }

    public static void show(final Context context, final CharSequence text) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(context, text);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showNow(context, text);
                }
            });
        }
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToastText(Context context, CharSequence text) {
        show(context, text);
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

    private static void showNow(Context context, CharSequence text) {
        cancel();
        toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
