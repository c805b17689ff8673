/*
 * An abstract popup that inflates a layout, puts it in a CompatPopupWindow and can run show and
 * dismiss animations. Subclasses supply the popup view, the anchor view and a show Animation, and
 * may add Animators. The constructor calls these overrides, so they run before any subclass field
 * initializers. To close, CompatPopupWindow.dismiss first asks canDismiss (optional handler veto,
 * no animation running), then dismissWithAnimation. That step either starts an animation whose
 * listener later calls superDismiss, or returns true so the window closes at once. The animating
 * flag is shared by the listeners, dismissWithAnimation, canDismissNow and onDismiss.
 */
package com.alrelix.grouputil.widget.basepopup;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.widget.animation.AnimationUtil;
import com.alrelix.grouputil_framework.utils.KeyboardUtils;

public abstract class BasePopup implements PopupWindow.OnDismissListener,
        ViewProvider, Dismissible {

    /**
     * The view animations run on; after wrapContentIfNeeded it may be a child of contentView
     * rather than contentView itself.
     */
    protected View popupContent;
    protected View anchorView;
    private boolean focusOnShow = false;

    private Activity activity;
    private DismissHandler dismissHandler;
    private CompatPopupWindow popupWindow;
    private ShowCallback showCallback;

    private int contentLayoutResId;
    private int layoutResId;
    private View contentView;

    private Animator showAnimator;
    private Animator dismissAnimator;
    private Animation showAnimation;
    private Animation dismissAnimation;

    /**
     * True while a dismiss animation runs; canDismissNow returns false while it is set, so no
     * second dismiss can start. Cleared on animation end, on Animator cancel and in onDismiss.
     */
    private boolean animating = false;
    private boolean animationEnabled = true;
    /**
     * Gravity and offsetX/offsetY are used by showAtLocation; offsets are also folded into
     * computeOffsets.
     */
    private int gravity = Gravity.NO_GRAVITY;
    private int offsetY;
    private int offsetX;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Receives the target's on-screen coordinates in computeOffsets; allocated at the end of init.
     */
    private int[] location;
    /**
     * When set, the vertical offset starts at minus the target height plus offsetY.
     */
    private boolean useAnchorOffset;
    /**
     * When set, computeOffsets moves the popup up if too little screen height is left below the
     * target.
     */
    private boolean adjustForScreen;
    private boolean dropDownMode;
    private boolean focusable;

    /**
     * On end it calls superDismiss, which skips CompatPopupWindow.dismiss and so does not re-enter
     * dismissWithAnimation. A cancel only clears the flag and leaves the window open.
     */
    private Animator.AnimatorListener dismissAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            popupWindow.superDismiss();
            animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Same as the Animator listener; Animation has no cancel callback, so animating is cleared
     * only on end or in onDismiss.
     */
    private Animation.AnimationListener dismissAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            popupWindow.superDismiss();
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Inflated with no parent, so the root element's XML layout params are not applied to the
     * returned view.
     */
    public View createContentView() {
        return LayoutInflater.from(getContext()).inflate(layoutResId, null);
    }

    /**
     * Window and measurement always use MATCH_PARENT for both width and height.
     */
    public BasePopup(Activity context, int layoutResId) {
        init(context, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, layoutResId);
    }

    /**
     * Order matters: contentView must exist before the window is built around it, and
     * setFocusableAndOutside and setAnimationEnabled both need popupWindow to be non-null.
     */
    private void init(Activity context, int width, int height, int layoutResId) {
        this.activity = context;
        this.layoutResId = layoutResId;

        contentView = createContentView();
        popupContent = getPopupView();

        wrapContentIfNeeded();

        popupWindow = new CompatPopupWindow(contentView, width, height, this);
        popupWindow.setOnDismissListener(this);
        setFocusableAndOutside(true);
        measureContent(width, height);
        // The fade window style applies only on API 22 and below; newer versions get style 0.
        setAnimationEnabled(Build.VERSION.SDK_INT <= 22);

        anchorView = getAnchorView();
        // Clicking the anchor dismisses the popup. AdapterView is skipped because
        // setOnClickListener on an AdapterView throws.
        if (anchorView != null && !(anchorView instanceof AdapterView<?>)) {
            anchorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Same AdapterView exclusion as for the anchor.
        if (popupContent != null && !(popupContent instanceof AdapterView<?>)) {
            // Consumes clicks on the popup content so they do nothing.
            popupContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        showAnimation = createShowAnimation();
        showAnimator = createShowAnimator();
        dismissAnimation = createDismissAnimation();
        dismissAnimator = createDismissAnimator();
        location = new int[2];
    }

    protected abstract Animation createShowAnimation();

    public abstract View getAnchorView();

    protected Animator createShowAnimator() {
        return null;
    }

    protected Animation createDismissAnimation() {
        return null;
    }

    protected Animator createDismissAnimator() {
        return null;
    }

    public EditText getFocusEditText() {
        return null;
    }

    /**
     * Acts only when getPopupView returned the very same view as createContentView. Afterwards
     * contentView is a new FrameLayout handed to the window, and popupContent sits inside it.
     */
    private void wrapContentIfNeeded() {
        if (contentView == null || popupContent == null) {
            return;
        }
        if (contentView != popupContent) {
            return;
        }
        try {
            contentView = new FrameLayout(getContext());
            if (contentLayoutResId == 0) {
                ((ViewGroup) contentView).addView(popupContent);
            } else {
                popupContent = View.inflate(getContext(), contentLayoutResId,
                        ((ViewGroup) contentView));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 17 and below the layout params are first reset to match_parent width, keeping
     * wrap_content height only if it was already set. The measured size is stored for
     * computeOffsets.
     */
    private void measureContent(int width, int height) {
        if (contentView != null) {
            if (Build.VERSION.SDK_INT <= 17) {
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                int h = params != null
                        && params.height == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : ViewGroup.LayoutParams.MATCH_PARENT;
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, h);
                contentView.setLayoutParams(params);
            }
            contentView.measure(width, height);
            measuredWidth = contentView.getMeasuredWidth();
            measuredHeight = contentView.getMeasuredHeight();
            contentView.setFocusableInTouchMode(true);
        }

    }

    /**
     * Sets the flag and switches the window style between PopupAnimaFade and 0.
     */
    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
        setAnimationStyle(enabled ? R.style.PopupAnimaFade : 0);
    }

    public void setAnimationStyle(int res) {
        popupWindow.setAnimationStyle(res);
    }

    /**
     * Shows over the activity's android.R.id.content view, using gravity and offsetX/offsetY,
     * unless a ShowCallback returns false.
     */
    public void showPopup() {
        if (callShowCallback(null)) {
            showAtView(null);
        }
    }

    /**
     * A non-null target is placed with computeOffsets, either as a drop-down or at a location. Any
     * exception is logged and swallowed, so a failed show gives the caller no error.
     */
    private void showAtView(View target) {
        try {
            if (target != null) {
                int[] offsets = computeOffsets(target);
                if (dropDownMode) {
                    popupWindow
                            .showAsDropDown(target, offsets[0], offsets[1]);
                } else {
                    popupWindow.showAtLocation(target, gravity, offsets[0],
                            offsets[1]);
                }
            } else {
                popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), gravity,
                        offsetX, offsetY);
            }

            // The show Animation takes precedence; the Animator starts only when there is no
            // Animation.
            if (showAnimation != null && popupContent != null) {
                popupContent.clearAnimation();
                popupContent.startAnimation(showAnimation);
            }
            if (showAnimation == null && showAnimator != null
                    && popupContent != null) {
                showAnimator.start();
            }

            if (focusOnShow && getFocusEditText() != null) {
                getFocusEditText().requestFocus();
                // The keyboard opens 150 ms after the focus request.
                KeyboardUtils.showKeyboardDelayed(getFocusEditText(), 150L);
            }
        } catch (Exception e) {
            Log.e("BasePopupWindow", "show error");
            e.printStackTrace();
        }
    }

    /**
     * Example: target height 100, offsetY 0 and useAnchorOffset give offsets[1] = -100. With
     * screen height 1920 and target top 1500, the space is 1920 - 1500 - 100 = 320. If
     * measuredHeight is 400, that is too little, so offsets[1] becomes -100 - 400 + 0 = -500 and
     * onContentShown is called. If the space is enough, onContentHidden is called.
     */
    private int[] computeOffsets(View target) {
        boolean heightNotEnough = false;
        int[] offsets = new int[]{0, 0};
        target.getLocationOnScreen(location);
        if (useAnchorOffset) {
            offsets[0] += offsetX;
            offsets[1] = -target.getHeight() + offsetY;
        }

        if (adjustForScreen) {
            heightNotEnough = (getScreenHeight() - location[1] + offsets[1]) < measuredHeight;
            if (heightNotEnough) {
                offsets[1] = offsets[1] - measuredHeight + offsetY;
                onContentShown(contentView);
            } else {
                onContentHidden(contentView);
            }
        }

        return offsets;
    }

    /**
     * Hook called from computeOffsets when the popup had to move up for lack of height; empty by
     * default.
     */
    protected void onContentShown(View v) {

    }

    /**
     * Hook called from computeOffsets when enough height was left below the target; empty by
     * default.
     */
    protected void onContentHidden(View v) {

    }

    public int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public Context getContext() {
        return activity;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * An empty ColorDrawable background is set together with outside touch, because PopupWindow on
     * older platform versions handles outside touches and the back key only when it has a
     * background.
     */
    public void setFocusableAndOutside(boolean focusable) {
        this.focusable = focusable;
        if (focusable) {
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        } else {
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(null);
        }
    }

    /**
     * Goes through CompatPopupWindow.dismiss, so the veto and the dismiss animation both apply;
     * exceptions are logged and dropped.
     */
    public void dismiss() {
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            Log.e("BasePopupWindow", "dismiss error");
        }
    }

    @Override
    public boolean canDismiss() {
        return canDismissNow();
    }

    /**
     * Starts the dismiss animation if there is one.
     * Returns true when no animation was started and the window should close at once.
     */
    @Override
    public boolean dismissWithAnimation() {
        // The Animation path needs popupContent; the Animator path does not. If both exist, the
        // Animation wins. While animating, both branches fall through to true, but
        // CompatPopupWindow only asks after canDismiss, which is false during an animation.
        if (dismissAnimation != null && popupContent != null) {
            if (!animating) {
                dismissAnimation
                        .setAnimationListener(dismissAnimationListener);
                popupContent.clearAnimation();
                popupContent.startAnimation(dismissAnimation);
                animating = true;
                return false;
            }
        } else if (dismissAnimator != null) {
            if (!animating) {
                // Removed first so repeated dismiss calls do not stack copies of the listener.
                dismissAnimator.removeListener(dismissAnimatorListener);
                dismissAnimator.addListener(dismissAnimatorListener);
                dismissAnimator.start();
                animating = true;
                return false;
            }
        }
        return true;
    }

    /**
     * A DismissHandler may veto the dismiss, and a running dismiss animation also blocks it.
     */
    private boolean canDismissNow() {
        boolean dismiss = true;
        if (dismissHandler != null) {
            dismiss = dismissHandler.shouldDismiss();
        }
        return !animating && dismiss;
    }

    /**
     * The target is null when called from showPopup; the callback is told whether any show
     * animation exists.
     */
    private boolean callShowCallback(View target) {
        boolean shouldShow = true;
        if (showCallback != null) {
            shouldShow = showCallback.shouldShow(contentView, target,
                    showAnimation != null || showAnimator != null);
        }
        return shouldShow;
    }

    protected Animation createAnimation(int fromX, int toX, int fromY) {
        return AnimationUtil.createTranslateAnimation(fromX, toX, fromY);
    }

    /**
     * Runs after the window has actually closed; resets animating so a later show and dismiss can
     * animate again.
     */
    @Override
    public void onDismiss() {
        if (dismissHandler != null) {
            dismissHandler.onDismiss();
        }
        animating = false;
    }

    /**
     * Returning false from shouldShow cancels the show.
     */
    public interface ShowCallback {

        boolean shouldShow(View contentView, View targetView,
                           boolean hasShowAnimator);
    }

    /**
     * Subclasses must give onDismiss. shouldDismiss returns true by default and can be overridden
     * to veto closing.
     */
    public abstract static class DismissHandler implements
            PopupWindow.OnDismissListener {

        public boolean shouldDismiss() {
            return true;
        }

    }

}
