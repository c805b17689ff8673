/*
 * Connects a DynamicView to a DynamicInfoLoader for the feed list, and sends likes through the
 * CommentListApi core. loadDynamic reads the cache and loadMore fetches from the network with a
 * paging key. Both go through the loading flag, which skips new requests while it is set, and
 * results return through dataCallback to the view. The constructor registers with CoreManager so
 * the @CoreMethod handlers receive like results; unregister stops that.
 */
package com.alrelix.grouputil.ui.dynamic.presenter;

import com.alrelix.grouputil.ui.dynamic.view2.DynamicView;
import com.alrelix.grouputil_core.commentlist.CommentListApi;
import com.alrelix.grouputil_core.commentlist.ICommentListClient;
import com.alrelix.grouputil_core.dynamic.DynamicInfoLoader;
import com.alrelix.grouputil_core.dynamic.IDynamicInfoLoader;
import com.alrelix.grouputil_core.dynamic.callback.DynamicListCallback;
import com.alrelix.grouputil_core.dynamic.entity.DynamicInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.List;

public class DynamicPresenter {

    DynamicView view;

    boolean isRefresh = false;

    /**
     * Volatile so that a write from one thread is seen by reads on another.
     */
    volatile boolean loading = false;

    /**
     * Id of the latest like request; each addFavor call overwrites it.
     */
    int requestId;

    volatile IDynamicInfoLoader dataSource;

    public DynamicPresenter(DynamicView view){
        this.view = view;
        dataSource = new DynamicInfoLoader();
        CoreManager.addClient(this);
    }

    public void unregister(){
        CoreManager.removeClient(this);
    }

    DynamicListCallback dataCallback = new DynamicListCallback() {
        @Override
        public void onDynamicList(List<DynamicInfo> list) {
            // isRefresh is read when the result arrives, so it reflects the latest loadDynamic or
            // loadMore call.
            view.showDynamics(list,isRefresh);
        }

        @Override
        public void onCode(int code) {
            // Clearing the flag on error lets the next load request go out.
            view.showError(code);
            setLoading(false);
        }
    };

    /**
     * 设置异步请求状态
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadDynamic(boolean isRefresh) {
        this.isRefresh = true;
        if (isRefresh){
            //请求缓存数据
            requestDynamicCache();
        }else {
            //请求网络
            requestDynamicNet("");
        }
    }

    /**
     * 上拉加载
     */
    public void loadMore(String random) {
        this.isRefresh = false;
        //请求动态列表
        requestDynamicNet(random);
    }

    public void addFavor(long groupId, boolean favor, boolean parent, String type) {
        requestId = StringUtils2.nextRequestId();
        sendFavor(requestId,groupId,favor,parent,type);
    }

    private void requestDynamicNet(String random) {
        // Recreated on demand if the field was ever set to null.
        if (dataSource==null){
            dataSource = new DynamicInfoLoader();
        }

        Logger2.info("DynamicPresenter","getDynamicNet isLoadingData %b",loading);

        // While a request is loading, this call is dropped and only the log line shows it.
        if (!loading){
            setLoading(true);
            dataSource.fetchDynamicInfos(random,0,isRefresh,dataCallback);
        }
    }

    private void requestDynamicCache(){
        if (dataSource==null){
            dataSource = new DynamicInfoLoader();
        }

        Logger2.info("DynamicPresenter","getDynamicCache isLoadingData %b",loading);

        if (!loading){
            setLoading(true);
            dataSource.loadFromCache(dataCallback);
        }
    }

    /**
     * 发送赞
     */
    private void sendFavor(int requestId, Long groupId, Boolean favor,Boolean dccid,String type) {
        // The arguments are autoboxed here; the parent flag is passed in the dccid position.
        CoreManager.getCore(CommentListApi.class).addFavor(requestId,groupId,favor,dccid,type);
    }

    /**
     * Reached through CoreManager because the constructor registered this presenter as a client.
     */
    @CoreMethod(targetClass = ICommentListClient.class)
    public void onAddFavorSuc(int requestId,int code){
        view.showFavorSuccess();
    }

    @CoreMethod(targetClass = ICommentListClient.class)
    public void onAddFavorFail(int requestId,int code,String msg){
        view.showFavorFail();
    }

}
