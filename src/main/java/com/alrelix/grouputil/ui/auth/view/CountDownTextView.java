/*
 * Runs a once-a-second countdown on a TextView, keeping it disabled while time remains and then
 * showing a finish text and re-enabling it. startCountDown stores the window and text, then posts
 * the view itself to its own Handler. Each run() shows the whole seconds left and posts itself
 * again one second later. The stopped flag, set by cancel() or by detaching from the window, makes
 * the next run() end the countdown early.
 */
package com.alrelix.grouputil.ui.auth.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountDownTextView extends TextView implements Runnable {
    Handler handler = new Handler();
    long startTime, endTime;
    //是否用户主动宣布停止了
    boolean stopped = false;
    //是否还在倒计时状态.
    boolean running = false;
    // 结束后的提示文字.
    String finishText;
    // 格式
    String format;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Pending callbacks are not removed here; the already-posted run() sees stopped and shows
     * finishText instead.
     */
    public void cancel() {
        setEnabled(true);
        stopped = true;
    }

    /**
     * 开始倒计时.
     *
     * @param startTime  起始Unix timestamp. milliseconds
     * @param endTime    结束Unix timestamp. milliseconds
     * @param finishText 结束倒计时显示的文案.
     * @param format     格式字符串. String.format格式.
     */
    public boolean startCountDown(long startTime, long endTime, String finishText, String format) {
        if (endTime < startTime) {
            return false;
        }
        this.startTime = startTime;
        this.endTime = endTime;
        this.finishText = finishText;
        this.format = format;
        stopped = false;
        // Clearing any pending tick first keeps a restart from running two tick chains at once.
        handler.removeCallbacks(CountDownTextView.this);
        handler.post(CountDownTextView.this);
        running = true;
        return true;
    }

    @Override
    public void run() {
        if (stopped) {
            setEnabled(true);
            setText(finishText);
            running = false;
        } else {
            long current = System.currentTimeMillis();
            if (current < endTime) {
                String innerFormat = format;
                if (innerFormat == null) {
                    innerFormat = "%d";
                } else {
                    if (!innerFormat.contains("%d")) {
                        // A format without "%d" gets the number put in front, so "s" becomes "%ds"
                        // and 4500 ms left shows "4s".
                        innerFormat = "%d" + format;
                    }
                }
                // Integer division truncates, so 4999 ms left shows 4 and the text never shows 0
                // before finishText.
                String countDownText = String.format(innerFormat, (endTime - current) / 1000);
                setEnabled(false);
                setText(countDownText);
                handler.postDelayed(this, 1000);
            } else {
                setEnabled(true);
                setText(finishText);
                running = false;
            }
        }
    }
}
