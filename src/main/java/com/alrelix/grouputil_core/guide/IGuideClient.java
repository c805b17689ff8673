/*
 * Listener callbacks the guide core invokes by name through notifyClient. Outcomes come as Suc
 * with data, Fail with the server's code and message, or Error with the HTTP status.
 */
package com.alrelix.grouputil_core.guide;

import com.alrelix.grouputil_core.guide.bean.BatchJoinGrp;
import com.alrelix.grouputil_core.guide.bean.HotDatas;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IGuideClient extends ICoreClient {
    void onJoinGroupError(int code,String msg);
    void onJoinGroupFail(int code,String msg);
    void onJoinGroupSuc(Long gid);
    void onGetHotFail(int code,String msg);
    void onGetHotSuc(HotDatas data);
    void onGetHotError(int code,String msg);

    void onBatchJoinGrpError(int code,String msg);
    void onBatchJoinGrpFail(int code,String msg);
    void onBathchJoinGrpSuc(BatchJoinGrp data);
}
