package com.alrelix.grouputil.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alrelix.grouputil.R;

/**
 * A spinner with a message. Once shown it closes by itself after timeoutMillis (0 or less: never),
 * so a request that never answers cannot leave it up.
 */
public class LoadingDialog extends Dialog {

    private final Context ownerContext;
    private final TextView messageView;
    private final long timeoutMillis;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread wherever the dialog was
     * built.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public LoadingDialog(Context context, String message, long timeoutMillis) {
        super(context, R.style.LoadingDialogStyle);
        this.ownerContext = context;
        this.timeoutMillis = timeoutMillis;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null);
        messageView = (TextView) root.findViewById(R.id.message);
        messageView.setText(message);
        setContentView(root);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void show() {
        // For a finishing activity nothing is shown and no timeout is armed.
        if (ownerContext instanceof Activity && ((Activity) ownerContext).isFinishing()) {
            return;
        }
        super.show();
        // Removed first so a second show restarts the timer. With 10000 ms, shows at 0 and 4000 ms
        // close it at 14000 ms.
        handler.removeCallbacks(timeoutTask);
        if (timeoutMillis > 0) {
            handler.postDelayed(timeoutTask, timeoutMillis);
        }
    }

    @Override
    public void dismiss() {
        // Cancels a pending timeout; the isShowing check makes a second dismiss, or a late
        // timeout, a no-op.
        handler.removeCallbacks(timeoutTask);
        if (isShowing()) {
            super.dismiss();
        }
    }

    public void showLoading() {
        show();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public boolean isLoadingShowing() {
        return isShowing();
    }

    public boolean isLoadingShown() {
        return isShowing();
    }
}
