package com.alrelix.grouputil.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;

/**
 * Status page for an empty list: an image (R.drawable.no_data when imgId is 0 or below) and a
 * text (the default "no data" text when empty). A tap goes to the load listener.
 */
public class NoDataFragment extends Fragment {

    private static final String IMAGE = "imgId";
    private static final String TEXT = "text";

    private View.OnClickListener loadListener;

    public static NoDataFragment newInstance(int imgId, CharSequence text) {
        NoDataFragment fragment = new NoDataFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE, imgId);
        args.putCharSequence(TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    public void setLoadListener(View.OnClickListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_status_no_data, container, false);
        // Without arguments an empty Bundle is used. It gives imgId 0 and no text, so both
        // defaults show.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int imgId = args.getInt(IMAGE);
        ((ImageView) view.findViewById(R.id.status_image)).setImageResource(imgId > 0 ? imgId : R.drawable.no_data);
        CharSequence text = args.getCharSequence(TEXT);
        TextView textView = (TextView) view.findViewById(R.id.status_text);
        // Both null and zero-length text fall back to the default text.
        if (TextUtils.isEmpty(text)) {
            textView.setText(R.string.status_no_data);
        } else {
            textView.setText(text);
        }
        // The listener is read at click time, so it can be set after the view exists. Until one is
        // set, taps are still caught by the page and do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadListener != null) {
                    loadListener.onClick(v);
                }
            }
        });
        return view;
    }
}
