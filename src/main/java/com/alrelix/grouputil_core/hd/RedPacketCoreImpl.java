/*
 * Requests the red-packet configuration from the config-by-key endpoint and forwards either the
 * parsed RedPacketConfig or the error to IRedPacketClient listeners. Push broadcasts go straight
 * through to the same listeners with no network call.
 */
package com.alrelix.grouputil_core.hd;

import com.google.gson.reflect.TypeToken;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.common.push.OfficialPushInfo;
import com.alrelix.grouputil_core.hd.bean.RedPacketConfig;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.response.TypedResponseCallback;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;

import java.util.HashMap;
import java.util.Map;

import com.alrelix.grouputil_core.myokhttp.MyOkHttp;

public class RedPacketCoreImpl extends BaseCoreClient implements RedPacketCore {
    @Override
    public void fetchRedPacketConfig() {
        String url = UriConfig.getConfigByKeyUrl();
        Map<String,String> params = new HashMap<>();
        // Only this one key is requested, and its reply data is parsed into a single
        // RedPacketConfig.
        params.put("keys","red_bag_info");
        // The anonymous TypeToken subclass keeps the full generic type
        // CommonResponse<RedPacketConfig> at runtime for Gson, and onDataParsed then receives the
        // parsed config.
        MyOkHttp.getInstance().post()
                .url(url)
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(params)
                .tag(this)
                .enqueue(new TypedResponseCallback<RedPacketConfig>(new TypeToken<CommonResponse<RedPacketConfig>>(){}) {
                    @Override
                    public void onDataParsed(RedPacketConfig result) {
                        notifyClient(IRedPacketClient.class,"onGetRedPacketSuc",result);
                    }

                    @Override
                    public void onError(int statusCode, String error_msg) {
                        notifyClient(IRedPacketClient.class,"onGetRedPacketFail",statusCode,error_msg);
                    }
                });
    }

    @Override
    public void pushRedPacketBroadcast(OfficialPushInfo pushInfo) {
        // Synchronous and local: the push info is handed to listeners as received, with no request
        // or parsing.
        notifyClient(IRedPacketClient.class,"onGetRedPacketBoardcast",pushInfo);
    }
}
