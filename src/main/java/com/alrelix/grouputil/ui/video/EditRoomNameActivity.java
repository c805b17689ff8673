/*
 * Lets the user rename a room. The field starts with the name from the launching intent, and the
 * clear button empties it. The done action checks the room id and the text, then sends the name to
 * RoomStore under a fixed message id while a progress dialog is shown. The SetRoomNameClient
 * callbacks act only on that id. A success while the dialog is up returns the name with RESULT_OK
 * and closes the screen; a failure dismisses the dialog and shows a toast.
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
import com.alrelix.grouputil_framework.utils.StringUtils2;

public class EditRoomNameActivity extends BaseActivity implements SetRoomNameClient {

    @BindView(R.id.et_group_name)
    EditText etGroupName;
    @BindView(R.id.btn_clear_content)
    ImageButton btnClear;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    TextView doneView;

    String roomName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_room_name);
        // A missing extra defaults to 0, which the done action refuses before it reads the field.
        final long roomId = getIntent().getLongExtra("roomId", 0L);
        String initialName = getIntent().getStringExtra("roomName");

        etGroupName.setText(initialName);

        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(getResources().getString(R.string.group_edit_room_name));
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etGroupName.setText("");
            }
        });
        doneView = (TextView) titleBar.addAction(new TitleBar.TitleBarAction("完成") {
            @Override
            public void performAction(View view) {
                if (roomId < 1) {
                    toast("roomId异常"+roomId);
                    return;
                }
                roomName = etGroupName.getText().toString();
                // Names that StringUtils2.isEmpty rejects stop here, so no dialog is shown and no
                // request is sent for them.
                if (StringUtils2.isEmpty(roomName)) {
                    toast("房间名不能为空");
                    return;
                }
                getDialogManager().showProgressDialog(EditRoomNameActivity.this, "更新中,请稍后...");
                // Both callbacks compare against this id to pick out the reply to this request.
                CoreManager.getCore(RoomStore.class).requestSetRoomName(417195623, roomId, roomName);
            }
        });
        doneView.setTextColor(ContextCompat.getColor(this, R.color.group_item_nav_text_color));
    }

    @Override
    public void requestSetRoomNameSuc(int msgId, String roomName) {
        if (msgId == 417195623) {
            // Without the dialog up, a success only shows a toast and the screen stays open.
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
                // 返回上一个界面
                Intent in = new Intent();
                // The caller receives the name from the reply under the same roomName key it used
                // when starting this screen.
                in.putExtra("roomName", roomName);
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
            // A failure that arrives with no dialog showing is ignored silently.
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
                toast("修改失败");
            }
        }
    }
}
