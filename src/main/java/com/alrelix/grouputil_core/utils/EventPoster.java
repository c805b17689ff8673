/*
 * Module contract for asking the clients of a given ICoreClient type to run a named method with
 * the given arguments.
 */
package com.alrelix.grouputil_core.utils;

import com.alrelix.grouputil_framework.coremanager.CoreModule;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

/**
 *  这个模块专门用于调用方法通信的发送消息
 */
public interface EventPoster extends CoreModule{
    void post(Class<? extends ICoreClient> clientClass, String methodName, Object... args);
}
