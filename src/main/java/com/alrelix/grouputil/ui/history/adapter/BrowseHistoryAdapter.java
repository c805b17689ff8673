/*
 * Shows browse-history entries as swipeable rows with an optional selection checkbox.
 * onBindViewHolder hands binding to the base adapter and then lets the swipe manager attach its
 * state to the same item view. bindItem forwards to bindHolder, which sets every text, icon and
 * color on each call because rows are recycled. It also gives the holder the current item,
 * position and listener, so its click handlers report the right entry. Checkbox toggles update two
 * shared selection stores, selectedItems and selectedMap, and report the new count through
 * CheckedNumListener.
 */
package com.alrelix.grouputil.ui.history.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.group.base.BaseRecyclerViewAdapter;
import com.alrelix.grouputil.ui.group.base.RecyclerHolder;
import com.alrelix.grouputil_core.history.bean.BrowseHistoryItem;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.utils.DateUtils2;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrowseHistoryAdapter extends BaseRecyclerViewAdapter<BrowseHistoryItem> implements com.daimajia.swipe.interfaces.SwipeAdapterInterface,
        com.daimajia.swipe.interfaces.SwipeItemMangerInterface {
    private Context context;
    private boolean editMode = false;
    private ItemActionListener itemListener;
    private CheckedNumListener checkedNumListener;
    private RecyclerView recyclerView;
    /**
     * Tracks the swipe state of the rows; bindViewHolder registers each bound item view with it by
     * position.
     */
    SwipeItemRecyclerMangerImpl swipeManager = new SwipeItemRecyclerMangerImpl(this);
    /**
     * Items checked by the user, in the order they were checked. getSelectedItems returns this
     * same list, so callers see later changes.
     */
    private List<BrowseHistoryItem> selectedItems = new ArrayList<>();
    /**
     * Adapter positions whose checkbox is checked. Only true is ever stored, and an unchecked
     * position is removed rather than set to false, so bindHolder tests for presence.
     */
    private HashMap<Integer, Boolean> selectedMap;

    public void setCheckedNumListener(CheckedNumListener checkedNumListener) {
        this.checkedNumListener = checkedNumListener;
    }

    public List<BrowseHistoryItem> getSelectedItems() {
        return selectedItems;
    }

    public HashMap<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public interface CheckedNumListener {
        void onCheckedNumChange(int checkedNum);
    }

    public BrowseHistoryAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.context = context;
        this.recyclerView = recyclerView;
        selectedMap = new HashMap<>();
    }

    @Override
    public void bindItem(RecyclerHolder holder, BrowseHistoryItem item, int pos) {
        bindHolder(holder, item, pos);
    }

    // id of the swipe layout inside each item
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_view_layout_history;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder((RecyclerHolder) holder, position, payloads);
    }

    /**
     * Order matters: the base binding fills the row first, then swipeManager.bindView binds the
     * swipe layout of that same itemView for this position.
     */
    public void bindViewHolder(RecyclerHolder viewHolder, int position, List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
        swipeManager.bindView(viewHolder.itemView, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, not the adapter's stored context.
        return BrowseHolder.create(parent.getContext(), parent);
    }


    /**
     * Rebinds every visible part of a recycled row from item. Most values are set in both branches
     * so nothing from the previous item shows through.
     */
    public void bindHolder(RecyclerHolder holder, BrowseHistoryItem item, int position) {
        BrowseHolder browseHolder = (BrowseHolder) holder;
        // The holder's click handlers read these three values at click time, so they must be
        // refreshed on every bind.
        browseHolder.setItem(item);
        browseHolder.setPosition(position);
        browseHolder.setListener(itemListener);


        // The selection strip is shown only for items whose isEdit() is true.
        if (item.isEdit()) {
            holder.itemView.findViewById(R.id.layout_history_sel).setVisibility(View.VISIBLE);
        } else {
            holder.itemView.findViewById(R.id.layout_history_sel).setVisibility(View.GONE);
        }

        ImageView ivIcon = (ImageView) holder.itemView.findViewById(R.id.file_item_left_box_file_icon);

//        load img
        if (StringUtils2.isNotEmpty(item.getPicUrl()) && item.getPicUrl().startsWith("http")) {
            ImageLoader.loadRoundedImage(context, item.getPicUrl(), ivIcon, 6);
        } else {
            ivIcon.setImageDrawable(null);
        }
//        show duration
        if (item.getDuration() != null) {
            holder.setText(R.id.file_item_left_box_file_icon_video_time_desc, DateUtils2.formatElapsedHms(item.getDuration()));
        } else {
            holder.setText(R.id.file_item_left_box_file_icon_video_time_desc, "");
        }

//split fileName
        if (StringUtils2.isNotEmpty(item.getResName())) {
            // The name is cut at every dot. The first piece becomes the name and only the second
            // becomes the suffix, capped at five characters including the dot. For
            // "clip.final.mp4" that gives "clip" and ".fina"; for "photo.jpeg", "photo" and
            // ".jpeg"; for "notes", an empty suffix.
            String[] fileSplit = item.getResName().split("\\.");
            if (fileSplit != null) {
                if (fileSplit.length > 1) {
                    holder.setText(R.id.file_item_fileName, fileSplit[0]);
                    String resSuffix = "." + fileSplit[1];
                    if (resSuffix.length() > 5) {
                        resSuffix = resSuffix.substring(0, 5);
                    }
                    holder.setText(R.id.file_item_fileNameSuffix, resSuffix);
                } else if (fileSplit.length == 1) {
                    holder.setText(R.id.file_item_fileName, fileSplit[0]);
                    holder.setText(R.id.file_item_fileNameSuffix, "");
                }
            }
        } else {
            holder.setText(R.id.file_item_fileName, "");
            holder.setText(R.id.file_item_fileNameSuffix, "");
        }

//        ellipsize long file names at the end
        TextView tv = (TextView) holder.itemView.findViewById(R.id.file_item_fileName);
        tv.setEllipsize(null);
        tv.setEllipsize(TextUtils.TruncateAt.END);

//        show formated file size
        if (item.getFileSize() != null) {
            // The stored size is divided by 8 before formatting, so a stored 8000 is formatted as
            // 1000.
            holder.setText(R.id.file_item_fileSize, StringUtils2.formatFileSize(item.getFileSize() / 8));
        } else {
            holder.setText(R.id.file_item_fileSize, "");
        }

//        show source
        String fromGroup = item.getFromGroupName();
        String fromUser = item.getFromUserName();
        // Group name wins over user name. When both are empty, the check below clears the text.
        if (StringUtils2.isNotEmpty(fromGroup)) {
            holder.setText(R.id.file_item_file_from_where_content, fromGroup);
        } else if (StringUtils2.isNotEmpty(fromUser)) {
            holder.setText(R.id.file_item_file_from_where_content, fromUser);
        }
        if (StringUtils2.isEmpty(fromGroup) && StringUtils2.isEmpty(fromUser)) {
            holder.setText(R.id.file_item_file_from_where_content, "");
        }

//        show left time
        if (item.getDuration() != null && item.getPos() != null) {
            // Remaining time is duration minus saved position. For example, duration 90000 and pos
            // 30000 give 60000, which is formatted and inserted into the browse_history_left_time
            // string.
            Long leftTime = item.getDuration() - item.getPos();
            holder.setText(R.id.file_item_right_box_time_desc, context.getString(R.string.browse_history_left_time, DateUtils2.formatElapsedHms(leftTime)));
        } else {
            holder.setText(R.id.file_item_right_box_time_desc, "");
        }

//        restore checkbox state
        holder.setOnCheckedChangeListener(R.id.cb_history_sel, null);
        if (selectedMap.get(position) != null) {
            holder.setChecked(R.id.cb_history_sel, true);
        } else {
            holder.setChecked(R.id.cb_history_sel, false);
        }
        // Captures this bind's item and position. A toggle adds or removes both, marks the item
        // with setSel, and reports selectedItems.size() as the new count.
        holder.setOnCheckedChangeListener(R.id.cb_history_sel, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectedItems.add(item);
                    selectedMap.put(position, true);
                } else {
                    selectedItems.remove(item);
                    selectedMap.remove(position);
                }
                item.setSel(isChecked);
                if (checkedNumListener != null) {
                    checkedNumListener.onCheckedNumChange(selectedItems.size());
                }
            }
        });
        // item.isSel() has the last word on the box. Because the listener is already attached, a
        // change made here goes through the callback above.
        if (item.isSel()) {
            holder.setChecked(R.id.cb_history_sel, true);
        } else {
            holder.setChecked(R.id.cb_history_sel, false);
        }

//        gray out if invalid
        if (!item.getValid()) {
            holder.setTextColor(R.id.file_item_fileName, context.getResources().getColor(R.color.text_color_8a969e));
            holder.setTextColor(R.id.file_item_fileNameSuffix, context.getResources().getColor(R.color.text_color_8a969e));
            holder.setTextColor(R.id.file_item_file_from_where_content, context.getResources().getColor(R.color.text_color_8a969e));
            holder.setText(R.id.file_item_right_box_time_desc, "已失效");
            grayOut(ivIcon);
        } else {
            holder.setTextColor(R.id.file_item_fileName, context.getResources().getColor(R.color.text_color_primary));
            holder.setTextColor(R.id.file_item_fileNameSuffix, context.getResources().getColor(R.color.text_color_primary));
            holder.setTextColor(R.id.file_item_file_from_where_content, context.getResources().getColor(R.color.text_color_secondary));
            ivIcon.clearColorFilter();
        }
    }

    public void setItemListener(ItemActionListener listener) {
        this.itemListener = listener;
    }


    /**
     * Row holder whose click handlers are installed once, in the constructor, and read item,
     * position and listener at click time.
     */
    public static class BrowseHolder extends RecyclerHolder {
        @BindView(R.id.layout_items_view)
        LinearLayout mLayoutItemsView;
        @BindView(R.id.file_item_left_box)
        RelativeLayout left;
        @BindView(R.id.file_item_mid_box)
        LinearLayout mid;
        @BindView(R.id.file_item_right_box)
        RelativeLayout right;
        @BindView(R.id.history_item_del_btn)
        TextView historyItemDelBtn;

        private Context context;
        private BrowseHistoryItem item;
        private ItemActionListener listener;
        private int position;

        /**
         * Inflates item_browse_history without attaching it, leaving the RecyclerView to add the
         * row.
         */
        public static BrowseHolder create(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_browse_history, parent, false);
            return new BrowseHolder(context, view);
        }

        private BrowseHolder(Context context, View itemView) {
            super(context, itemView);
            this.context = context;
            // Binding must come before the listeners below, which use the bound views.
            ButterKnife.bind(this, itemView);

            historyItemDelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, delete and row taps are ignored.
                    if (listener != null) {
                        listener.onItemDelete(item, position);
                    }
                }
            });
            View.OnClickListener oc = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(item, position);
                    }
                }
            };

            // The three content boxes share one handler, so a tap on any of them reports
            // onItemClick.
            left.setOnClickListener(oc);
            mid.setOnClickListener(oc);
            right.setOnClickListener(oc);
        }

        public void setItem(BrowseHistoryItem item) {
            this.item = item;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setListener(ItemActionListener listener) {
            this.listener = listener;
        }

    }

    /**
     * Receives row taps and delete-button taps, with the item and the position from the row's last
     * bind.
     */
    public static interface ItemActionListener {
        void onItemClick(BrowseHistoryItem item, int position);

        void onItemDelete(BrowseHistoryItem item, int position);
    }


    /**
     * A saturation of 0 turns the icon grayscale through a color filter that stays on the view
     * until a bind of a valid item clears it.
     */
    private void grayOut(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
    }
}
