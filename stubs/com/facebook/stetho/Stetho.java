/*
 * Plain stand-in for Facebook's Stetho debug bridge (com.facebook.stetho.Stetho), not its source; Stetho is not
 * served. It opens no Chrome DevTools connection: initializeWithDefaults only notes in the log that it was asked.
 */
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public class Stetho {

    public static void initializeWithDefaults(Context context) {
        Log.i("Stetho", "stand-in: no DevTools bridge for " + context.getPackageName());
    }
}
