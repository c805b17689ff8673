/*
 * Splits the full emoji list from DisplayRules into pages of 28 cells, shows each page as a
 * 7-column grid inside a ViewPager, and keeps one dot per page checked to match the current page.
 * onViewCreated loads the list and then calls setupViews, which builds every grid and every dot up
 * front and hands the grid array to FacePagerAdapter. Taps on a cell go to the listener set
 * through setListener, with the delete entry reported separately from ordinary emojis. Taps are
 * ignored while no listener is set. The activity captured in onCreateView is used to construct all
 * views, so setupViews depends on onCreateView having run first.
 */
package com.alrelix.grouputil.ui.chat.emoji;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseFragment;
import com.alrelix.grouputil.ui.chat.adapter.EmojiAdapter;
import com.alrelix.grouputil.ui.chat.action.ChatPanelListener;
import com.alrelix.grouputil_core.im.bean.Emojicon;

import java.util.List;

public class EmojiPageFragment extends BaseFragment {
    private ChatPanelListener listener;
    private List<Emojicon> emojicons;
    private GridView[] pages;
    private ViewPager viewPager;
    private Activity activity;
    private LinearLayout pointContainer;
    private RadioButton[] radioButtons;

    /**
     * The layout is inflated directly in onCreateView instead of through this id.
     */
    @Override
    public int getRootLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for setupViews, which uses it to construct each GridView and RadioButton.
        activity = getActivity();
        return inflater.inflate(R.layout.chat_frag_face, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be loaded before setupViews, which sizes the pages and dots from this list.
        emojicons = DisplayRules.getAllByType();
        setupViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void setupViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.frag_pager_face);
        pointContainer = (LinearLayout) view.findViewById(R.id.frag_point);
        int count = emojicons.size();
        int pageSize = 28;
        // Ceiling division. For example, 60 emojis give 60/28 = 2 full pages plus 1 for the
        // remaining 4, so 3 pages. An empty list gives 0 pages and no dots.
        int pages_size = count / pageSize + (count % pageSize == 0 ? 0 : 1);
        pages = new GridView[pages_size];
        radioButtons = new RadioButton[pages_size];
        for (int i = 0; i < radioButtons.length; i++) {
            int position = i * pageSize;
            // Clamps the last page to the list end. With 60 emojis, page 2 covers indices 56 to
            // 60, which is four cells.
            int endPostion = position + pageSize > count ? count : position + pageSize;
            // Captured by this page's click handler, so a cell index within the grid maps straight
            // to the emoji at that index on this page.
            final List<Emojicon> pageEmojis = emojicons.subList(position, endPostion);
            GridView gridView = new GridView(activity);
            EmojiAdapter emojiGvateAdapter = new EmojiAdapter(gridView, pageEmojis);
            gridView.setNumColumns(7);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setPadding(2, 0, 2, 0);
            gridView.setBackgroundResource(android.R.color.transparent);
            gridView.setSelector(android.R.color.transparent);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setGravity(Gravity.CENTER);
            gridView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            gridView.setAdapter(emojiGvateAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // This position is the cell index inside this page's grid, not the outer
                        // page offset.
                        Emojicon emojicon = pageEmojis.get(position);
                        // The delete entry goes to onEmojiconRemoved, and every other emoji goes
                        // to onEmojiconSelected.
                        if (DisplayRules.isDeleteEmojicon(emojicon)) {
                            listener.onEmojiconRemoved(emojicon);
                        } else {
                            listener.onEmojiconSelected(emojicon);
                        }
                    }
                }
            });
            pages[i] = gridView;
            RadioButton radioButton = new RadioButton(activity);
            radioButton.setBackgroundResource(R.drawable.selector_bg_tip);
            // Each dot is 8 by 8 pixels, with a 10-pixel left margin to space it from the previous
            // one.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(8, 8);
            params.leftMargin = 10;
            pointContainer.addView(radioButton, params);
            // The pager starts on page 0, so the first dot starts checked.
            if (i == 0) {
                radioButton.setChecked(true);
            }
            radioButtons[i] = radioButton;
        }
        FacePagerAdapter facePagerAdapter = new FacePagerAdapter(pages);
        viewPager.setAdapter(facePagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Safe to index because radioButtons and pages were sized to the same page count.
                radioButtons[position].setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setListener(ChatPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Serves the pre-built grids, and each page's grid also serves as its own key object.
     */
    public class FacePagerAdapter extends PagerAdapter {
        private final GridView[] mPageViews;

        public FacePagerAdapter(final GridView[] pageViews) {
            super();
            mPageViews = pageViews;
        }

        @Override
        public int getCount() {
            return mPageViews.length;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // instantiateItem returns the view itself, so identity comparison identifies the page.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Only detaches the grid from the pager. The array still holds it, so instantiateItem can
         * add it again later.
         */
        @Override
        public void destroyItem(final View container, final int position, final Object object) {
            ((ViewPager) container).removeView(mPageViews[position]);
        }

        /**
         * Adds the grid already built for this position and returns it as the key checked by
         * isViewFromObject.
         */
        @Override
        public Object instantiateItem(final View container, final int position) {
            ((ViewPager) container).addView(mPageViews[position]);

            return mPageViews[position];
        }
    }

}
