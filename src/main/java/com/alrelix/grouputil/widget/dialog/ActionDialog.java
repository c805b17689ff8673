package com.alrelix.grouputil.widget.dialog;

/**
 * One action of an action list dialog (ConfirmDialog.showActionDialog): its text and what
 * choosing it does. The listener may be set after construction.
 */
public class ActionDialog {

    private final String text;
    private ActionListener actionListener;

    public ActionDialog(String text, ActionListener actionListener) {
        this.text = text;
        this.actionListener = actionListener;
    }

    public String getText() {
        return text;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Works even after the dialog is shown, because the row reads the listener at tap time; null
     * makes a tap only close the dialog.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        void onAction();
    }
}
