package com.alrelix.grouputil.widget.dialog;

/**
 * One button of a button list dialog (ConfirmDialog.showList): its text and what a tap does.
 */
public class PopupButton {

    private final String text;
    private final ClickListener listener;

    public PopupButton(String text, ClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    /**
     * May be null; a tap then only closes the dialog.
     */
    public ClickListener getListener() {
        return listener;
    }

    public interface ClickListener {
        void onClick();
    }
}
