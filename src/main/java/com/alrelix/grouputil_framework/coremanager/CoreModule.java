package com.alrelix.grouputil_framework.coremanager;

/**
 * Interface all core module controller should implements.
 */
public interface CoreModule {

}
