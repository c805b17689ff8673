/*
 * Keeps the feed tab's UI layout choice for the logged-in account and shows it through a
 * SettingView. The value is read from per-user prefs at construction and after login, refreshed
 * from and saved to IDynamicCore, and stored back to prefs. uiSetting holds the numeric form from
 * UIEnum.getSet, while the core exchanges the string form from getSetting; parseSetting maps one
 * to the other. A reported total goes to the view and, as a red-dot flag, to IMessageClient
 * listeners.
 */
package com.alrelix.grouputil.ui.dynamic.presenter;

import com.alrelix.grouputil.GroupUtilApplication;
import com.alrelix.grouputil.ui.dynamic.view2.SettingView;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.ILoginSucClient;
import com.alrelix.grouputil_core.auth.ILogoutClient;
import com.alrelix.grouputil_core.dynamic.IDynamicCore;
import com.alrelix.grouputil_core.dynamic.callback.DoubleResultCallback;
import com.alrelix.grouputil_core.dynamic.callback.StringResultCallback;
import com.alrelix.grouputil_core.im.message.IMessageClient;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.prefs.UserPrefs;
import com.alrelix.grouputil_framework.utils.StringUtils2;

public class DynamicTabPresenter {

    SettingView view;

    /**
     * The current numeric setting; when prefs hold no value, it is UIEnum.A's number.
     */
    int uiSetting;

    public DynamicTabPresenter(SettingView view){
        this.view = view;
        CoreManager.addClient(this);

        uiSetting = UserPrefs.forUser(CoreManager.getCore(AccountStore.class).getAccountUid(), GroupUtilApplication.instance).getInt("dynamic_ui_setting", IDynamicCore.UIEnum.A.getSet());
    }

    /**
     * 加载动态页面设置
     */
    public void loadSetting(long type,long time) {
        CoreManager.getCore(IDynamicCore.class).getUiSettings(settingCallback);
    }

    /**
     * 上报动态设置
     */
    public void reportSetting() {
        CoreManager.getCore(IDynamicCore.class).getDynamicTotal(reportCallback);
    }

    public void updateSetting(int uiSetting) {
        // Starts as A, so any value other than 0 or 1 also sends A.
        String setting = IDynamicCore.UIEnum.A.getSetting();
        switch (uiSetting){
            case 0:
                setting = IDynamicCore.UIEnum.A.getSetting();
                break;
            case 1:
                setting = IDynamicCore.UIEnum.B.getSetting();
                break;
            default:
                break;
        }
        // Shares settingCallback with loadSetting; its save methods are empty, so a save result
        // changes no state here.
        CoreManager.getCore(IDynamicCore.class).setUiSetting(setting,settingCallback);
    }

    StringResultCallback settingCallback = new StringResultCallback() {
        @Override
        public void onSettingLoaded(String value) {
            // The current value is the fallback, so an empty or null reply keeps it.
            int newSetting = parseSetting(value,uiSetting);
            view.showUiSetting(newSetting);
            uiSetting = newSetting;
            // Stored per account, so the next construction or login starts from this value.
            UserPrefs.forUser(CoreManager.getCore(AccountStore.class).getAccountUid(), GroupUtilApplication.instance).putInt("dynamic_ui_setting", uiSetting);
        }

        @Override
        public void onSettingLoadFail(int code) {
            // On failure the view shows the last known value.
            view.showUiSetting(uiSetting);
        }

        @Override
        public void onSettingSaved(String setting) {

        }

        @Override
        public void onSettingSaveFail(int code) {

        }
    };

    DoubleResultCallback reportCallback = new DoubleResultCallback() {
        @Override
        public void onDoubleValue(Double value) {
            // The value may be null; the view gets it unchanged.
            view.showSettingValue(value);
            // The feed tab's red dot follows the new-comment count.
            CoreManager.notifyClients(IMessageClient.class, "notifyDynamicMsg", value != null && value > 0);
        }

        @Override
        public void onCode(int code) {
            Logger2.error("DynamicTabPresenter","reportDynamicSetting error call back; code:%d",code);
        }
    };


    @CoreMethod(targetClass = ILogoutClient.class)
    public void onLogoutSuc(){

    }

    @CoreMethod(targetClass = ILoginSucClient.class)
    public void onLoginSucCallback(UserInfo info){
        // The local value is loaded first, so a failed remote load falls back to it. Then the
        // remote setting is fetched and the total is reported.
        loadUiSetting();
        loadSetting(CoreManager.getCore(AccountStore.class).getAccountUid(), System.currentTimeMillis());
        reportSetting();
    }

    public void unregister(){
        CoreManager.removeClient(this);
    }

    public int getUiSetting() {
        return uiSetting;
    }

    /**
     * 从本地读取界面设置
     */
    private void loadUiSetting(){
        uiSetting = UserPrefs.forUser(CoreManager.getCore(AccountStore.class).getAccountUid(), GroupUtilApplication.instance).getInt("dynamic_ui_setting", IDynamicCore.UIEnum.A.getSet());
    }

    /**
     * For example, B's string gives B's number, any other non-empty string gives A's number, and
     * an empty or null key returns the given setting.
     */
    private int parseSetting(String key,int setting ){
        if (!StringUtils2.isEmpty(key)){
            if (key.equals(IDynamicCore.UIEnum.B.getSetting())){
                setting = IDynamicCore.UIEnum.B.getSet();
            }else {
                setting = IDynamicCore.UIEnum.A.getSet();
            }
        }
        return setting;
    }

}
