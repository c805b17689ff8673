/*
 * An EditText that can carry a reply prefix, made of the reply string and a user name, keeps the
 * cursor out of that prefix, and reports only the text typed after it. setReplyTarget writes the
 * prefix and stores the target. onSelectionChanged pushes the cursor back past the prefix, or
 * drops the reply when part of the prefix is deleted. The internal watcher hands getRealText to
 * the registered TextChangeListener after every edit.
 */
package com.alrelix.grouputil.ui.playcenter;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_framework.log.Logger2;

public class InputEdit extends AppCompatEditText {

    public interface TextChangeListener {
        void onRealTextChanged(String realText);
    }

    long replyUid;
    String replyUser;
    String replyPrefix;

    TextChangeListener listener;

    public InputEdit(Context context) {
        this(context, null);
    }

    public InputEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // textWatcher is already set here, because field initializers run after super returns and
        // before the rest of the constructor body.
        attachWatcher(textWatcher);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        //提供的方法都忽略，因为对EditText的方法做了处理
    }

    private void attachWatcher(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }

    public void setTextChangedListener(TextChangeListener listener) {
        this.listener = listener;
    }

    public void setReplyTarget(long replyUid, String replyUser) {
        // Calling again for the same uid leaves the current text alone; clearReply resets the uid
        // to 0, so the same user can be targeted again.
        if (this.replyUid != replyUid) {
            this.replyUid = replyUid;
            this.replyUser = replyUser;
            // The prefix is stored before setText, so the watcher fired by setText already strips
            // it and reports an empty real text.
            replyPrefix = this.getResources().getString(R.string.reply) + " " + replyUser + "：";
            this.setText(replyPrefix);
            this.setSelection(replyPrefix.length());
        }
    }

    public long getReplayUid() {
        return replyUid;
    }

    public String getReplayUser() {
        return replyUser;
    }

    @Override
    protected void onSelectionChanged(int start, int end) {
        super.onSelectionChanged(start, end);

        Logger2.log("InputEdit", "---onSelectionChanged selStart=%d,selEnd=%d---", start, end);

        //防止用户手动修改已经设定的文字，或手动选择选区
        int prefixLength = replyPrefix == null ? 0 : replyPrefix.length();
        // replyPrefix is null before any reply was set and empty after clearReply; both give
        // length 0, which means there is no prefix to guard.
        int length = getText().length();
        if (prefixLength > 0 && length < prefixLength) {
            //用户删除了部分回复前缀，清除回复状态
            clearReply();
        } else if (start < prefixLength) {
            // A cursor or selection start inside the prefix is moved to its end. With a prefix of
            // length 10, a tap at position 3 puts the cursor at 10.
            this.setSelection(prefixLength);
        }

    }

    /**
     * 移除回复前缀的实际内容
     */
    public String getRealText() {
        // This assumes the prefix is still the leading text, which onSelectionChanged keeps; only
        // its length is used to cut it off.
        String realText = getText().toString();
        if (!TextUtils.isEmpty(replyPrefix)) {
            if (realText.length() < replyPrefix.length()) {
                //字符长度小于了回复前缀
                realText = "";
            } else {
                realText = realText.substring(replyPrefix.length());
            }
        }

        return realText;
    }

    public void clearReply() {
        // An empty prefix makes getRealText return the whole text and stops onSelectionChanged
        // from guarding. setText then fires the watcher with an empty result.
        replyPrefix = "";
        replyUser = "";
        replyUid = 0L;
        this.setText("");
    }

    private TextWatcher textWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires after every change, including the setText calls in setReplyTarget and
            // clearReply.
            if (listener != null) {
                listener.onRealTextChanged(getRealText());
            }
        }
    };
}
