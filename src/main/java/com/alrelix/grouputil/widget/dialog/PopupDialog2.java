package com.alrelix.grouputil.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;

import java.util.List;

/**
 * A dialog at the bottom of the screen with one row per button and a cancel row below them. A
 * tap on a row closes the dialog, then runs that button's listener.
 */
public class PopupDialog2 extends Dialog {

    public PopupDialog2(Context context, List<PopupButton> buttons, String cancelText) {
        super(context, R.style.PopupDialogStyle);
        // Must come before setContentView; the feature cannot be requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_popup_dialog, null);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.popup_list);
        if (buttons != null) {
            for (final PopupButton button : buttons) {
                // Inflated against the list without attaching, so the row gets the list's layout
                // params before addView.
                TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_popup_dialog_item, list, false);
                row.setText(button.getText());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closed before the listener runs, so the listener may open another
                        // dialog.
                        dismiss();
                        if (button.getListener() != null) {
                            button.getListener().onClick();
                        }
                    }
                });
                list.addView(row);
            }
        }
        TextView cancel = (TextView) root.findViewById(R.id.btn_cancel);
        // Null keeps the layout's label; an empty string blanks it.
        if (cancelText != null) {
            cancel.setText(cancelText);
        }
        // dismiss(), not cancel(), so any OnCancelListener set on this dialog does not run for
        // this row.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        // A tap outside closes it like the cancel row.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Set after setContentView so the sheet spans the full width and wraps its rows in
            // height.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }
}
