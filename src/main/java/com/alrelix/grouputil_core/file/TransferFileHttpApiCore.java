/*
 * Static helpers that call the file server's upload and download endpoints over HTTP POST. Each
 * method takes its URL from UriConfig and its headers from getDefaultTokenHeaders with the same
 * token key. It sends its arguments as string form params through the shared MyOkHttp instance and
 * parses the reply with a Gson TypeToken. Every method catches any exception, logs it under TAG
 * and returns null or false instead of throwing, so callers must check the result. No state is
 * kept between calls.
 */
package com.alrelix.grouputil_core.file;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.file.download.bean.DownloadUrlInfo;
import com.alrelix.grouputil_core.file.upload.bean.UploadInitInfo;
import com.alrelix.grouputil_core.file.upload.bean.UploadToken;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse2;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.log.Logger2;

import java.util.HashMap;
import java.util.Map;

public class TransferFileHttpApiCore extends BaseCoreClient implements FileApi {
    private static final String TAG = "TransferFileHttpApiCore";

    /**
     * 文件相关接口
     */
    public static CommonResponse2<UploadInitInfo> tmpFilePreUpload(Context context, String fileName, int fileType, long duration, long fileSize) {
        CommonResponse2<UploadInitInfo> result = null;
        String _uri = UriConfig.getTmpFilePreUploadUrl();
        // Every request here asks the base client for headers with this same key; what goes into
        // them is decided there.
        Map<String, String> map = getDefaultTokenHeaders("grp_util_busi_token");
        try {
            // Numbers become form values by concatenation with "". Unlike getUploadInitInfoResult,
            // the size goes under the key fileSize, and no group, node or hash is sent.
            result = MyOkHttp.getInstance().post().url(_uri)
                    .headers(map)
                    .addParam("fileName", fileName)
                    .addParam("fileType", fileType + "")
                    .addParam("duration", duration + "")
                    .addParam("fileSize", fileSize + "")
                    .execute(new TypeToken<CommonResponse2<UploadInitInfo>>() {
                    });
        } catch (Exception e) {
            Logger2.error(TAG, "tmpFilePreUpload " + e.getMessage(), e);
        }
        // Null when anything in the try threw; otherwise the parsed envelope, whose code the
        // caller still has to check, as finishWeb does for code 0.
        return result;
    }

    /**
     * Pre-registers an upload into a group and node. A null extendInfo or bgExtendInfo is sent as
     * an empty string; fileName and hash are put in the map as given, with no default.
     */
    public static CommonResponse2<UploadInitInfo> getUploadInitInfoResult(Context context, long groupId, long targetUid, String fileName, int fileType, int viewType, long nodeId, String hash, long duration, long fileSize, String extendInfo, String bgExtendInfo) {
        CommonResponse2<UploadInitInfo> result = null;
        String _uri = UriConfig.getPreUploadUrl();
        Map<String, String> map = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, String> params = new HashMap<>();
        params.put("groupId", "" + groupId);
        params.put("targetUid", "" + targetUid);
        params.put("fileName", fileName);
        params.put("fileType", "" + fileType);
        params.put("viewType", "" + viewType);
        params.put("nodeId", "" + nodeId);
        params.put("hash", hash);
        params.put("duration", "" + duration);
        // The file size is sent under the key size here, not fileSize.
        params.put("size", "" + fileSize);
        params.put("extendInfo", extendInfo == null ? "" : extendInfo);
        params.put("bgExtendInfo", bgExtendInfo == null ? "" : bgExtendInfo);
        try {
            result = MyOkHttp.getInstance().post().url(_uri)
                    .headers(map)
                    .params(params)
                    .execute(new TypeToken<CommonResponse2<UploadInitInfo>>() {
                    });
        } catch (Exception e) {
            Logger2.error(TAG, "getUploadInitInfoResult " + e.getMessage(), e);
        }
        return result;
    }

    /**
     * Sends a magnetic string with the same group, target, viewType and nodeId fields as a normal
     * pre-upload, and parses the reply into the same UploadInitInfo envelope.
     */
    public static CommonResponse2<UploadInitInfo> uploadBtMagnetic(Context context, long groupId, long targetUid, String magnetic, int viewType, long nodeId) {
        CommonResponse2<UploadInitInfo> result = null;
        String _uri = UriConfig.getUploadBtMagneticUrl();
        Map<String, String> map = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, String> params = new HashMap<>();
        params.put("groupId", "" + groupId);
        params.put("targetUid", "" + targetUid);
        params.put("magnetic", magnetic);
        params.put("viewType", "" + viewType);
        params.put("nodeId", "" + nodeId);
        try {
            result = MyOkHttp.getInstance().post().url(_uri)
                    .headers(map)
                    .params(params)
                    .execute(new TypeToken<CommonResponse2<UploadInitInfo>>() {
                    });
        } catch (Exception e) {
            Logger2.error(TAG, "tmpFilePreUpload " + e.getMessage(), e);
        }
        return result;
    }

    /**
     * Fetches an upload token for a bucket and object name. executeForData is typed to yield the
     * UploadToken inside the CommonResponse2 envelope, so only its bs2Token string is returned.
     */
    public static String getToken(Context context, String bucket, String bs2Name) {
        String result = null;
        String _uri = UriConfig.getBs2TokenUrl();
        Map<String, String> map = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, String> params = new HashMap<>();
        params.put("bucket", bucket);
        params.put("bs2Name", bs2Name);
        try {
            UploadToken token = MyOkHttp.getInstance().post().url(_uri)
                    .headers(map)
                    .params(params)
                    .executeForData(new TypeToken<CommonResponse2<UploadToken>>() {
                    });
            // A null payload makes this call throw; the catch logs it and the method returns null,
            // the same as a failed request.
            result = token.getBs2Token();
        } catch (Exception e) {
            Logger2.error(TAG, "getToken " + e.getMessage(), e);
        }
        return result;
    }

    /**
     * Reports a finished upload for resId with its stored name, duration and size. It returns true
     * only when the server answers with code 0.
     */
    public static boolean finishWeb(Context context, long resId, String bs2Name, long duration, long fileSize) {
        boolean result = false;
        String _uri = UriConfig.getFinishUploadUrl();
        Map<String, String> map = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, String> params = new HashMap<>();
        params.put("resId", "" + resId);
        // Concatenating with "" turns a null bs2Name into the text "null".
        params.put("bs2Name", "" + bs2Name);
        params.put("duration", "" + duration);
        params.put("size", "" + fileSize);
        try {
            CommonResponse2<Object> response = MyOkHttp.getInstance().post().url(_uri)
                    .headers(map)
                    .params(params)
                    .execute(new TypeToken<CommonResponse2<Object>>() {
                    });
            // A null response throws here and, like any other error, leaves the result false.
            if (response.getCode() == 0) {
                result = true;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "finishWeb " + e.getMessage(), e);
        }
        return result;
    }

    /**
     * Requests a download address for resource resId. The method value is forwarded unchanged as a
     * number.
     */
    public static CommonResponse2<DownloadUrlInfo> getDownloadUrl(Context context, long resId, int method) {
        CommonResponse2<DownloadUrlInfo> result = null;
        String _uri = UriConfig.getDownloadUrl();
        Map<String, String> map = getDefaultTokenHeaders("grp_util_busi_token");
        Map<String, String> params = new HashMap<>();
        params.put("resId", "" + resId);
        params.put("method", "" + method);
        try {
            result = MyOkHttp.getInstance().post().url(_uri)
                    .headers(map)
                    .params(params)
                    .execute(new TypeToken<CommonResponse2<DownloadUrlInfo>>() {
                    });
        } catch (Exception e) {
            Logger2.error(TAG, "getDownloadUrl " + e.getMessage(), e);
        }
        return result;
    }
}
