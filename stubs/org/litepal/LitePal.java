/*
 * Working replacement for the LitePal ORM library (org.litepal), not its source. LitePal is not served from
 * Maven Central; this replacement does the same job on android.database.sqlite with only the members the app
 * calls. LitePal.initialize(context) keeps the application context; the database itself is opened by
 * org.litepal.tablemanager.Connector from src/main/assets/litepal.xml.
 */
package org.litepal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LitePal {

    private static Context sContext;
    private static Handler sHandler;

    /** Keeps the application context; a different context (a new application) gets its own database. */
    public static void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sContext != null && sContext != app) {
            org.litepal.tablemanager.Connector.closeDatabase();
        }
        sContext = app;
    }

    /** The context given to initialize(); Connector opens the database with it. */
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        return sContext;
    }

    /** Handler of the main thread: async operations deliver their callbacks through it, as LitePal does. */
    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
