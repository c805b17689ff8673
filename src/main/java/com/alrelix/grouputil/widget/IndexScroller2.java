/*
 * Draws a vertical strip of 30 index labels, three non-Latin labels before A to Z and #, and turns
 * touches on it into label selections. onDraw splits the height inside textPadding into equal
 * slots, paints a rounded background visible only while pressed, and enlarges and bolds the
 * selected label. dispatchTouchEvent maps touch Y to a slot; when the slot changes it shows the
 * label in a CharacterToast and reports a position if both listener and provider are non-null.
 */
package com.alrelix.grouputil.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alrelix.grouputil.R;

public class IndexScroller2 extends View {

    public static String[] letters = {"创", "管", "普","A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};//括号中放着要显示的字母
    /**
     * letterCount is set once from the array length when the class loads, so assigning a new
     * letters array later leaves it unchanged.
     */
    public static int letterCount = letters.length; //计算有多少个字母

    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex = -1;
    private RectF bounds;
    private Paint backgroundPaint;
    private Paint textPaint = new Paint();
    private int normalColor;
    private int pressedColor;
    private int textColor;
    private int textSize;
    private int selectedTextSize;
    private int textPadding;
    private int cornerRadius;
    private int idleAlpha = 0;
    private int pressedAlpha = 150;

    private PositionProvider provider;
    private PositionListener listener;


    private CharacterToast popup;

    public interface PositionProvider {
        int positionOf(String character);
    }

    public interface PositionListener {
        void onPositionChanged(int position);
    }

    public IndexScroller2(Context context) {
        super(context);
        this.init();
    }

    public IndexScroller2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public IndexScroller2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    private void init() {
            normalColor = getResources().getColor(R.color.text_color_secondary);
        pressedColor = getResources().getColor(R.color.text_color_secondary);
        textColor = getResources().getColor(R.color.text_color_primary);
        textSize = getResources().getDimensionPixelSize(R.dimen.indexer_text_size);
        selectedTextSize = getResources().getDimensionPixelSize(R.dimen.indexer_text_selected_size);
        textPadding = getResources().getDimensionPixelSize(R.dimen.indexer_text_padding);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.indexer_text_radius);
        this.bounds = new RectF(0, 0, 0, 0);
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.popup = new CharacterToast(getContext());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int canvasHeight = this.getHeight();
        int width = this.getWidth();
        this.bounds.right = width;
        this.bounds.bottom = canvasHeight;
        // setAlpha must follow setColor because setColor replaces the alpha; idle alpha 0 hides
        // the background.
        this.backgroundPaint.setColor(this.isPressed() ? this.pressedColor : this.normalColor);
        this.backgroundPaint.setAlpha(this.isPressed() ? this.pressedAlpha : this.idleAlpha);
        canvas.drawRoundRect(this.bounds, (float) this.cornerRadius, (float) this.cornerRadius, this.backgroundPaint);

       // 这里是绘制字母
        int characterHeight = (canvasHeight - this.textPadding * 2) / letterCount;
        // characterHeight uses integer division. Example: height 620, padding 10 gives 600 / 30 =
        // 20 px per slot, and label i sits on baseline 10 + (i + 1) * 20, so the first at 30.
        for(int i = 0; i < letterCount; ++i) {
            textPaint.setColor(this.textColor);//设置字体颜色

            textPaint.setTextSize(this.textSize);//设置字体大小
            textPaint.setAntiAlias(true);//设置抗锯齿
            if (i == this.selectedIndex) {
                    textPaint.setTextSize(this.selectedTextSize);//设置当前选高亮的textSize
                    textPaint.setFakeBoldText(true);//设置加粗显示
            }
            float characterX = (float)(width / 2) - textPaint.measureText(letters[i])/2;//measureText()方法的半角
            float characterY = (float)this.textPadding + (float)((i + 1) * characterHeight);

            canvas.drawText(letters[i], characterX, characterY, textPaint);
            // reset drops the selected size and bold before the next label, which is why color,
            // size and antialiasing are set again each pass.
            textPaint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldSelectedIndex = this.selectedIndex;
        // Y is scaled over the height minus both paddings and truncated. Example: height 620,
        // padding 10, y 110 gives 110 / 600 * 30 = 5.5, slot 5, label C; the range checks reject
        // results of letterCount or more.
        int newSelectedIndex = (int)(y / (float)(this.getHeight() - this.textPadding * 2) * (float)letterCount);
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                this.setPressed(true);
                // A press selects only from slot 1 on, while moves accept slot 0; selection fires
                // only when the slot differs from the current one.
                if (oldSelectedIndex != newSelectedIndex && newSelectedIndex > 0 && newSelectedIndex < letterCount) {   //  这里去掉0  和letterCount
                this.selectLetter(letters[newSelectedIndex]);
                this.selectedIndex = newSelectedIndex;
                this.invalidate();
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing to -1 lets the next press on the same label fire again.
                this.setPressed(false);
                this.selectedIndex = -1;
                this.invalidate();
                this.popup.dismiss();
                break;
            case MotionEvent.ACTION_MOVE:
                this.setPressed(true);
                if (oldSelectedIndex != newSelectedIndex && newSelectedIndex >= 0 && newSelectedIndex < letterCount) {
                this.selectLetter(letters[newSelectedIndex]);
                this.selectedIndex = newSelectedIndex;
                this.invalidate();
            }
        }

        // Returning true without calling super consumes every event, bypassing onTouchEvent and
        // any OnTouchListener, so the whole gesture stays here.
        return true;
    }



    private void selectLetter(String letter) {
        this.popup.show(letter);
        // The popup always shows, but a position is reported only when both listener and provider
        // are set.
        if(this.listener != null && this.provider != null) {
            this.listener.onPositionChanged(this.provider.positionOf(letter));
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
