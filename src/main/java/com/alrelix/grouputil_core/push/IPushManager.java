package com.alrelix.grouputil_core.push;

import android.content.Context;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;

/**
 * Push-service facade; initPush must receive a Context before the binding calls.
 */
public interface IPushManager extends CoreModule {

    void initPush(Context context);

    void removePushAlias(String push);

    void addGroupTopic(long gid);

    void removeGroupTopic(long gid);

    void subscribeTopics(List<Long> topics);

    /**
     * uid is boxed and may be null.
     */
    void bindPushId(String type, Long uid, String pushId);


    void setMusicPageType(int pushType);

    void unbindPushId(Long uid, String pushId);

    // 获取PushId
    String getPushId();

    public void setPushToken(String pushToken);

    /**
     * Handles one push as delivered by the push service.
     */
    void onPush(String message);


}
