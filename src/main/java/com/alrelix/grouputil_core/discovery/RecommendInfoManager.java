/*
 * Fetches recommendation data by type from the server, keeps the last raw response for type 1 in
 * the file cache, and turns either source into an onRecommondInfoByTypeResult notice to
 * IDiscoveryClient listeners. Network and cached text both go through handleRecommendResult, so
 * listeners get the same result codes: 0 with data, 1 when there is nothing to show, and 2 on
 * failure.
 */
package com.alrelix.grouputil_core.discovery;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.discovery.entity.CommResult;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.callback.JsonResponseCallback;
import com.alrelix.grouputil_framework.cache.FileCache;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendInfoManager extends BaseCoreClient implements RecommendService {

    private static final String TAG = RecommendInfoManager.class.getName();

    /**
     * Posts a JSON body of from, type, begNum and size, adding uid only for type 4. The reply
     * arrives through the callback, not a return value, and useCache only controls whether a
     * successful reply is stored.
     */
    @Override
    public void requestRecommendInfoByType(final boolean useCache, final long id, int from, final int type, int begNum, int size) {
        try {
            String url = UriConfig.getRecommendInfoUrl();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", String.valueOf(from));
            jsonObject.put("type", type);
            jsonObject.put("begNum",begNum);
            jsonObject.put("size", size);
            if(type == 4)
                jsonObject.put("uid", id);
            MyOkHttp.getInstance().post().url(url).jsonParams(jsonObject.toString()).tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onFailure(int statusCode, String msg) {
                            Logger2.info(TAG, "statusCode:%d; error_msg:%s",statusCode,msg);
                            // Any HTTP or network failure is reported as code 2 with no data.
                            CoreManager.notifyClients(IDiscoveryClient.class, "onRecommondInfoByTypeResult", false, 2,null);
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            super.onSuccess(statusCode, response);
                            if(useCache) {
                                // The raw response is cached before parsing, so a reply the server
                                // marks unsuccessful is stored as well.
                                cacheRecommendInfo(id, type, response.toString());
                            }
                            Logger2.debug(TAG,"getRecommondInfoByType:%s",response.toString());
                            handleRecommendResult(response.toString());
                            Logger2.debug(TAG, "statusCode :%d, getRecommondInfoByType json :%s",statusCode, response);
                        }
                    });
        } catch (JSONException e) {
            Logger2.error(TAG, "recommond info by type error：",e, new Object[0]);
            // A JSONException while building the body is reported at once as code 2, and no
            // request is sent.
            CoreManager.notifyClients(IDiscoveryClient.class, "onRecommondInfoByTypeResult", false, 2,null);
        }
    }

    /**
     * Only type 1 is written, under one fixed key, so each call replaces the previous copy; other
     * types are ignored.
     */
    public void cacheRecommendInfo(long id, int type, String data) {
        FileCache fileCache = FileCache.get(BasicConfig.INSTANCE.getCacheDir());
        switch (type) {
            case 1:
                if (!StringUtils2.isEmpty(fileCache.getAsString("type_hot_cache"))) {
                    fileCache.remove("type_hot_cache");
                }
                fileCache.put("type_hot_cache",data);
                break;
        }
    }

    /**
     * Replays the type 1 cache through the same parser. An empty cache gives code 1, and any other
     * type sends no notice at all.
     */
    @Override
    public void loadCachedRecommendInfo(long id, int type) {
        FileCache fileCache = FileCache.get(BasicConfig.INSTANCE.getCacheDir());
        switch (type) {
            case 1:
                String data;
                if(!StringUtils2.isEmpty(data = fileCache.getAsString("type_hot_cache"))) {
                    handleRecommendResult(data);
                }else
                    CoreManager.notifyClients(IDiscoveryClient.class, "onRecommondInfoByTypeResult", false, 1,null);
                break;
        }
    }

    /**
     * Unparsable text and an unsuccessful result both give code 2, and a successful result without
     * data gives 1. Only a successful result with data gives true, 0 and the data.
     */
    private void handleRecommendResult(String data){
        CommResult commResult = JsonUtils.fromJson(data,CommResult.class);
        if(commResult != null) {
            if (commResult.isSuccess()) {
                if(commResult.getData() != null) {
                    CoreManager.notifyClients(IDiscoveryClient.class, "onRecommondInfoByTypeResult", true, 0, commResult.getData());
                }else{
                    CoreManager.notifyClients(IDiscoveryClient.class, "onRecommondInfoByTypeResult", false, 1,null);
                }
            } else {
                CoreManager.notifyClients(IDiscoveryClient.class, "onRecommondInfoByTypeResult", false, 2,null);
            }
        }else {
            CoreManager.notifyClients(IDiscoveryClient.class, "onRecommondInfoByTypeResult", false, 2,null);
        }
    }
}
