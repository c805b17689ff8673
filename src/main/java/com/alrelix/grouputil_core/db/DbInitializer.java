/*
 * Core module contract for setting up the local database from an Android Context.
 */
package com.alrelix.grouputil_core.db;

import android.content.Context;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

public interface DbInitializer extends CoreModule {

    void init(Context context);
}
