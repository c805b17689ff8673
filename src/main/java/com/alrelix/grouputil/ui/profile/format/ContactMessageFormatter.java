/*
 * Prefixes feedback text with the contact id as "[contact:id] text".
 */
package com.alrelix.grouputil.ui.profile.format;

/**
 * 格式化消息
 */
public class ContactMessageFormatter {
    public static String formatContactMessage( String text , String imid) {
        return String.format("[contact:%s] %s", imid, text);
    }
}
