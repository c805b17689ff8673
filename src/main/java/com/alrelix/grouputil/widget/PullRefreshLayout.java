/*
 * Wraps a ListView in a PtrClassicFrameLayout from the cube-views pull-to-refresh library,
 * inflated from a layout and added as a full-size child. A pull that starts while the list is at
 * its top calls the RefreshListener's onRefresh, and the caller ends the refresh with stopRefresh.
 * setHeaderView and addPtrUIHandler are passed through to the frame, and the getters expose the
 * list and frame for further setup.
 */
package com.alrelix.grouputil.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alrelix.grouputil.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

public class PullRefreshLayout extends RelativeLayout {

    private ListView listView;
    private PtrClassicFrameLayout ptrFrame;
    private RefreshListener refreshListener;

    /**
     * Posting with zero delay runs refreshComplete from the frame's message queue after the
     * current work, so this can be called from another thread or from inside a refresh callback.
     */
    public void stopRefresh(){
        if (ptrFrame != null){
            ptrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrFrame.refreshComplete();
                }
            },0);
        }
    }

    public void setOnRefreshListener(RefreshListener listener){
        this.refreshListener = listener;
    }

    public void setHeaderView(View view){
        if (ptrFrame != null){
            ptrFrame.setHeaderView(view);
        }
    }

    public void addPtrUIHandler(PtrUIHandler handler){
        if (ptrFrame != null){
            ptrFrame.addPtrUIHandler(handler);
        }
    }

    public ListView getListView(){
        return this.listView;
    }

    public PtrClassicFrameLayout getPtrFrame(){
        return this.ptrFrame;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ptrFrame != null){
        }
    }

    public PullRefreshLayout(Context context) {
        super(context);
        initView(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pull_refresh_listview, null,false);
        listView = (ListView) view.findViewById(R.id.refresh_listview);
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_content);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.getHeader();
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no listener set, the frame still enters the refreshing state, and only
                // stopRefresh ends it.
                if (refreshListener != null){
                    refreshListener.onRefresh();
                }
            }
        });

        // Finger travel is divided by the resistance, so a 170 px drag moves the header about 100
        // px.
        ptrFrame.setResistance(1.7f);
        // The header must be pulled to 1.2 times its own height before releasing starts a refresh.
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setEnabledNextPtrAtOnce(true);

        // With pull-to-refresh off, the refresh starts when the finger is released past the
        // threshold, not as soon as the threshold is crossed.
        ptrFrame.setPullToRefresh(false);

        // The header stays visible while refreshing, until refreshComplete closes it.
        ptrFrame. setKeepHeaderWhenRefresh(true);

        addView(view);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
    }

    public interface RefreshListener{
        void onRefresh();
    }
}
