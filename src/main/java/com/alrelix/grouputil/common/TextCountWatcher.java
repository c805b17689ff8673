package com.alrelix.grouputil.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows in countView how many characters are left of maxCount as the watched text changes.
 */
public class TextCountWatcher implements TextWatcher {

    private final TextView countView;
    private final int maxCount;

    public TextCountWatcher(TextView countView, int maxCount) {
        this.countView = countView;
        this.maxCount = maxCount;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null countView makes the watcher do nothing.
        if (countView != null) {
            // The count goes negative once the text passes maxCount. For example, 12 characters
            // against 10 shows "-2". Length counts UTF-16 chars.
            countView.setText(String.valueOf(maxCount - s.length()));
        }
    }
}
