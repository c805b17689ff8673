/*
 * Lets the user edit a room's password. Only the room id is read from the launching intent. After
 * the id check, the done action takes the field text and sends it under a fixed message id while a
 * progress dialog is shown. The success and failure callbacks act only on that id. A success while
 * the dialog is up hands the text back with RESULT_OK and closes the screen; a failure dismisses
 * the dialog and shows a toast.
 */
package com.alrelix.grouputil.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.im.room.clients.SetRoomNameClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

/**
 * Password screen built like the rename screen: it sends with requestSetRoomName and listens on
 * SetRoomNameClient.
 */
public class EditRoomPswActivity extends BaseActivity implements SetRoomNameClient {

    @BindView(R.id.et_group_name)
    EditText etGroupPsw;
    @BindView(R.id.btn_clear_content)
    ImageButton btnClear;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    TextView doneView;

    String roomPsw = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_room_psw);
        // A missing extra gives 0, which the done action rejects with a toast.
        final long roomId = getIntent().getLongExtra("roomId", 0L);


        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(getResources().getString(R.string.group_edit_room_psw));
        doneView = (TextView) titleBar.addAction(new TitleBar.TitleBarAction("完成") {
            @Override
            public void performAction(View view) {
                if (roomId < 1) {
                    toast("roomId异常"+roomId);
                    return;
                }
                // No emptiness check follows, unlike the rename screen, so an empty field is sent
                // as an empty string.
                roomPsw = etGroupPsw.getText().toString();

                getDialogManager().showProgressDialog(EditRoomPswActivity.this, "更新中,请稍后...");
                // Both callbacks compare replies against this message id.
                CoreManager.getCore(RoomStore.class).requestSetRoomName(417195623, roomId, roomPsw);
            }
        });
        doneView.setTextColor(ContextCompat.getColor(this, R.color.group_item_nav_text_color));
    }

    @Override
    public void requestSetRoomNameSuc(int msgId, String roomPsw) {
        if (msgId == 417195623) {
            // A success with no dialog showing only shows a toast and leaves the screen open.
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
                // 返回上一个界面
                Intent in = new Intent();
                // The caller reads the returned text from the roomName extra.
                in.putExtra("roomName", roomPsw);
                setResult(RESULT_OK,in);
                finish();
            }else{
                toast("更新成功");
            }

        }
    }

    @Override
    public void requestSetRoomNameFail(int msgId, int e, String message) {
        if (msgId == 417195623) {
            // Failures that arrive without the dialog showing produce no message.
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
                toast("修改失败");
            }
        }
    }
}
