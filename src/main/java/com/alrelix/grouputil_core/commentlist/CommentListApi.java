package com.alrelix.grouputil_core.commentlist;

import com.alrelix.grouputil_framework.coremanager.CoreModule;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 * Comment, like, share and video requests. Results arrive asynchronously through
 * ICommentListClient callbacks.
 */
public interface CommentListApi extends CoreModule {

    /**
     * 获取主题评论列表
     *
     * @param pageItemKey
     * @param updateTime  上一条评论时间戳
     * @param direction   时间方向
     */
    void getCommentList(final int pageItemKey, Long updateTime, Integer direction);

    /**
     * 获取单条评论详情
     *
     * @param pageItemKey
     * @param resId        主题ID
     * @param pageNo       页码
     */
    void getCommentDetail(final int pageItemKey, Long resId, Integer pageNo);


    /**
     * 添加评论
     *
     * @param pageItemKey
     * @param resId       主题ID
     * @param comment     评论内容
     * @param isInGroup   是否车友群主
     * @param inGroupName 车友群名
     * @param commentToUid
     */
    void addComment(final int pageItemKey, Long resId, String comment, Boolean isInGroup, String inGroupName, Long commentToUid);


    /**
     * 添加点赞
     *
     * @param pageItemKey
     * @param resId       主题ID
     * @param isIncr      点赞状态[false-取消, true-点赞]
     * @param isInGroup   是否车友群主
     * @param inGroupName 车友群名
     */
    void addFavor(final int pageItemKey, Long resId, Boolean isIncr, Boolean isInGroup, String inGroupName);

    /**
     * 添加分享
     *
     * @param pageItemKey
     * @param resId       主题ID
     */
    void addShare(final int pageItemKey, long resId);


    /**
     * 播放视频
     *
     * @param videoUrl   播放地址
     * @param videoName  文件名称
     * @param videoSize  文件大小
     * @param videoTime  播放时长
     */
    void playVideo(Class<? extends ICoreClient> clazz, final String videoUrl,String videoName,Long videoSize,Long videoTime);

    /**
     * 获取视频数据
     */
    void getVideoDetail(long resId);


}
