/*
 * DbInitializer implementation that passes the Context to LitePal.initialize, which must run
 * before any LitePal database call.
 */
package com.alrelix.grouputil_core.db;

import android.content.Context;

import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;

import org.litepal.LitePal;

public class LitePalInitializer extends BaseCoreClient implements DbInitializer {
    @Override
    public void init(Context context) {
        LitePal.initialize(context);
    }
}
