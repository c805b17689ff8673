/*
 * Sends favor requests to the server and reports their outcomes to listeners. Both methods build a
 * string parameter map, add token headers that the base client builds from the grp_util_busi_token
 * key, and enqueue an asynchronous POST through the shared MyOkHttp instance, so they return
 * before any reply arrives. Replies are parsed as a CommonResponse of the expected type. Success
 * is broadcast by method name to IGroupResoruceFavorClient listeners, while failure goes to
 * IGroupResourceClient listeners as updateFavorInfoFail, without the code or message.
 */
package com.alrelix.grouputil_core.profile.favor;

import com.google.gson.reflect.TypeToken;
import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.group.clients.IGroupResourceClient;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse;
import com.alrelix.grouputil_core.myokhttp.callback.TypedResponseCallback;
import com.alrelix.grouputil_core.profile.api.FavorListResult;
import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;

import java.util.HashMap;
import java.util.Map;

public class GroupResourceFavorImpl extends BaseCoreClient implements
    IGroupResourceFavor {

  @Override
  public void favorResource(long resId, int favor, int type, long targetId, String name) {
    // A non-positive id skips the request entirely, so for resId 0 no listener is told anything.
    if (resId > 0) {
      String url = UriConfig.getTriggerFavorUrl();
      Map<String, String> body = new HashMap<>();
      // The server's targetId parameter carries resId; the targetId argument is only echoed back
      // to listeners, together with type.
      body.put("targetId", String.valueOf(resId));
      body.put("type", String.valueOf(type));
      body.put("favor", String.valueOf(favor));
      body.put("name", name);
      MyOkHttp.getInstance().post().url(url)
          .headers(getDefaultTokenHeaders("grp_util_busi_token"))
          .params(body)
          .enqueue(new TypedResponseCallback<FavorInfo>(
              new TypeToken<CommonResponse<FavorInfo>>() {
              }) {
            @Override
            public void onSuccess(FavorInfo favorInfo) {
              // The string and the argument order must match triggerFavor(FavorInfo, long, int),
              // or the by-name dispatch cannot find it.
              notifyClient(IGroupResoruceFavorClient.class, "triggerFavor", favorInfo, targetId, type);
            }

            @Override
            public void onFailure(int code, String message) {
              notifyClient(IGroupResourceClient.class,
                  "updateFavorInfoFail");
            }
          });
    }
  }

  @Override
  public void loadFavorList(int pageNo) {
    String url = UriConfig.getFavorListUrl();
    Map<String, String> body = new HashMap<>();
    body.put("pageNo", String.valueOf(pageNo));
    MyOkHttp.getInstance().post().url(url).headers(getDefaultTokenHeaders("grp_util_busi_token")).params(body)
        .enqueue(new TypedResponseCallback<FavorListResult>(
            new TypeToken<CommonResponse<FavorListResult>>() {
            }) {
          @Override
          public void onSuccess(FavorListResult favorListResult) {
            // Listeners get the list the result holds, which is null if the response never set it.
            notifyClient(IGroupResoruceFavorClient.class,
                "listFavor", favorListResult.getFavorInfos());
          }

          @Override
          public void onFailure(int code, String message) {
            notifyClient(IGroupResourceClient.class,
                "updateFavorInfoFail");
          }
        });
  }

}
