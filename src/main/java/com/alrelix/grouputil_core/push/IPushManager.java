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

    void bindUserId(long userId);

    void unbindUserId(long userId);

    void subscribeTopics(List<Long> topics);

    /**
     * userId is boxed and may be null.
     */
    void reportPushEvent(String action, Long userId, String data);


    void updatePushType(int pushType);

    void saveUserInfo(Long userId, String userName);

    // 获取PushId
    String getPushId();

    public void setPushToken(String pushToken);

    /**
     * Handles one push as delivered by the push service.
     */
    void onPush(String message);


}
