/*
 * Looks up file messages in the local message tables asynchronously, newest first by lastModify.
 * It hands the found list to IRecentFileDisplayClient listeners through notifyClient, naming the
 * client method as a string.
 */
package com.alrelix.grouputil_core.display;

import com.alrelix.grouputil_core.im.bean.GroupMessage;
import com.alrelix.grouputil_core.im.bean.SingleMessage;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;

import java.util.List;

import org.litepal.crud.callback.FindMultiCallback;

public class RecentFileDisplayCore extends BaseCoreClient implements IRecentFileDisplayCore {

    @Override
    public void getSingleFiles(Long fromUid, Long toUid) {
        // Both directions of the chat match, so the four binds are fromUid, toUid, then the pair
        // swapped: with 5 and 9 they are 5, 9, 9, 5. A null id concatenates to the text "null".
        SingleMessage.where("((fromUid = ? and toUid = ?) or (fromUid = ? and toUid = ?)) and (msgType = 1 or msgType = 4) order by lastModify desc", fromUid + "", toUid + "", toUid + "", fromUid + "").findAsync(SingleMessage.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {
                // Passed by name, so this string must match onGetSingleFilesSuc exactly.
                notifyClient(IRecentFileDisplayClient.class, "onGetSingleFilesSuc", list);
            }
        });
    }

    @Override
    public void getGroupFiles(Long groupId) {
        // Uses the same msgType 1 or 4 filter and newest-first order as the two-person query,
        // keyed on one group id.
        GroupMessage.where("groupid=? and (msgType = 1 or msgType = 4) order by lastModify desc", groupId + "").findAsync(GroupMessage.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {
                notifyClient(IRecentFileDisplayClient.class, "onGetGroupFilesSuc", list);
            }
        });
    }
}
