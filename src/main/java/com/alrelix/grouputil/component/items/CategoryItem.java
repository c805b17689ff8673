/*
 * List row that shows one category's name and reports taps on the whole row. createViewHolder
 * inflates the row layout and wraps it in a holder that caches the name view. updateHolder binds
 * the name and registers this item as the row's click listener. onClick then passes the stored
 * category to the optional listener.
 */
package com.alrelix.grouputil.component.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.component.Category;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class CategoryItem extends BaseListItem implements View.OnClickListener {
    public interface CategoryClickListener {
        void onCategoryClicked(Category category);
    }

    private Category mCategory;
    private CategoryClickListener mListener;

    public CategoryItem(Context context, Category category, CategoryClickListener listener, int pos) {
        super(context, pos);

        mCategory = category;
        mListener = listener;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.entry_selector_category_item, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void updateHolder(ItemViewHolder baseHolder, int pos, int flags) {
        super.updateHolder(baseHolder, pos, flags);
        CategoryViewHolder holder = (CategoryViewHolder) baseHolder;
        holder.nameView.setText(getName());
        // Setting the listener on each bind ties this row view to this item, so a tap reports this
        // item's category.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Without a listener taps are ignored; with one, even a null category is passed on.
        if (mListener != null) {
            mListener.onCategoryClicked(mCategory);
        }
    }

    private String getName() {
        // A null category shows as an empty name instead of throwing.
        return mCategory != null ? mCategory.getName() : "";
    }

    private static class CategoryViewHolder extends ItemViewHolder {
        TextView nameView;

        public CategoryViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.name);
        }
    }
}
