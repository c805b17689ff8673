package com.alrelix.grouputil_core.music.group_music;

import com.alrelix.grouputil_core.music.bean.GroupMusic;
import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface GroupMusicApi extends CoreModule {
    // type picks the client that gets the result
    public void queryTrackList(final int type, Long gid, Integer boxId);

    /**
     * role is sent as given; the outcome goes to the music client.
     */
    void deleteTrack(Long gid, Integer boxId, final GroupMusic track, int role);

    // type picks the client that gets the result
    public void queryTrackInfo(final int type, Long gid, Integer boxId);


}
