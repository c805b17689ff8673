/*
 * Shows short, centred toasts built from the voice_tip_toast layout. The static ToastHelper
 * creates one shared toast from the application context on first use. It remembers the last text
 * and when it was shown, so repeated identical messages are throttled.
 */
package com.alrelix.grouputil.ui.chat.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.config.BasicConfig;

public class VoiceTipToast extends Toast {
    private TextView textView;

    public VoiceTipToast(Context context) {
        super(context);
        View toastView = View.inflate(context, R.layout.voice_tip_toast, null);
        setView(toastView);
        setDuration(Toast.LENGTH_SHORT);
        setGravity(Gravity.CENTER, 0, 0);
        if (null != toastView) {
            textView = (TextView) toastView.findViewById(R.id.tv_text);
        }
    }

    public void showText(String text) {
        if (null != textView) textView.setText(text);
        // A text view missing from the layout still lets the toast show, just without the new
        // text.
        super.show();
    }

    public static class ToastHelper {
        private static String lastText;
        private static long lastShowTime;
        private static VoiceTipToast toast;

        /**
         * New text is shown at once. The same text again shows only after more than 2000 ms of
         * uptime: a repeat at 1500 ms is dropped, one at 2100 ms is shown.
         */
        public static void showMessage(String text) {
            if (null == toast) {
                toast = new VoiceTipToast(BasicConfig.INSTANCE.getAppContext());
                toast.showText(text);
                lastShowTime = SystemClock.uptimeMillis();
            } else if (!text.equals(lastText)) {
                toast.showText(text);
                lastShowTime = SystemClock.uptimeMillis();
            } else if (SystemClock.uptimeMillis() - lastShowTime > 2000) {
                // The text is already set, so a plain show() is enough.
                toast.show();
                lastShowTime = SystemClock.uptimeMillis();
            }
            // lastText is updated even when the call is dropped, but lastShowTime is not, so rapid
            // repeats do not push the 2000 ms window forward.
            lastText = text;
        }
    }
}
