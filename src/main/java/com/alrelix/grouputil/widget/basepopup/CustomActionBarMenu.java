/*
 * A SimplePopup drop-down that lists MenuItems as rows. The constructor inflates the menu layout,
 * fills a list adapter with one row object per item and makes the Menu key close the popup. show()
 * places it 12 dp below the anchor and then dims the window behind it. Tapping a row calls the
 * MenuItemListener with that item and then dismisses the menu.
 */
package com.alrelix.grouputil.widget.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.widget.basepopup.menu.MenuItem;
import com.alrelix.grouputil.widget.basepopup.menu.PopupMenuItem;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.list.ListItemAdapter;
import com.alrelix.grouputil_framework.utils.DisplayUtils;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.List;

public class CustomActionBarMenu extends SimplePopup {

    private ListItemAdapter adapter;
    private View contentView;
    private Activity activity;

    private MenuItemListener listener;
    private ListView listView;

    /**
     * 12 dp converted to pixels for the current display; used as the vertical drop-down offset.
     */
    private int marginPx;

    public CustomActionBarMenu(View anchor, Activity activity,
                               List<MenuItem> items, MenuItemListener listener) {
        super(anchor);
        this.activity = activity;
        this.listener = listener;
        contentView = View.inflate(anchor.getContext(), R.layout.layout_custom_action_bar_menu, null);
        setContentView(contentView);

        listView = (ListView) contentView.findViewById(R.id.menu_list);
        adapter = new ListItemAdapter();
        listView.setAdapter(adapter);
        populate(items);
        // Must be focusable in touch mode for key events to reach the key listener below.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the first ACTION_DOWN of the Menu key counts; repeats and key-up are passed
                // on unhandled.
                if ((keyCode == KeyEvent.KEYCODE_MENU)
                        && (event.getRepeatCount() == 0)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    CustomActionBarMenu.this.dismiss();
                    return true;
                }
                return false;
            }
        });

        this.marginPx = (int) DisplayUtils.dpToPx(12.0F, activity);
    }

    /**
     * Window params exist only once the popup is shown, so the drop-down must come first. The
     * assignment to flags replaces every existing flag with FLAG_DIM_BEHIND alone, and dimAmount
     * 0.5 darkens the screen behind by half.
     */
    public void show() {
        showAsDropDown(0, marginPx);
        View container = contentView.getRootView();
        if (container.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager wm = (WindowManager) anchor.getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container
                    .getLayoutParams();

            p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = 0.5f; // dim darken
            wm.updateViewLayout(container, p);
        }
    }

    /**
     * Clears first, so each call replaces the rows; an empty list returns leaving the adapter
     * cleared. Example: three items give indexes 0, 1 and 2, with first set on 0 and last set on
     * 2. A single item is both first and last.
     */
    private void populate(List<MenuItem> items) {
        adapter.clearItems();

        if (StringUtils.isEmpty(items))
            return;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            MenuListItem menuItem = new MenuListItem(activity, items.get(i));
            menuItem.index = i;
            menuItem.first = i == 0;
            menuItem.last = i + 1 == size;
            adapter.addItem(menuItem);
        }
        adapter.notifyDataSetChanged();
    }

    public interface MenuItemListener {
        void onItemClick(MenuItem item);
    }

    /**
     * Listener of PopupMenuHelper's menus, which hold PopupMenuItems.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(PopupMenuItem item);
    }

    /**
     * Inner class so row clicks can reach the outer listener and dismiss.
     */
    public class MenuListItem extends BaseListItem {

        private MenuItem menuItem;
        /**
         * True by default; a change through setEnable applies at the next updateHolder.
         */
        private boolean enable;
        private boolean first;
        private boolean last;
        private int index;

        public MenuListItem(Context context, MenuItem menuItem) {
            super(context);
            this.menuItem = menuItem;
            this.enable = true;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        @Override
        public ItemViewHolder createViewHolder(ViewGroup parent) {
            View convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_custom_menu_item, null);
            return new MenuItemViewHolder(convertView);
        }

        @Override
        public void updateHolder(ItemViewHolder holder, int position,
                                 int viewType) {
            final MenuItemViewHolder viewHolder = (MenuItemViewHolder) holder;

            viewHolder.textView.setText(menuItem.getTitleResId());
            // The icon is drawn left of the text only when its resource id is positive.
            if (menuItem.getIconResId() > 0) {
                viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(
                        menuItem.getIconResId(), 0, 0, 0);
            }
            viewHolder.textView.setEnabled(enable);
            viewHolder.itemView.setEnabled(enable);

            // The divider above a row is hidden for the first row only.
            if (index == 0) {
                viewHolder.topLine.setVisibility(View.GONE);
            } else {
                viewHolder.topLine.setVisibility(View.VISIBLE);
            }

            // Calls the listener before dismissing, so the listener runs while the menu is still
            // shown.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(menuItem);

                    CustomActionBarMenu.this.dismiss();
                }
            });

            // first is checked before last, so a single-row menu gets the top background.
            if (first) {
                viewHolder.itemView
                        .setBackgroundResource(R.drawable.selector_action_bar_menu_top);
            } else if (last) {
                viewHolder.itemView
                        .setBackgroundResource(R.drawable.selector_action_bar_menu_bottom);
            } else {
                viewHolder.itemView
                        .setBackgroundResource(R.drawable.selector_action_bar_menu_middle);
            }
        }

        private class MenuItemViewHolder extends ItemViewHolder {
            public TextView textView;
            public View topLine;

            public MenuItemViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.menu_item_text);
                topLine = itemView.findViewById(R.id.top_line);
            }
        }

    }

}
