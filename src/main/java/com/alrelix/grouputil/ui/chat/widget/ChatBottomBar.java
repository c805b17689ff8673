/*
 * Chat input bar that switches between text entry, hold-to-talk voice recording and a face panel,
 * handing typed text and recording results to listeners. panelMode holds the active state, and the
 * toggle methods, resetPanels and the keyboard callback each rewrite it together with the
 * checkboxes, the panel and the input visibility. Views and the face adapter are bound in
 * onFinishInflate, so setters that reach faceAdapter work only after inflation. The record
 * button's touch listener is given this bar as its VoiceRecordListener. The onRecord callbacks
 * drive VoiceRecordToast and a 60 s timeout, and report to a VoiceListener.
 */
package com.alrelix.grouputil.ui.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.chat.action.ChatPanelListener;
import com.alrelix.grouputil.ui.chat.adapter.FaceCategroyAdapter;
import com.alrelix.grouputil.ui.chat.util.KeyboardVisibilityListener;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DisplayUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.yy.androidlib.util.display.ScreenUtils;

import java.util.List;

public class ChatBottomBar extends RelativeLayout implements KeyboardVisibilityListener.KeyboardCallback, VoiceRecordListener {
    private EditText messageInput;
    private TextView sendButton;
    private CheckBox voiceToggle;
    private CheckBox faceToggle;
    private CheckBox moreToggle;
    private TextView recordVoiceButton;
    private RelativeLayout facePanel;
    private ViewPager facePager;
    private View underLine;
    private FaceCategroyAdapter faceAdapter;
    private List<String> faces;
    private Context context;
    private ChatPanelListener operationListener;
    private ToolBoxListener toolBoxListener;
    private KeyboardVisibilityListener keyboardWatcher;

    private VoiceRecordToast recordToast;
    private VoiceListener voiceListener;
    /**
     * Wall-clock millis stamped by startRecording when it shows the toast; onRecordReleased
     * subtracts it to reject recordings shorter than 1000 ms.
     */
    private long recordStartTime;
    /**
     * True while no recording is in progress. startRecording sets it false and stopRecording sets
     * it back, and the release, move and timeout handlers act only while it is false.
     */
    private boolean recording = true;
    /**
     * The 60 s timeout of the latest recording, removed when a new recording starts.
     */
    private Runnable recordTimeout;
    /**
     * Set by enterTextOnlyMode and never cleared in this class; while set,
     * updateSendButtonVisibility and the text watcher never show the more toggle.
     */
    private boolean textOnlyMode;
    /**
     * Active state: 0 after a reset, 2 for voice, 3 for face and 4 for more; 3 and 4 are also the
     * codes given to createPanelClickListener and loadFaceCategory.
     */
    private int panelMode;

    public ChatBottomBar(Context context) {
        super(context);
        this.init(context);
    }

    public ChatBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public ChatBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    /**
     * Only adds the layout; its subviews are looked up in bindViews, which runs from
     * onFinishInflate, called when this bar is inflated from XML.
     */
    private void init(Context context) {
        this.context = context;
        this.addView(View.inflate(context, R.layout.chat_tool_box, null));
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Layout-editor previews skip binding, since the keyboard watcher and the adapter cast the
        // context to Activity and FragmentActivity.
        if (!this.isInEditMode()) {
            this.setupKeyboardWatcher();
            this.bindViews();
        }
    }

    private void setupKeyboardWatcher() {
        // The context must be an Activity; the watcher gets the window's decor view and one third
        // of the screen height, e.g. 640 px on a 1920 px tall screen.
        this.keyboardWatcher = new KeyboardVisibilityListener(((Activity) this.getContext()).getWindow().getDecorView(), ScreenUtils.getScreenHeight(this.context) / 3);
        this.keyboardWatcher.addListener(this);
    }

    private void bindViews() {
        this.messageInput = (EditText) this.findViewById(R.id.toolbox_et_message);
        this.messageInput.addTextChangedListener(new InputTextWatcher());
        this.sendButton = (TextView) this.findViewById(R.id.toolbox_btn_send);
        this.faceToggle = (CheckBox) this.findViewById(R.id.toolbox_btn_face);
        this.moreToggle = (CheckBox) this.findViewById(R.id.toolbox_btn_more);
        this.voiceToggle = (CheckBox) this.findViewById(R.id.toolbox_btn_voice);
        this.recordVoiceButton = (TextView) this.findViewById(R.id.toolbox_btn_record_voice);
        this.facePanel = (RelativeLayout) this.findViewById(R.id.toolbox_layout_face);
        this.facePager = (ViewPager) this.findViewById(R.id.toolbox_pagers_face);
        this.underLine = this.findViewById(R.id.toolbox_btn_under_line);
        // Needs a FragmentActivity context; this first adapter uses category 3, and
        // loadFaceCategory replaces it each time a panel opens.
        FragmentManager fragmentManager = ((FragmentActivity) this.getContext()).getSupportFragmentManager();
        this.faceAdapter = new FaceCategroyAdapter(fragmentManager, 3);

        this.sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatBottomBar.this.operationListener != null) {
                    String text = ChatBottomBar.this.messageInput.getText().toString();
                    ChatBottomBar.this.operationListener.onTextInput(text);

                    // Text of up to 2000 characters is cleared after being handed to the listener;
                    // a 2001-character message stays in the box. With no listener set, a tap does
                    // nothing.
                    if (text.length() <= 2000) {
                        ChatBottomBar.this.messageInput.setText((CharSequence) null);
                    }
                }

            }
        });
        // Both toggles use one listener factory: code 3 opens the face panel and code 4 the more
        // panel.
        this.faceToggle.setOnClickListener(this.createPanelClickListener(3));
        this.moreToggle.setOnClickListener(this.createPanelClickListener(4));

        this.voiceToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatBottomBar.this.toggleVoiceMode();
            }
        });
        this.recordVoiceButton.setClickable(true);
        this.recordVoiceButton.setBackground(this.getResources().getDrawable(R.drawable.shape_chat_voice_btn_normal));
        this.recordVoiceButton.setText("按住 说话");
        // The touch listener gets a 100 dp distance and this bar as its VoiceRecordListener.
        this.recordVoiceButton.setOnTouchListener(new TouchHoverListener(DisplayUtils.dipToPx(100.0F, this.context), this));
        // Puts the bar into mode 0 with the keyboard hidden as its starting state.
        this.resetPanels();

        // The toast is created once and reused for every recording.
        if (this.recordToast == null) {
            this.recordToast = VoiceRecordToast.newInstance();
        }

    }

    /**
     * Send and more are exclusive: non-empty text shows send and hides more. In text-only mode
     * more stays hidden even for an empty box, so then neither button shows.
     */
    private void updateSendButtonVisibility() {
        if (this.textOnlyMode) {
            if (this.messageInput.getText().length() > 0) {
                this.sendButton.setVisibility(View.VISIBLE);
                this.moreToggle.setVisibility(View.GONE);
            } else {
                this.sendButton.setVisibility(View.GONE);
                this.moreToggle.setVisibility(View.GONE);
            }
        } else if (this.messageInput.getText().length() > 0) {
            this.moreToggle.setVisibility(View.GONE);
            this.sendButton.setVisibility(View.VISIBLE);
        } else {
            this.moreToggle.setVisibility(View.VISIBLE);
            this.sendButton.setVisibility(View.GONE);
        }

    }

    /**
     * Returns to mode 0: every toggle unchecked, face panel and record button hidden, text input
     * shown, keyboard dismissed. The underline is not touched here, so toggleVoiceMode restores it
     * itself.
     */
    public void resetPanels() {
        this.panelMode = 0;
        this.voiceToggle.setChecked(false);
        this.faceToggle.setChecked(false);
        this.moreToggle.setChecked(false);
        this.facePanel.setVisibility(GONE);
        this.updateSendButtonVisibility();
        this.recordVoiceButton.setVisibility(GONE);
        this.messageInput.setVisibility(VISIBLE);
        this.hidePanels();
        this.hideKeyboard(this.getContext());
    }

    /**
     * A first tap enters mode 2: the input is replaced by the record button, send is hidden and
     * more shown whatever the text, and the keyboard and panels close. A tap while already in mode
     * 2 resets and brings back the underline that voice mode hid.
     */
    private void toggleVoiceMode() {
        if (this.panelMode != 2) {
            this.panelMode = 2;
            this.voiceToggle.setChecked(true);
            this.faceToggle.setChecked(false);
            this.moreToggle.setChecked(false);
            this.facePanel.setVisibility(View.GONE);
            this.moreToggle.setVisibility(View.VISIBLE);
            this.sendButton.setVisibility(View.GONE);
            this.underLine.setVisibility(View.GONE);
            this.recordVoiceButton.setVisibility(View.VISIBLE);
            this.messageInput.setVisibility(View.GONE);
            this.hideKeyboard(this.getContext());
            this.hidePanels();
        } else {
            this.resetPanels();
            this.underLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens the face panel in mode 3 with category 3 faces and dismisses the keyboard, or resets
     * if mode 3 is already active.
     */
    private void togglePanelFace() {
        if (this.panelMode != 3) {
            this.panelMode = 3;
            this.voiceToggle.setChecked(false);
            this.faceToggle.setChecked(true);
            this.moreToggle.setChecked(false);
            this.facePanel.setVisibility(View.VISIBLE);
            this.updateSendButtonVisibility();
            this.recordVoiceButton.setVisibility(GONE);
            this.messageInput.setVisibility(View.VISIBLE);
            this.loadFaceCategory(3);
            this.showFacePanel();
            this.hideKeyboard(this.getContext());
        } else {
            this.resetPanels();
        }

    }

    /**
     * Same steps as togglePanelFace for mode 4: the same panel view is shown, loaded through a new
     * adapter with category 4.
     */
    private void togglePanelMore() {
        if (this.panelMode != 4) {
            this.panelMode = 4;
            this.voiceToggle.setChecked(false);
            this.faceToggle.setChecked(false);
            this.moreToggle.setChecked(true);
            this.facePanel.setVisibility(View.VISIBLE);
            this.updateSendButtonVisibility();
            this.recordVoiceButton.setVisibility(GONE);
            this.messageInput.setVisibility(View.VISIBLE);
            this.loadFaceCategory(4);
            this.showFacePanel();
            this.hideKeyboard(this.getContext());
        } else {
            this.resetPanels();
        }

    }

    /**
     * Hides the voice, send and more controls; the textOnlyMode flag makes later updates show only
     * send, and only while text is present.
     */
    public void enterTextOnlyMode() {
        this.textOnlyMode = true;
        this.voiceToggle.setVisibility(View.GONE);
        this.sendButton.setVisibility(View.GONE);
        this.moreToggle.setVisibility(View.GONE);
    }

    /**
     * Codes other than 3 and 4 yield a listener that does nothing.
     */
    private View.OnClickListener createPanelClickListener(final int panel) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panel == 4) {
                    ChatBottomBar.this.togglePanelMore();
                } else if (panel == 3) {
                    ChatBottomBar.this.togglePanelFace();
                }

            }
        };
    }

    /**
     * Builds a fresh adapter for the category, reattaches the operation listener, then reapplies
     * the cached faces list so the pager shows the new category.
     */
    private void loadFaceCategory(int panel) {
        FragmentManager fragmentManager = ((FragmentActivity) this.getContext()).getSupportFragmentManager();
        this.faceAdapter = new FaceCategroyAdapter(fragmentManager, panel);
        this.faceAdapter.setFaceListener(this.operationListener);
        this.setFaceData(this.faces);
    }

    @Override
    public void onKeyboardShown(int keyboardHeightInPx) {
        Logger2.info("ChatBottomBar", "onSoftKeyboardOpened keyboardHeightInPx:%d", keyboardHeightInPx);
        // Showing the keyboard keeps voice mode but ends a face or more panel: the mode falls to 0
        // and hidePanels closes the panel.
        if (this.panelMode != 2) {
            this.panelMode = 0;
        }
        this.hidePanels();
    }

    @Override
    public void onKeyboardHidden() {
        Logger2.info("ChatBottomBar", "onSoftKeyboardClosed ");
    }

    /**
     * Caches the list for later loadFaceCategory calls and resets the pager's adapter; faceAdapter
     * exists only after bindViews.
     */
    public void setFaceData(List<String> faces) {
        this.faces = faces;
        this.faceAdapter.setFaceFolders(faces);
        this.facePager.setAdapter(this.faceAdapter);
    }

    public EditText getEditTextBox() {
        return this.messageInput;
    }

    /**
     * The keyboard hide is issued first; the panel is shown and the tool box listener notified 100
     * ms later on the UI thread.
     */
    public void showFacePanel() {
        this.hideKeyboard(this.context);
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatBottomBar.this.facePanel.setVisibility(View.VISIBLE);
                if (ChatBottomBar.this.toolBoxListener != null) {
                    ChatBottomBar.this.toolBoxListener.onToolBoxShown();
                }

            }
        }, 100L);
    }

    /**
     * Closes the panel and unchecks face and more without changing panelMode; callers set the mode
     * themselves.
     */
    public void hidePanels() {
        this.facePanel.setVisibility(GONE);
        this.faceToggle.setChecked(false);
        this.moreToggle.setChecked(false);
    }

    /**
     * The context must be an Activity, and null does nothing. The keyboard is hidden only when the
     * input method is active and some view has focus, using that view's window token.
     */
    public void hideKeyboard(Context context) {
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                View focusView = activity.getCurrentFocus();
                if (focusView != null) {
                    inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        }

    }

    public ChatPanelListener getOnOperationListener() {
        return this.operationListener;
    }

    /**
     * Also hands the listener to the current adapter, as loadFaceCategory does for each new one;
     * faceAdapter is created in bindViews, so call this after inflation.
     */
    public void setOnOperationListener(ChatPanelListener operationListener) {
        this.operationListener = operationListener;
        this.faceAdapter.setFaceListener(this.operationListener);
    }

    public void setOnToolBoxListener(ToolBoxListener toolBoxListener) {
        this.toolBoxListener = toolBoxListener;
    }

    /**
     * Shows the toast and stamps the start time only if the toast is not already added, then marks
     * a recording as running and replaces any earlier timeout with a new 60000 ms one. Example:
     * pressed at t=0 and still held at t=60 s, the timeout resets the button text, stops recording
     * and reports onRecordEnd(true) then onRecordTimeout.
     */
    public void startRecording() {

        if (!this.recordToast.isAdded()) {
            this.recordToast.showToast(this.getContext());
            this.recordStartTime = System.currentTimeMillis();
        }
        recording = false;
        // stop automatically after 60 seconds of recording
        getHandler().removeCallbacks(recordTimeout);
        recordTimeout = new Runnable() {
            @Override
            public void run() {
                // Acts only if recording is still running; a release before 60 s has already set
                // recording back to true.
                if (!recording) {
                    recordVoiceButton.setText("按住 说话");
                    stopRecording();
                    if (voiceListener != null) {
                        voiceListener.onRecordEnd(true);
                        voiceListener.onRecordTimeout();
                    }
                }

            }
        };
        getHandler().postDelayed(recordTimeout, 60000L);
    }

    /**
     * The toast is dismissed only while a recording runs, so a repeated call just leaves the flag
     * true.
     */
    public void stopRecording() {
        if (this.recordToast != null && !this.recording) {
            this.recordToast.dismissToast();
        }

        this.recording = true;
    }

    @Override
    public void onRecordPressed() {
        this.recordVoiceButton.setText("松开 结束");
        this.startRecording();
        this.recordVoiceButton.setBackground(this.getResources().getDrawable(R.drawable.shape_chat_voice_btn_press));
        this.recordVoiceButton.setTextColor(this.getResources().getColor(R.color.white_color));
        if (this.voiceListener != null) {
            this.voiceListener.onRecordStart();
        }

    }

    @Override
    public void onRecordReleased(boolean cancel) {
        Logger2.info(this, "on loosen:" + cancel);
        this.recordVoiceButton.setText("按住 说话");
        this.recordVoiceButton.setBackground(this.getResources().getDrawable(R.drawable.shape_chat_voice_btn_normal));
        this.recordVoiceButton.setTextColor(this.getResources().getColor(R.color.primary));
        if (!this.recording) {
            this.stopRecording();
            if (this.voiceListener != null) {
                long recordTime = System.currentTimeMillis() - this.recordStartTime;
                if ((float) recordTime < 1000.0F) {
                    this.voiceListener.onRecordEnd(false);
                    Toast.makeText(this.getContext(), "录音失败!录音时间太短", Toast.LENGTH_SHORT).show();
                } else {
                    this.voiceListener.onRecordEnd(!cancel);
                }
            }
        }

    }

    @Override
    public void onRecordMoveOut() {
        Logger2.info(this, "move out");
        if (!this.recording) {
            this.recordVoiceButton.setText("手指上滑，取消发送");
            this.recordToast.setCancelState(true);
            if (this.voiceListener != null) {
                this.voiceListener.onRecordCancelHint();
            }
        }

    }

    @Override
    public void onRecordMoveIn() {
        Logger2.info(this, "move in");
        if (!this.recording) {
            this.recordVoiceButton.setText("松开 结束");
            this.recordToast.setCancelState(false);
            if (this.voiceListener != null) {
                this.voiceListener.onRecordResume();
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending 60 s timeout, so it does not run on a detached view; work other views
        // posted to the window's handler stays.
        this.removeCallbacks(this.recordTimeout);
    }

    /**
     * The level goes to the toast's volume bar as its rating.
     */
    public void onVolumeChanged(Context context, int level) {
        Logger2.error(this, "volumn level:" + level);
        context.getResources().getIdentifier("volumn" + level, "drawable", context.getPackageName());
        this.recordToast.setVolumeLevel(level);
    }

    public interface ToolBoxListener {
        void onToolBoxShown();
    }

    /**
     * onRecordEnd's flag says whether the recording should be sent; the 60 s timeout calls
     * onRecordEnd(true) before onRecordTimeout.
     */
    public interface VoiceListener {
        void onRecordStart();

        void onRecordEnd(boolean send);

        void onRecordCancelHint();

        void onRecordResume();

        void onRecordTimeout();
    }

    /**
     * Keeps send and more in step with the text. beforeTextChanged sees the old text and
     * afterTextChanged the new, so the final state follows the new length: deleting the last
     * character of "a" first shows send, then hides it and shows more.
     */
    public class InputTextWatcher implements TextWatcher {
        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.lastText = s;
            if (!StringUtils2.isEmpty(this.lastText)) {
                ChatBottomBar.this.sendButton.setVisibility(View.VISIBLE);
                ChatBottomBar.this.moreToggle.setVisibility(View.GONE);
            }

            // Text-only mode hides send here; afterTextChanged shows it again if text remains.
            if (ChatBottomBar.this.textOnlyMode) {
                ChatBottomBar.this.sendButton.setVisibility(View.GONE);
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text-only mode never touches more here; only send follows the length.
            if (ChatBottomBar.this.textOnlyMode) {
                if (s.length() > 0) {
                    ChatBottomBar.this.sendButton.setVisibility(View.VISIBLE);
                } else {
                    ChatBottomBar.this.sendButton.setVisibility(View.GONE);
                }

            } else {
                if (s.length() > 0) {
                    ChatBottomBar.this.sendButton.setVisibility(View.VISIBLE);
                    ChatBottomBar.this.moreToggle.setVisibility(View.GONE);
                } else {
                    ChatBottomBar.this.sendButton.setVisibility(View.GONE);
                    ChatBottomBar.this.moreToggle.setVisibility(View.VISIBLE);
                }

            }
        }
    }
}
