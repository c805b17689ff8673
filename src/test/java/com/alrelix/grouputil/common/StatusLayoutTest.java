package com.alrelix.grouputil.common;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrelix.grouputil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The plain Application replaces the app's own, so none of the app's start-up runs for this view
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusLayoutTest {

    @Test
    public void errorRetriesOnTapAndLoadingStopsRetrying() {
        Application app = RuntimeEnvironment.getApplication();
        StatusLayout layout = new StatusLayout(app);
        // A one-element array, so the anonymous listener can count taps through a final reference.
        final int[] retries = {0};

        layout.showError(R.string.network_error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        });
        // The status row is the layout's last child, holding the spinner first and the text
        // second; the casts fail if that order changes.
        ViewGroup row = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
        ProgressBar spinner = (ProgressBar) row.getChildAt(0);
        TextView text = (TextView) row.getChildAt(1);
        assertEquals(app.getString(R.string.network_error), text.getText().toString());
        assertEquals(View.GONE, spinner.getVisibility());
        assertTrue(row.performClick());
        assertEquals(1, retries[0]);

        layout.showLoading();
        assertEquals(app.getString(R.string.status_loading), text.getText().toString());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // performClick returns false only when no click listener is set: showing loading must drop
        // the retry listener.
        assertFalse(row.performClick());
        assertEquals(1, retries[0]);
    }
}
