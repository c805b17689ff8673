/*
 * Shows a voice message as a bar whose width grows with the clip length, next to a label showing
 * the length followed by two single quotes. bindData shows the left or right half of one layout
 * and picks that side's bar, label and icon. It then sets the bar width and the label text.
 */
package com.alrelix.grouputil.ui.chat.adapter.bubble;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil_core.im.bean.VoiceInfo;

public class VoiceBubbleView extends MessageItemView<VoiceInfo> {


    private LinearLayout voiceLayout;
    private TextView lengthView;
    ImageView voiceIcon;

    public VoiceBubbleView(Context context, boolean isShowLeft, VoiceInfo voiceInfo) {
        super(context, isShowLeft, voiceInfo);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_voice_new_view, this, true);
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public void bindData() {

        if (showLeft) {
            findViewById(R.id.chat_voice_left_layout).setVisibility(VISIBLE);
            findViewById(R.id.chat_voice_right_layout).setVisibility(GONE);

            voiceLayout = (LinearLayout) findViewById(R.id.chat_voice_left_layout);
            lengthView = (TextView) findViewById(R.id.chat_voice_second_length);
            // Each side has its own icon id, so the icon is looked up inside the chosen bar.
            voiceIcon = (ImageView)voiceLayout.findViewById(R.id.iv_receive_voice);

        } else {

            findViewById(R.id.chat_voice_left_layout).setVisibility(GONE);
            findViewById(R.id.chat_voice_right_layout).setVisibility(VISIBLE);

            voiceLayout = (LinearLayout) findViewById(R.id.chat_voice_right_layout);
            lengthView = (TextView) findViewById(R.id.chat_voice_second_length_right);
            voiceIcon = (ImageView)voiceLayout.findViewById(R.id.iv_send_voice);
        }

        // The cast requires the bar's layout params to be RelativeLayout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) voiceLayout.getLayoutParams();
        int lengthValue = this.object.getVoiceLenth();
        // The width is 150 plus 10 per unit of voice length, capped at 300. For example, a length
        // of 5 gives 200, and any length of 15 or more gives 300.
        lengthValue = 150 + lengthValue * 10;
        params.width = lengthValue >= 300 ? 300 : lengthValue;
        voiceLayout.setLayoutParams(params);

        // The label shows the raw length, not the width derived above.
        lengthView.setText(this.object.getVoiceLenth() + "''");
    }
}
