/*
 * Bottom popup for the image viewer that attaches one shared click listener to each listed item
 * id. createContentView stores the built view in contentView, and getAnchorView and getPopupView
 * look up their views in it by id. bindClickListeners runs in the constructor only after
 * super(...) returns.
 */
package com.alrelix.grouputil.ui.image;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.widget.basepopup.BasePopup;

/**
 * 大图查看底部弹窗
 */

public class ImageViewerPopup extends BasePopup {
    private View.OnClickListener clickListener;
    private View contentView;
    int[] itemIds;

    public ImageViewerPopup(Activity context, int contentId, int[] itemIds, View.OnClickListener clickListener) {
        super(context, contentId);
        this.clickListener = clickListener;
        this.itemIds = itemIds;
        this.bindClickListeners();
    }

    @Override
    public View createContentView() {
        contentView = super.createContentView();
        return contentView;
    }

    @Override
    protected Animation createShowAnimation() {
        return createAnimation(500, 0, 100);
    }

    @Override
    public View getAnchorView() {
        return contentView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View getPopupView() {
        return contentView.findViewById(R.id.popup_anima);
    }

    private void bindClickListeners() {
        // contentView has no field initializer, so a value stored by createContentView during the
        // super constructor is kept. If contentView is still null here, no listener is bound.
        if (this.contentView != null
                && clickListener != null
                && contentView instanceof ViewGroup
                && itemIds != null
                && itemIds.length > 0
                ) {
            for (int id : itemIds) {
                // Every id must exist in the content view. Each one gets the same listener, which
                // tells items apart by view id.
                contentView.findViewById(id).setOnClickListener(clickListener);
            }
        }
    }
}
