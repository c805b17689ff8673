/*
 * Resolves playable video addresses in two independent ways, both holding their results in static
 * fields shared by every caller. getVideoInfoById clears the previous per-video state, requests
 * video info asynchronously, and parses the JSON reply into per-quality addresses plus snapshot
 * and raw addresses. getPlayUrl then picks the requested quality or the nearest lower one, and the
 * caller's callback receives the result. A separate CDN address list is loaded from a local store
 * or the network and sampled by weighted random choice. A few string helpers inspect or rewrite
 * URLs.
 */
package com.zalsaza.playersdk.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.zalsaza.playersdk.model.VideoUrl;
import com.zalsaza.playersdk.utils.ConfigCDNDBHelper;
import com.zalsaza.playersdk.utils.HttpUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放器管理
 *
 */
public class PlayerManager {

    public static final String DEFALUT_APPID = "";

    public static final String LOG_NAME = "PlayerManager";

    private static final String HUAN_JU_YUN_URL = "http://vod.huanjuyun.com/";
    private static final String GOD_MUSIC_FLAG = "godmusic.";
    private static final String HLS_FLAG = "m3u8";

    /**
     * 视频播放格式。mp4
     */
    public static final String VIDEO_MP4 = "mp4";
    /**
     * 视频播放格式。m3u8
     */
    public static final String VIDEO_M3U8 = "m3u8";

    /**
     * 默认画质
     */
    public static final int QUALITY_DEFAULT = 1;
    /**
     * 普通画质
     */

    public static final int QUALITY_NORMAL = 1;
    /**
     * 高画质
     */
    public static final int QUALITY_HIGH = 2;
    /**
     * 超高画质
     */
    public static final int QUALITY_SUPER = 3;
    /**
     * 最大画质数量。
     */
    public static final int MAX_QUALITY_NUM = 3;

    /**
     * 视频存储方式，云视存储模式。
     */
    public static final int VOD_MODE_URL = -1;

    /**
     * 直播模式。
     */
    public static final int LIVE_MODE_URL = 0;

    /**
     * 直播模式，下一个主播。
     */
    public static final int LIVE_MODE_URL_NEXT_ANCHOR = 1;

    /**
     * 直播模式，当前主播。
     */
    public static final int LIVE_MODE_URL_CURRENT_ANCHOR = 2;

    /**
     * 直播模式，下一个视频。
     */
    public static final int LIVE_MODE_URL_NEXT_VIDEO = 3;

    /**
     * 视频url列表
     */
    private static SparseArray<String> videoUrls = new SparseArray<String>();

    /**
     * 截图地址
     */
    private static String snapshotUrl = "";

    /**
     * 原始视频地址
     */
    private static String originalUrl = "";

    /**
     * 回调函数
     */
    public static interface ICallBack {
        /**
         * 请求完成
         * @param url 视频播放地址。
         */
        public void onRequestComplete(String url);
    }

    /**
     * 获取在线视频播放url地址。
     *
     * @param id 视频ID
     * @param format 视频播放格式 mp4或m3u8
     * @param quality 清晰度等级，和画质成正比。清晰度等级越高，最终播放清晰度可能会小于此清晰度。
     * @param type 链接方式，0到3表示直播模式，其他值表示云视存储模式。
     * @param appid 应用ID
     * @param signature 鉴权标记值。
     * @param callBack 回调函数
     */
    public static void getVideoInfoById(String id, final String format, final int quality, int type, String appid, String signature, final ICallBack callBack) {
        resetVideoPlayInfo();

        StringBuilder urlBuilder = new StringBuilder("vodessence?");
        urlBuilder.append("vid=" + id);
        urlBuilder.append("&token=" + signature);
        if (type == LIVE_MODE_URL || type == LIVE_MODE_URL_CURRENT_ANCHOR || type == LIVE_MODE_URL_NEXT_ANCHOR || type == LIVE_MODE_URL_NEXT_VIDEO) {
            urlBuilder.append("&mode=" + type);
            urlBuilder.append("&appid=" + appid);
        } else {
            urlBuilder.append("&vformat=" + format);
        }

        // Logs the request address with the token parameter cut out, so the signature value does
        // not appear in the log.
        Log.i(LOG_NAME, "get  video url:" + HUAN_JU_YUN_URL + urlBuilder.toString().replace("&token=" + signature, ""));
        // The anonymous callback below can only read final locals, so the mode is copied into one.
        final int mode = type;

        HttpUtils.doGetAsyn(HUAN_JU_YUN_URL + urlBuilder, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                String info = null;
                // A null or empty response skips parsing, so the callback receives null. A
                // non-empty response that fails to parse still reaches getPlayUrl, which then
                // returns the just-reset empty raw address.
                if (result != null && !"".equals(result)) {
                    parseVideoInfo(mode, format, result);

                    info = getPlayUrl(quality);
                    Log.i(LOG_NAME, "current play url is:" + info);
                }

                // The callback is invoked on every completed request, whether or not an address
                // was found.
                callBack.onRequestComplete(info);
            }
        });
    }

    /**
     * 解析视频信息，保存各画质的播放地址、截图地址和原始地址。
     * @param type 链接方式
     * @param format 视频播放格式
     * @param resultStr 接口返回的json字符串
     */
    private static void parseVideoInfo(int type, String format, String resultStr) {
        // Live modes read a single top-level "m3u8" value and store it under QUALITY_NORMAL.
        // On-demand mode reads the sub-object named by the format and stores quality_1 through
        // quality_3. A format other than mp4 or m3u8 stores nothing.
        JSONObject resultObject;
        try {
            resultObject = new JSONObject(resultStr);
            if (type == LIVE_MODE_URL || type == LIVE_MODE_URL_CURRENT_ANCHOR || type == LIVE_MODE_URL_NEXT_ANCHOR || type == LIVE_MODE_URL_NEXT_VIDEO) {
                try {
                    videoUrls.put(QUALITY_NORMAL, resultObject.getString("m3u8"));
                } catch (JSONException e) {
                    Log.e(LOG_NAME, "can't get m3u8 url from json object.");
                }
            } else {
                if (VIDEO_MP4.equals(format)) {
                    try {
                        JSONObject resultSubObject = resultObject.getJSONObject(format);
                        for (int index = 1; index <= MAX_QUALITY_NUM; index++) {
                            try {
                                // A missing quality key is stored as an empty string, so
                                // getPlayUrl treats it as absent and steps down to the next lower
                                // level.
                                videoUrls.put(index, (String) resultSubObject.get("quality_" + index));
                            } catch (JSONException ee) {
                                videoUrls.put(index, "");
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(LOG_NAME, "can't get mp4 url list from json object.");
                    }
                } else if (VIDEO_M3U8.equals(format)) {
                    try {
                        JSONObject resultSubObject = resultObject.getJSONObject(format);
                        for (int index = 1; index <= MAX_QUALITY_NUM; index++) {
                            try {
                                videoUrls.put(index, (String) resultSubObject.get("quality_" + index));
                            } catch (JSONException ee) {
                                videoUrls.put(index, "");
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(LOG_NAME, "can't get m3u8 url list from json object.");
                    }
                }
            }

            // Snapshot and raw addresses are read in every mode, and each falls back to empty on
            // its own.
            try {
                snapshotUrl = resultObject.getString("pic");
            } catch (JSONException e) {
                snapshotUrl = "";
            }
            try {
                originalUrl = resultObject.getString("raw");
            } catch (JSONException e) {
                originalUrl = "";
            }
        } catch (JSONException e) {
            // Malformed JSON leaves every field as resetVideoPlayInfo set it.
            Log.e(LOG_NAME, "get video info from huanjuyun interface failed");
        }
    }

    /**
     * 根据画质，获取url
     * @param receivedQuality 清晰度
     * @return 返回播放地址。
     */
    private static String getPlayUrl(int receivedQuality) {
        // Walks down from the requested level until a non-empty address is found. For example,
        // quality 3 with quality_3 empty and quality_2 set returns quality_2. A level with no
        // stored key yields null, which TextUtils.isEmpty also treats as empty, so a request above
        // MAX_QUALITY_NUM simply steps down. A level of 0 or below skips the loop entirely.
        String currentUrl = "";

        int usingQualityLV = receivedQuality;

        while (usingQualityLV > 0 && TextUtils.isEmpty(currentUrl)) {
            currentUrl = videoUrls.get(usingQualityLV);
            usingQualityLV--;
        }

        // When no quality level yields an address, the raw address is returned instead. It may
        // itself be empty.
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = originalUrl;
        }

        return currentUrl;
    }

    /**
     * 获取图像url地址。
     * @return 返回图像地址。
     */
    public static String getSnapshotUrl() {
        return snapshotUrl;
    }

    /**
     * 重置所有视频播放地址。
     */
    private static void resetVideoPlayInfo() {
        // Called at the start of each request so that addresses from the previous video cannot
        // leak into this result.
        videoUrls.clear();
        originalUrl = "";
        snapshotUrl = "";
    }

    /**
     * 视频播放地址集合。
     **/
    private static List<VideoUrl> videoUrlList = null;
    /**
     * Kept in a field so that the asynchronous callbacks can pass it to saveVideoUrlList after the
     * fetch completes. It holds the context from the most recent initCDNvideoUrlAsyn call.
     */
    private static Context mCDNContext = null;

    /**
     * 同步获取普通视频播放播放地址。
     * @param context 环境。
     * @return 返回视频播放地址。
     */
    public static VideoUrl getCDNvideoUrl(Context context) {
        // The local load inside the asynchronous init is synchronous, but a network fetch finishes
        // later. In that case the random pick below works on whatever list the field holds at this
        // moment.
        initCDNvideoUrlAsyn(context); // 获取视频播放地址。
        return getUrlInRandom(videoUrlList); // 按百分比获取返回实例。
    }

    /**
     * 同步初始化普通视频播放播放地址。
     * @param context 环境。
     */
    public static void initCDNvideoUrl(Context context) {
        // An expired cache always goes to the network. A valid cache is read locally and falls
        // back to the network only when the local read returns null. Only non-null network results
        // are saved, so videoUrlList stays null if both sources fail.
        boolean isExpired = ConfigCDNDBHelper.isExpired(context);
        Log.i(LOG_NAME, "isExpired:" + isExpired); // #debug
        if (isExpired) {
            videoUrlList = ConfigCDNDBHelper.getVideoUrlListFromNet(context);

            if (videoUrlList != null) {
                ConfigCDNDBHelper.saveVideoUrlList(context, videoUrlList);
            }
        } else {
            videoUrlList = ConfigCDNDBHelper.getVideoUrlListFromLocal(context);
            // 本地没有时从网络获取。
            if (videoUrlList == null) {
                videoUrlList = ConfigCDNDBHelper.getVideoUrlListFromNet(context);
                if (videoUrlList != null) {
                    ConfigCDNDBHelper.saveVideoUrlList(context, videoUrlList);
                }
            }
        }
    }

    /**
     * 异步初始化普通视频播放播放地址。
     * @param context 环境。
     */
    public static void initCDNvideoUrlAsyn(Context context) {
        mCDNContext = context;
        boolean isExpired = ConfigCDNDBHelper.isExpired(context);
        Log.i(LOG_NAME, "isExpired:" + isExpired); // #debug
        if (isExpired) {
            // The field is assigned only when the callback runs, and the result is saved only when
            // it is non-null.
            ConfigCDNDBHelper.getVideoUrlListFromNetAsyn(context, new ConfigCDNDBHelper.IAsynCallBack() {

                @Override
                public void onRequestComplete(List<VideoUrl> videoUrlListAsyn) {
                    videoUrlList = videoUrlListAsyn;
                    Log.i(LOG_NAME, "videoUrlListAsyn:" + videoUrlList); // #debug

                    if (videoUrlList != null) {
                        ConfigCDNDBHelper.saveVideoUrlList(mCDNContext, videoUrlList);
                    }
                }
            });
        } else {
            videoUrlList = ConfigCDNDBHelper.getVideoUrlListFromLocal(context);
            // 本地没有时从网络异步获取。
            if (videoUrlList == null) {
                ConfigCDNDBHelper.getVideoUrlListFromNetAsyn(context, new ConfigCDNDBHelper.IAsynCallBack() {

                    @Override
                    public void onRequestComplete(List<VideoUrl> videoUrlListAsyn) {
                        videoUrlList = videoUrlListAsyn;
                        Log.i(LOG_NAME, "videoUrlListAsyn:" + videoUrlList); // #debug
                        if (videoUrlList != null) {
                            ConfigCDNDBHelper.saveVideoUrlList(mCDNContext, videoUrlList);
                        }
                    }
                });
            }
        }
    }

    /**
     * 从视频播放地址集合中随机获取一个播放地址。
     * @param videoUrlList 视频播放地址集合。
     * @return 若有随机返回视频播放地址，否则返回null。
     * */
    public static VideoUrl getUrlInRandom(List<VideoUrl> videoUrlList) {
        if (videoUrlList != null) {
            // Math.random() is in [0,1), so this yields an integer from 1 to 100.
            int random = (int) (Math.random() * 100 + 1);
            int sum = 0;

            for (Iterator<VideoUrl> videoUrlItem = videoUrlList.iterator(); videoUrlItem.hasNext();) {
                VideoUrl videoUrl = videoUrlItem.next();

                Log.i(LOG_NAME, "random:" + random + "  " + sum + " ~ " + (videoUrl.percentage + sum) + " " + videoUrl.percentage); // #debug

                // Only entries switched "on" take up a slice of the range. Switched-off entries
                // add nothing to sum. Each enabled entry covers (sum, sum + percentage]. For
                // example, with enabled percentages of 30 and 50, a draw of 45 misses the first
                // slice (0,30] and lands in (30,80], so the second entry is returned. If the
                // enabled percentages total less than the draw, for example 80 with a draw of 90,
                // no slice matches and null is returned.
                if (videoUrl._switch.equalsIgnoreCase("on")) {
                    boolean isLarger = (sum < random);

                    sum += videoUrl.percentage;

                    boolean isSmaller = (random <= sum);

                    // The single & still evaluates both operands. Both are plain booleans, so the
                    // result is the same as with &&.
                    if (isLarger & isSmaller) {
                        return videoUrl;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 判断是否为音乐播放地址。
     * @param url 要判断的url地址。
     * @return 返回为true是为音乐播放地址，否则不是音乐播放地址。
     */
    public static boolean isGodMusic(String url) {
        boolean result = false;

        // getHostOfUrl returns an empty host when it cannot find one. An empty host does not
        // contain the flag, so the result is false.
        String host = getHostOfUrl(url);
        if (host == null) {
            result = false;
        } else {
            result = host.contains(GOD_MUSIC_FLAG);
        }

        return result;
    }

    /**
     * 判断是否为m3u8流。
     * @param url 要判断的url地址。
     * @return 返回为true是为m3u8流，否则不是m3u8流。
     */
    public static boolean isHLSStream(String url) {
        boolean result = false;
        if (url != null) {
            // A plain substring test, so the flag matches anywhere in the URL, including the path
            // or query.
            result = url.contains(HLS_FLAG);
        }
        return result;
    }

    /**
     * 分解url的主机地址。
     * @param url 要分解的url地址。
     * @return 返回分解的主机地址，失败为空字符串。
     */
    public static String getHostOfUrl(String url) {
        // Returns an empty string rather than null when no host can be found.
        String host = "";

        String startFlag = "http://";
        if (url != null) {
            int start = url.indexOf(startFlag);
            if (-1 != start) {
                start += startFlag.length();
                // 47 is the character code of '/'.
                int end = url.indexOf(/* / */47, start);
                if (end > 0 && end < url.length() - 1) {
                    host = url.substring(start, end).toLowerCase();
                }
            } else {
                // Here start > 0 rejects a URL that begins with a slash.
                start = url.indexOf(/* / */47, 0);
                if (start > 0 && start < url.length() - 1) {
                    host = url.substring(0, start).toLowerCase();
                }
            }
        }

        return host;
    }

    /**
     * 根据cdn地址匹配要替换的host
     *
     * @param url 原地址
     * @param region 要替换的部分
     * @param host 新的host
     * @return 替换后的地址
     */
    public static String replaceCDNHost(String url, String region, String host) {
        // An empty new host leaves the URL untouched. String.replace substitutes every occurrence
        // of region, not only the first.
        if (!TextUtils.isEmpty(host)) {
            if (url.contains(region)) {
                url = url.replace(region, host);
            }
        }
        return url;
    }
}
