/*
 * Adapter with exactly one row: a placeholder inflated from messge_no_data whose image and text
 * are looked up but left unchanged on bind.
 */
package com.alrelix.grouputil.ui.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;

/**
 * 空view的Adapter
 */
public class MsgEmptyAdapter extends RecyclerView.Adapter {
    /**
     * Never assigned in the shown code; createEmptyHolder takes the context from the parent instead.
     */
    Context context;

    public MsgEmptyAdapter() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEmptyHolder((EmptyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEmptyHolder(parent, viewType);
    }

    public EmptyHolder createEmptyHolder(ViewGroup parent, int viewType) {
        // Takes the context from the parent rather than the context field. With no parent passed
        // to inflate, the layout params of the XML root are not applied to the row.
        return new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.messge_no_data, null, false));
    }

    public void bindEmptyHolder(EmptyHolder holder, int position) {
    }


    @Override
    public int getItemCount() {
        // Always one row, so the placeholder appears however many messages exist.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The single row always reports id 1.
        return 1;
    }


    class EmptyHolder extends RecyclerView.ViewHolder {
        ImageView emptyImage;
        TextView emptyText;

        public EmptyHolder(View itemView) {
            super(itemView);
            emptyImage = (ImageView) itemView.findViewById(R.id.empty_view);
            emptyText = (TextView) itemView.findViewById(R.id.empty_text);
        }
    }

}
