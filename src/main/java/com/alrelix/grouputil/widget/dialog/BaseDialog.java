package com.alrelix.grouputil.widget.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alrelix.grouputil.R;

/**
 * A sheet at the bottom of the screen showing getLayoutId(). Once the view is inflated the
 * subclass fills it in its view hook (initViews, initView or onViewCreated(View): each is called,
 * a subclass overrides the one it uses).
 */
public abstract class BaseDialog extends DialogFragment {

    public abstract int getLayoutId();

    public void initViews(View view) {
    }

    public void initView(View view) {
    }

    public void onViewCreated(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment applies the style when it builds the dialog, so this must run before
        // onCreateDialog; onCreate does.
        setStyle(STYLE_NO_TITLE, R.style.PopupDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // All three hooks run in this order on the same view; a subclass overriding two gets both
        // calls.
        initViews(view);
        initView(view);
        onViewCreated(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // No dialog exists when the fragment is used as a plain embedded view; then there is no
        // window to size.
        if (getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Set in onStart, after the dialog and its window exist, so the sheet spans the full
            // width and only its content's height.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
