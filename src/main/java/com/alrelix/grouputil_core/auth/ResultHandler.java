package com.alrelix.grouputil_core.auth;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

/**
 * Handler for authentication action and state result.
 */
public interface ResultHandler extends CoreModule {
    /**
     * dest always comes first; the detail and error calls add fields and a message.
     */
    void onResultCode(int dest, int code);

    void onResultDetail(int dest, int code, String fields, String message);

    void onErrorDetail(int dest, int code, String fields, String message);
}
