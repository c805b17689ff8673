/*
 * Sends two guide requests, a recommended-group fetch and a batch join, through the shared
 * MyOkHttp client. Each reply becomes a callback on IGuideClient listeners through notifyClient.
 * Both requests are enqueued and return at once, and their outcomes arrive later in a
 * JsonResponseCallback. There are three outcomes: a transport failure (Error), a parsed reply the
 * server marks unsuccessful (Fail), or success. On success the fetch also stores the recommended
 * groups as GroupInfo rows through DbManager, and the batch join registers each group the current
 * account joined with GroupInfoService before telling clients.
 */
package com.alrelix.grouputil_core.guide;

import com.alrelix.grouputil_core.UriConfig;
import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.guide.bean.BatchJoinGrpResult;
import com.alrelix.grouputil_core.guide.bean.HotData;
import com.alrelix.grouputil_core.guide.bean.HotDataResult;
import com.alrelix.grouputil_core.guide.bean.HotGroupInfo;
import com.alrelix.grouputil_core.guide.bean.JoinGrpRet;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.myokhttp.response.JsonResponseCallback;
import com.alrelix.grouputil_core.myokhttp.MyOkHttp;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.HeaderUtils;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.GroupInfoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.callback.SaveCallback;

public class GuideCoreImpl extends BaseCoreClient implements GuideCore {
    @Override
    public void fetchHotGroups() {
        String url = UriConfig.getRecommendedGroupUrl();
        // An empty form map is sent, so this request carries only the URL and the headers built
        // from the context.
        Map<String,String> params = new HashMap<>();
        Map<String,String> headers = HeaderUtils.buildHeaders(getContext());
        MyOkHttp.getInstance().post()
                .url(url)
                .headers(headers)
                .params(params)
                .tag(this)
                .enqueue(new JsonResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        Logger2.debug(this,"doPostJSON onSuccess JSONObject:" + response);
                        // If parsing yields null, both branches below are skipped and no
                        // IGuideClient callback fires for this reply.
                        HotDataResult result = JsonUtils.fromJson(response.toString(),HotDataResult.class);
                        if(result != null){
                            if(result.isSuccess()){
                                // Clients are notified before the database copy, so they get the
                                // data even if the copy below throws. The callback is named by a
                                // plain string matching IGuideClient.onGetHotSuc, and the compiler
                                // does not check that pairing.
                                notifyClient(IGuideClient.class,"onGetHotSuc",result.getData());
                                //保存到数据库
                                try{
                                    // A null data object or group list throws here and is only
                                    // logged by the catch below, after clients have already been
                                    // told of success.
                                    List<HotData> datas = result.getData().getGroups();
                                    List<GroupInfo> list = new ArrayList<>();
                                    for(HotData data: datas){
                                        HotGroupInfo hotGroupInfo = data.getGroupInfo();
                                        // Each HotGroupInfo is copied field by field into a new
                                        // GroupInfo, the model that gets saved. Only the eight
                                        // fields set below are carried over.
                                        GroupInfo groupInfo = new GroupInfo();
                                        groupInfo.setGid(hotGroupInfo.getGid());
                                        groupInfo.setLogo(hotGroupInfo.getLogo());
                                        groupInfo.setGrp_name(hotGroupInfo.getGrp_name());
                                        groupInfo.setLocation(hotGroupInfo.getLocation());
                                        groupInfo.setDesc(hotGroupInfo.getDesc());
                                        groupInfo.setPrivilege(hotGroupInfo.getPrivilege());
                                        groupInfo.setPassword(hotGroupInfo.getPassword());
                                        groupInfo.setInvite_type(hotGroupInfo.getInvite_type());
                                        list.add(groupInfo);
                                    }
                                    // An empty recommendation list skips the save entirely.
                                    if(list!= null && list.size()>0){
                                        // The save runs in the background, and the empty onFinish
                                        // means its result reaches neither clients nor the log.
                                        DbManager.saveAllAsync(list).listen(new SaveCallback() {
                                            @Override
                                            public void onFinish(boolean success) {

                                            }
                                        });
                                    }
                                }catch (Exception e){
                                    Logger2.error("GuideCoreImpl","error ",e);
                                }
                            }else{
                                // Server rejection: the reply's own code and message are
                                // forwarded, unlike onGetHotError, which carries the HTTP status.
                                notifyClient(IGuideClient.class,"onGetHotFail",
                                        result.getCode(),result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Logger2.debug(this,"doPostJSON onFailure:" + error_msg);
                        // Transport failure: clients receive the HTTP status code and error text,
                        // and nothing is written to the database.
                        notifyClient(IGuideClient.class,"onGetHotError",
                                statusCode,error_msg);
                    }
                });
    }


    @Override
    public void batchJoinGroups(List<Long> gids) {
        String url = UriConfig.getBatchJoinGroupUrl();
        // Unlike fetchHotGroups, this request uses the token headers from getDefaultTokenHeaders.
        Map headers = getDefaultTokenHeaders("grp_util_busi_token");
        // The body is sent as JSON rather than form fields and holds passwd, the account uid and
        // gids. For example, gids 101 and 202 become the array [101,202].
        JSONObject jsonObjectObj = new JSONObject();
        try{
            jsonObjectObj.put("passwd","");
            jsonObjectObj.put("uid",CoreManager.getCore(AccountStore.class).getAccountUid());
            JSONArray jsonArray = new JSONArray();
            // A null gids list still sends a request, with an empty gids array.
            if (gids != null) {
                for(Long gid: gids){
                    jsonArray.put(gid);
                }
            }
            jsonObjectObj.put("gids",jsonArray);
            // The request is enqueued inside the try, so a JSONException from the puts above skips
            // it. In that case no request is sent and no client is notified; only a stack trace is
            // printed.
            MyOkHttp.getInstance().post()
                    .url(url)
                    .headers(headers)
                    .jsonParams(jsonObjectObj.toString())
                    .tag(this)
                    .enqueue(new JsonResponseCallback() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            super.onSuccess(statusCode,response);
                            Logger2.debug(this,"doPostJSON onSuccess JSONObject:" + JsonUtils.toJson(response));
                            // As with the hot-group fetch, a null parse result produces no
                            // callback.
                            BatchJoinGrpResult result = JsonUtils.fromJson(response.toString(),BatchJoinGrpResult.class);
                            if (result != null){
                                if (result.isSuccess()){
                                    // Each JoinGrpRet reports one join outcome with its uid, gid
                                    // and ok flag.
                                    List<JoinGrpRet> datas= result.getData().getInfos();
                                    for (JoinGrpRet data: datas){
                                        // Only entries for the logged-in account are acted on.
                                        // longValue() makes this a numeric comparison rather than
                                        // a reference check between Long objects, and a null uid
                                        // would throw here.
                                        if(data.getUid().longValue() == CoreManager.getCore(AccountStore.class).getAccountUid()){
                                            // Failed joins leave GroupInfoService unchanged but
                                            // stay in the infos list passed to clients below.
                                            if (data.getOk()){
                                                // A successfully joined group is added to
                                                // GroupInfoService's list.
                                                CoreManager.getCore(GroupInfoService.class).addGroup(data.getGid());
                                            }
                                        }
                                    }
                                    // Sent after the loop, so GroupInfoService already holds every
                                    // gid this account joined by the time clients hear of success.
                                    // Clients receive the whole result, including failures and
                                    // other accounts' entries.
                                    notifyClient(IGuideClient.class,"onBathchJoinGrpSuc",result.getData());
                                }else{
                                    // Server rejection of the whole batch, so no group is added
                                    // locally.
                                    notifyClient(IGuideClient.class,"onBatchJoinGrpFail",result.getCode(),result.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            Logger2.info(this,"doPostJSON onFailure:" + error_msg);
                            // Transport failure: logged at info level rather than debug and
                            // forwarded with the HTTP status.
                            notifyClient(IGuideClient.class,"onBatchJoinGrpError",statusCode,error_msg);
                        }
                    });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
