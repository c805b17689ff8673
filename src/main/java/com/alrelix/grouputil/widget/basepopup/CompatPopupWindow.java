/*
 * A PopupWindow whose dismiss first asks a Dismissible whether it may close and whether to close
 * at once. If not at once, the owner's animation later calls superDismiss to really close it.
 * showAsDropDown is adjusted on API 24 and above.
 */
package com.alrelix.grouputil.widget.basepopup;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CompatPopupWindow extends PopupWindow {

    private final boolean isSdk24 = (Build.VERSION.SDK_INT == 24);
    private final boolean isAboveSdk24 = (Build.VERSION.SDK_INT > 24);

    private Dismissible dismissListener;

    public CompatPopupWindow(View contentView, int width, int height,
                             Dismissible dismissListener) {
        super(contentView, width, height);
        this.dismissListener = dismissListener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // On API 24 the anchor's window coordinates are used to place the popup at the decor
        // view's left edge, just below the anchor's bottom. xoff, yoff and gravity are ignored,
        // and the anchor's context must be an Activity because of the cast.
        if (isSdk24 && anchor != null) {
            // On API 24 the popup is placed manually right below the anchor.
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            super.showAtLocation(((Activity) anchor.getContext()).getWindow()
                    .getDecorView(), 0, 0, location[1] + anchor.getHeight());
        } else {
            // Above API 24 the height is forced to wrap_content before the normal drop-down.
            if (isAboveSdk24) {
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

    @Override
    public void dismiss() {
        // With no Dismissible, or when it vetoes or starts an animation, this call leaves the
        // window open.
        if (dismissListener != null && dismissListener.canDismiss()
                && dismissListener.dismissWithAnimation()) {
            superDismiss();
        }
    }

    /**
     * Package-private real close, used by BasePopup's animation listeners once the dismiss
     * animation ends.
     */
    void superDismiss() {
        super.dismiss();
    }

}
