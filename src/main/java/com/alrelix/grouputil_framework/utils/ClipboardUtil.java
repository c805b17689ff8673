package com.alrelix.grouputil_framework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardUtil {

    public static void copy(String text, Context context) {
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip has no label and replaces whatever the clipboard held.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
