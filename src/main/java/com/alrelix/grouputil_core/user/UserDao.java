/*
 * Stores and reads UserInfo rows keyed by uid, with the uid turned into a string for the "uid = ?"
 * condition in each query and upsert.
 */
package com.alrelix.grouputil_core.user;

import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;

import org.litepal.crud.callback.FindCallback;
import org.litepal.crud.callback.SaveCallback;

public class UserDao extends BaseCoreClient implements UserInfoStore{
    public UserDao() {
    }

    @Override
    public void saveUserInfo(UserInfo userInfo) {
        // Async upsert: rows matching the uid are updated, otherwise a new row is saved; the empty
        // callback drops the success flag.
        userInfo.saveOrUpdateAsync("uid = ?",""+userInfo.getUid())
                .listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {
                    }
                });
    }

    @Override
    public UserInfo loadUserInfo(long uid) {
        return DbManager.where("uid = ?", "" + uid).findFirst(UserInfo.class);
    }

    @Override
    public void findUserInfoAsync(long uid, FindCallback findCallback){
       // The caller's callback receives the first match once the async query ends.
       DbManager.where("uid = ?", ""+uid).findFirstAsync(UserInfo.class).listen(findCallback);
    }

    @Override
    public void updateUserInfo(UserInfo userInfo) {
        userInfo.saveOrUpdate("uid = ?",""+userInfo.getUid());
    }
}
