/*
 * Turns each command into a broadcast to INotify2MusicClient listeners; the callback is named by a
 * string, which must match the interface method exactly.
 */
package com.alrelix.grouputil_core.notify2music;

import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;

public class Notify2MusicServiceImpl extends BaseCoreClient implements Notify2MusicService {
    @Override
    public void stopMusic() {
        notifyClient(INotify2MusicClient.class, "onStopMusic");
    }


    @Override
    public void replayMusic() {
        notifyClient(INotify2MusicClient.class, "onReplayMusic");
    }
}
