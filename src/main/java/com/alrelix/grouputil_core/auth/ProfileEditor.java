/*
 * Module operations for sending and checking SMS codes, checking and registering an account,
 * saving profile fields and reporting location. Every method returns nothing.
 */
package com.alrelix.grouputil_core.auth;

import android.content.Context;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface ProfileEditor extends CoreModule {
    void sendSmsCode(String mobilePhone);

    void register(String mobilePhone, Integer accountType,
                  String authCode, String password);

    void checkRegister(String mobilePhone, Integer accountType);

    void checkSmsCode(String mobilePhone, String smsCode);

    /**
     * 保存用户信息
     */
    void saveUserProfile(Context ctx, String type, String name, String nickname,
                         String portrait, String birthday, String sex, String address,
                         String moodText);

    /**
     * 上报用户定位信息
     */
    void saveLocation(Double longitude, Double latitude, String imei, String pushId);

}
