/*
 * Section header row that displays a single stored string, such as an index letter.
 * createViewHolder inflates the header layout, whose root view is itself the text view.
 * updateHolder writes the string into it each time the row is bound.
 */
package com.alrelix.grouputil.component.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.list.BaseListItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;

public class CharacterHeaderItem extends BaseListItem {
    private String mCharacter;

    public CharacterHeaderItem(Context context, String character, int pos) {
        super(context, pos);
        mCharacter = character;

    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.character_stick_header_item, parent, false);

        return new HeaderViewHolder(v);
    }

    @Override
    public void updateHolder(ItemViewHolder baseHolder, int pos, int flags) {
        super.updateHolder(baseHolder, pos, flags);

        HeaderViewHolder holder = (HeaderViewHolder) baseHolder;
        holder.headerText.setText(mCharacter);
    }

    private static class HeaderViewHolder extends ItemViewHolder {
        TextView headerText;

        public HeaderViewHolder(View v) {
            super(v);
            // The cast requires the inflated layout's root to be a TextView; any other root type
            // throws ClassCastException here.
            headerText = (TextView) v;
        }
    }

}
