/*
 * Room chat input bar with text entry and a face panel but no voice recording; its more toggle
 * calls RoomStore.showSharePopwindow instead of opening a panel. panelMode is 0 after a reset and
 * 3 while the face panel is open, and toggleFacePanel, resetPanels and the keyboard callback
 * rewrite it together with the checkboxes and panel visibility. Views and the face adapter are
 * bound in onFinishInflate, so setOnOperationListener and setFaceData work only after inflation.
 * Tapping send hands the typed text to the ChatPanelListener, and the text watcher keeps send and
 * more exclusive.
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

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.ui.chat.action.ChatPanelListener;
import com.alrelix.grouputil.ui.chat.adapter.FaceCategroyAdapter;
import com.alrelix.grouputil.ui.chat.util.KeyboardVisibilityListener;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.yy.androidlib.util.display.ScreenUtils;

import java.util.List;

public class RoomChatBottomBar extends RelativeLayout implements KeyboardVisibilityListener.KeyboardCallback {
    private EditText messageInput;
    private TextView sendButton;
    private CheckBox faceToggle;
    private CheckBox moreToggle;
    private RelativeLayout facePanel;
    private ViewPager facePager;
    private View underLine;
    private FaceCategroyAdapter faceAdapter;
    private List<String> faces;
    private Context context;
    private ChatPanelListener operationListener;
    private RoomToolBoxListener toolBoxListener;
    private KeyboardVisibilityListener keyboardWatcher;

    /**
     * 0 after a reset and 3 while the face panel is open; this class sets no other value.
     */
    private int panelMode;
    /**
     * Fetched from CoreManager in every constructor before init, and used only by openRoomAction.
     */
    private RoomStore roomService;

    public RoomChatBottomBar(Context context) {
        super(context);
        roomService = CoreManager.getCore(RoomStore.class);
        this.init(context);
    }

    public RoomChatBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        roomService = CoreManager.getCore(RoomStore.class);
        this.init(context);
    }

    public RoomChatBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roomService = CoreManager.getCore(RoomStore.class);
        this.init(context);
    }

    /**
     * Only adds the layout; bindViews looks up its subviews once onFinishInflate runs.
     */
    private void init(Context context) {
        this.context = context;
        this.addView(View.inflate(context, R.layout.room_chat_tool_box, null));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setupKeyboardWatcher();
        this.bindViews();
    }

    private void setupKeyboardWatcher() {
        // Requires an Activity context; one third of the screen height goes to the watcher, e.g.
        // 800 px on a 2400 px tall screen.
        this.keyboardWatcher = new KeyboardVisibilityListener(((Activity) this.getContext()).getWindow().getDecorView(), ScreenUtils.getScreenHeight(this.context) / 3);
        this.keyboardWatcher.addListener(this);
    }

    private void bindViews() {
        this.messageInput = (EditText) this.findViewById(R.id.toolbox_et_message);
        this.messageInput.addTextChangedListener(new RoomInputTextWatcher());
        this.sendButton = (TextView) this.findViewById(R.id.toolbox_btn_send);
        this.faceToggle = (CheckBox) this.findViewById(R.id.toolbox_btn_face);
        this.moreToggle = (CheckBox) this.findViewById(R.id.toolbox_btn_more);
        this.facePanel = (RelativeLayout) this.findViewById(R.id.toolbox_layout_face);
        this.facePager = (ViewPager) this.findViewById(R.id.toolbox_pagers_face);
        this.underLine = this.findViewById(R.id.toolbox_btn_under_line);
        FragmentManager fragmentManager = ((FragmentActivity) this.getContext()).getSupportFragmentManager();
        // Requires a FragmentActivity context; this adapter is replaced by loadFaceCategory each
        // time the panel opens.
        this.faceAdapter = new FaceCategroyAdapter(fragmentManager, 3);
        this.sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RoomChatBottomBar.this.operationListener != null) {
                    String text = RoomChatBottomBar.this.messageInput.getText().toString();
                    RoomChatBottomBar.this.operationListener.onTextInput(text);
                    // Text of up to 2000 characters is cleared after being handed to the listener;
                    // longer text stays in the box. Without a listener a tap does nothing.
                    if (text.length() <= 2000) {
                        RoomChatBottomBar.this.messageInput.setText((CharSequence) null);
                    }
                }

            }
        });
        this.faceToggle.setOnClickListener(this.createPanelClickListener(3));
        this.moreToggle.setOnClickListener(this.createPanelClickListener(4));
        this.resetPanels();
    }

    /**
     * Non-empty text shows send and hides more; an empty box does the reverse.
     */
    private void updateSendButtonVisibility() {
        if (this.messageInput.getText().length() > 0) {
            this.moreToggle.setVisibility(View.GONE);
            this.sendButton.setVisibility(View.VISIBLE);
        } else {
            this.moreToggle.setVisibility(View.VISIBLE);
            this.sendButton.setVisibility(View.GONE);
        }

    }

    /**
     * Returns to mode 0 with both toggles unchecked, the input visible, the keyboard dismissed and
     * the face panel hidden.
     */
    public void resetPanels() {
        this.panelMode = 0;
        this.faceToggle.setChecked(false);
        this.moreToggle.setChecked(false);
        this.facePanel.setVisibility(View.GONE);
        this.updateSendButtonVisibility();
        this.messageInput.setVisibility(View.VISIBLE);
        this.hideKeyboard(this.getContext());
        this.hideFacePanel();
    }

    /**
     * A first tap opens the panel in mode 3 with category 3 faces and dismisses the keyboard; a
     * tap while it is open resets.
     */
    private void toggleFacePanel() {
        if (this.panelMode != 3) {
            this.panelMode = 3;
            this.faceToggle.setChecked(true);
            this.moreToggle.setChecked(false);
            this.facePanel.setVisibility(View.VISIBLE);
            this.updateSendButtonVisibility();
            this.messageInput.setVisibility(View.VISIBLE);
            this.loadFaceCategory(3);
            this.showFacePanel();
            this.hideKeyboard(this.getContext());
        } else {
            this.resetPanels();
        }

    }

    /**
     * Code 4 runs the room action and 3 toggles the face panel; any other code gives a listener
     * that does nothing.
     */
    private OnClickListener createPanelClickListener(final int panel) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panel == 4) {
                    RoomChatBottomBar.this.openRoomAction();
                } else if (panel == 3) {
                    RoomChatBottomBar.this.toggleFacePanel();
                }

            }
        };
    }

    private void openRoomAction() {
        this.roomService.showSharePopwindow();
    }

    /**
     * A new adapter per opening, with the operation listener reattached and the cached faces
     * reapplied.
     */
    private void loadFaceCategory(int panel) {
        FragmentManager fragmentManager = ((FragmentActivity) this.getContext()).getSupportFragmentManager();
        this.faceAdapter = new FaceCategroyAdapter(fragmentManager, panel);
        this.faceAdapter.setFaceListener(this.operationListener);
        this.setFaceData(this.faces);
    }

    @Override
    public void onKeyboardShown(int keyboardHeightInPx) {
        this.panelMode = 0;
        this.faceToggle.setChecked(false);
        this.hideFacePanel();
    }

    @Override
    public void onKeyboardHidden() {
    }

    /**
     * Caches the list and resets the pager's adapter; needs bindViews to have run.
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
     * Hides the keyboard first, then shows the panel and notifies the tool box listener 100 ms
     * later on the UI thread.
     */
    public void showFacePanel() {
        this.hideKeyboard(this.context);
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                RoomChatBottomBar.this.facePanel.setVisibility(View.VISIBLE);
                if (RoomChatBottomBar.this.toolBoxListener != null) {
                    RoomChatBottomBar.this.toolBoxListener.onToolBoxShown();
                }

            }
        }, 100L);
    }

    public void hideFacePanel() {
        this.facePanel.setVisibility(View.GONE);
    }

    /**
     * Needs an Activity context, and null does nothing; hides only when the input method is active
     * and a view has focus.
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
     * Also hands the listener to the current adapter; must be called after inflation.
     */
    public void setOnOperationListener(ChatPanelListener operationListener) {
        this.operationListener = operationListener;
        this.faceAdapter.setFaceListener(this.operationListener);
    }

    public void setOnToolBoxListener(RoomToolBoxListener toolBoxListener) {
        this.toolBoxListener = toolBoxListener;
    }

    public interface RoomToolBoxListener {
        void onToolBoxShown();
    }

    /**
     * beforeTextChanged sees the old text and can only show send; afterTextChanged sets the final
     * state from the new length, e.g. clearing the box ends with send hidden and more shown.
     */
    public class RoomInputTextWatcher implements TextWatcher {
        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.lastText = s;
            if (!StringUtils2.isEmpty(this.lastText)) {
                RoomChatBottomBar.this.sendButton.setVisibility(View.VISIBLE);
                RoomChatBottomBar.this.moreToggle.setVisibility(View.GONE);
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                RoomChatBottomBar.this.sendButton.setVisibility(View.VISIBLE);
                RoomChatBottomBar.this.moreToggle.setVisibility(View.GONE);
            } else {
                RoomChatBottomBar.this.sendButton.setVisibility(View.GONE);
                RoomChatBottomBar.this.moreToggle.setVisibility(View.VISIBLE);
            }

        }
    }
}
