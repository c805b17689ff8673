/*
 * Implements EventPoster by queuing each request on a handler made with the main looper. The
 * queued runnable later calls CoreManager.notifyClients, so clients are invoked after post
 * returns, not within it.
 */
package com.alrelix.grouputil_core.utils;

import android.os.Handler;
import android.os.Looper;

import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;
import com.alrelix.grouputil_framework.utils.MainHandler;

public class HandlerEventPoster extends BaseCoreClient implements EventPoster{

    protected final Handler handler = new MainHandler(Looper.getMainLooper());

    @Override
    public void post(Class<? extends ICoreClient> aClass, String methodName, Object... objects) {
        // The caller's thread only enqueues; argument objects are held as passed until the
        // runnable runs.
        handler.post(new PostRunnable(aClass, methodName, objects));
    }

    /**
     * Carries the client type, method name and arguments from post to the handler.
     */
    protected static class PostRunnable implements Runnable {

        Class<? extends ICoreClient> aClass;
        String methodName;
        Object[] objects;

        protected PostRunnable(Class<? extends ICoreClient> aClass, String methodName, Object... objects) {
            this.aClass = aClass;
            this.methodName = methodName;
            this.objects = objects;
        }

        @Override
        public void run() {
            CoreManager.notifyClients(aClass, methodName, objects);
        }
    }
}
