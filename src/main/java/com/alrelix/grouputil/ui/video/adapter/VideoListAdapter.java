package com.alrelix.grouputil.ui.video.adapter;

import com.alrelix.grouputil_framework.list.ListItemAdapter;

/**
 * Video room setting list: its rows use six view types (0..5), so ListView recycles each kind of row apart.
 */
public class VideoListAdapter extends ListItemAdapter {

    @Override
    public int getViewTypeCount() {
        return 6;
    }
}
