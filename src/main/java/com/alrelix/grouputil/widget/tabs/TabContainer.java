package com.alrelix.grouputil.widget.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's bottom bar: one tab per title of R.array.main_tab_titles, with the icons of
 * R.array.main_tab_icons. Each tab shows an unread count badge or a red dot. A tap on another tab
 * selects it and reports onTabChanged(new, old); a tap on the current tab reports
 * onTabChanged(i, i), and a second tap within DOUBLE_CLICK_TIME also reports onTabDoubleClick.
 */
public class TabContainer extends LinearLayout {

    /**
     * Milliseconds, compared with SystemClock.uptimeMillis.
     */
    static final long DOUBLE_CLICK_TIME = 300L;
    private static final int MAX_UNREAD = 99;

    private final TabItemManager manager = new TabItemManager();
    private final List<TabView> tabs = new ArrayList<>();
    private OnTabChangeListener listener;
    /**
     * -1 until a tab is first shown; setCurrentTab then skips deactivating.
     */
    private int currentTab = -1;
    private int lastClickTab = -1;
    private long lastClickTime;

    public TabContainer(Context context) {
        this(context, null);
    }

    public TabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] titles = getResources().getStringArray(R.array.main_tab_titles);
        // Needs at least as many entries as titles; a missing icon id reads as 0, which shows no
        // icon.
        TypedArray icons = getResources().obtainTypedArray(R.array.main_tab_icons);
        List<TabItemView> items = new ArrayList<>(titles.length);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TabView tab = new TabView(context, titles[i], icons.getResourceId(i, 0));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
            items.add(tab);
        }
        icons.recycle();
        // Items go in title order, so manager indexes match tab indexes.
        manager.setItems(items);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows tab index as the current one without telling the listener.
     */
    public void setCurrentTab(int index) {
        // Re-selecting the current tab does not deactivate it, only activates it again.
        if (currentTab >= 0 && currentTab != index) {
            manager.deactivateItem(currentTab);
        }
        manager.activateItem(index);
        currentTab = index;
    }

    /**
     * Selects tab index as if it were tapped once.
     */
    public void selectTab(int index) {
        // Read before setCurrentTab changes it; -1 when no tab was current.
        int from = currentTab;
        setCurrentTab(index);
        if (listener != null) {
            listener.onTabChanged(index, from);
        }
    }

    void onTabClick(int index) {
        long now = SystemClock.uptimeMillis();
        // Worked out before selectTab updates currentTab, so the first tap onto a tab never
        // counts. Taps at 0 and 250 ms count, 0 and 300 do not; since every tap is recorded, taps
        // at 0, 200 and 400 give two double clicks.
        boolean doubleClick = index == currentTab && index == lastClickTab && now - lastClickTime < DOUBLE_CLICK_TIME;
        lastClickTab = index;
        lastClickTime = now;
        // Listeners hear onTabChanged before onTabDoubleClick.
        selectTab(index);
        if (doubleClick && listener != null) {
            listener.onTabDoubleClick(index);
        }
    }

    /**
     * Shows count on the tab's badge ("99+" above 99); 0 or less hides it.
     */
    public void setUnreadCount(int index, int count) {
        manager.updateItem(index, count);
    }

    public void showRedDot(int index) {
        // The dot is separate from the unread badge, so both can show; an index outside the tabs
        // throws.
        tabs.get(index).redDot.setVisibility(View.VISIBLE);
    }

    public void hideRedDot(int index) {
        tabs.get(index).redDot.setVisibility(View.GONE);
    }

    public interface OnTabChangeListener {
        void onTabChanged(int tabIndex, int from);

        void onTabDoubleClick(int tabIndex);
    }

    private static class TabView extends FrameLayout implements TabItemView {
        final TextView title;
        final TextView badge;
        final View redDot;

        TabView(Context context, String text, int iconRes) {
            super(context);
            title = new TextView(context);
            title.setText(text);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
            title.setTextColor(getResources().getColorStateList(R.color.main_tab_text_color));
            addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            // Density is truncated: at 1.5 the unit is 1 px, so the badge is 16 px high.
            int dp = (int) getResources().getDisplayMetrics().density;
            badge = new TextView(context);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setTextColor(0xFFFFFFFF);
            badge.setGravity(Gravity.CENTER);
            badge.setBackgroundResource(R.drawable.shape_red_dot);
            badge.setPadding(4 * dp, 0, 4 * dp, 0);
            badge.setVisibility(View.GONE);
            LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 16 * dp, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // With CENTER_HORIZONTAL, the left margin moves the badge right of centre.
            badgeParams.leftMargin = 20 * dp;
            badgeParams.topMargin = 2 * dp;
            addView(badge, badgeParams);

            redDot = new View(context);
            redDot.setBackgroundResource(R.drawable.shape_red_dot);
            redDot.setVisibility(View.GONE);
            LayoutParams dotParams = new LayoutParams(8 * dp, 8 * dp, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            dotParams.leftMargin = 16 * dp;
            dotParams.topMargin = 4 * dp;
            addView(redDot, dotParams);
        }

        @Override
        public void activate() {
            // FrameLayout passes the selected state to its children, so the title's colour state
            // list follows it.
            setSelected(true);
        }

        @Override
        public void deactivate() {
            setSelected(false);
        }

        @Override
        public void update(int count) {
            if (count <= 0) {
                badge.setVisibility(View.GONE);
            } else {
                // 99 shows "99", 100 shows "99+".
                badge.setText(count > MAX_UNREAD ? MAX_UNREAD + "+" : String.valueOf(count));
                badge.setVisibility(View.VISIBLE);
            }
        }
    }
}
