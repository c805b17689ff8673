package com.alrelix.grouputil.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrelix.grouputil.R;

/**
 * A container for status views. As R.id.status_layout it holds the status fragments the base
 * screens put in it; around a "load more" row (R.id.loading_more) it shows either a spinning
 * "loading" line or an error line that retries when tapped.
 */
public class StatusLayout extends FrameLayout {

    private LinearLayout statusRow;
    private ProgressBar progressBar;
    private TextView statusText;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The row is built on first use rather than in the constructors. A StatusLayout used only to
     * hold fragments never gets it. Both show methods call this first.
     */
    private void ensureStatusRow() {
        if (statusRow != null) {
            return;
        }
        statusRow = new LinearLayout(getContext());
        statusRow.setOrientation(LinearLayout.HORIZONTAL);
        statusRow.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        statusText = new TextView(getContext());
        statusText.setPadding(getResources().getDimensionPixelSize(R.dimen.status_layout_text_padding), 0, 0, 0);
        statusText.setTextColor(getResources().getColor(R.color.text_color_secondary));
        statusRow.addView(progressBar);
        statusRow.addView(statusText);
        // Added after any existing children, so the FrameLayout draws it on top of them.
        addView(statusRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows the spinner and the loading text; taps do nothing while loading.
     */
    public void showLoading() {
        ensureStatusRow();
        statusRow.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText(R.string.status_loading);
        // setOnClickListener marks the row clickable, and passing null does not undo that. The
        // explicit setClickable(false) stops the loading row from taking taps left over from
        // showError.
        statusRow.setOnClickListener(null);
        statusRow.setClickable(false);
    }

    /**
     * Shows the text of resId without the spinner; a tap goes to listener (none when null).
     */
    public void showError(int resId, View.OnClickListener listener) {
        ensureStatusRow();
        statusRow.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        statusText.setText(resId);
        statusRow.setOnClickListener(listener);
        // Without a listener the row is not clickable, so taps are not swallowed by it.
        statusRow.setClickable(listener != null);
    }
}
