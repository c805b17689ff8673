package com.alrelix.grouputil_core.im.bean;

import com.alrelix.grouputil_framework.utils.DontProguardClass;

/**
 * Body of a voice message (MSG_TYPE_VOICE); voiceLenth is the length in whole seconds.
 */
@DontProguardClass
public class VoiceInfo extends BaseInfo {
    private String voicePath;
    /**
     * Whole seconds only, so a 2.6 s clip must be rounded by the caller, to 2 or 3.
     */
    private int voiceLenth;

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public int getVoiceLenth() {
        return voiceLenth;
    }

    public void setVoiceLenth(int voiceLenth) {
        this.voiceLenth = voiceLenth;
    }
}
