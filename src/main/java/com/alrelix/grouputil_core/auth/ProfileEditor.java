package com.alrelix.grouputil_core.auth;

import android.content.Context;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

/**
 * Every value in saveUserProfile is a String, gender and uid included. In setRegion, provinceCode
 * is a boxed Integer that may be null.
 */
public interface ProfileEditor extends CoreModule {
    void setSignature(String signature);

    void setRegion(String province, Integer provinceCode,
                   String city, String district);

    void setGender(String province, Integer provinceCode);

    void setPassword(String pwd, String code);

    /**
     * 保存用户信息
     */
    void saveUserProfile(Context ctx, String uid, String nickname, String avatar,
                         String intro, String gender, String verifiedInfo, String birthDay,
                         String regLocation);

    /**
     * 上报用户定位信息
     */
    void saveLocation(Double longitude, Double latitude, String province, String city);

}
