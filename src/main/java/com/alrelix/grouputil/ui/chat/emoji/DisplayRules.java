package com.alrelix.grouputil.ui.chat.emoji;

import android.text.Editable;
import android.widget.EditText;

import com.alrelix.grouputil_core.im.bean.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The emojis of the chat face panel and the editing rule that goes with them. The emojis are the
 * "people" set of the emojicon library; EmojiPageFragment shows them 28 to a page, so every page
 * ends with a delete key (DELETE_VALUE) after 27 emojis.
 */
public final class DisplayRules {

    /**
     * The value of the delete key on each page.
     */
    static final String DELETE_VALUE = "\u232B";

    /**
     * Cells of one panel page; must match the page size of EmojiPageFragment.
     */
    private static final int PAGE_SIZE = 28;

    private DisplayRules() {
    }

    /**
     * Every emoji of the panel in display order, with a delete key closing each page (the last,
     * shorter page included).
     */
    public static List<Emojicon> getAllByType() {
        io.github.rockerhieu.emojicon.emoji.Emojicon[] data = io.github.rockerhieu.emojicon.emoji.People.DATA;
        List<Emojicon> list = new ArrayList<>();
        for (io.github.rockerhieu.emojicon.emoji.Emojicon emoji : data) {
            list.add(create(emoji.getEmoji()));
            // After each emoji: at 27, 55, ... entries the next cell is the page's 28th, so it
            // becomes the delete key. For 30 emojis the list is 27 emojis, delete, 3 emojis,
            // delete: 32 entries.
            if (list.size() % PAGE_SIZE == PAGE_SIZE - 1) {
                list.add(create(DELETE_VALUE));
            }
        }
        // Closes a shorter last page. Empty data gives an empty list with no delete key.
        if (list.size() % PAGE_SIZE != 0) {
            list.add(create(DELETE_VALUE));
        }
        return list;
    }

    public static boolean isDeleteEmojicon(Emojicon emojicon) {
        return emojicon != null && DELETE_VALUE.equals(emojicon.getValue());
    }

    /**
     * Deletes like the keyboard's delete key: the selected text, or else the one character (a
     * whole emoji, even when it takes two chars) before the cursor.
     */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // A negative index means the field has no selection or cursor.
        if (start < 0 || end < 0) {
            return;
        }
        if (start != end) {
            // The selection start can come after its end, so the range is ordered first.
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (end > 0) {
            // The offset steps back by a code point, so a surrogate-pair emoji goes as a whole.
            text.delete(Character.offsetByCodePoints(text, end, -1), end);
        }
    }

    private static Emojicon create(String value) {
        Emojicon emojicon = new Emojicon();
        emojicon.setValue(value);
        return emojicon;
    }
}
