/*
 * Empty CoreModule subtype implemented by GroupCore, declaring no operations of its own.
 */
package com.alrelix.grouputil_core.im.group;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface IImGroupCore extends CoreModule {

}
