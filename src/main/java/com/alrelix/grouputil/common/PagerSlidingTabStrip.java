package com.alrelix.grouputil.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.widget.viewpager.model.TabItemInfo;
import com.alrelix.grouputil.widget.viewpager.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab per page of a ViewPager, in equal widths, with an indicator line under the current tab
 * that follows the swipe. Each tab has a badge dot whose visibility setBadgeVisibility sets.
 * When the pager's adapter is a SlidingTabLayout.TabItemProvider its TabItemInfo gives each
 * tab's text and colours, otherwise the page titles and the default colours are used.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PageListener pageListener = new PageListener();
    private final List<TextView> tabTexts = new ArrayList<>();
    private final List<View> tabBadges = new ArrayList<>();

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int currentPosition;
    private float currentPositionOffset;
    private int indicatorHeight;
    private int textSize;
    private int[] badgeVisibility;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default. Without this the indicator would never be drawn.
        setWillNotDraw(false);
        // 2 dp in pixels, for example 6 px at density 3.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        textSize = getResources().getDimensionPixelSize(R.dimen.tab_strip_text_size);
        indicatorPaint.setColor(getResources().getColor(R.color.primary));
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        for (TextView text : tabTexts) {
            // Sizes are in pixels. Tabs built later take textSize in addTab.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }

    /**
     * visibility[i] (View.VISIBLE, INVISIBLE or GONE) is applied to the badge of tab i; tabs
     * beyond the array keep theirs.
     */
    public void setBadgeVisibility(int[] visibility) {
        // The array is kept so that it is applied again when notifyDataSetChanged rebuilds the
        // tabs.
        this.badgeVisibility = visibility;
        applyBadges();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Builds the tabs from the pager's adapter and becomes the pager's page listener; a listener
     * set on the pager before is replaced, so page events reach setOnPageChangeListener's
     * listener instead.
     */
    @SuppressWarnings("deprecation")
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // The deprecated setter replaces any listener instead of adding one. Page events then
        // reach delegatePageListener only through PageListener.
        pager.setOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Every tab is rebuilt. Colours and badges of the old tabs are lost and applied again
        // below.
        removeAllViews();
        tabTexts.clear();
        tabBadges.clear();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, tabTitle(adapter, i));
        }
        // Read after the tabs exist, so updateTabStyles can mark the current one.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
        applyBadges();
    }

    private CharSequence tabTitle(PagerAdapter adapter, int position) {
        if (adapter instanceof SlidingTabLayout.TabItemProvider) {
            TabItemInfo info = ((SlidingTabLayout.TabItemProvider) adapter).getTabItem(position);
            if (info != null && info.text != null) {
                return info.text;
            }
        }
        // Falls back to the page title when the adapter gives no TabItemInfo or no text.
        return adapter.getPageTitle(position);
    }

    private void addTab(final int position, CharSequence title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine();
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tab.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        View badge = new View(getContext());
        badge.setBackgroundResource(R.drawable.shape_red_dot);
        int dot = getResources().getDimensionPixelSize(R.dimen.tab_badge_size);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(dot, dot, Gravity.CENTER);
        // The badge is centred, so the margins move it off the centre of the tab. It goes right by
        // half the title width plus one dot, and up by textSize. A 100 px title with an 8 px dot
        // gives leftMargin 58.
        badgeParams.leftMargin = (int) (text.getPaint().measureText(String.valueOf(title)) / 2) + dot;
        badgeParams.bottomMargin = textSize;
        // Hidden until setBadgeVisibility shows it. INVISIBLE keeps its place in the layout.
        badge.setVisibility(View.INVISIBLE);
        tab.addView(badge, badgeParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the strip.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tabTexts.add(text);
        tabBadges.add(badge);
    }

    private void applyBadges() {
        if (badgeVisibility == null) {
            return;
        }
        // Stops at the shorter of the tab list and the array.
        for (int i = 0; i < tabBadges.size() && i < badgeVisibility.length; i++) {
            tabBadges.get(i).setVisibility(badgeVisibility[i]);
        }
    }

    private void updateTabStyles() {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        for (int i = 0; i < tabTexts.size(); i++) {
            int normal = R.color.text_color_primary;
            int checked = R.color.primary;
            if (adapter instanceof SlidingTabLayout.TabItemProvider) {
                TabItemInfo info = ((SlidingTabLayout.TabItemProvider) adapter).getTabItem(i);
                if (info != null) {
                    // TabItemInfo colours are colour resource ids, resolved by getColor like the
                    // defaults.
                    normal = info.textColor;
                    checked = info.textCheckColor;
                }
            }
            // Only the current tab gets the checked colour. Colours change on page selection, not
            // while a swipe is under way.
            tabTexts.get(i).setTextColor(getResources().getColor(i == currentPosition ? checked : normal));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || getChildCount() == 0) {
            return;
        }
        View currentTab = getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // On the last tab there is no next tab, so the indicator stays under the current one.
        if (currentPositionOffset > 0f && currentPosition < getChildCount() - 1) {
            View nextTab = getChildAt(currentPosition + 1);
            // Interpolates between the current and next tab by the swipe offset. With offset 0.25
            // and left edges 0 and 200, left is 50.
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        // Drawn along the bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            // Offset runs from 0 to 1 toward page position + 1; onDraw uses it for the indicator.
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Resetting the offset puts the indicator fully under the selected tab.
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
