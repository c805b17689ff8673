/*
 * Shows load-more status text at the foot of a list that a LoadMoreContainer drives. The
 * constructor inflates a layout that holds one TextView. The container's callbacks onLoading,
 * onLoadFinish and onWaitToLoadMore then switch the footer's visibility and that text. The
 * itemFillScreen flag, set by the caller, decides whether onLoading has any effect. A
 * caller-supplied SpannableStringBuilder replaces the default "no more" text. Clicks and long
 * clicks on the text are forwarded to a FootViewClickListener.
 */
package com.alrelix.grouputil.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;

public class LoadMoreFooterView extends RelativeLayout implements LoadMoreUIHandler {

    private TextView textView;
    /**
     * Starts true, so the footer shows the loading text unless a caller turns this off.
     */
    boolean itemFillScreen = true;
    FootViewClickListener footViewClickListener;


    /**
     * Custom "no more" text; when StringUtils.isEmpty reports it empty, onLoadFinish falls back to
     * the default string resource.
     */
    SpannableStringBuilder initView;

    public void setItemFillScreen(boolean itemFillScreen) {
        this.itemFillScreen = itemFillScreen;
    }

    /**
     * The anonymous listeners use the parameter, not the field, so they forward only to the
     * listener passed here. Calling again replaces both handlers. Passing null leaves handlers
     * attached that do nothing.
     */
    public void setOnFootViewClickListener( final FootViewClickListener listener){
        this.footViewClickListener =listener;
        // textView is assigned during construction, so this is null only if the inflated layout
        // lacks that id.
        if(textView!=null){
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)
                        listener.onFootViewClick(v);
                }
            });
            textView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(listener!=null)
                        listener.onFootViewLongClick(v);
                    // Returning false leaves the long press unconsumed, so the framework may also
                    // deliver a normal click when the press is released.
                    return false;
                }
            });
        }
    }

    /**
     * Stored only; it takes effect at the next onLoadFinish that reports no more data and a
     * non-empty list.
     */
    public void setLoaded_no_more_str( SpannableStringBuilder str){
        this.initView=str;
    }

    /**
     * Callback for presses on the footer text, installed through setOnFootViewClickListener.
     */
    public interface FootViewClickListener{
        void onFootViewClick( View v);
        void onFootViewLongClick(View v);
    }


    /**
     * Both shorter constructors chain to the three-argument one, so init always runs.
     */
    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated layout as a child of this RelativeLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.load_more_default_footer, this);
        textView = (TextView) findViewById(R.id.cube_views_load_more_default_footer_text_view);
    }


    @Override
    public void onLoading(LoadMoreContainer handler) {
        Logger2.logFormat("PtrLoadMoreDefaultFootView", "onLoading - itemFillScreen :%b", itemFillScreen);
        // When false, the footer keeps its current visibility and text while loading.
        if(itemFillScreen){
            setVisibility(VISIBLE);
            textView.setText(R.string.cube_views_load_more_loading);
        }
    }

    @Override
    public void onLoadFinish(LoadMoreContainer handler, boolean empty, boolean hasMore) {

        // With more data pending the footer becomes INVISIBLE, not GONE, so it keeps its space in
        // the layout.
        if (!hasMore) {
            setVisibility(View.VISIBLE);
            // For example, hasMore false and empty true shows the empty text; hasMore false and
            // empty false shows the custom or default "no more" text.
            if (empty) {
                textView.setText(R.string.cube_views_load_more_loaded_empty);
            } else {
                if(StringUtils.isEmpty(this.initView)){
                    textView.setText(R.string.default_load_more_loaded_no_more);
                }else{
                    textView.setText(initView);
                }
            }
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer handler) {
        // The footer is made visible first because onLoadFinish may have hidden it.
        setVisibility(View.VISIBLE);
        textView.setText(R.string.cube_views_load_more_click_to_load_more);
    }

}
