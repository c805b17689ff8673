/*
 * Listener for push-ID binding results: one success callback and two failure callbacks that carry
 * a message.
 */
package com.alrelix.grouputil_core.push;

import com.alrelix.grouputil_framework.coremanager.ICoreClient;

public interface IBindClient extends ICoreClient {

  void onBindPushIdSuc();
  void onBindPushIdFail(String message);
  void onBindPushIdError(String message);

}
