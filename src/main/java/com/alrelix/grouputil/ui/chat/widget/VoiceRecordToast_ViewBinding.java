/*
 * ButterKnife binder for VoiceRecordToast: the constructor fills the toast's four annotated view
 * fields from the given view, failing if one is missing or of the wrong type, and unbind nulls
 * them again.
 */
package com.alrelix.grouputil.ui.chat.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrelix.grouputil.R;

public class VoiceRecordToast_ViewBinding implements Unbinder {
    private VoiceRecordToast target;

    public VoiceRecordToast_ViewBinding(VoiceRecordToast target, View source) {
        this.target = target;
        target.recordingStateIcon = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'recordingStateIcon'", ImageView.class);
        target.recordingState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'recordingState'", TextView.class);
        target.volumeBar = Utils.findRequiredViewAsType(source, R.id.rb_volume, "field 'volumeBar'", RatingBar.class);
        target.durationTextView = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'durationTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        VoiceRecordToast target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.recordingStateIcon = null;
            target.recordingState = null;
            target.volumeBar = null;
            target.durationTextView = null;
        }
    }
}
