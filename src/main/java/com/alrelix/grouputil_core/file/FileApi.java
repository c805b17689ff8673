/*
 * Empty, deprecated marker interface; it adds nothing to CoreModule.
 */
package com.alrelix.grouputil_core.file;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

@Deprecated()
public interface FileApi extends CoreModule {

}
