package com.alrelix.grouputil.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;

/**
 * Status page with an image, two lines of text and a button; a tap on the page or the button
 * goes to the load listener. A text id of 0 or below hides that line, an image id of 0 or below
 * hides the image.
 */
public class ReloadFragment extends Fragment {

    private static final String IMAGE = "reloadImg";
    private static final String TEXT1 = "reloadText1";
    private static final String TEXT2 = "reloadText2";
    private static final String TEXT3 = "reloadText3";

    private View.OnClickListener loadListener;

    /**
     * The ids live in the arguments, so they are kept when the system re-creates the fragment. The
     * listener is a plain field, so a re-created fragment has none until setLoadListener is called
     * again.
     */
    public static ReloadFragment newInstance(int reloadImg, int reloadText1, int reloadText2, int reloadText3) {
        ReloadFragment fragment = new ReloadFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE, reloadImg);
        args.putInt(TEXT1, reloadText1);
        args.putInt(TEXT2, reloadText2);
        args.putInt(TEXT3, reloadText3);
        fragment.setArguments(args);
        return fragment;
    }

    public void setLoadListener(View.OnClickListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_status_reload, container, false);
        // Without arguments every id reads as 0, so the image and all three text lines are hidden.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        setImage((ImageView) view.findViewById(R.id.status_image), args.getInt(IMAGE));
        setText((TextView) view.findViewById(R.id.status_text), args.getInt(TEXT1));
        setText((TextView) view.findViewById(R.id.status_sub_text), args.getInt(TEXT2));
        TextView button = (TextView) view.findViewById(R.id.status_button);
        setText(button, args.getInt(TEXT3));
        // Reads loadListener at tap time, so a listener set after the view exists still gets the
        // taps. With no listener a tap does nothing.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadListener != null) {
                    loadListener.onClick(v);
                }
            }
        };
        view.setOnClickListener(click);
        button.setOnClickListener(click);
        return view;
    }

    /**
     * A positive id also sets VISIBLE, so a view hidden by an earlier call shows again. An id of 0
     * or below only hides the view.
     */
    static void setImage(ImageView image, int resId) {
        if (resId > 0) {
            image.setImageResource(resId);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    static void setText(TextView text, int resId) {
        if (resId > 0) {
            text.setText(resId);
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }
    }
}
