package com.alrelix.grouputil_core.group;

import com.google.gson.reflect.TypeToken;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.file.download.bean.DownloadUrlInfo;
import com.alrelix.grouputil_core.group.clients.DownloadUrlClient;
import com.alrelix.grouputil_core.group.clients.GetResourceInfoClient;
import com.alrelix.grouputil_core.group.clients.IGroupResourceClient;
import com.alrelix.grouputil_core.group.clients.QueryGroupResRstClient;
import com.alrelix.grouputil_core.im.model.GroupResource;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_core.im.model.LogicResourceResult;
import com.alrelix.grouputil_core.im.model.ResourceDirectory;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.callback.TypedResponseCallback;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the resource service (/app2/service/resource/...) for a group's library. Every request
 * carries the "grp_util_busi_token" headers; listings and folder operations are broadcast to
 * IGroupResourceClient with the folder ids of the request, so each screen keeps only the answers
 * for the folder it shows.
 */
public class GroupResourceManager2 extends BaseCoreClient implements GroupResourceService {

    private static final String TAG = GroupResourceManager2.class.getSimpleName();

    /**
     * Each call returns a new mutable map, so callers may add keys, as requestDownloadUrl adds
     * method.
     */
    private Map<String, String> resIdParams(long resId) {
        Map<String, String> params = new HashMap<>();
        params.put("resId", String.valueOf(resId));
        return params;
    }

    /**
     * Unlike requestResourceInfo, this does not enqueue: the result or the exception comes back to
     * the caller.
     */
    @Override
    public LogicResource getLogicResource(long resId) throws Exception {
        return MyOkHttp.getInstance().post()
                .url(UriConfig.getResourceInfoUrl())
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(resIdParams(resId))
                .executeData(new TypeToken<CommonResponse<LogicResource>>() {
                });
    }

    @Override
    public void getResourceInfo(int reqCode, long resId) {
        requestResourceInfo(reqCode, resId, GetResourceInfoClient.defaultClient);
    }

    @Override
    public void requestResourceInfo(final int reqCode, long resId, final GetResourceInfoClient callback) {
        MyOkHttp.getInstance().post()
                .url(UriConfig.getResourceInfoUrl())
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(resIdParams(resId))
                .tag(this)
                .enqueue(new TypedResponseCallback<LogicResource>(new TypeToken<CommonResponse<LogicResource>>() {
                }) {
                    @Override
                    public void onSuccess(LogicResource data) {
                        callback.requestGetResourceInfoSuc(reqCode, data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.requestGetResourceInfoFail(reqCode, code, msg);
                    }
                });
    }

    @Override
    public void requestDownloadUrl(final int reqCode, final long resId, int method, boolean play, final DownloadUrlClient callback) {
        Map<String, String> params = resIdParams(resId);
        params.put("method", String.valueOf(method));
        MyOkHttp.getInstance().post()
                .url(UriConfig.getDownloadUrl())
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(params)
                .tag(this)
                .enqueue(new TypedResponseCallback<DownloadUrlInfo>(new TypeToken<CommonResponse<DownloadUrlInfo>>() {
                }) {
                    @Override
                    public void onSuccess(DownloadUrlInfo data) {
                        callback.onDownloadUrlSuc(reqCode, resId, data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onDownloadUrlFail(reqCode, resId, code, msg);
                    }
                });
    }

    /**
     * Loading and reloading send the same request. Any difference lies with the receivers of
     * updateGroupResource.
     */
    @Override
    public void loadGroupResources(long groupId, long nodeId, int pageNo, int fileType) {
        listGroupResources(groupId, nodeId, pageNo, fileType);
    }

    @Override
    public void reloadGroupResources(long groupId, long nodeId, int pageNo, int fileType) {
        listGroupResources(groupId, nodeId, pageNo, fileType);
    }

    private void listGroupResources(final long groupId, final long nodeId, int pageNo, int fileType) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        params.put("nodeId", String.valueOf(nodeId));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("fileType", String.valueOf(fileType));
        MyOkHttp.getInstance().post()
                .url(UriConfig.getResourceListUrl())
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(params)
                .tag(this)
                .enqueue(new TypedResponseCallback<GroupResource>(new TypeToken<CommonResponse<GroupResource>>() {
                }) {
                    @Override
                    public void onSuccess(GroupResource data) {
                        // groupId and nodeId are passed along, so each receiver can drop answers
                        // for a folder it does not show.
                        notifyClient(IGroupResourceClient.class, "updateGroupResource", data, groupId, nodeId);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Logger2.info(TAG, "list resources of %d/%d failed: %d %s", groupId, nodeId, code, msg);
                        // A failure carries only nodeId.
                        notifyClient(IGroupResourceClient.class, "updateGroupResourceFail", nodeId);
                    }
                });
    }

    @Override
    public void createDirectory(final long groupId, final long parentNodeId, String name) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        params.put("nodeId", String.valueOf(parentNodeId));
        params.put("nodeName", name);
        MyOkHttp.getInstance().post()
                .url(UriConfig.getNewFolderUrl())
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(params)
                .tag(this)
                .enqueue(new TypedResponseCallback<ResourceDirectory>(new TypeToken<CommonResponse<ResourceDirectory>>() {
                }) {
                    @Override
                    public void onSuccess(ResourceDirectory data) {
                        notifyClient(IGroupResourceClient.class, "createGroupResourceDirectory", data, parentNodeId);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Failures of create, rename, delete and move are only logged; no client
                        // hears of them.
                        Logger2.info(TAG, "create folder in %d failed: %d %s", parentNodeId, code, msg);
                    }
                });
    }

    @Override
    public void renameDirectory(final long parentNodeId, final long nodeId, final String name) {
        Map<String, String> params = new HashMap<>();
        params.put("nodeId", String.valueOf(nodeId));
        params.put("nodeName", name);
        MyOkHttp.getInstance().post()
                .url(UriConfig.getUpdateFolderUrl())
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(params)
                .tag(this)
                .enqueue(new TypedResponseCallback<ResourceDirectory>(new TypeToken<CommonResponse<ResourceDirectory>>() {
                }) {
                    @Override
                    public void onSuccess(ResourceDirectory data) {
                        // Broadcasts the values of the request, not the server's data.
                        notifyClient(IGroupResourceClient.class, "renameGroupResourceDirectory", parentNodeId, nodeId, name);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Logger2.info(TAG, "rename folder %d failed: %d %s", nodeId, code, msg);
                    }
                });
    }

    @Override
    public void deleteDirectory(boolean isDirectory, final long parentNodeId, final long targetId) {
        Map<String, String> params = new HashMap<>();
        // Sent as "true" or "false".
        params.put("isDirectory", String.valueOf(isDirectory));
        params.put("targetId", String.valueOf(targetId));
        MyOkHttp.getInstance().post()
                .url(UriConfig.getDeleteUrl())
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(params)
                .tag(this)
                .enqueue(new TypedResponseCallback<ResourceDirectory>(new TypeToken<CommonResponse<ResourceDirectory>>() {
                }) {
                    @Override
                    public void onSuccess(ResourceDirectory data) {
                        // Only the parent folder is broadcast, not targetId.
                        notifyClient(IGroupResourceClient.class, "deleteGroupResourceDirectory", parentNodeId);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Logger2.info(TAG, "delete %d failed: %d %s", targetId, code, msg);
                    }
                });
    }

    @Override
    public void moveDirectory(boolean isDirectory, final long targetId, final long srcParentId, final long dstParentId) {
        Map<String, String> params = new HashMap<>();
        params.put("isDirectory", String.valueOf(isDirectory));
        params.put("targetId", String.valueOf(targetId));
        // The server gets only the destination. srcParentId is kept for the broadcast, so the
        // screens of both folders can refresh.
        params.put("parentId", String.valueOf(dstParentId));
        MyOkHttp.getInstance().post()
                .url(UriConfig.getMoveUrl())
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(params)
                .tag(this)
                .enqueue(new TypedResponseCallback<ResourceDirectory>(new TypeToken<CommonResponse<ResourceDirectory>>() {
                }) {
                    @Override
                    public void onSuccess(ResourceDirectory data) {
                        notifyClient(IGroupResourceClient.class, "moveGroupResourceDirectory", data, targetId, srcParentId, dstParentId);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Logger2.info(TAG, "move %d failed: %d %s", targetId, code, msg);
                    }
                });
    }

    @Override
    public void searchGroupResources(final String requestId, long groupId, String keyword, final int fileType, int pageNo, Long updateTime, int orderType) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        // A null keyword is sent as an empty string.
        params.put("keyword", keyword == null ? "" : keyword);
        params.put("fileType", String.valueOf(fileType));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("orderType", String.valueOf(orderType));
        // A null or non-positive updateTime is left out of the request.
        if (updateTime != null && updateTime > 0) {
            params.put("updateTime", String.valueOf(updateTime));
        }
        MyOkHttp.getInstance().post()
                .url(UriConfig.getResourceSearchUrl())
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(params)
                .tag(this)
                .enqueue(new TypedResponseCallback<LogicResourceResult>(new TypeToken<CommonResponse<LogicResourceResult>>() {
                }) {
                    @Override
                    public void onSuccess(LogicResourceResult data) {
                        // Search answers go straight to QueryGroupResRstClient.defaultClient, not
                        // through notifyClient. requestId and fileType are echoed back so the
                        // caller can match the answer, and null data yields a null result.
                        QueryGroupResRstClient.defaultClient.requestQueryGroupResRstSuc(requestId,
                                data == null ? null : data.getSearchResult(), fileType);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        QueryGroupResRstClient.defaultClient.requestQueryGroupResRstFail(requestId, code, msg, fileType);
                    }
                });
    }
}
