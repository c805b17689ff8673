/*
 * Lets the user report a room. It lists four fixed reasons as tickable rows, keeps the ticks in a
 * shared static array along with a running count, and on done sends the 1-based positions of the
 * ticked reasons to RoomStore under a fixed message id. A row tap flips its array entry, moves the
 * count by one and redraws the list. The adapter draws from the array, and the count only gates
 * the done action. Replies come through ReportRoomClient and are handled only for that id: success
 * closes the screen, and failure keeps it open with the server's message.
 */
package com.alrelix.grouputil.ui.video;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.im.room.clients.ReportRoomClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportRoomActivity extends BaseActivity implements ReportRoomClient {

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.title_bar)
    TitleBar titleBar;// 标题栏

    private TextView doneView; // 完成

    /**
     * Row order fixes the ids sent: the reason at index i is reported as i + 1.
     */
    public static final String[] reasons = new String[]{"涉黄", "骚扰", "不良信息", "广告"};
    /**
     * Static, so ticks outlive this activity and are kept when the screen is opened again;
     * selectedCount is counted from them on each new instance.
     */
    public static final boolean[] reasonChecked = new boolean[]{false, false, false, false};
    /**
     * Looked up once, when the activity object is constructed, and used for the report request.
     */
    private RoomStore roomService = CoreManager.getCore(RoomStore.class);
    /**
     * Number of true entries in reasonChecked; setupReasonList recounts it, and each tap then
     * moves it by one.
     */
    private volatile int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_room);
        final long roomId = getIntent().getLongExtra("roomId",0L);
        // With a bad id the method returns before the title bar and list are set up, so the screen
        // has no done action and no reasons.
        if (roomId < 1) {
            postToast("获取房间号失败，请重新进入该界面");
            return;
        }
        titleBar.setTitle("举报理由");
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doneView = (TextView) titleBar.addAction(new TitleBar.TitleBarAction("完成") {
            @Override
            public void performAction(View view) {
                if (roomId < 1) {
                    postToast("获取房间号失败，请重新进入该界面");
                    return;
                }
                // This count starts from the kept ticks and then changes with taps, so it stays in
                // step with the ticks.
                if (selectedCount < 1) {
                    toast("您还没有选择举报理由哦");
                    return;
                }
                getDialogManager().showProgressDialog(ReportRoomActivity.this, "举报中，请稍后...");
                // For example, with 骚扰 and 广告 ticked, reasonChecked is {false, true, false, true}
                // and the list sent is [2, 4].
                List<Integer> selectedIds = new ArrayList<>();
                for (int i=0; i<reasonChecked.length; i++){
                    if (reasonChecked[i]){
                        selectedIds.add(i+1);
                    }
                }
                roomService.requestReportRoom(418163556,roomId,selectedIds);
            }
        });
        doneView.setTextColor(ContextCompat.getColor(this, R.color.group_item_nav_text_color));
        setupReasonList();
    }

    private void setupReasonList() {
        // Reset first so the recount never adds to an earlier total.
        selectedCount = 0;
        for (boolean checked : reasonChecked) {
            if (checked) {
                selectedCount++;
            }
        }
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return reasons.length;
            }

            @Override
            public Object getItem(int position) {
                return reasons[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = null;
                // Rows are reused when the list passes back a convertView; the checkbox and text
                // are set on every call, so a reused row never shows another position's state.
                if (convertView == null) {
                    view = getLayoutInflater().inflate(R.layout.item_report_room, null);
                }else {
                    view = convertView;
                }
                final TextView tv = (TextView) view.findViewById(R.id.item_report_room_desc);
                final CheckBox box = (CheckBox) view.findViewById(R.id.item_report_room_radio);
                box.setChecked(reasonChecked[position]);
                tv.setText((String) getItem(position));
                // The click is bound over the whole row, and position is captured as final so each
                // listener flips only its own entry.
                ViewUtils.bindClick((ViewGroup) view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reasonChecked[position] = !reasonChecked[position];
                        if (reasonChecked[position]) {
                            selectedCount++;
                        }else{
                            selectedCount--;
                        }
                        // Redrawing makes getView apply reasonChecked again, which is how the
                        // checkbox follows the tap.
                        notifyDataSetChanged();

                    }
                });
                return view;
            }
        };
        listView.setAdapter(adapter);
    }


    @Override
    public void requestReportRoomSuc(int msgId, long roomId) {
        if (msgId == 418163556) {
            // Unlike the edit screens, a success finishes this screen whether or not the dialog
            // was still showing.
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
            }
            toast("已收到您的举报");
            finish();
        }
    }

    @Override
    public void requestReportRoomFail(int msgId, int e, String message) {
        if (msgId == 418163556) {
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
            }
            // The server's message follows the fixed text; the screen stays open with the ticks
            // kept.
            toast("举报房间失败，请检查网络状态。" + message);
        }
    }
}
