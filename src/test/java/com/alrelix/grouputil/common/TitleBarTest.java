package com.alrelix.grouputil.common;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * The plain Application replaces the app's own, so the bar is tested without the app's start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleBarTest {

    private TitleBar titleBar;
    private LinearLayout actionRow;
    /**
     * One buffer for every action in a test; JUnit makes a new instance per test, so it always
     * starts empty.
     */
    private final StringBuilder clicks = new StringBuilder();

    @Before
    public void setUp() {
        titleBar = new TitleBar(RuntimeEnvironment.getApplication());
        actionRow = findActionRow(titleBar);
    }

    /** The row the actions go in: the only LinearLayout laid out horizontally. */
    private static LinearLayout findActionRow(ViewGroup bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof LinearLayout && ((LinearLayout) child).getOrientation() == LinearLayout.HORIZONTAL) {
                return (LinearLayout) child;
            }
        }
        throw new AssertionError("no action row");
    }

    private TitleBar.TitleBarAction textAction(final String name) {
        return new TitleBar.TitleBarAction(name) {
            @Override
            public void performAction(View view) {
                clicks.append(name);
            }
        };
    }

    @Test
    public void removingAnActionRemovesItsOwnView() {
        TitleBar.TitleBarAction edit = textAction("edit");
        TitleBar.TitleBarAction done = textAction("done");
        titleBar.addAction(edit);
        // addAction returns the view it put in the row. It is kept to prove that removal took
        // edit's own view rather than just the first child.
        View doneView = titleBar.addAction(done);

        titleBar.removeAction(edit);
        assertEquals(1, actionRow.getChildCount());
        assertSame(doneView, actionRow.getChildAt(0));

        // Removing the same action again, or an index past the end, changes nothing.
        titleBar.removeAction(edit);
        titleBar.removeAction(3);
        assertEquals(1, actionRow.getChildCount());

        // The click must reach done's performAction, which shows that the remaining view is still
        // paired with its action.
        actionRow.getChildAt(0).performClick();
        assertEquals("done", clicks.toString());
    }

    @Test
    public void rightViewReplacesTheActionsAndClicksReachTheAction() {
        titleBar.addAction(textAction("a"));
        titleBar.addIconAction(new TitleBar.IconAction(android.R.drawable.ic_menu_edit) {
            @Override
            public View.OnClickListener getClickListener() {
                // No separate listener: the click must still reach onClick/performAction.
                return null;
            }

            @Override
            public void performAction(View v) {
                clicks.append("icon");
            }
        });
        // Index 1 because the text action went in first and sits at index 0.
        actionRow.getChildAt(1).performClick();
        assertEquals("icon", clicks.toString());

        final TextView custom = new TextView(RuntimeEnvironment.getApplication());
        View view = titleBar.setRightView(new TitleBar.TitleBarCallback() {
            @Override
            public View createView(int actionTextColor, int barHeight) {
                return custom;
            }

            @Override
            public void onClick(View v) {
                clicks.append("|custom");
            }
        });
        assertSame(custom, view);
        // setRightView leaves the custom view as the row's only child; the two earlier actions are
        // gone.
        assertEquals(1, actionRow.getChildCount());
        custom.performClick();
        // Clicks accumulate in one buffer, so the earlier "icon" stays in front.
        assertEquals("icon|custom", clicks.toString());

        titleBar.setRightVisible(View.GONE);
        // Visibility applies to the whole action row, not only to the view set last.
        assertEquals(View.GONE, actionRow.getVisibility());
    }

    @Test
    public void customTitleTakesThePlaceOfTheTitleText() {
        titleBar.setTitle("群资料");
        TextView custom = new TextView(RuntimeEnvironment.getApplication());
        // Without an id, findViewById could not find the custom title inside the bar.
        custom.setId(View.generateViewId());
        titleBar.setCustomTitle(custom);

        assertNotNull(titleBar.findViewById(custom.getId()));
        // The original title view stays in the bar but is hidden; the depth-first search finds it
        // by its text.
        TextView title = findText(titleBar, "群资料");
        assertEquals(View.GONE, title.getVisibility());
    }

    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null lets the caller go on to the next sibling. The top-level call returns null only
        // when no TextView anywhere holds the text.
        return null;
    }
}
