/*
 * Holds the footer views of a staggered list: its footer binding looks up the loading progress bar
 * and the no-data text so other code can show or hide them, while the header, normal and other
 * bindings do nothing.
 */
package com.alrelix.grouputil.ui.dynamic.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.marshalchen.ultimaterecyclerview.quickAdapter.StaggerHolder;

public class StaggerFootHolder extends StaggerHolder {

    public ProgressBar progressBar;
    public TextView noDataText;

    public StaggerFootHolder(View contentView, int viewType) {
        super(contentView, viewType);
    }

    @Override
    protected void bindHeader(View view) {
    }

    @Override
    protected void bindFooter(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.bottom_progress_bar);
        noDataText = (TextView) view.findViewById(R.id.bottom_no_data_tv);
    }

    @Override
    protected void bindNormal(View view) {

    }

    @Override
    protected void bindOther(View view) {

    }
}
