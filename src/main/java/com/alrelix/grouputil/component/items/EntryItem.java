/*
 * Checkable list row for one Result, showing its title, checkbox state and logo. updateHolder
 * binds these from the Result's checked and enabled flags. A tap on the row flips checked on the
 * Result itself and then notifies the listener, so the listener sees the new state and the row
 * shows it on its next bind.
 */
package com.alrelix.grouputil.component.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.component.Result;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class EntryItem extends BaseListItem implements View.OnClickListener {
    public interface EntryClickListener {
        void onEntryClicked(Result result);
    }

    private Result mResult;
    private EntryClickListener mListener;

    public EntryItem(Context context, Result result, EntryClickListener listener, int pos) {
        super(context, pos);
        mResult = result;
        mListener = listener;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.entry_selector_entry_item, parent, false);
        return new EntryViewHolder(v);
    }

    @Override
    public void updateHolder(ItemViewHolder baseHolder, int pos, int flags) {
        super.updateHolder(baseHolder, pos, flags);
        // The instanceof check skips binding when handed a holder of another item type.
        if (baseHolder instanceof EntryViewHolder) {
            EntryViewHolder holder = (EntryViewHolder) baseHolder;
            holder.nameView.setText(getTitle());
            holder.checkBox.setChecked(mResult.checked);
            holder.checkBox.setEnabled(mResult.enabled);
            // The Result loads its own logo into the image view, using the item's context.
            mResult.applyLogo(getContext(), holder.logoView);
            holder.itemView.setOnClickListener(this);
        }
    }

    private static class EntryViewHolder extends ItemViewHolder {
        TextView nameView;
        CheckBox checkBox;
        ImageView logoView;

        public EntryViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.name);
            checkBox = (CheckBox) v.findViewById(R.id.checkBox);
            logoView = (ImageView) v.findViewById(R.id.logo);
        }
    }

    private String getTitle() {
        return mResult != null ? mResult.getTitle() : "";
    }

    @Override
    public void onClick(View view) {
        // Disabled results ignore taps, and without a listener nothing is toggled either.
        if (mListener != null && mResult.enabled) {
            // The toggle changes the shared Result object rather than the checkbox, so the
            // checkbox is not refreshed here and follows only on a later bind.
            mResult.checked = !mResult.checked;
            mListener.onEntryClicked(mResult);
        }
    }
}
