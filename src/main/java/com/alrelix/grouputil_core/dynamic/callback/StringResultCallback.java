package com.alrelix.grouputil_core.dynamic.callback;

/**
 * Answers loading and saving the UI setting: the setting on success, an error code on failure.
 */
public interface StringResultCallback {
    void onSettingSaved(String setting);
    void onSettingLoaded(String setting);
    void onSettingSaveFail(int code);
    void onSettingLoadFail(int code);
}
