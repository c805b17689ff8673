package com.alrelix.grouputil.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens' title bar: a left button (icon and click listener), a centred title or custom
 * title view, and a row of actions on the right. Each action added gets its own view, which
 * addAction returns; text actions give a TextView, icon actions an ImageView and
 * TitleBarCallback actions the view their createView makes.
 */
public class TitleBar extends RelativeLayout {

    /**
     * The dp values become pixels through dpToPx. The sp values go to setTextSize as
     * COMPLEX_UNIT_SP.
     */
    private static final int DEFAULT_HEIGHT_DP = 48;
    private static final int ACTION_PADDING_DP = 10;
    private static final int TITLE_TEXT_SIZE_SP = 18;
    private static final int ACTION_TEXT_SIZE_SP = 15;

    private TextView leftText;
    private LinearLayout centerLayout;
    private TextView titleText;
    private View customTitle;
    private LinearLayout rightLayout;

    private final List<Action> actions = new ArrayList<>();
    private int actionTextColor = Color.WHITE;
    private boolean immersive;
    private int barHeight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Kept in pixels. For example, 48dp at density 3 is 144 px. createView of TitleBarCallback
        // actions receives this value.
        barHeight = dpToPx(DEFAULT_HEIGHT_DP);
        int padding = dpToPx(ACTION_PADDING_DP);

        leftText = new TextView(context);
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        leftText.setPadding(padding, 0, padding, 0);
        leftText.setTextColor(actionTextColor);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ACTION_TEXT_SIZE_SP);
        leftText.setSingleLine();
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftText, leftParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);

        // The centre is centred on the whole bar, not between the side views. Being added last, it
        // is drawn over them where they meet.
        centerLayout = new LinearLayout(context);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerLayout.setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE_SP);
        titleText.setTextColor(Color.WHITE);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        centerLayout.addView(titleText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerLayout, centerParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored, so the bar is always exactly barHeight tall, plus
        // the status bar when immersive. For example, 96 px plus a 50 px status bar gives 146 px.
        int height = barHeight + (immersive ? getStatusBarHeight() : 0);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Immersive bars reach under a transparent status bar, so they grow by its height and keep
     * their content below it.
     */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
        // Turning immersive off sets the top padding to 0, which drops any top padding set before.
        // requestLayout is needed because onMeasure's height depends on the flag.
        setPadding(getPaddingLeft(), immersive ? getStatusBarHeight() : 0, getPaddingRight(), getPaddingBottom());
        requestLayout();
    }

    public int getCommonBackgroundColor() {
        return getResources().getColor(R.color.primary);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    /**
     * Replaces the title text with the given view; the view's own ids can then be found through
     * findViewById on the bar.
     */
    public void setCustomTitle(View view) {
        // The old custom view is removed first, so the centre never holds more than one. A null
        // view brings the title text back.
        if (customTitle != null) {
            centerLayout.removeView(customTitle);
        }
        customTitle = view;
        if (view == null) {
            titleText.setVisibility(View.VISIBLE);
            return;
        }
        titleText.setVisibility(View.GONE);
        centerLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        centerLayout.setOnClickListener(listener);
    }

    public void setLeftImageResource(int resId) {
        leftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    public void setLeftVisible(int visibility) {
        leftText.setVisibility(visibility);
    }

    public void setRightVisible(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    /**
     * Colour of the text actions added after this call.
     */
    public void setActionTextColor(int color) {
        this.actionTextColor = color;
    }

    /**
     * Adds the action at the right end of the action row and returns its view.
     */
    public View addAction(Action action) {
        // The view is made before the action is listed. If createActionView throws, neither list
        // changes, so actions and rightLayout's children stay index-aligned, which
        // removeAction(int) relies on.
        View view = createActionView(action);
        actions.add(action);
        rightLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * This and the add/setRight variants below are plain aliases.
     */
    public View addRightAction(Action action) {
        return addAction(action);
    }

    public View addIconAction(IconAction action) {
        return addAction(action);
    }

    public View addRightIcon(IconAction action) {
        return addAction(action);
    }

    /**
     * Makes the given action the only one on the right and returns its view.
     */
    public View setRightView(Action action) {
        // Clears every action, including those added by other callers.
        removeAllActions();
        return addAction(action);
    }

    public View setRightAction(Action action) {
        return setRightView(action);
    }

    public void removeAction(Action action) {
        // indexOf uses equals. If an action was added twice, its first entry is removed.
        int index = actions.indexOf(action);
        if (index >= 0) {
            removeAction(index);
        }
    }

    /**
     * Out-of-range indexes are ignored. An index counts actions from the left, in the order they
     * were added.
     */
    public void removeAction(int index) {
        if (index < 0 || index >= actions.size()) {
            return;
        }
        actions.remove(index);
        rightLayout.removeViewAt(index);
    }

    private void removeAllActions() {
        actions.clear();
        rightLayout.removeAllViews();
    }

    private View createActionView(final Action action) {
        int padding = dpToPx(ACTION_PADDING_DP);
        View view;
        // A TitleBarCallback always builds its own view, even if it also returns a drawable.
        // Otherwise a non-zero drawable gives an icon, and anything else gives text, where null
        // text shows empty.
        if (action instanceof TitleBarCallback) {
            view = ((TitleBarCallback) action).createView(actionTextColor, barHeight);
        } else if (action.getDrawable() != 0) {
            ImageView img = new ImageView(getContext());
            img.setScaleType(ImageView.ScaleType.CENTER);
            img.setImageResource(action.getDrawable());
            view = img;
        } else {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(action.getText());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, ACTION_TEXT_SIZE_SP);
            text.setTextColor(actionTextColor);
            view = text;
        }
        // Applied to every kind, so it replaces any horizontal padding a callback's view set.
        view.setPadding(padding, 0, padding, 0);
        View.OnClickListener listener = action.getClickListener();
        // A listener from getClickListener takes the place of the action itself, so performAction
        // then never runs.
        view.setOnClickListener(listener != null ? listener : action);
        return view;
    }

    private int getStatusBarHeight() {
        Resources res = getResources();
        // Looks up the platform dimen by name. When it is absent the result is 0, and immersive
        // bars get no extra height.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(int dp) {
        // Rounds to nearest. For example, 10dp at density 1.5 is 15 px, and 15dp is 22.5, which
        // rounds to 23. Uses the system density, not this view's resources.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Something the bar shows on its right. A click runs onClick, which by default runs
     * performAction; getClickListener can give a listener to use instead.
     */
    public static abstract class Action implements View.OnClickListener {

        /**
         * With neither text nor drawable, an action becomes an empty TextView.
         */
        public String getText() {
            return null;
        }

        public int getDrawable() {
            return 0;
        }

        public void performAction(View view) {
        }

        @Override
        public void onClick(View v) {
            performAction(v);
        }

        public View.OnClickListener getClickListener() {
            return null;
        }
    }

    /**
     * A text action.
     */
    public static abstract class TitleBarAction extends Action {
        private final String text;

        public TitleBarAction(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    /**
     * An icon action.
     */
    public static abstract class IconAction extends Action {
        private final int drawable;

        public IconAction(int drawable) {
            this.drawable = drawable;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }
    }

    /**
     * An action whose view the caller builds; createView gets the action text colour and the
     * bar height in pixels.
     */
    public static abstract class TitleBarCallback extends Action {
        public abstract View createView(int actionTextColor, int barHeight);
    }
}
