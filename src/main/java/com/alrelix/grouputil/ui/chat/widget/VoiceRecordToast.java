/*
 * Dialog fragment shown as an overlay while voice is recorded, with a state icon and hint, a
 * volume bar and an elapsed-time counter. showToast shows it and starts a timer that updates the
 * counter every second until dismissToast stops it. Views exist only after onCreateView binds
 * them, so the setters check for null.
 */
package com.alrelix.grouputil.ui.chat.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrelix.grouputil.R;

public class VoiceRecordToast extends DialogFragment {

    private final String slideUpHint = "手指上滑，取消发送";
    private final String releaseHint = "松开手指，取消发送";
    private final String cancelHintFormat = "还可以说%d秒";
    @BindView(R.id.iv_state)
    ImageView recordingStateIcon;
    @BindView(R.id.tv_state)
    TextView recordingState;
    @BindView(R.id.rb_volume)
    RatingBar volumeBar;
    @BindView(R.id.tv_duration)
    TextView durationTextView;
    private long recordStartTime;
    private Handler handler;
    private Runnable timerTask;

    public VoiceRecordToast() {
    }

    public static VoiceRecordToast newInstance() {
        VoiceRecordToast fragment = new VoiceRecordToast();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(2, 0);
        // The handler uses the main looper, so the timer's view updates run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void setVolumeLevel(float level) {
        if (this.volumeBar != null) {
            this.volumeBar.setRating(level);
        }

    }

    public void showToast(Context context) {
        FragmentManager fragmentManager = ((AppCompatActivity) context).getFragmentManager();
        this.show(fragmentManager, "RECORD_FRAGMENT");
        // Runs the show transaction at once, so the views are created and bound before startTimer
        // and any following setter call.
        fragmentManager.executePendingTransactions();
        this.startTimer();
    }

    /**
     * Stops the timer before dismissing, so no update is posted after the dialog closes.
     */
    public void dismissToast() {
        this.stopTimer();
        this.dismiss();
    }

    /**
     * true shows the cancel icon and release hint, false the mic icon and slide-up hint.
     */
    public void setCancelState(boolean canceled) {
        if (this.recordingState != null && this.recordingStateIcon != null) {
            if (canceled) {
                this.recordingStateIcon.setImageResource(R.drawable.cancel_record_mic);
                this.recordingState.setText("松开手指，取消发送");
            } else {
                this.recordingStateIcon.setImageResource(R.drawable.record_mic);
                this.recordingState.setText("手指上滑，取消发送");
            }
        }

    }

    private void stopTimer() {
        this.handler.removeCallbacks(this.timerTask);
    }

    /**
     * Resets the start time and creates the self-reposting task once; removing pending runs before
     * posting keeps a single chain going, which then repeats every 1000 ms.
     */
    public void startTimer() {
        this.recordStartTime = System.currentTimeMillis();
        if (this.timerTask == null) {
            this.timerTask = new Runnable() {
                @Override
                public void run() {
                    VoiceRecordToast.this.updateDuration();
                    VoiceRecordToast.this.handler.postDelayed(this, 1000L);
                }
            };
        }

        this.handler.removeCallbacks(this.timerTask);
        this.handler.post(this.timerTask);
    }

    private void updateDuration() {
        // Adds one to the whole seconds elapsed: 0 ms shows 1, 61500 ms shows 62.
        long second = (System.currentTimeMillis() - this.recordStartTime) / 1000L + 1L;
        if (this.durationTextView != null) {
            this.durationTextView.setText(this.formatDuration(second));
        }

    }

    /**
     * Minutes and seconds, two digits each: 62 gives "01:02"; minutes are not capped, so 3600
     * gives "60:00".
     */
    private CharSequence formatDuration(long second) {
        int s = (int) (second % 60L);
        int m = (int) (second / 60L);
        return String.format("%02d:%02d", m, s);
    }

}
