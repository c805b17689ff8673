/*
 * Callbacks for taps on feed items. StaggerAdapter calls onAvatarClick, and it calls onGroupClick
 * and then onItemClick for one cover tap. The other methods are declared here for other callers.
 */
package com.alrelix.grouputil.ui.dynamic.view2;

import com.alrelix.grouputil_core.dynamic.entity.DynamicInfo;
import com.alrelix.grouputil_core.im.model.LogicResource;

public interface DynamicItemListener {
    /**
     * 头像点击监听
     */
    void onAvatarClick(long ownerId);

    /**
     * 赞点击监听
     */
    void onCommentClick(long dynamicInfoId,boolean isFavor,long dccid,String type);

    /**
     * 条目点击事件
     */
    void onItemClick(DynamicInfo info);

    /**
     * 群组点击事件
     */
    void onGroupClick(LogicResource info,long groupId,String groupName);

    /**
     * 进入详情
     */
    void onDetailClick(long dynamicId);

    /**
     * 分享
     */
    void onShareClick(long dccid);
}
