/*
 * Sends group file requests to the server as MyOkHttp POSTs carrying token headers from
 * getDefaultTokenHeaders. Each result goes to the static defaultClient of the matching client
 * class. A method returns at once, with no callback, when its id is not positive. Responses arrive
 * asynchronously and are parsed as a CommonResponse wrapping the typed payload. The caller's tag
 * string travels unchanged into both the success and failure callbacks so listeners can tell
 * requests apart.
 */
package com.alrelix.grouputil_core.group;

import com.google.gson.reflect.TypeToken;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.group.clients.DeleteFileOrDirClient;
import com.alrelix.grouputil_core.group.clients.GroupHotResourceClient;
import com.alrelix.grouputil_core.group.clients.ListGroupResourcesClient;
import com.alrelix.grouputil_core.im.model.ListGroupResources;
import com.alrelix.grouputil_core.im.model.ResourceDirectory;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.callback.TypedResponseCallback;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;

import java.util.HashMap;
import java.util.Map;

public class GroupResourceManager extends BaseCoreClient implements GroupSearchService {

    /**
     * 根据更新时间来获取群文件
     */
    @Override
    public void searchResourcesByTime(final String tag, final long groupId,  final int fileType, final Long updateTime, final int orderType, final int direction, final  int pageNo) {
        if(groupId <=0 ) {
            return;
        }
        // Every value is sent as a string in the POST form parameters.
        String url = UriConfig.getGroupResourcesUrl();
        Map<String, String> pm = new HashMap<>();
        pm.put("groupId", groupId +"");
        pm.put("fileType", fileType +"");
        pm.put("orderType", orderType + "");
        // updateTime is sent only when orderType is 0 and updateTime is positive. orderType 1 with
        // updateTime 1000 omits it, and so does orderType 0 with a null updateTime.
        if (orderType == 0 && (updateTime != null && updateTime > 0)) {
            pm.put("updateTime", updateTime +"");
        }
        pm.put("direction", direction + "");
        pm.put("pageNo", pageNo +"");
        // This request is tagged with this manager object; the other two requests here set no tag.
        MyOkHttp.getInstance().post()
                .url(url)
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(pm)
                .tag(this)
                .enqueue(new TypedResponseCallback<ListGroupResources>(new TypeToken<CommonResponse<ListGroupResources>>() {}) {
                    @Override
                    public void onSuccess(ListGroupResources response) {
                        // pageNo and fileType are echoed back so the listener can place the page
                        // it receives.
                        ListGroupResourcesClient.defaultClient.requestListGroupResourcesSuc(tag, response, pageNo, fileType);
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        ListGroupResourcesClient.defaultClient.requestListGroupResourcesFail(tag, code, error);
                    }
                });


    }

    @Override
    public void deleteFileOrDir(final String tag, final boolean isDirectory,final long targetId) {
        // Reports through DeleteFileOrDirClient; non-positive ids are ignored without a callback.
        if(targetId <=0 )
            return;
        String url = UriConfig.getDeleteUrl();
        // isDirectory goes out as the text true or false.
        HashMap<String, String> pm = new HashMap();
        pm.put("isDirectory", isDirectory +"");
        pm.put("targetId", targetId +"");
        MyOkHttp.getInstance().post()
                .url(url)
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .params(pm)
                .enqueue(new TypedResponseCallback<ResourceDirectory>(new TypeToken<CommonResponse<ResourceDirectory>>() {}) {
                    @Override
                    public void onSuccess(ResourceDirectory response) {
                        // The request's isDirectory and targetId are passed with the result so the
                        // listener knows which item the reply concerns.
                        DeleteFileOrDirClient.defaultClient.requestDeleteFileOrDirSuc(tag, isDirectory, targetId, response);
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        DeleteFileOrDirClient.defaultClient.requestDeleteFileOrDirFail(tag, isDirectory, targetId, code, error);
                    }
                });

    }

    /**
     * Fetches one page of the group's hot resources. Every parameter travels in the URL, so the
     * POST sends no form parameters.
     */
    @Override
    public void searchResources(final String tag, final long groupId, final int fileType, final int pageNo) {
        if(groupId <=0 )
            return;

        // The URL template takes groupId, number and fileType, in that order; pageNo is the number.
        String url = String.format(UriConfig.getGroupHotResourcesUrl(), groupId, pageNo, fileType);
        MyOkHttp.getInstance().post()
                .url(url)
                .headers(getDefaultTokenHeaders("grp_util_busi_token"))
                .enqueue(new TypedResponseCallback<ListGroupResources>(new TypeToken<CommonResponse<ListGroupResources>>() {}) {
                    @Override
                    public void onSuccess(ListGroupResources response) {
                        // Only pageNo is echoed back; fileType is not passed to the listener.
                        GroupHotResourceClient.defaultClient.requestGroupHotResourceSuc(tag, response, pageNo);
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        GroupHotResourceClient.defaultClient.requestGroupHotResourceFail(tag, code, error);
                    }
                });
    }

}
