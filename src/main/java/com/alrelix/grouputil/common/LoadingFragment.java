package com.alrelix.grouputil.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrelix.grouputil.R;

/**
 * Status page with a spinner, kept marginTop and marginBottom pixels away from the edges.
 */
public class LoadingFragment extends Fragment {

    private static final String MARGIN_TOP = "marginTop";
    private static final String MARGIN_BOTTOM = "marginBottom";

    public static LoadingFragment newInstance(int marginTop, int marginBottom) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putInt(MARGIN_TOP, marginTop);
        args.putInt(MARGIN_BOTTOM, marginBottom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_status_loading, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // The margins are applied as top and bottom padding; left and right keep the layout's
            // padding. Without arguments the layout's padding is kept as it is.
            view.setPadding(view.getPaddingLeft(), args.getInt(MARGIN_TOP), view.getPaddingRight(), args.getInt(MARGIN_BOTTOM));
        }
        // The page covers what is behind it and swallows its taps.
        view.setClickable(true);
        // Making the page clickable is what keeps taps from reaching the views behind it.
        return view;
    }
}
