/*
 * Lets the user edit a room's introduction. The room id and current text come from the launching
 * intent. The title bar's done action sends the edited text to RoomStore under a fixed message id
 * while a progress dialog is shown. RoomStore answers through the SetRoomDescClient callbacks,
 * which act only on replies carrying that id. A success while the dialog is still up returns the
 * description to the caller with RESULT_OK and closes the screen. The bound view fields must
 * already be set when onCreate uses them after setContentView.
 */
package com.alrelix.grouputil.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TextCountWatcher;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.im.room.clients.SetRoomDescClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

public class EditRoomIntroduceActivity extends BaseActivity implements SetRoomDescClient {

    @BindView(R.id.title_bar)
    TitleBar titleBar;// 标题栏

    @BindView(R.id.et_room_introduce_count)
    TextView countView; // 简介个数剩余

    @BindView(R.id.et_room_introduce)
    EditText groupIntroduce; // 简介

    TextView doneView; // 完成

    private boolean submitting = false;
    String introText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_room_introduce);
        // A missing extra gives 0, which the done action refuses with a toast showing that 0; the
        // id is final so the action's listener can read it.
        final long roomId = getIntent().getLongExtra("roomId", 0L);
        String roomDesc = getIntent().getStringExtra("roomDesc");

        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(getResources().getString(R.string.group_edit_room_introduce));
        // addAction returns the action's view, which is cast to TextView so its text colour can be
        // set below.
        doneView = (TextView) titleBar.addAction(new TitleBar.TitleBarAction("完成") {
            @Override
            public void performAction(View view) {
                if (roomId < 1) {
                    toast("roomId异常"+roomId);
                    return;
                }
                introText = groupIntroduce.getText().toString();

                introText = introText == null ? "" : introText;
                // Exactly 140 characters is allowed and 141 is refused; length counts UTF-16
                // units, so a character outside the basic plane counts as two.
                if (introText.length() <= 140) {
                    getDialogManager().showProgressDialog(EditRoomIntroduceActivity.this, "更新中，请稍后...");
                    // Both callbacks compare against this same message id, so replies to requests
                    // made with other ids are ignored here.
                    CoreManager.getCore(RoomStore.class).requestSetRoomDesc(417202913, roomId, introText);
                } else {
                    toast("房间介绍不能超过140个字");
                }
            }
        });
        doneView.setTextColor(ContextCompat.getColor(this, R.color.group_item_nav_text_color));
        // The watcher gets the count label and the same 140 limit the done action checks; it is
        // added before setText so the starting description also passes through it.
        groupIntroduce.addTextChangedListener(new TextCountWatcher(countView, 140));
        groupIntroduce.setText(roomDesc);
    }

    @Override
    public void requestSetRoomDescSuc(int msgId, String roomDesc) {
        if (msgId == 417202913) {
            // A success closes the screen only while the progress dialog from the done action is
            // up; otherwise it only shows a toast and the screen stays open.
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
                introText = groupIntroduce.getText().toString();

                // 返回上一个界面
                Intent in = new Intent();
                // The caller gets the description from the reply, not the text in the edit field.
                in.putExtra("roomDesc", roomDesc);
                setResult(RESULT_OK,in);
                finish();
            }else {
                toast("更新成功");
            }
        }
    }

    @Override
    public void requestSetRoomDescFail(int msgId, int e, String message) {
        if (msgId == 417202913) {
            // With no dialog showing, a failure reply is dropped without any message.
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
                toast("更新失败");
            }
        }
    }
}
