/*
 * Group core module that adds no behaviour beyond its base class and marker interface.
 */
package com.alrelix.grouputil_core.im.group;

import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;

public class GroupCore extends BaseCoreClient implements IImGroupCore {

    private static final String TAG = GroupCore.class.getSimpleName();

}
