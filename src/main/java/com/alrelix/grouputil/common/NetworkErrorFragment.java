package com.alrelix.grouputil.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrelix.grouputil.R;

/**
 * Status page for a failed request; a tap on it or its retry button goes to the load listener.
 */
public class NetworkErrorFragment extends Fragment {

    private View.OnClickListener loadListener;

    public void setLoadListener(View.OnClickListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_status_network_error, container, false);
        // One listener serves both the page and its button. It reads loadListener at click time,
        // so a listener set after the view exists still applies. With none set, taps do nothing.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadListener != null) {
                    loadListener.onClick(v);
                }
            }
        };
        view.setOnClickListener(click);
        view.findViewById(R.id.status_button).setOnClickListener(click);
        return view;
    }
}
