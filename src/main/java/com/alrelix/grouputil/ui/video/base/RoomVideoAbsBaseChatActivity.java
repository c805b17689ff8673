package com.alrelix.grouputil.ui.video.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.ui.video.GroupVideoRoomSettingInfoActivity;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.im.bean.Message;
import com.alrelix.grouputil_core.im.bean.Room;
import com.alrelix.grouputil_core.im.bean.RoomMessage;
import com.alrelix.grouputil_core.im.room.RoomMessageService;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.im.room.clients.DisbandRoomClient;
import com.alrelix.grouputil_core.im.room.clients.IImRoomCoreClient;
import com.alrelix.grouputil_core.im.room.clients.IImRoomMessageCoreClient;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen of a room (extra "flag_room_id"): the room's stored messages, new ones as they
 * arrive, and a text input that sends through RoomMessageService. The title's right action opens
 * the room settings; leaving or disbanding the room there closes this screen.
 */
public abstract class RoomVideoAbsBaseChatActivity extends BaseActivity {
    protected long roomId;
    protected Room room;
    private TitleBar titleBar;
    private ListView messageList;
    private EditText inputText;
    private final List<RoomMessage> messages = new ArrayList<>();
    private final RoomMessageAdapter adapter = new RoomMessageAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_chat);
        // Without the extra the id is 0. room stays null when the store has no room for the id;
        // the title and the settings action both allow for that.
        roomId = getIntent().getLongExtra("flag_room_id", 0);
        room = CoreManager.getCore(RoomStore.class).getRoom(roomId);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        messageList = (ListView) findViewById(R.id.room_message_list);
        inputText = (EditText) findViewById(R.id.room_input_text);
        findViewById(R.id.room_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title is empty until a room is known, since getName cannot be read from null.
        titleBar.setTitle(room == null ? "" : room.getName());
        titleBar.addRightAction(new TitleBar.IconAction(R.drawable.icon_setting) {
            @Override
            public void performAction(View view) {
                openRoomSettings();
            }
        });
        messageList.setAdapter(adapter);
        loadLocalMessages();
    }

    private void openRoomSettings() {
        // The settings screen takes the whole room as "roomInfo", so nothing opens without it; a
        // toast shows instead.
        if (room == null) {
            toast("房间信息加载中");
            return;
        }
        Intent intent = new Intent(this, GroupVideoRoomSettingInfoActivity.class);
        intent.putExtra("roomInfo", room);
        startActivity(intent);
    }

    /** The messages of this room stored for the signed-in account, oldest first. */
    private void loadLocalMessages() {
        // Filtering on loginUid as well keeps another account's copies of the same room out.
        // Ordering by "id asc" lists oldest first, matching the append order of addMessages.
        List<RoomMessage> stored = DbManager.where("roomId = ? and loginUid = ?", String.valueOf(roomId),
                String.valueOf(getUid())).order("id asc").find(RoomMessage.class);
        // Cleared first, so a reload replaces the list rather than doubling it.
        messages.clear();
        if (stored != null) {
            messages.addAll(stored);
        }
        adapter.notifyDataSetChanged();
    }

    private void sendText() {
        // Input that is empty after trimming, such as only spaces, sends nothing.
        String text = inputText.getText().toString().trim();
        if (StringUtils2.isEmpty(text)) {
            return;
        }
        RoomMessage message = new RoomMessage();
        message.setRoomId(roomId);
        message.setUid(getUid());
        message.setFromOrTo(1);
        // loginUid is the column loadLocalMessages filters on, so a stored copy of this message
        // shows up on the next load.
        message.setLoginUid(getUid());
        message.setMsgType(Message.MSG_TYPE_TEXT);
        message.setMsgBody(text);
        UserInfo me = getUserInfo();
        // Without user info, nick and avatar stay unset, and the row shows whatever getSenderNick
        // then returns.
        if (me != null) {
            message.setSenderNick(me.getNick());
            message.setSenderAvatar(me.getAvatar());
        }
        CoreManager.getCore(RoomMessageService.class).sendRoomMessage(message);
        // The input is cleared as soon as the message is handed over. The message joins the list
        // only when loadRoomMessage reports it back, not here.
        inputText.setText("");
    }

    private void addMessages(List<RoomMessage> list) {
        boolean changed = false;
        for (RoomMessage message : list) {
            // Callbacks carry messages of every room. Nulls, other rooms' messages and ones
            // already listed (by RoomMessage.equals) are skipped, so a message reported twice
            // shows once.
            if (message != null && message.getRoomId() == roomId && !messages.contains(message)) {
                messages.add(message);
                changed = true;
            }
        }
        if (changed) {
            adapter.notifyDataSetChanged();
            // Scrolls to the newest row. This runs only after an add, so the index is at least 0.
            messageList.setSelection(messages.size() - 1);
        }
    }

    /** A message this account sent was accepted and stored. */
    @CoreMethod(targetClass = IImRoomMessageCoreClient.class)
    public void loadRoomMessage(RoomMessage message) {
        // Wrapped in a list so a single message goes through the same room and duplicate checks.
        List<RoomMessage> one = new ArrayList<>();
        one.add(message);
        addMessages(one);
    }

    @CoreMethod(targetClass = IImRoomMessageCoreClient.class)
    public void onReceiveRoomMsgSuc(List<RoomMessage> list) {
        addMessages(list);
    }

    @CoreMethod(targetClass = IImRoomCoreClient.class)
    public void onRoomLeaveSuc(long leftRoomId) {
        // Leave and disband callbacks arrive for any room; only this screen's room closes it.
        if (leftRoomId == roomId) {
            finish();
        }
    }

    @CoreMethod(targetClass = DisbandRoomClient.class)
    public void requestDisbandRoomSuc(int requestId, long disbandedRoomId) {
        if (disbandedRoomId == roomId) {
            finish();
        }
    }

    /**
     * Reads the activity's messages list directly; every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class RoomMessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public RoomMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; only a new row is inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_room_message, parent, false);
            }
            RoomMessage message = getItem(position);
            ((TextView) convertView.findViewById(R.id.room_message_sender)).setText(message.getSenderNick());
            ((TextView) convertView.findViewById(R.id.room_message_body)).setText(message.getMsgBody());
            return convertView;
        }
    }
}
