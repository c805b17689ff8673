/*
 * Connects RecommendActivity's annotated fields to views found under a root view, which is the
 * window's decor view unless another is passed, and sends join-button clicks to clickView. unbind
 * nulls those fields and detaches the listener, and it may run only once per binding.
 */
package com.alrelix.grouputil.ui.guide;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;

public class RecommendActivity_ViewBinding implements Unbinder {
    private RecommendActivity target;

    private View joinAllGrpView;

    public RecommendActivity_ViewBinding(RecommendActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RecommendActivity_ViewBinding(final RecommendActivity target, View source) {

        this.target = target;

        target.rvHotDatas = Utils.findRequiredViewAsType(source, R.id.rv_hot_datas, "field 'rvHotDatas'", RecyclerView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        View view;

        // The description string is used in the error when the view is missing; the button is then
        // cast to Button for the field.
        view = Utils.findRequiredView(source, R.id.btn_join_all_grp, "field 'btnJoinAllGrp' and method 'clickView'");
        target.btnJoinAllGrp = Utils.castView(view, R.id.btn_join_all_grp, "field 'btnJoinAllGrp'", Button.class);
        joinAllGrpView = view;
        // A debouncing listener is used, so rapid repeated taps reach clickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickView(clicked);
            }
        });

    }


    @Override
    public void unbind() {
        RecommendActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvHotDatas = null;
        target.titleBar = null;
        target.btnJoinAllGrp = null;

        // Removing the listener stops the button from keeping a reference to the activity after
        // unbinding.
        joinAllGrpView.setOnClickListener(null);
        joinAllGrpView = null;


    }
}
