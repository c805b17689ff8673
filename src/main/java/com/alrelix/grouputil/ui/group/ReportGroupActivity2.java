/*
 * Lets the user pick one of six fixed reasons for reporting a group, then sends the report. When
 * "done" is tapped, the chosen reason's index and text go to GroupMemberService.reportGroup with a
 * constant event id. The service answers through the reportGroupSuc and reportGroupFail callbacks,
 * which act only on that same id. Check marks live in a static array, so they stay set across
 * instances of this screen. setupReasonList reads selectedReason back from that array. onCreate
 * needs a group id of at least 1; otherwise it shows a toast and leaves the title bar and list
 * unset.
 */
package com.alrelix.grouputil.ui.group;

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
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.utils.ViewUtils;

/**
 * 举报群：选择举报理由
 */
public class ReportGroupActivity2 extends BaseActivity {
    /**
     * The position in this array is sent as the reason code together with its text, so reordering
     * it changes which code goes with which text.
     */
    public static final String[] reportReasons = {"色情低俗", "政治敏感", "违法暴力", "欺诈骗钱", "暴恐血腥", "广告其他"};
    /**
     * Static and parallel to reportReasons: index i marks reason i as checked and keeps that mark
     * for as long as the process lives.
     */
    public static final boolean[] reasonChecked = new boolean[]{false, false, false, false, false, false};

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    private TextView doneButton;

    private volatile int state = 0;
    /**
     * -1 means no reason chosen; the done action refuses to send while it is negative.
     */
    private volatile int selectedReason = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_group1);

        // Returning here skips setting up the title bar and the adapter, so the list stays empty
        // and the screen has no done action.
        if (getGroupIdExtra() < 1) {
            postToast("获取群号失败，请重新进入该界面");
            return;
        }

        titleBar.setTitle("举报理由");
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // addAction returns the action's view, which is cast to TextView so its colour can be set
        // below.
        doneButton = (TextView) titleBar.addAction(new TitleBar.TitleBarAction("完成") {
            @Override
            public void performAction(View v) {
                if (getGroupIdExtra() < 1) {
                    postToast("获取群号失败，请重新进入该界面");
                    return;
                }

                // A report is only sent once a reason index is set, so
                // reportReasons[selectedReason] below stays in range.
                if (selectedReason < 0) {
                    toast("您还没有选择举报理由哦");
                    return;
                }
                getDialogManager().showProgressDialog(ReportGroupActivity2.this, "举报中，请稍后...");
                // The same numeric event id is compared in both callbacks, so only the answer to
                // this request closes the dialog.
                CoreManager.getCore(GroupMemberService.class).reportGroup(429205423,
                        getUid(), getGroupIdExtra(),
                        selectedReason, reportReasons[selectedReason]);
            }
        });
        doneButton.setTextColor(ContextCompat.getColor(this, R.color.group_item_nav_text_color));
        setupReasonList();
    }

    private void setupReasonList() {
        // The kept check mark is the chosen reason, so done accepts what the screen shows.
        for (int i = 0; i < reasonChecked.length; i++) {
            // If several entries are true, the highest one wins: with entries 1 and 4 checked,
            // selectedReason ends as 4.
            if (reasonChecked[i]) {
                selectedReason = i;
            }
        }
        BaseAdapter adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return reportReasons.length;
            }

            @Override
            public Object getItem(int i) {
                return reportReasons[i];
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                // Rows are recycled; the check state, text and listener are set again on every
                // call, so a reused row shows its new position.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_report_group1, null);
                }
                TextView reasonDesc = (TextView) view.findViewById(R.id.item_report_room_desc);
                CheckBox reasonSelect = (CheckBox) view.findViewById(R.id.item_report_room_radio);

                reasonSelect.setChecked(reasonChecked[i]);
                reasonDesc.setText((String) getItem(i));

                // Attaches one listener to the row and its children, so a tap anywhere on the row,
                // including the check box, selects it.
                ViewUtils.setClickListenerForAll((ViewGroup) view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unchecks the previous choice when another row is picked. For example,
                        // with 2 chosen, a tap on 4 sets reasonChecked[2] false, selectedReason to
                        // 4 and reasonChecked[4] true.
                        if (selectedReason >= 0 && selectedReason != i) {
                            reasonChecked[selectedReason] = false;
                        }
                        selectedReason = i;
                        reasonChecked[i] = !reasonChecked[i];
                        // Redraws all rows so the previous row loses its check mark on screen.
                        notifyDataSetChanged();
                    }
                });
                return view;
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Delivered through CoreManager from the group core client; it closes the progress dialog if
     * shown, confirms the report and leaves the screen.
     */
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void reportGroupSuc(int eventId) {
        if (eventId == 429205423) {
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
            }
            toast("已收到您的举报");
            finish();
        }
    }

    /**
     * On failure the screen stays open with the current choice, so the user can tap done again.
     */
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void reportGroupFail(int eventId) {
        if (eventId == 429205423) {
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
            }
            toast("举报群失败，请检查网络状态。");
        }
    }
}
