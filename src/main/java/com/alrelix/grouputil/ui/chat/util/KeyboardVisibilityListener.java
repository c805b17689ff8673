package com.alrelix.grouputil.ui.chat.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 软键盘显示状态监听
 * <p/>
 * 软键盘处于打开状态, 软键盘处于关闭状态
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {


    /**
     * The view whose layout changes are observed.
     */
    private final View rootView;
    /**
     * Listeners are called in the order they were added; null entries are kept but skipped when
     * notifying.
     */
    private final List<KeyboardCallback> listeners = new LinkedList<>();
    /**
     * Set to true when we are told the keyboard is open
     */
    private boolean keyboardVisible;
    private final int threshold;

    /**
     * 标记键盘的高度
     */
    private int keyboardHeight;

    /**
     * Registers itself on the view tree in the constructor, so listeners added later miss any
     * layout pass that already ran.
     */
    public KeyboardVisibilityListener(final View rootView, final boolean initialValue, final int threshold) {
        this.rootView = rootView;
        this.keyboardVisible = initialValue;
        this.threshold = threshold;

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public KeyboardVisibilityListener(final View rootView, final int threshold) {
        this(rootView, false, threshold);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        // This is the height the keyboard would be if it's being shown right now
        final int contentViewTop = rootView.getRootView().getHeight();
        // The root view height minus the visible frame height gives the hidden part, e.g. 1920 -
        // 1100 = 820 px treated as keyboard height.
        final int heightDifference = contentViewTop - (r.bottom - r.top);

        // State only flips on a crossing, so repeated layouts with the keyboard open notify once;
        // a difference exactly equal to threshold changes nothing.
        if (!keyboardVisible && heightDifference > threshold) {
            // This appears to be the earliest indication that the keyboard is appearing.
            keyboardVisible = true;

            notifyKeyboardShown(heightDifference);
        } else if (keyboardVisible && heightDifference < threshold) {
            keyboardVisible = false;

            notifyKeyboardHidden();
        }
    }

    public void addListener(final KeyboardCallback listener) {
        listeners.add(listener);
    }

    /**
     * The last shown height is stored before callbacks run and is not cleared on hide.
     */
    private void notifyKeyboardShown(final int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (final KeyboardCallback listener : listeners) {
            if (null != listener) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (final KeyboardCallback listener : listeners) {
            if (null != listener) {
                listener.onKeyboardHidden();
            }
        }
    }

    public interface KeyboardCallback {
        void onKeyboardShown(final int keyboardHeight);

        void onKeyboardHidden();
    }
}
