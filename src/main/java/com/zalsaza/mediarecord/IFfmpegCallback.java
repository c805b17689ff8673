package com.zalsaza.mediarecord;

import android.os.Bundle;

/**
 * Events of the native recorder. The bundle holds "event_type" and, by event, "ret_code" or
 * "statistics_content".
 */
public interface IFfmpegCallback {
    void onCallback(Bundle data);
}
