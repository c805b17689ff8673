/*
 * Core module contract that starts a recent-file lookup, either for a two-person chat or for a
 * group.
 */
package com.alrelix.grouputil_core.display;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface IRecentFileDisplayCore extends CoreModule {
    void getSingleFiles(Long fromUid, Long toUid);

    void getGroupFiles(Long groupId);
}
