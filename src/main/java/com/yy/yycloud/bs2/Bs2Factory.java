/*
 * Eagerly created singleton whose newTransfer returns a new DownloadTask, or null for a null
 * context, and remembers the latest non-null context for getContext, which is null until then.
 */
package com.yy.yycloud.bs2;

import android.content.Context;

import com.yy.yycloud.bs2.transfer.Transfer;
import com.yy.yycloud.bs2.task.DownloadTask;

public class Bs2Factory {


    private Context context;
    private static  Bs2Factory instance = new Bs2Factory();

    public static Bs2Factory getInstance() {
        return instance;
    }


    public Context getContext() {
        return context;
    }

    private Bs2Factory() {
    }
    public Transfer newTransfer(Context context) {
        if (context == null) {
            return null;
        }
        this.context = context;
        return new DownloadTask();
    }
}
