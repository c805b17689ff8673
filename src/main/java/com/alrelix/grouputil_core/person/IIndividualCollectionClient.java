/*
 * Success and failure callbacks for the personal favorites requests. PersonCollectionServiceImpl
 * posts the collection-list pair through EventPoster and the cancel pair through notifyClient,
 * both by method name; it does not fire the directory-list or delete pairs.
 */
package com.alrelix.grouputil_core.person;

import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

import org.json.JSONObject;

/**
 * 个人收藏夹数据api
 */

public interface IIndividualCollectionClient extends ICoreClient {
    //获取群上传资源
    void onGetDirListSuc(JSONObject jsonObject);
    void onGetDirListFail(String msg);
    //获取收藏列表
    void onGetCollectionsSuc(List<FavorInfo> lists);
    void onGetCollectionsFail(String msg);
    //取消收藏
    void onCancelFavorsSuc(int statusCode, JSONObject object);
    void onCancelFavorsFail(String message);
    //删除收藏
    void onDelCollectionSuc(JSONObject jsonObject);
    void onDelCollectionFail(String msg);

}
