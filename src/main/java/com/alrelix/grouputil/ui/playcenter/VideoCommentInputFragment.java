/*
 * Bottom input bar for video comments, with an InputEdit, a send button and a praise counter. The
 * praise button shows while the input is unfocused and the send button while it has focus; send is
 * enabled only when the text after any reply prefix is non-empty. replyTo and prefillReply set the
 * reply target on the input. Sending passes the real text and the reply uid to SendListener and
 * then clears the reply. Praising raises the shown count once, and setPraised resets that state.
 */
package com.alrelix.grouputil.ui.playcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.utils.KeyboardUtils;
import com.alrelix.grouputil_framework.utils.StringUtils;

public class VideoCommentInputFragment extends Fragment implements InputEdit.TextChangeListener {

    @BindView(R.id.tv_response)
    TextView tvResponse;
    @BindView(R.id.et_input)
    InputEdit editTextInput;
    @BindView(R.id.tv_input_send)
    TextView tvSend;
    @BindView(R.id.tv_praise)
    TextView tvPraise;
    SendListener listener;

    /**
     * Keeps a praise from being counted more than once; set by a local praise or by setPraised.
     */
    boolean praised = false;

    public void setListener(SendListener listener) {
        this.listener = listener;
    }

    //回复某个用户，填入回复前缀并弹出键盘
    public void replyTo(long uid, String name) {
        editTextInput.setReplyTarget(uid, name);
        // replyTo also focuses the field and opens the keyboard, while prefillReply only sets the
        // prefix.
        editTextInput.setFocusable(true);
        editTextInput.requestFocus();
        KeyboardUtils.showKeyboard(getActivity(), editTextInput);
    }

    public void prefillReply(long uid, String name) {
        editTextInput.setReplyTarget(uid, name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_video_comment_input, container, false);
        ButterKnife.bind(this, v);
        // Starts in the unfocused state, with praise visible and send hidden, the same as
        // onEditInputFocusChange(false).
        tvPraise.setVisibility(View.VISIBLE);
        tvSend.setVisibility(View.GONE);
        // Registered through setTextChangedListener because InputEdit ignores
        // addTextChangedListener.
        editTextInput.setTextChangedListener(this);

        return v;
    }

    @OnClick({R.id.tv_praise, R.id.tv_input_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_praise:
                praiseComment();
                break;
            case R.id.tv_input_send:
                sendComment();
                break;
        }
    }

    @OnFocusChange(R.id.et_input)
    public void onEditInputFocusChange(boolean hasFocus) {
        if (hasFocus) {
            tvSend.setVisibility(View.VISIBLE);
            tvPraise.setVisibility(View.GONE);
        } else {
            tvSend.setVisibility(View.GONE);
            tvPraise.setVisibility(View.VISIBLE);
        }
    }

    private void sendComment() {
        String text = editTextInput.getRealText();
        // 0 means no reply target, since clearReply resets the uid to 0.
        long uid = editTextInput.getReplayUid();
        // Without a listener the text is kept and the keyboard stays open.
        if (listener != null) {
            listener.onSendComment(text, uid);
            editTextInput.clearReply();
            KeyboardUtils.hideKeyboard(getActivity());
        }

    }

    private void praiseComment() {
        if (listener != null && !praised) {
            //点击了赞
            listener.onPraiseChanged(true);

            // Parses the count shown on the button, which setPraised writes as a plain integer;
            // text that is not a number throws NumberFormatException.
            int origin = Integer.valueOf(tvPraise.getText().toString());
            int newVal = origin + 1;
            tvPraise.setText(newVal + "");
            tvPraise.setSelected(true);
            praised = true;
        }
    }

    public void onCommentSent() {

    }

    public void onInputHidden() {

    }

    public void setPraised(int praiseCount, boolean praised) {
        tvPraise.setText(praiseCount + "");
        tvPraise.setSelected(praised);
        this.praised = praised;
    }

    public void setCommentCount(int num) {
    }

    public boolean dismissInput() {
        editTextInput.clearFocus();
        KeyboardUtils.hideKeyboardFromView(getActivity(), editTextInput);
        // Always returns false, after clearing focus and hiding the keyboard.
        return false;
    }

    @Override
    public void onRealTextChanged(String realText) {
        // The real text excludes the reply prefix, so a field holding only the prefix keeps send
        // disabled.
        if (StringUtils.isEmpty(realText)) {
            tvSend.setEnabled(false);
        } else {
            tvSend.setEnabled(true);
        }
    }

    public interface SendListener {
        void onSendComment(String text, long replyTo);

        void onPraiseChanged(boolean preaised);
    }
}
