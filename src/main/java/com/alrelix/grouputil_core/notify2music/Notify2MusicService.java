/*
 * Two commands, stop and replay, that implementations relay to music listeners.
 */
package com.alrelix.grouputil_core.notify2music;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface Notify2MusicService extends CoreModule {
    void stopMusic();
    void replayMusic();

}
