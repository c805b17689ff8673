package com.alrelix.grouputil_framework.coremanager;

/**
 * Interface all core client should implements.
 */
public interface ICoreClient {

}
