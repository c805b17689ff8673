package com.alrelix.grouputil_framework.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtils {

    /**
     * Hides the keyboard from the activity's focused view.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's window token still lets the keyboard be
            // hidden.
            view = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        }
        hideKeyboardFromView(activity, view);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideKeyboardFromView(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard however it was opened, including by the user.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // showSoftInput acts only on the view that holds focus, so focus comes first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not made by the user, so the system may decline
            // it.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows the keyboard for {@code view} after {@code delayMillis}, once the view can take focus.
     */
    public static void showKeyboardDelayed(final View view, long delayMillis) {
        if (view == null) {
            return;
        }
        // Runs on the view's UI thread after the delay, giving the view time to be attached and
        // laid out before it takes focus.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(view.getContext(), view);
            }
        }, delayMillis);
    }
}
