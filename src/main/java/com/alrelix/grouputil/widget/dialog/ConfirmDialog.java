package com.alrelix.grouputil.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;

import java.util.List;

/**
 * The dialogs of one screen: confirm (OK/cancel) dialogs, one-button notices, text input,
 * progress spinners and button lists. At most one is up at a time; showing another closes the
 * one before. A confirm button closes the dialog, then runs the callback's onConfirm; the
 * cancel button (and back, when the dialog is cancelable) closes it and runs onCancel.
 */
public class ConfirmDialog {

    private final Context context;
    private final boolean cancelable;
    private final boolean canceledOnTouchOutside;
    /**
     * The last dialog shown through this object, kept even after it closes; each show replaces it
     * and release clears it.
     */
    private Dialog dialog;

    public ConfirmDialog(Context context) {
        this(context, true, false);
    }

    /**
     * cancelable and canceledOnTouchOutside apply to the progress dialogs shown without them.
     */
    public ConfirmDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        this.context = context;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    // ------------------------------------------------------------------ state

    public boolean isDialogShowing() {
        // Also false once the dialog closed itself through one of its own buttons.
        return dialog != null && dialog.isShowing();
    }

    public boolean isShowing() {
        return isDialogShowing();
    }

    public void dismissDialog() {
        // The isShowing check makes repeated calls a no-op; the reference is kept until release.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window was already gone with its activity.
            }
        }
    }

    public void dismiss() {
        dismissDialog();
    }

    public void hideProgress() {
        dismissDialog();
    }

    public void stopLoading() {
        dismissDialog();
    }

    /**
     * Closes the dialog and forgets it; the screen calls this when it is destroyed.
     */
    public void release() {
        dismissDialog();
        // Dropped so this object no longer holds the closed dialog after the screen is gone.
        dialog = null;
    }

    // ------------------------------------------------------------------ progress

    public void showProgressDialog(Context context, String message) {
        // Uses the constructor's cancel flags and no cancel listener.
        showProgressDialog(context, message, cancelable, canceledOnTouchOutside, null);
    }

    public void showProgressDialog(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside,
                                   DialogInterface.OnCancelListener cancelListener) {
        // A null context falls back to the one given at construction.
        Context ctx = context != null ? context : this.context;
        // No context, or a finishing activity: nothing is shown, since adding a window for a
        // finishing activity can throw.
        if (!canShow(ctx)) {
            return;
        }
        // Closes whatever this object showed before, keeping at most one dialog up.
        dismissDialog();
        Dialog d = newDialog(ctx, R.style.LoadingDialogStyle);
        View root = LayoutInflater.from(ctx).inflate(R.layout.layout_loading_dialog, null);
        ((TextView) root.findViewById(R.id.message)).setText(message);
        d.setContentView(root);
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Null means a cancel only closes the spinner.
        d.setOnCancelListener(cancelListener);
        show(d);
    }

    public void showProgress(Context context, String message) {
        showProgressDialog(context, message);
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        // Only cancelable is overridden; touch outside still comes from the constructor.
        showProgressDialog(context, message, cancelable, canceledOnTouchOutside, null);
    }

    public void show(Context context, String message) {
        showProgressDialog(context, message);
    }

    public void show(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside,
                     DialogInterface.OnCancelListener cancelListener) {
        showProgressDialog(context, message, cancelable, canceledOnTouchOutside, cancelListener);
    }

    // ------------------------------------------------------------------ confirm

    public void show(String message, boolean cancelable, ConfirmCallback2 callback) {
        // Null texts keep the layout's button labels, and 0 keeps the default colours.
        showConfirm(null, message, null, 0, null, 0, cancelable, callback);
    }

    public void show(String message, String okText, String cancelText, ConfirmCallback2 callback) {
        showConfirm(null, message, okText, 0, cancelText, 0, true, callback);
    }

    /**
     * okColorRes and cancelColorRes are colour resource ids; 0 keeps the default colour.
     */
    public void show(String title, String message, String okText, int okColorRes, String cancelText, int cancelColorRes,
                     boolean cancelable, ConfirmCallback2 callback) {
        // Resource ids are resolved to colours here; showOkCancelDialog with colours takes colour
        // values directly.
        showConfirm(title, message, okText, colorOf(okColorRes), cancelText, colorOf(cancelColorRes), cancelable, callback);
    }

    public void showConfirmDialog(String message, boolean cancelable, ConfirmCallback2 callback) {
        show(message, cancelable, callback);
    }

    public void showConfirmDialog(String title, String message, String okText, String cancelText, ConfirmCallback2 callback) {
        showConfirm(title, message, okText, 0, cancelText, 0, true, callback);
    }

    public void showConfirmDialog(String title, String message, String okText, int okColorRes, String cancelText,
                                  int cancelColorRes, boolean cancelable, ConfirmCallback2 callback) {
        show(title, message, okText, okColorRes, cancelText, cancelColorRes, cancelable, callback);
    }

    public void showConfirm(String message, String okText, String cancelText, ConfirmCallback2 callback) {
        show(message, okText, cancelText, callback);
    }

    public void showOkCancelDialog(String message, boolean cancelable, ConfirmCallback2 callback) {
        show(message, cancelable, callback);
    }

    public void showOkCancelDialog(String message, String okText, String cancelText, ConfirmCallback2 callback) {
        show(message, okText, cancelText, callback);
    }

    public void showOkCancelDialog(String title, String message, String okText, String cancelText, ConfirmCallback2 callback) {
        showConfirmDialog(title, message, okText, cancelText, callback);
    }

    /**
     * okColor and cancelColor are colour values (not resource ids); 0 keeps the default colour.
     */
    public void showOkCancelDialog(String message, String okText, int okColor, String cancelText, int cancelColor,
                                   boolean cancelable, ConfirmCallback2 callback) {
        // Colours pass through unresolved, so a resource id here would be read as a colour value.
        showConfirm(null, message, okText, okColor, cancelText, cancelColor, cancelable, callback);
    }

    public void showColoredConfirmDialog(String message, String okText, int okColor, String cancelText, int cancelColor,
                                         boolean cancelable, ConfirmCallback2 callback) {
        showOkCancelDialog(message, okText, okColor, cancelText, cancelColor, cancelable, callback);
    }

    /**
     * A notice with only an OK button.
     */
    public void showOkDialog(String message, final AlertCallback callback) {
        // Hides the cancel button and its divider; back still closes the notice, running the empty
        // onCancel.
        showConfirm(null, message, null, 0, null, 0, true, new ConfirmCallback2() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                if (callback != null) {
                    callback.onOk();
                }
            }
        }, false);
    }

    /**
     * A titled notice with one button.
     */
    public void showDialog(String title, String message, String buttonText, final OnDialogClickListener listener) {
        showConfirm(title, message, buttonText, 0, null, 0, true, new ConfirmCallback2() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onClick();
                }
            }
        }, false);
    }

    private void showConfirm(String title, String message, String okText, int okColor, String cancelText, int cancelColor,
                             boolean cancelable, ConfirmCallback2 callback) {
        // Confirm dialogs show the cancel button unless a caller passes withCancel false.
        showConfirm(title, message, okText, okColor, cancelText, cancelColor, cancelable, callback, true);
    }

    private void showConfirm(String title, String message, String okText, int okColor, String cancelText, int cancelColor,
                             boolean cancelable, final ConfirmCallback2 callback, boolean withCancel) {
        // Confirm dialogs always use the constructor's context.
        if (!canShow(context)) {
            return;
        }
        dismissDialog();
        final Dialog d = newDialog(context, R.style.ConfirmDialogStyle);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_confirm_dialog, null);
        TextView titleView = (TextView) root.findViewById(R.id.title);
        // A null or empty title removes the view, so no blank line is left.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        TextView messageView = (TextView) root.findViewById(R.id.message);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        TextView okView = (TextView) root.findViewById(R.id.btn_ok);
        // A null or empty label keeps the layout's text.
        if (!TextUtils.isEmpty(okText)) {
            okView.setText(okText);
        }
        // 0 means keep the default, so fully transparent (colour value 0) cannot be set here.
        if (okColor != 0) {
            okView.setTextColor(okColor);
        }
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so this dialog can never report onCancel after onConfirm.
                d.setOnCancelListener(null);
                // Closed before the callback, so the callback sees no dialog up and may show the
                // next one through this object.
                d.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        TextView cancelView = (TextView) root.findViewById(R.id.btn_cancel);
        if (withCancel) {
            if (!TextUtils.isEmpty(cancelText)) {
                cancelView.setText(cancelText);
            }
            if (cancelColor != 0) {
                cancelView.setTextColor(cancelColor);
            }
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel(), not dismiss(), so the cancel button reaches onCancel through the
                    // same listener as the back key.
                    d.cancel();
                }
            });
        } else {
            cancelView.setVisibility(View.GONE);
            root.findViewById(R.id.btn_divider).setVisibility(View.GONE);
        }
        // The single route to onCancel, for the cancel button and for back when cancelable.
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        d.setContentView(root);
        // When false, back does nothing and only the cancel button, if shown, answers no.
        d.setCancelable(cancelable);
        // Always off whatever cancelable says, so a tap outside never answers the dialog.
        d.setCanceledOnTouchOutside(false);
        show(d);
    }

    // ------------------------------------------------------------------ input

    /**
     * Shows layoutRes as an input dialog. The layout holds R.id.message (the title), R.id.edit_text,
     * R.id.btn_ok and R.id.btn_cancel. OK passes the trimmed text to onConfirm.
     */
    public void showInputDialog(String title, String hint, int layoutRes, final InputCallback callback) {
        if (!canShow(context)) {
            return;
        }
        dismissDialog();
        final Dialog d = newDialog(context, R.style.ConfirmDialogStyle);
        // Only R.id.message may be absent; the edit text and both buttons are used without a null
        // check.
        View root = LayoutInflater.from(context).inflate(layoutRes, null);
        TextView titleView = (TextView) root.findViewById(R.id.message);
        if (titleView != null) {
            titleView.setText(title);
        }
        final EditText editText = (EditText) root.findViewById(R.id.edit_text);
        editText.setHint(hint);
        root.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.setOnCancelListener(null);
                d.dismiss();
                if (callback != null) {
                    // Trimmed, so input of only spaces arrives as "".
                    callback.onConfirm(editText.getText().toString().trim());
                }
            }
        });
        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            // Lets the window take the soft keyboard, which is asked to show as soon as the dialog
            // opens.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        show(d);
    }

    // ------------------------------------------------------------------ lists

    /**
     * A bottom dialog with one row per button and a cancel row.
     */
    public void showList(List<PopupButton> buttons, String cancelText) {
        if (!canShow(context)) {
            return;
        }
        dismissDialog();
        // PopupDialog2 closes itself on a row tap; it is still stored so dismissDialog and release
        // reach it.
        show(new PopupDialog2(context, buttons, cancelText));
    }

    public void showActions(List<PopupButton> buttons, String cancelText) {
        showList(buttons, cancelText);
    }

    public void showButtons(List<PopupButton> buttons, String cancelText) {
        showList(buttons, cancelText);
    }

    /**
     * A centred list of actions; choosing one closes the dialog and runs its listener.
     */
    public void showActionDialog(List<ActionDialog> actions) {
        if (!canShow(context)) {
            return;
        }
        dismissDialog();
        final Dialog d = newDialog(context, R.style.ConfirmDialogStyle);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_action_dialog, null);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.popup_list);
        // A null list shows the dialog with no rows.
        if (actions != null) {
            for (final ActionDialog action : actions) {
                TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_popup_dialog_item, list, false);
                row.setText(action.getText());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closed before the action runs, so the action may show the next dialog.
                        d.dismiss();
                        // Read at tap time, so a listener set after showing still counts; null
                        // only closes.
                        if (action.getActionListener() != null) {
                            action.getActionListener().onAction();
                        }
                    }
                });
                list.addView(row);
            }
        }
        d.setContentView(root);
        // Unlike confirm dialogs, a tap outside closes this list.
        d.setCanceledOnTouchOutside(true);
        show(d);
    }

    public void showActions(List<ActionDialog> actions) {
        showActionDialog(actions);
    }

    // ------------------------------------------------------------------ helpers

    private Dialog newDialog(Context ctx, int theme) {
        Dialog d = new Dialog(ctx, theme);
        // Must come before setContentView; the window feature cannot be requested after content is
        // added.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        return d;
    }

    private void show(Dialog d) {
        // Stored so the next show or release can close it.
        dialog = d;
        d.show();
    }

    private static boolean canShow(Context ctx) {
        // Non-activity contexts are always allowed.
        return ctx != null && !(ctx instanceof Activity && ((Activity) ctx).isFinishing());
    }

    private int colorOf(int colorRes) {
        // getColor(int) throws Resources.NotFoundException for an unknown id; 0 skips the lookup.
        return colorRes == 0 ? 0 : context.getResources().getColor(colorRes);
    }

    /**
     * Answer of an OK/cancel dialog. The OK button calls onConfirm, which by default calls onOk,
     * so an answer may implement either.
     */
    public interface ConfirmCallback2 {
        void onCancel();

        default void onConfirm() {
            onOk();
        }

        /**
         * Empty by default, so a callback implementing neither onConfirm nor onOk makes OK only
         * close the dialog.
         */
        default void onOk() {
        }
    }

    /**
     * A ConfirmCallback2 whose cancel does nothing.
     */
    public static abstract class ConfirmCallback implements ConfirmCallback2 {
        @Override
        public void onCancel() {
        }
    }

    /**
     * Answer of an input dialog. OK calls onConfirm with the text, which by default calls onInput.
     */
    public interface InputCallback {
        void onCancel();

        default void onConfirm(String text) {
            onInput(text);
        }

        /**
         * Empty by default, so implementing neither onConfirm nor onInput discards the text.
         */
        default void onInput(String text) {
        }
    }

    public interface AlertCallback {
        void onOk();
    }

    public interface OnDialogClickListener {
        void onClick();
    }
}
