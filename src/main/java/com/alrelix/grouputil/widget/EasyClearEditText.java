package com.alrelix.grouputil.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.alrelix.grouputil.R;

/**
 * Extends {@link EditText} with a smart icon that appears on the right side of the control whenever the
 * content of the control is not empty. Touching the icon invokes the {@link SmartIconClickListener}, if one
 * is set, with the icon tag. {@link #getDefaultSmartIconClickListener()} returns a listener that clears the text.
 * Icon, tag and interactivity can be set via the {@code EasyClearEditText} styleable attributes.
 */

public class EasyClearEditText extends EditText {

    /**
     * Receives the configured icon tag so one listener can serve several fields.
     */
    public interface SmartIconClickListener {
        void onIconClick(int iconTag,EasyClearEditText editText);
    }

    /**
     * Guards against adding the text watcher twice if the view is attached again without an
     * intervening detach.
     */
    private boolean attached = false;
    private boolean allowInteractive = true;
    private boolean iconShown = false;
    private Drawable smartIcon = null;
    private int smartIconTag = -1;
    private SmartIconClickListener smartIconClickListener;
    private TextWatcher textWatcher;

    public EasyClearEditText(Context context) {
        super(context);
        init(null);
    }

    public EasyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EasyClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Returns the current {@link SmartIconClickListener}
     * @return
     */
    public SmartIconClickListener getSmartIconClickListener() {
        return smartIconClickListener;
    }

    /**
     * Sets the listener that is invoked when the smart icon is touched.
     *
     * @param listener
     */
    public void setSmartIconClickListener(SmartIconClickListener listener) {
        smartIconClickListener = listener;
    }

    /**
     * Enables or disables the handling of touches on the smart icon.
     *
     * @param allowInteractive
     */
    public void setAllowInteractive(boolean allowInteractive) {
        this.allowInteractive = allowInteractive;
    }

    /**
     * Returns the current smartIcon tag identifier being used for the smartIcon.
     * @return
     */
    public int getSmartIconTag() {
        return smartIconTag;
    }

    /**
     * Sets the tag that is passed to the {@link SmartIconClickListener}.
     *
     * @param smartIconTag
     */
    public void setSmartIconTag(int smartIconTag) {
        this.smartIconTag = smartIconTag;
    }


    /**
     * Returns the currently used smart icon.
     *
     * @return
     */
    public Drawable getSmartIcon() {
        return smartIcon;
    }

    /**
     * Sets the icon to be shown whenever the {@link EasyClearEditText} is not empty.
     *
     * @param resource
     */
    public void setSmartIcon(int resource) {
        smartIcon = getResources().getDrawable(resource);
    }


    /**
     * Sets the icon to be shown whenever the {@link EasyClearEditText} is not empty.
     *
     * @param smartIcon
     */
    public void setSmartIcon(Drawable smartIcon) {
        this.smartIcon = smartIcon;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!attached) {
            attached = true;
            // textWatcher is null in edit mode because createTextWatcher returns early there.
            addTextChangedListener(textWatcher);
            // Syncs the icon with text set before attachment, since no watcher was listening then.
            onTextLengthChanged(getEditableText().length());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (attached) {
            attached = false;
            removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Keeps iconShown in step when outside code clears the right drawable, so the next
        // non-empty text shows the icon again.
        if (iconShown && right == null) {
            iconShown = false;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        if (iconShown && right == 0) {
            iconShown = false;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP triggers the click; the event still goes to the superclass afterwards, so
        // normal cursor handling also runs.
        if (allowInteractive && iconShown && event.getAction() == MotionEvent.ACTION_UP) {
            final Drawable[] compounds = getCompoundDrawables();

            if (compounds != null && compounds.length == 4) {
                int drawableWidth = compounds[2] == null ? 0 : compounds[2].getBounds().width();

                // Compares the view-local X with the view's own width, so the parent's position
                // does not matter. Example: width 400, icon 48, padding 16 gives a hit zone from x 336.
                if (event.getX() >= (getWidth() - drawableWidth - getPaddingRight()) && null != smartIconClickListener) {
                    smartIconClickListener.onIconClick(smartIconTag, this);
                }

            }
        }

        return super.onTouchEvent(event);
    }

    private void init(AttributeSet attrs) {
        createTextWatcher();
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {

        if (isInEditMode())
            return;

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EasyClearEditText);
        final int count = a.getIndexCount();

        // attribute indices: 0 = allow interactive, 1 = icon tag, 2 = smart icon
        for (int i = 0; i < count; ++i) {
            int attr = a.getIndex(i);

            // Indices follow the order of the EasyClearEditText styleable; reordering its
            // attributes changes which branch handles which value.
            if (attr == 2) {
                int resId = a.getResourceId(2, 0);
                smartIcon = resId > 0 ? a.getResources().getDrawable(resId) : null;
            } else if (attr == 1) {
                int iconTagId = a.getResourceId(1, 0);

                // A tag given as an integer resource is resolved; otherwise it is read as a
                // literal int, defaulting to -1.
                smartIconTag = iconTagId > 0 ? a.getResources().getInteger(iconTagId) : a.getInt(1, -1);
            } else if (attr == 0) {
                allowInteractive  = a.getBoolean(0, true);
            }
        }

        // TypedArray must be recycled after use.
        a.recycle();
    }


    private void createTextWatcher() {
        if (isInEditMode())
            return;

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onTextLengthChanged(s.length());
            }
        };
    }


    private void onTextLengthChanged(int length) {

        // Shows only on the empty to non-empty transition, so typing does not reset the drawables
        // on every change.
        if (length > 0 && !iconShown) {
            showIcon();
        } else if (length == 0) {
            hideIcon();
        }
    }


    /**
     * Without a smart icon nothing is shown and iconShown stays false, so touches are ignored.
     */
    private void showIcon() {
        if (null != smartIcon) {
            iconShown = true;
            final Drawable[] compounds = getCompoundDrawables();

            if (compounds != null && compounds.length == 4) {
                // Keeps the left, top and bottom drawables and replaces only the right one.
                setCompoundDrawablesWithIntrinsicBounds(compounds[0], compounds[1], smartIcon, compounds[3]);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, smartIcon, null);
            }
        }

    }


    /**
     * Does not clear iconShown itself; the setCompoundDrawablesWithIntrinsicBounds override does
     * it because the right drawable is null.
     */
    private void hideIcon() {
        final Drawable[] compounds = getCompoundDrawables();

        if (compounds != null && compounds.length == 4) {
            setCompoundDrawablesWithIntrinsicBounds(compounds[0], compounds[1], null, compounds[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }


    /**
     * Returns a new listener on each call that empties the field, which then hides the icon
     * through the watcher.
     */
    public static SmartIconClickListener getDefaultSmartIconClickListener() {
        return new SmartIconClickListener() {
            @Override
            public void onIconClick(int iconTag, EasyClearEditText editText) {
                editText.setText("");
            }
        };
    }

}
