/*
 * Loads the dynamic list either from the file cache or from the server through IDynamicCore, and
 * parses both sources the same way into DynamicInfo entries. A refresh clears the held list. When
 * the server result is successful with at least one entry, the refresh also replaces the cached
 * JSON under the key cache_dynamic, so a later loadFromCache parses the latest usable refresh.
 * Parsed entries are appended to dynamicInfos, which keeps growing across fetches until the next
 * refresh.
 */
package com.alrelix.grouputil_core.dynamic;

import com.alrelix.grouputil_core.dynamic.callback.DynamicListCallback;
import com.alrelix.grouputil_core.dynamic.callback.JsonResultCallback;
import com.alrelix.grouputil_core.dynamic.entity.DynamicInfo;
import com.alrelix.grouputil_core.dynamic.entity.DynamicResult;
import com.alrelix.grouputil_framework.cache.FileCache;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DynamicInfoLoader implements IDynamicInfoLoader {
    /**
     * Shared by cache loads and fetches. Only a refresh clears it, and entries are added only when
     * a callback is given.
     */
    List<DynamicInfo> dynamicInfos = new ArrayList<>();

    private final static String TAG = DynamicInfoLoader.class.getSimpleName();

    @Override
    public void loadFromCache(DynamicListCallback callback) {
        FileCache fileCache = FileCache.get(BasicConfig.INSTANCE.getCacheDir());
        String cacheStr = fileCache.getAsString("cache_dynamic");
        // A missing or empty cache entry gives code 4. Otherwise the cached JSON is parsed exactly
        // like a server response.
        if (!StringUtils2.isEmpty((CharSequence) cacheStr)) {
            parseDynamicInfos(cacheStr, callback);
        } else {
            callback.onCode(4);
        }
    }

    @Override
    public void fetchDynamicInfos(String dynamicOrderRank, int direction, final boolean isRefresh, final DynamicListCallback callback) {
        CoreManager.getCore(IDynamicCore.class).getDynamicInfos(dynamicOrderRank, direction, new JsonResultCallback() {
            @Override
            public void onJson(JSONObject jsonObject) {
                if (isRefresh) {
                    dynamicInfos.clear();
                    // An empty or failed refresh leaves the previous cache in place, while the
                    // in-memory list has already been cleared.
                    if (isUsableResult(jsonObject.toString())) {
                        FileCache fileCache = FileCache.get(BasicConfig.INSTANCE.getCacheDir());
                        String cacheStr = fileCache.getAsString("cache_dynamic");
                        if (!StringUtils2.isEmpty((CharSequence) cacheStr))
                            fileCache.remove("cache_dynamic");
                        fileCache.put("cache_dynamic", jsonObject.toString());
                    }
                }
                // Runs for every response, refresh or not, so a later page is appended after the
                // entries already held.
                parseDynamicInfos(jsonObject.toString(), callback);
            }

            @Override
            public void onCode(int code) {
                // Any core failure, code 1 or 2, becomes 3 for the caller.
                callback.onCode(3);
            }
        });
    }

    /**
     * Applies the same checks as parseDynamicInfos but has no side effects, and any exception
     * counts as unusable.
     */
    private boolean isUsableResult(String json) {
        try {
            DynamicResult result = JsonUtils.fromJson(json, DynamicResult.class);
            List<?> list = result != null && result.isSuccess() ? (List<?>) result.getData() : null;
            return list != null && list.size() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only a nonempty list reaches onDynamicList. A parse error, a null result or a false success
     * flag gives 1, and an empty list gives 3, the same code as a failed fetch.
     */
    private void parseDynamicInfos(String jsonObject, DynamicListCallback callback) {
        try {
            DynamicResult dynamicResult = JsonUtils.fromJson(jsonObject, DynamicResult.class);
            if (dynamicResult != null) {
                if (dynamicResult.isSuccess()) {
                    List<DynamicInfo> list = dynamicResult.getData();
                    if (list != null && list.size() > 0) {
                        if (callback != null) {
                            callback.onDynamicList(list);
                            // Appended after the callback returns, so the callback sees the new
                            // entries before dynamicInfos holds them.
                            dynamicInfos.addAll(list);
                        }
                    } else {
                        callback.onCode(3);
                    }
                } else {
                    callback.onCode(1);
                }
            } else {
                callback.onCode(1);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "parseDynamicInfos :", e, new Object[0]);
            callback.onCode(1);
        }
    }
}
