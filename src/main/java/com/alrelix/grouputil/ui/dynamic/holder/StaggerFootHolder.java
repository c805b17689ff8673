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
    protected void a(View view) {
    }

    @Override
    protected void b(View view) {
        // Binds the footer's progress bar and no-data text, which the adapter toggles while
        // loading more.
        progressBar = (ProgressBar) view.findViewById(R.id.bottom_progress_bar);
        noDataText = (TextView) view.findViewById(R.id.bottom_no_data_tv);
    }

    @Override
    protected void c(View view) {

    }

    @Override
    protected void d(View view) {

    }
}
